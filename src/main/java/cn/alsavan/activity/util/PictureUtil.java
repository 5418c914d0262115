/*
 * Downscales an image file into a JPEG in the app cache and locates a directory for saved
 * pictures.
 */
package cn.alsavan.activity.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩与相册目录
 */
public class PictureUtil {

	/** 压缩后最长边 */
	private static final int MAX_SIDE = 1280;

	/**
	 * 按比例缩小并以 quality 压缩为 jpeg, 返回压缩文件路径(缓存目录/compress/fileName)
	 */
	public static String compressImage(Context context, String srcPath, String fileName, int quality)
			throws FileNotFoundException {
		if (srcPath == null) {
			// A null source, a missing file and a file that does not decode all surface as
			// FileNotFoundException.
			throw new FileNotFoundException("null");
		}
		if (srcPath.startsWith("file://")) {
			srcPath = srcPath.substring("file://".length());
		}
		File src = new File(srcPath);
		if (!src.exists()) {
			throw new FileNotFoundException(srcPath);
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(srcPath, opts);
		int sample = 1;
		// Sampling doubles while halving once more would still leave a side of at least 1280. E.g.
		// 4000x3000 stops at 2, because 4000/4 = 1000 is below 1280, giving about 2000x1500.
		while (opts.outWidth / (sample * 2) >= MAX_SIDE || opts.outHeight / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bm = BitmapFactory.decodeFile(srcPath, opts);
		if (bm == null) {
			throw new FileNotFoundException("not an image: " + srcPath);
		}
		File dir = new File(context.getCacheDir(), "compress");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// A null or empty fileName reuses the source file's name; an existing file with that name
		// is overwritten.
		File out = new File(dir, fileName == null || fileName.length() == 0 ? src.getName() : fileName);
		FileOutputStream fos = new FileOutputStream(out);
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, quality, fos);
		} finally {
			try {
				fos.close();
			} catch (IOException e) {
			}
			// Recycled in finally, so the bitmap memory is freed whether or not compress
			// succeeded.
			bm.recycle();
		}
		return out.getPath();
	}

	/**
	 * 应用的图片目录(不存在则创建)
	 */
	public static File getAlbumDir() {
		Context ctx = MyApplication.getmAppContext();
		File dir = null;
		if (ctx != null) {
			// getExternalFilesDir returns null when shared storage is unavailable, and internal
			// storage is used instead.
			dir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			if (dir == null) {
				dir = new File(ctx.getFilesDir(), "Pictures");
			}
		} else {
			// Without an application context, falls back to a Pictures folder on external storage.
			dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
