/*
 * Re-exposes the parent HTTP helper and adapts getNetFile so callers can pass this package's
 * IRequestListener. The call goes to the parent getNetFile with a wrapper that forwards each of
 * the four callbacks to the given listener.
 */
package cn.alsavan.activity.upload.net;

/**
 * 类名：HttpUtils<br />
 * 类功能描述：同 com.alsavan.DataCollect.Net.HttpUtils; getNetFile 接收本包的监听<br />
 */
public class HttpUtils extends com.alsavan.DataCollect.Net.HttpUtils {

	/**
	 * 下载文件, 进度转给本包的 listener
	 */
	public static String getNetFile(String url, final IRequestListener listener) throws Exception {
		// A null listener is passed on as null rather than wrapped, so the wrapper never calls
		// into a null listener.
		return com.alsavan.DataCollect.Net.HttpUtils.getNetFile(url,
				listener == null ? null : new com.alsavan.DataCollect.RequestListener.IRequestListener() {
					public void onComplete(Object result) {
						listener.onComplete(result);
					}

					public void onException(Exception e) {
						listener.onException(e);
					}

					public void onExecute(String... msg) {
						listener.onExecute(msg);
					}

					public Object doInBackgrand() {
						return listener.doInBackgrand();
					}
				});
	}
}
