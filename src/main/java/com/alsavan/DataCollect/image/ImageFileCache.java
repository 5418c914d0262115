/*
 * Disk cache of bitmaps keyed by URL: saveBitmap writes a PNG under the app root named after the
 * URL's MD5 hex digest, and getImage decodes the same file back. A read refreshes the file's
 * modification time, and a file that fails to decode is deleted and reported as a miss.
 */
package com.alsavan.DataCollect.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alsavan.DataCollect.Common.AppCommon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * 图片文件缓存：按 URL 把 Bitmap 存到 AppCommon.APP_ROOT/ImgCache 下，文件名为 URL 的 MD5
 */
public class ImageFileCache {
	private static final String CACHE_DIR = "/ImgCache";
	private static final String SUFFIX = ".cach";

	/**
	 * 从缓存文件取图片，没有则返回 null
	 */
	public Bitmap getImage(String url) {
		if (url == null) {
			return null;
		}
		File file = new File(getDirectory(), convertUrlToFileName(url));
		if (!file.exists()) {
			return null;
		}
		Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bmp == null) {
			// 文件损坏，删除
			file.delete();
		} else {
			// 更新最后使用时间
			file.setLastModified(System.currentTimeMillis());
		}
		return bmp;
	}

	/**
	 * 把图片存入缓存文件
	 */
	public void saveBitmap(Bitmap bm, String url) {
		if (bm == null || url == null) {
			return;
		}
		File dir = new File(getDirectory());
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		File file = new File(dir, convertUrlToFileName(url));
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// For PNG the quality value is ignored, as the format is lossless.
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private String getDirectory() {
		return AppCommon.APP_ROOT + CACHE_DIR;
	}

	private String convertUrlToFileName(String url) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masked to 0..255 so a byte of -1 prints as "ff" rather than a sign-extended
				// value; 16 bytes give 32 hex digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString() + SUFFIX;
		} catch (Exception e) {
			// Used only if MD5 or UTF-8 is unavailable; URLs with equal hashCode then share one
			// file.
			return Integer.toHexString(url.hashCode()) + SUFFIX;
		}
	}
}
