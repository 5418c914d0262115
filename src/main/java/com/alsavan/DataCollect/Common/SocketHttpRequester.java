/*
 * Sends text fields and files to a URL as one multipart/form-data POST and returns the response
 * body as trimmed UTF-8 text. Each call makes a new boundary, writes one part per map entry, then
 * one part per FormFile with its bytes copied from getInStream, and ends with the closing
 * boundary. readAll is also used by SimpleSubmitUtils; it drains a stream into a string and closes
 * it.
 */
package com.alsavan.DataCollect.Common;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 以 multipart/form-data 方式 POST 表单字段和文件，返回服务器响应文本。
 */
public class SocketHttpRequester {

	private static final String CHARSET = "UTF-8";
	private static final int TIMEOUT = 30 * 1000;

	/**
	 * 提交表单数据和文件
	 * @param path 上传路径
	 * @param params 请求参数，key 为参数名，value 为参数值（null 按空串发送）
	 * @param files 上传文件，可为 null
	 * @return 响应文本（去掉首尾空白）；响应码不是 200 时返回 "false"
	 */
	public static String post(String path, Map<String, String> params, FormFile[] files) throws Exception {
		// A random UUID in the boundary makes it unlikely to occur inside the uploaded data.
		String boundary = "---------------------------" + UUID.randomUUID().toString().replace("-", "");
		String prefix = "--";
		String lineEnd = "\r\n";

		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			//文本类型参数
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					StringBuilder sb = new StringBuilder();
					// Each part is --boundary, its headers, an empty line, the content and a CRLF.
					sb.append(prefix).append(boundary).append(lineEnd);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(lineEnd);
					sb.append("Content-Type: text/plain; charset=").append(CHARSET).append(lineEnd);
					sb.append(lineEnd);
					sb.append(entry.getValue() == null ? "" : entry.getValue());
					sb.append(lineEnd);
					out.write(sb.toString().getBytes(CHARSET));
				}
			}
			//文件数据
			if (files != null) {
				for (FormFile file : files) {
					StringBuilder sb = new StringBuilder();
					sb.append(prefix).append(boundary).append(lineEnd);
					sb.append("Content-Disposition: form-data; name=\"").append(file.getParameterName())
							.append("\"; filename=\"").append(file.getFilname()).append("\"").append(lineEnd);
					sb.append("Content-Type: ").append(file.getContentType()).append(lineEnd);
					sb.append(lineEnd);
					out.write(sb.toString().getBytes(CHARSET));
					InputStream in = file.getInStream();
					try {
						byte[] buffer = new byte[8192];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						// Each file stream is closed even when writing to the connection fails.
						in.close();
					}
					out.write(lineEnd.getBytes(CHARSET));
				}
			}
			//数据结束标志
			out.write((prefix + boundary + prefix + lineEnd).getBytes(CHARSET));
			out.flush();
			out.close();

			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				// A non-200 status gives the literal string false, which callers must tell apart
				// from a real response body.
				return "false";
			}
			return readAll(conn.getInputStream()).trim();
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Reads in 4 KB chunks to end of stream, decodes the bytes as UTF-8 and closes the stream
	 * whether or not reading fails. An empty stream yields an empty string.
	 */
	static String readAll(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			return new String(bos.toByteArray(), CHARSET);
		} finally {
			in.close();
		}
	}
}
