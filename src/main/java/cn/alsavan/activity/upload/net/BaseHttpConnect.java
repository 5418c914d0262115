/*
 * Runs each HTTP request on a newly started thread and reports the outcome to an IRequestListener
 * from that same background thread, so listeners must move to the UI thread themselves. Plain GET
 * and POST go through HttpUtils.openUrl, and multipart posts go through SocketHttpRequester. The
 * image methods loop over semicolon-separated lists, uploading or fetching one item at a time.
 */
package cn.alsavan.activity.upload.net;

import android.os.Bundle;

import cn.alsavan.activity.upload.common.AppCommon;
import cn.alsavan.activity.upload.common.FormFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BaseHttpConnect {
	public static void doGet(final String url, final Bundle params,
			final IRequestListener listener) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Any exception, including one thrown by onComplete itself, is caught and
					// passed to onException.
					String resp = HttpUtils.openUrl(url, "GET", params);
					listener.onComplete(resp);
				} catch (Exception e) {
					listener.onException(e);
				}
			}
		}).start();
	}

	/**
	 * Same as doGet, except that the method passed to openUrl is POST.
	 */
	public static void doPost(final String url, final Bundle params,
			final IRequestListener listener) {
		new Thread(new Runnable() {
			public void run() {
				try {
					String resp = HttpUtils.openUrl(url, "POST", params);
					listener.onComplete(resp);
				} catch (Exception e) {
					listener.onException(e);
				}
			}
		}).start();
	}

	/**
	 * 
	 * 描述：发送POST请求 请求参数，可以包含文本参数也可以包含文件参数. <br>
	 * 
	 * @param url
	 *            发送请求的URL
	 * @param params
	 *            请求参数，可以包含文本参数也可以包含文件参数
	 * @param files
	 *            文件参数
	 * @param listener
	 *            监听器
	 */
	public static void doPostMultpart(final String url,
			final Map<String, String> params, final FormFile[] files,
			final IRequestListener listener) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// params carries the text fields, and files carries the file parts.
					String resp = SocketHttpRequester.post(url, params, files);
					listener.onComplete(resp);
				} catch (Exception e) {
					listener.onException(e);
				}
			}
		}).start();
	}

	/**
	 * 
	 * 描述：上传图片. <br>
	 * 
	 * @param url
	 *            地址
	 * @param filepath
	 *            图片文件路径
	 * @param listener
	 *            监听者
	 */
	public static void upImages(final String url, final String filepath,
			final IRequestListener listener) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Starts empty, so a null or empty filepath completes with an empty string and
					// sends no request.
					String path = "";
					if (!AppCommon.isEmpty(filepath)) {
						String[] paths = filepath.split(";");
						for (int i = 0; i < paths.length; i++) {

							// Each file's bytes are Base64-encoded and sent as the single image
							// field, with one POST per file.
							String imageStr = AppCommon.readFile(paths[i]);
							BaseHttpOpera op = new BaseHttpOpera();
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params
									.add(new BasicNameValuePair("image",
											imageStr));
							String resp = op.doPost(url, params);
							// A reply of "false" calls onException and ends the upload, so
							// onComplete does not fire afterward.
							if (!resp.equals("false")) {
								// Each reply is appended with a trailing semicolon, so replies a
								// and b yield a;b;.
								path += (resp + ";");
							} else {
								Exception e = new Exception("上传图片失败！");
								listener.onException(e);
								return;
							}
						}
					}
					listener.onComplete(path);
				} catch (Exception e) {
					listener.onException(e);
				}
			}
		}).start();
	}

	/**
	 * 
	 * 描述：获取图片. <br>
	 * 
	 * @param url
	 *            路径
	 * @param listener
	 *            监听器
	 */
	public static void getImages(final String url,
			final IRequestListener listener) {
		new Thread(new Runnable() {
			public void run() {
				try {
					List<String> path = new ArrayList<String>();
					if (!AppCommon.isEmpty(url)) {
						String[] paths = url.split(";");
						for (int i = 0; i < paths.length; i++) {

							String resp = HttpUtils.getNetFile(paths[i],
									listener);
							// Empty results from getNetFile are dropped, and the listener receives
							// a List of strings rather than a string.
							if (!resp.equals("")) {
								path.add(resp);
							}
						}
					}
					listener.onComplete(path);
				} catch (Exception e) {
					listener.onException(e);
				}
			}
		}).start();
	}

	/**
	 * 
	 * 描述：获取服务器上的文件. <br>
	 * 
	 * @param url
	 *            文件路径
	 * @param listener
	 *            监听器
	 */
	public static void getUrlFile(final String url,
			final IRequestListener listener) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Unlike getImages, the result is passed on as a single string, even when it
					// is empty.
					String resp = HttpUtils.getNetFile(url, listener);
					listener.onComplete(resp);
				} catch (Exception e) {
					listener.onException(e);
				}
			}
		}).start();
	}

}
