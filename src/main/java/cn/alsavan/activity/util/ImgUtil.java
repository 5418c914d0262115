/*
 * Converts dp to pixels and saves bitmaps as full-quality JPEGs that the gallery can see.
 */
package cn.alsavan.activity.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 图片工具
 */
public class ImgUtil {

	public static int dip2px(Context context, int dp) {
		// Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5
		// gives 5, where plain truncation would give 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 保存到手机相册, name 为不带后缀的文件名; 成功返回 true
	 */
	public static boolean saveBitmapFile(Context context, Bitmap bitmap, String name) {
		if (bitmap == null || context == null) {
			return false;
		}
		// A null name yields "null.jpg" through string concatenation.
		String fileName = name + ".jpg";
		// 先写入系统相册
		if (Build.VERSION.SDK_INT >= 29) {
			try {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
				Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				if (uri != null) {
					OutputStream os = context.getContentResolver().openOutputStream(uri);
					if (os != null) {
						try {
							if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
								return true;
							}
						} finally {
							// Closed in finally so the stream is released even when compress
							// returns false.
							os.close();
						}
					}
				}
			} catch (Exception e) {
			}
		}
		// 相册不可写时存到应用图片目录并通知媒体库
		FileOutputStream fos = null;
		try {
			// On API 29 and above the fallback writes into the app's own picture directory; older
			// versions write to the public Pictures directory.
			File dir = Build.VERSION.SDK_INT >= 29 ? PictureUtil.getAlbumDir()
					: Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File f = new File(dir, fileName);
			fos = new FileOutputStream(f);
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			// The scan is requested even when compress reported failure; the returned ok still
			// reflects that failure.
			MediaScannerConnection.scanFile(context, new String[] { f.getPath() }, new String[] { "image/jpeg" }, null);
			return ok;
		} catch (Exception e) {
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
