/*
 * Uploads a list of local image files one at a time and shows a horizontal progress dialog whose
 * bar moves forward once per file. upload copies the chosen paths into a queue and calls
 * uploadNextFile. uploadNextFile converts the head file, registers a callback on the shared
 * UploadUtil instance and starts the upload. The callback posts the response to the handler, which
 * drops the head on success and then either sends the next file or finishes. The cancel flag, the
 * queue and the position counter are shared by the dialog listeners, the handler and the upload
 * steps. On failure the unsent paths are collected so the dialog button can resume from them.
 */
package cn.alsavan.activity.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import cn.alsavan.activity.util.photo.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ImageUploadManager {
	private Context context;
	/**
	 * Paths still to send, head first; each success or skipped missing file removes the head.
	 */
	private LinkedList<String> stack;
	/**
	 * Paths left unsent when an error occurs, handed back to upload when the user resumes.
	 */
	private List<String> upload_selete;
	private ProgressDialog mProgressDialog;
	private OnUpload onUpload;
	MyApplication myApp;
	private String picUrl = "";
	private boolean isfrist = true;
	/**
	 * Caller's list that upload(int) copies into the queue; cleared when the run completes.
	 */
	private List<String> list_select;
	int size;
	/**
	 * One-based progress value, reset to 1 on cancel or completion. With three files, the first
	 * success sets the bar to 1 and moves position to 2.
	 */
	int position = 1;
	/**
	 * Set by the back key or the cancel button; while true, the handler drops replies and
	 * uploadNextFile sends nothing.
	 */
	boolean isCancle = false;
	private String args;
	private Map<String, Object> params;
	private String Url;
	private String returnUrl;
	Bitmap bmp;
	/**
	 * Width and height in pixels of the thumbnail made from each sent file.
	 */
	private int bitmapSize = 80;

	public int getBitmapSize() {
		return bitmapSize;
	}

	public void setBitmapSize(int bitmapSize) {
		this.bitmapSize = bitmapSize;
	}

	public boolean isIsfrist() {
		return isfrist;
	}

	public void setIsfrist(boolean isfrist) {
		this.isfrist = isfrist;
	}

	/**
	 * Built with the no-argument constructor, so replies run on the thread that created this
	 * manager. what carries the response code, and only code 1 whose text HttpUtil accepts counts
	 * as success.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A reply arriving after a cancel is ignored, so it cannot advance the cleared
				// queue.
				if (isCancle) {
					break;
				}
				String json = (String) msg.obj;
				if (HttpUtil.isSuccess(context, json, true)) {
					try {
						// Success removes the finished head and advances the bar; the second
						// success of three sets progress to 2 and position to 3.
						if (stack.size() > 0) {
							synchronized (stack) {
								stack.removeFirst();
								mProgressDialog.setProgress(position);
								position++;
							}
						}
						// Any paths left start the next send; otherwise completion runs first and
						// then the listener hears that every file succeeded.
						if (stack.size() > 0) {
							uploadNextFile();
						} else {
							// 上传完成。
							uploadComple();
							if(onUpload!=null){
								onUpload.OnfinishData();
							}
						}
					} catch (Exception e) {
						UploadError();
						e.printStackTrace();
					}
				} else {
					UploadError();
				}
				break;
			// Every response code other than 1 is handled as a failure.
			default:
				UploadError();
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * The lists and the dialog are created up front; myApp is fetched only when the context is an
	 * Activity and stays null otherwise.
	 */
	public ImageUploadManager(Context context) {
		this.context = context;
		stack = new LinkedList<String>();
		upload_selete = new ArrayList<String>();
		if (context instanceof Activity) {
			myApp = (MyApplication) ((Activity) context).getApplication();
		}
		initProgress();
	}

	/**
	 * Same setup, plus the request parameters, URL, args and returnUrl; params, args and Url are
	 * passed to each uploadFile call.
	 */
	public ImageUploadManager(Context context, Map<String, Object> params,
			String Url, String args, String returnUrl) {
		this(context);
		this.params = params;
		this.Url = Url;
		this.args = args;
		this.returnUrl = returnUrl;

	}

	/**
	 * Replaces the request settings; the change applies from the next file sent.
	 */
	public void initParams(HashMap<String, Object> params, String Url,
			String args, String returnUrl) {
		this.params = params;
		this.Url = Url;
		this.args = args;
		this.returnUrl = returnUrl;

	}

	/**
	 * Built once per manager, and a touch outside does not close it. The back key sets the cancel
	 * flag, empties both path lists and resets the bar. Returning false leaves the key to the
	 * dialog's default handling.
	 */
	private void initProgress() {
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setTitle("上传图片");
		mProgressDialog.setMessage("");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的形式为横向
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// 监听返回键取消上传
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					isCancle = true;
					position = 1;
					stack.clear();
					upload_selete.clear();
					mProgressDialog.setProgress(position);
				}
				return false;
			}
		});
		mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				if (onUpload != null) {
					onUpload.OnDismissListener();
				}
			}
		});

	}

	/**
	 * Does nothing when no paths are selected. An index of 0 starts a fresh run: position resets
	 * and the bar maximum becomes the file count. Any other index keeps both, which lets a resumed
	 * run carry on the same bar.
	 */
	public void upload(int index) {

		if (list_select == null || list_select.size() <= 0) {
			return;
		}
		stack.clear();
		for (int i = 0; i < list_select.size(); i++) {
			String string = list_select.get(i);
			stack.add(string);
		}

		upload_selete.clear();
		if (index == 0) {
			position = 1;
			mProgressDialog.setMax(stack.size());
		}
		mProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消上传",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						isCancle = true;
						position = 1;
						mProgressDialog.setProgress(position);
					}
				});
		mProgressDialog.show();
		mProgressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(
				"取消上传");
		// The button view exists only after show, so its click handler is replaced here. The new
		// handler cancels, empties both lists and dismisses the dialog itself.
		mProgressDialog.getButton(DialogInterface.BUTTON_POSITIVE)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isCancle = true;
						position = 1;
						stack.clear();
						upload_selete.clear();
						mProgressDialog.setProgress(position);
						mProgressDialog.dismiss();
					}
				});
		// Cleared just before sending so that an earlier cancel does not stop this run.
		isCancle = false;
		uploadNextFile();
	}

	public void upload(List<String> list_select) {
		this.list_select = list_select;
		upload(0);
	}

	/**
	 * position is passed as the index, so any nonzero value keeps the current bar count and
	 * maximum.
	 */
	public void upload(List<String> list_select, int position) {
		this.list_select = list_select;
		upload(position);
	}

	/**
	 * A head file that does not exist is skipped and counted as done, and the next one is tried
	 * recursively. With no network the run fails through UploadError. Each send replaces the
	 * listener on the shared UploadUtil so that replies reach this manager's handler.
	 */
	private synchronized void uploadNextFile() {
		if (!isCancle) {
			if (PublicMethod.checkNetWorkStatus(context)) {
				File file = new File(stack.getFirst());
				if (!file.exists()) {
					if (stack.size() > 0) {
						synchronized (stack) {
							stack.removeFirst();
							mProgressDialog.setProgress(position);
							position++;
						}
					}
					if (stack.size() > 0) {
						uploadNextFile();
					} else {
						// 上传完成。
						uploadComple();
					}

				} else {
					// The path is converted by ImageUtil before sending, and a bitmapSize-square
					// thumbnail of it is kept in bmp.
					file = ImageUtil.transImage(file.getPath());
					if (file != null) {
						bmp = ImageUtil.extractThumbnail(file.getPath());
						bmp = ImageUtil.extractThumbnail(bmp, bitmapSize,
								bitmapSize);
					}
					UploadUtil.getInstance()
							.setOnUploadProcessListener(
									new UploadUtil.OnUploadProcessListener() {
										@Override
										public void onUploadDone(
												int responseCode,
												String message) {
											Message msg = new Message();
											msg.what = responseCode;
											msg.obj = message;
											handler.sendMessage(msg);
										}
									});
					UploadUtil.getInstance().uploadFile(file, args, Url, params);
				}

			} else {
				UploadError();
			}
		}
	}

	/*
	 * 上传完成
	 */
	public void uploadComple() {
		// onCompele is called first. The lists, position, flag and dialog are then reset only when
		// a listener is registered.
		if (onUpload != null) {
			onUpload.onCompele();
			// 清空数据
			upload_selete.clear();
			list_select.clear();
			position = 1;
			isCancle = false;
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.setProgress(0);
				mProgressDialog.dismiss();
			}
		}
	}

	/**
	 * Copies the unsent paths into upload_selete, then switches the dialog to a resume state: the
	 * hint and button text change, and a click calls upload with those paths.
	 */
	public void UploadError() {
		for (int i = 0; i < stack.size(); i++) {
			upload_selete.add(stack.get(i));
		}
		if (onUpload != null) {
			mProgressDialog.setMessage("点击返回键取消上传");// 显示提示消息
			mProgressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(
					"继续上传");
			mProgressDialog.getButton(DialogInterface.BUTTON_POSITIVE)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// position is never 0, so this call keeps the bar's maximum and count.
							upload(upload_selete, position);
						}
					});
			onUpload.onError();
		}
	}

	public OnUpload getOnUpload() {
		return onUpload;
	}

	public void setOnUpload(OnUpload onUpload) {
		this.onUpload = onUpload;
	}

	/**
	 * onError fires on failures, onCompele and then OnfinishData fire when all files succeed, and
	 * OnDismissListener fires when the dialog closes.
	 */
	public interface OnUpload {
		// 上传出错
		void onError();

		// 上传完成
		void onCompele();

		// 进度框关闭
		void OnDismissListener();

		// 回传数据
		void OnReturnData(Bitmap bmp, String picUrl, String json);
		/*全部上传成功*/
		void OnfinishData();
	}

}
