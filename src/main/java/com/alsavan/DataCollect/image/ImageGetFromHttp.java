/*
 * Downloads and decodes one image over HTTP or HTTPS with 15-second connect and read timeouts,
 * returning null instead of throwing on every failure.
 */
package com.alsavan.DataCollect.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络下载图片
 */
public class ImageGetFromHttp {
	private static final int TIMEOUT = 15000;

	/**
	 * 下载 url 的图片；不是 http 地址或下载失败时返回 null
	 */
	public static Bitmap downloadBitmap(String url) {
		if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
			return null;
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Any status but 200, such as 404, gives null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			// decodeStream gives null for bytes that are not an image, which is passed on as-is.
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
