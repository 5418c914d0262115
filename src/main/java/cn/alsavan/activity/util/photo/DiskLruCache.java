/*
 * Caches bitmaps as JPEG files in one directory, one file per key, and keeps the directory's total
 * size under a byte limit. get refreshes a file's modification time on each read. put writes the
 * file and then calls trim. trim deletes the files with the oldest times first until the total
 * fits.
 */
package cn.alsavan.activity.util.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 简单的图片磁盘缓存: 每个 key 一个文件, 超出大小时删除最久未用的
 */
public class DiskLruCache {

	private final File cacheDir;
	private final long maxSize;

	private DiskLruCache(File cacheDir, long maxSize) {
		this.cacheDir = cacheDir;
		this.maxSize = maxSize;
	}

	/** 应用缓存目录下的子目录 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File base = context.getExternalCacheDir();
		if (base == null) {
			base = context.getCacheDir();
		}
		return new File(base, uniqueName);
	}

	/** 目录不可写时写入静默失败, 读取为空 */
	public static DiskLruCache openCache(Context context, File cacheDir, long maxByteSize) {
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		return new DiskLruCache(cacheDir, maxByteSize);
	}

	public boolean containsKey(String key) {
		return file(key).exists();
	}

	public Bitmap get(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		// Refreshing the timestamp on read makes trim treat this entry as recently used.
		f.setLastModified(System.currentTimeMillis());
		return BitmapFactory.decodeFile(f.getPath());
	}

	public synchronized void put(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file(key));
			// Entries are stored as JPEG at quality 85, so transparency is lost and reads return a
			// re-encoded image.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
		// Each write rescans the whole directory, so the size limit is checked only after a put.
		trim();
	}

	public synchronized void clearCache() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private void trim() {
		File[] files = cacheDir.listFiles();
		if (files == null) {
			return;
		}
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		if (total <= maxSize) {
			return;
		}
		// The sort is ascending by lastModified, so the files least recently written or read come
		// first.
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (File f : files) {
			// Example: with a 10 MB limit and files of 4, 4 and 5 MB (13 MB in all), deleting the
			// oldest 4 MB file leaves 9 MB and the loop stops.
			if (total <= maxSize) {
				break;
			}
			total -= f.length();
			f.delete();
		}
	}

	private File file(String key) {
		// The file name combines the key's hash with its length, so two keys with the same hash
		// and length share one file.
		return new File(cacheDir, "cache_" + Integer.toHexString(key.hashCode()) + "_" + key.length());
	}
}
