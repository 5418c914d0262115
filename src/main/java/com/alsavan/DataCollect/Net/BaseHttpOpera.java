/*
 * Sends form-encoded POST requests over HttpURLConnection. It also holds the response reader that
 * HttpOpera and HttpUtils call. doPost encodes the parameters into a body, writes it with a known
 * length and passes the connection to readResponse, which turns a 200 reply into a UTF-8 string.
 * The connection is disconnected on every path, exceptions included.
 */
package com.alsavan.DataCollect.Net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 基于 HttpURLConnection 的表单 POST：参数按 application/x-www-form-urlencoded（UTF-8）发送，
 * 返回响应文本；响应码不是 200 时返回 "false"。
 */
public class BaseHttpOpera {

	private static final int TIMEOUT = 30 * 1000;

	public String doPost(String url, List<NameValuePair> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (NameValuePair p : params) {
				// Pairs are joined with &. Each name and value is URL-encoded, and a null value is
				// sent as empty. For example, (name, "a b") and (id, null) give name=a+b&id=.
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=');
				sb.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
		}
		byte[] body = sb.toString().getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// A fixed length streams the body without buffering it and sets Content-Length to the
			// encoded byte count.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.flush();
			out.close();
			return readResponse(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 读取响应：200 时返回正文（UTF-8），否则返回 "false"
	 */
	static String readResponse(HttpURLConnection conn) throws IOException {
		// A non-200 code returns before the body is read, so error bodies are dropped.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return "false";
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			// The whole body is collected before decoding, so multi-byte characters split across
			// 4096-byte reads still decode correctly.
			return new String(bos.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
