/*
 * Downloads an APK from the URL in the "apkpath" extra to app/download/<apkname><apkversion>.apk
 * on external storage, showing progress in notification 0. onStart fills in defaults for missing
 * extras, posts the notification and starts a worker thread. The worker writes the file through
 * downloadUpdateFile and posts a COMPLETE or FAIL message to updateHandler on the main thread. On
 * completion the handler points the notification at the installer, opens the installer directly
 * and stops the service. On failure it shows a failure text and stops the service.
 */
package cn.alsavan.activity.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import cn.alsavan.activity.R;
import cn.alsavan.activity.ui.MainFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {
	private static final int DOWNLOAD_COMPLETE = 0;
	private static final int DOWNLOAD_FAIL = 1;
	// 文件存储
	private File updateDir = null;
	private File updateFile = null;
	private String path = "app/download/";
	// 通知栏
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	// 通知栏跳转Intent
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	private String apkname;
	private String apkpath;
	private String apkversion;
	/**
	 * Shared between the worker thread, which updates progress, and updateHandler, which writes
	 * the final state. Both re-post notification 0.
	 */
	RemoteViews rv;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null) {
			apkname = intent.getStringExtra("apkname");
			if (apkname == null) {
				apkname = getResources().getString(R.string.app_name);
			}
			apkpath = intent.getStringExtra("apkpath");
			if (apkpath == null) {
				apkpath = "";
			}
			apkversion = intent.getStringExtra("apkversion");
			if (apkversion == null) {
				apkversion = "";
			}
			// 创建文件
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				// Without mounted storage updateDir and updateFile stay null, so the worker's
				// first access throws inside its try block and the FAIL message is sent.
				updateDir = new File(Environment.getExternalStorageDirectory(), path);
				updateFile = new File(updateDir.getPath(), apkname + apkversion + ".apk");
			}
			rv = new RemoteViews(getPackageName(), R.layout.notification);
			// 创建通知
			updateNotificationManager = (NotificationManager) this.getSystemService(Service.NOTIFICATION_SERVICE);
			updateNotification = new Notification();
			updateNotification.icon = R.drawable.ic_launcher;
			updateNotification.tickerText = "正在下载新版本...";
			updateNotification.when = System.currentTimeMillis();
			// 设置下载过程中，点击通知栏，回到主界面
			updateIntent = new Intent(this, MainFrame.class);
			updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			updateNotification.contentView = rv;
			updateNotification.contentIntent = updatePendingIntent;
			// 发出通知
			updateNotificationManager.notify(0, updateNotification);
			// Each onStart with a non-null intent starts one new download thread.
			new Thread(new updateRunnable()).start();
		}
		super.onStart(intent, startId);
	}

	/**
	 * 下载线程
	 */
	class updateRunnable implements Runnable {
		/**
		 * Obtained when the runnable is built in onStart, after the service's updateHandler field
		 * has been initialised.
		 */
		Message message = updateHandler.obtainMessage();

		@Override
		public void run() {
			message.what = DOWNLOAD_COMPLETE;
			try {
				if (!updateDir.exists()) {
					updateDir.mkdirs();
				}
				if (!updateFile.exists()) {
					updateFile.createNewFile();
				}
				// 下载函数
				long downloadSize = downloadUpdateFile(apkpath, updateFile);
				// When zero bytes were read no message is sent, so the notification keeps its
				// progress view and the service keeps running.
				if (downloadSize > 0) {
					// 下载成功
					updateHandler.sendMessage(message);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				message.what = DOWNLOAD_FAIL;
				// 下载失败
				updateHandler.sendMessage(message);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopService(new Intent(UpdateService.this, UpdateService.class));
	}

	/** 下载文件 */
	public long downloadUpdateFile(String downloadUrl, File saveFile) throws Exception {
		int downloadCount = 0;
		int currentSize = 0;
		long totalSize = 0;
		int updateTotalSize = 0;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
			if (currentSize > 0) {
				// 设置range，实现断点续传
				httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
			}
			httpConnection.setRequestProperty("Accept-Encoding", "identity");
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			// getContentLength returns -1 when the length is unknown. The progress code then shows
			// an indeterminate bar and no percentage, and only the first chunk updates the
			// notification.
			updateTotalSize = httpConnection.getContentLength();
			// Only 404 is turned into an exception here; for other error codes getInputStream
			// throws an IOException.
			if (httpConnection.getResponseCode() == 404) {
				throw new Exception("fail!");
			}
			is = httpConnection.getInputStream();
			// false truncates any earlier copy of the file instead of appending to it.
			fos = new FileOutputStream(saveFile, false);
			byte buffer[] = new byte[4096];
			int readsize = 0;
			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalSize += readsize;
				// 为了防止频繁的通知导致应用吃紧，百分比增加10才通知一次
				if ((downloadCount == 0) || (updateTotalSize > 0 && (int) (totalSize * 100 / updateTotalSize) > downloadCount)) {
					downloadCount += 10;
					rv.setProgressBar(R.id.pb, Math.max(updateTotalSize, 0), (int) totalSize, updateTotalSize <= 0);
					rv.setTextViewText(R.id.name, apkname + "下载");
					rv.setTextViewText(R.id.down_tx, updateTotalSize > 0 ? (int) (totalSize * 100 / updateTotalSize) + "%" : "");
					updateNotificationManager.notify(0, updateNotification);
				}
			}
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		return totalSize;
	}

	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				// 点击安装PendingIntent
				Uri uri = Uri.fromFile(updateFile);
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
				rv.setProgressBar(R.id.pb, 100, 100, false);
				rv.setViewVisibility(R.id.pb, View.GONE);
				rv.setTextViewText(R.id.down_tx, "下载完成点击安装");
				updatePendingIntent = PendingIntent.getActivity(UpdateService.this, 0, installIntent, 0);
				updateNotification.defaults = Notification.DEFAULT_SOUND;// 铃声提醒
				updateNotification.contentIntent = updatePendingIntent;
				updateNotificationManager.notify(0, updateNotification);
				// 直接安装
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// FLAG_ACTIVITY_NEW_TASK is needed because the installer is started from a Service
				// context, not from an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(updateFile), "application/vnd.android.package-archive");
				startActivity(intent);
				// 停止服务
				stopService(new Intent(UpdateService.this, UpdateService.class));
				break;
			case DOWNLOAD_FAIL:
				// 下载失败
				rv.setTextViewText(R.id.down_tx, "下载失败");
				updateNotificationManager.notify(0, updateNotification);
				stopService(new Intent(UpdateService.this, UpdateService.class));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Requires updateFile to have been set in onStart, because it is dereferenced without a null
	 * check.
	 */
	void cheanUpdateFile() {
		if (updateFile.exists()) {
			updateFile.delete();
		}
	}
}
