/*
 * Started service that repeatedly asks the location client for a fix and posts the first fix of
 * each round, with the user, project and device number. onCreate configures and starts the client
 * once; onStartCommand restarts the single timer task mTick, which raises waitFix, requests a
 * location and reschedules itself. The listener clears waitFix before sending, and sendLocation
 * posts on a new thread so the HTTP call stays off the main thread.
 */
package com.alsavan.DataCollect.gps.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import cn.alsavan.activity.util.MyApplication;
import cn.alsavan.activity.util.PublicMethod;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.alsavan.DataCollect.Common.NetCommon;
import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.Common.SimpleSubmitUtils;
import com.alsavan.DataCollect.UserInfo.UserConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 位置发送服务（打卡管理中开启）。
 * 每隔 SP "frequency_num" 分钟（默认 1）定位一次，把坐标发送到 MyApplication.getGpsReceiveUrl()。
 */
public class GpsSendService extends Service {
	private static final String TAG = "GpsSendService";
	/** 默认发送间隔（分钟），与设置界面第一项 "1分钟" 一致 */
	private static final String DEFAULT_FREQUENCY = "1";

	private LocationClient mLocationClient;
	private MyBDLocationListener mListener;
	private final Handler mHandler = new Handler();
	/** 本轮已请求定位，等待发送 */
	private boolean waitFix = false;

	/** 定时请求定位，间隔每次重新读取，设置修改后下一轮生效 */
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// Raised before the request so the fix it triggers is sent; fixes arriving while it is
			// false are ignored.
			waitFix = true;
			mLocationClient.requestLocation();
			// If frequency_num changes from 1 to 5, the next round is posted 300000 ms later.
			mHandler.postDelayed(this, getFrequencyMillis());
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mListener = new MyBDLocationListener();
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(mListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 设置界面每次打开都会重新启动服务，这里重新开始计时，不重复排队
		mHandler.removeCallbacks(mTick);
		mHandler.post(mTick);
		// START_STICKY lets the system recreate the service after killing it, which calls
		// onStartCommand again and restarts the timer.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mTick);
		waitFix = false;
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * 发送间隔（毫秒）
	 */
	private long getFrequencyMillis() {
		// Fallback for text that is not a number, such as "abc"; "0" or "-3" are raised to 1
		// below.
		int minutes = 1;
		try {
			minutes = Integer.parseInt(SPUtils.get(this, "frequency_num", DEFAULT_FREQUENCY).toString().trim());
		} catch (NumberFormatException e) {
		}
		if (minutes <= 0) {
			minutes = 1;
		}
		return minutes * 60L * 1000L;
	}

	/**
	 * 在后台线程发送一次位置；没有登录用户时不发送
	 */
	private void sendLocation(BDLocation location) {
		UserConfig uc = SPUtils.findUserConfig(MyApplication.getmAppContext());
		// waitFix is already cleared, so a dropped fix is not retried until the next tick.
		if (uc == null || uc.getUserId() == null) {
			return;
		}
		final Map<String, String> m = new HashMap<String, String>();
		m.put("userId", uc.getUserId());
		m.put("projectId", uc.getProjectId() == null ? "" : uc.getProjectId());
		// 设备号：设备注册时保存的，没有则现取
		String deviceId = SPUtils.get(this, "deviceId", "").toString();
		if (deviceId.length() == 0) {
			deviceId = PublicMethod.getDeviceId(this);
		}
		m.put("serialNum", deviceId == null ? "" : deviceId);
		//经度
		m.put("longitude", location.getLongitude() + "");
		//纬度
		m.put("latitude", location.getLatitude() + "");
		m.put("address", location.getAddrStr() == null ? "" : location.getAddrStr());
		// Time of sending on this device, not of the fix, in the default time zone.
		m.put("gpsTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		final String url = NetCommon.getURL(this) + MyApplication.getmAppContext().getGpsReceiveUrl();
		Log.d(TAG, url + " " + m.toString());
		new Thread() {
			@Override
			public void run() {
				try {
					// A failed post is only printed; the next tick sends a fresh fix instead.
					SimpleSubmitUtils.submitDataByDoPost(m, url, GpsSendService.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 定位回调：每轮只发送请求后的第一个定位结果
	 */
	private class MyBDLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix leaves waitFix raised, so a later fix in the same round can still be
			// sent.
			if (location == null || !waitFix) {
				return;
			}
			waitFix = false;
			sendLocation(location);
		}
	}
}
