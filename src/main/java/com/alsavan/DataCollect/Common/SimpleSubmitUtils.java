/*
 * Posts a map as a URL-encoded form body and reports whether the server answered 200. The body is
 * built first so its exact byte length can be fixed before sending. On success the response is
 * read to the end through SocketHttpRequester.readAll, and the finally block disconnects in every
 * case.
 */
package com.alsavan.DataCollect.Common;

import android.content.Context;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 以表单（application/x-www-form-urlencoded, UTF-8）方式同步提交数据。
 * 在后台线程里调用。
 */
public class SimpleSubmitUtils {

	private static final String TAG = "SimpleSubmitUtils";

	/**
	 * 提交数据
	 * @return 响应码为 200 时返回 true
	 */
	public static boolean submitDataByDoPost(Map<String, String> params, String url, Context context) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			// Pairs follow the map's iteration order, and URLEncoder turns spaces into +. A map
			// iterating a=1 then b="x y" becomes a=1&b=x+y, and a null value sends just the key
			// and =.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
				sb.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		}
		byte[] body = sb.toString().getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Fixed-length mode sends exactly body.length bytes, so the byte array must be final
			// before this call.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.flush();
			out.close();
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				// 读完响应，便于连接复用
				SocketHttpRequester.readAll(conn.getInputStream());
				return true;
			}
			// Other status codes are logged and reported as false; network errors propagate as
			// exceptions instead.
			Log.w(TAG, "提交失败 " + code + " " + url);
			return false;
		} finally {
			conn.disconnect();
		}
	}
}
