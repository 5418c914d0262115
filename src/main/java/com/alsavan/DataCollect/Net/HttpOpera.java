/*
 * Static GET and POST helpers on HttpURLConnection with 30-second connect and read timeouts. All
 * three end in BaseHttpOpera.readResponse and disconnect in a finally block. The form POST
 * delegates to BaseHttpOpera. The multipart POST streams the entity straight into the connection.
 */
package com.alsavan.DataCollect.Net;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * HttpTask 用的同步请求：GET、表单 POST、multipart POST。
 * 返回响应文本；响应码不是 200 时返回 "false"；网络异常直接抛出。
 */
public class HttpOpera {

	private static final int TIMEOUT = 30 * 1000;

	public static String doGet(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			conn.setUseCaches(false);
			return BaseHttpOpera.readResponse(conn);
		} finally {
			conn.disconnect();
		}
	}

	public static String doPost(String url, List<NameValuePair> params) throws Exception {
		return new BaseHttpOpera().doPost(url, params);
	}

	public static String doPost(String url, MultipartEntity entity) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// The entity's own content type carries the boundary the server uses to split the
			// parts.
			conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
			long length = entity.getContentLength();
			// A known length is sent as Content-Length. A negative one means unknown and switches
			// to chunked transfer with 8192-byte chunks.
			if (length >= 0) {
				conn.setFixedLengthStreamingMode(length);
			} else {
				conn.setChunkedStreamingMode(8192);
			}
			OutputStream out = conn.getOutputStream();
			// With a CustomMultiPartEntity, upload progress is reported here as bytes enter the
			// connection stream.
			entity.writeTo(out);
			out.flush();
			out.close();
			return BaseHttpOpera.readResponse(conn);
		} finally {
			conn.disconnect();
		}
	}
}
