/*
 * Static helpers that send a Bundle of parameters as a GET query or a POST form, and that download
 * one URL into a folder on external storage. Both open an HttpURLConnection with 30-second
 * timeouts and disconnect it in finally. openUrl uses BaseHttpOpera.readResponse, so a non-200
 * answer gives "false". getNetFile reports progress to an optional listener and returns the saved
 * file's path relative to the storage root.
 */
package com.alsavan.DataCollect.Net;

import android.os.Bundle;
import android.os.Environment;

import com.alsavan.DataCollect.RequestListener.IRequestListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * BaseHttpConnect 用的同步请求：带 Bundle 参数的 GET/POST，以及下载文件到 SD 卡。
 */
public class HttpUtils {

	private static final int TIMEOUT = 30 * 1000;
	//下载文件存放目录（相对 SD 卡根目录）
	private static final String DOWN_DIR = "gdwy/download";

	/**
	 * 发送请求
	 * @param url 地址
	 * @param method "GET" 或 "POST"，GET 时参数拼在地址后，POST 时作为表单正文
	 * @param params 参数，可为 null
	 * @return 响应文本；响应码不是 200 时返回 "false"
	 */
	public static String openUrl(String url, String method, Bundle params) throws Exception {
		String query = encodeUrl(params);
		// Any method other than POST, null included, is sent as GET.
		boolean post = "POST".equalsIgnoreCase(method);
		if (!post && query.length() > 0) {
			// An existing query is extended with &. For example, list?a=1 plus b=2 gives
			// list?a=1&b=2.
			url = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(false);
			if (post) {
				// With no parameters, POST sends an empty body of length 0.
				byte[] body = query.getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			} else {
				conn.setRequestMethod("GET");
			}
			return BaseHttpOpera.readResponse(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 下载文件到 SD 卡的 gdwy/download 目录，通过 listener.onExecute 报告进度：
	 * ("start", 总长)、("down", 已下载)、("end")。
	 * @return 文件相对 SD 卡根目录的路径；下载失败时返回 ""
	 */
	public static String getNetFile(String url, IRequestListener listener) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			// The file name is the last path segment without its query. For example,
			// .../files/a.amr?v=2 gives a.amr. A URL ending in a slash falls back to the current
			// time in milliseconds.
			String name = url.substring(url.lastIndexOf('/') + 1);
			int q = name.indexOf('?');
			if (q >= 0) name = name.substring(0, q);
			if (name.length() == 0) name = String.valueOf(System.currentTimeMillis());

			File dir = new File(Environment.getExternalStorageDirectory(), DOWN_DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, name);
			// getContentLength returns -1 when the server sends no length, and "start" then
			// reports -1.
			long total = conn.getContentLength();
			if (listener != null) listener.onExecute("start", String.valueOf(total));
			InputStream in = conn.getInputStream();
			// A file with the same name is overwritten.
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
					// Progress is the cumulative byte count, reported once per buffer read of up
					// to 8192 bytes.
					if (listener != null) listener.onExecute("down", String.valueOf(done));
				}
			} finally {
				out.close();
				in.close();
			}
			// If the copy throws, both streams are still closed, but "end" is not sent and the
			// exception propagates.
			if (listener != null) listener.onExecute("end");
			return DOWN_DIR + "/" + name;
		} finally {
			conn.disconnect();
		}
	}

	private static String encodeUrl(Bundle params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		// Bundle key order is not defined, so parameter order can vary between calls. Values go
		// through String.valueOf, so numbers and booleans are sent as text.
		for (String key : params.keySet()) {
			Object value = params.get(key);
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(key, "UTF-8")).append('=');
			sb.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
		}
		return sb.toString();
	}
}
