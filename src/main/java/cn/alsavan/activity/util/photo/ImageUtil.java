package cn.alsavan.activity.util.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;

import cn.alsavan.activity.util.MyApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 本地图片解码、缩略图与上传前处理
 */
public class ImageUtil {

	/** 上传图片最长边 */
	private static final int UPLOAD_SIDE = 1280;
	/** 缩略图最长边 */
	private static final int THUMB_SIDE = 200;

	/**
	 * 上传前处理: 按拍摄方向摆正、缩小并压成 jpeg, 返回新文件; 失败返回 null
	 */
	public static File transImage(String path) {
		Bitmap bm = decode(path, UPLOAD_SIDE, UPLOAD_SIDE);
		if (bm == null) {
			return null;
		}
		// The orientation tag is read from the source file, because the decoded bitmap carries
		// none.
		bm = rotate(bm, readDegree(strip(path)));
		Context ctx = MyApplication.getmAppContext();
		// Without an application context, the output goes next to the source file.
		File dir = ctx != null ? new File(ctx.getCacheDir(), "upload") : new File(path).getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The output name is the source name with a "t_" prefix, so processing the same file again
		// overwrites the earlier result.
		File out = new File(dir, "t_" + new File(path).getName());
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			return out;
		} catch (Exception e) {
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
			// The bitmap is recycled even after a successful write, because only the file is
			// returned.
			bm.recycle();
		}
	}

	/** 按缩略图大小解码 */
	public static Bitmap extractThumbnail(String path) {
		return decode(path, THUMB_SIDE, THUMB_SIDE);
	}

	/** 居中裁成 w*h */
	public static Bitmap extractThumbnail(Bitmap bm, int w, int h) {
		if (bm == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bm, w, h);
	}

	/**
	 * 加载本地图片, 采样到约 w*h 并摆正方向
	 */
	public static Bitmap getLoadImage(Context context, String localPath, int w, int h) {
		Bitmap bm = decode(localPath, w, h);
		if (bm == null) {
			return null;
		}
		return rotate(bm, readDegree(strip(localPath)));
	}

	private static String strip(String path) {
		if (path != null && path.startsWith("file://")) {
			return path.substring("file://".length());
		}
		return path;
	}

	private static Bitmap decode(String path, int w, int h) {
		path = strip(path);
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// The sample doubles only while the next halving still leaves both sides at or above the
		// target. Example: a 4000x3000 file with a 1280 target gets a sample of 2 (2000x1500),
		// because 4000/4 = 1000 is below 1280.
		while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	private static int readDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int o = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Mirrored and transposed orientations fall to the default and get no rotation. An
			// unreadable file also gives 0.
			switch (o) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	private static Bitmap rotate(Bitmap bm, int degree) {
		if (degree == 0) {
			return bm;
		}
		Matrix m = new Matrix();
		m.postRotate(degree);
		Bitmap r = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
		if (r != bm) {
			bm.recycle();
		}
		return r;
	}
}
