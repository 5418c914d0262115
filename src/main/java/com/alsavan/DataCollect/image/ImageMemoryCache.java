/*
 * In-memory bitmap cache keyed by URL; every instance uses one static LruCache, built by the first
 * constructor call and sized in bytes through sizeOf.
 */
package com.alsavan.DataCollect.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存：按 URL 保存 Bitmap，使用应用可用内存的 1/8，最近最少使用的先移除。
 * 所有实例共用一个缓存。
 */
public class ImageMemoryCache {
	private static LruCache<String, Bitmap> mLruCache;

	public ImageMemoryCache(Context context) {
		synchronized (ImageMemoryCache.class) {
			if (mLruCache == null) {
				int memClass = ((ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
				// getMemoryClass is in megabytes: 64 gives 1024*1024*64/8 = 8388608 bytes.
				int cacheSize = 1024 * 1024 * memClass / 8;// 字节
				mLruCache = new LruCache<String, Bitmap>(cacheSize) {
					@Override
					protected int sizeOf(String key, Bitmap value) {
						return value == null ? 1 : value.getByteCount();
					}
				};
			}
		}
	}

	/**
	 * 从缓存中取图片，没有则返回 null
	 */
	public Bitmap getBitmapFromCache(String url) {
		if (url == null) {
			return null;
		}
		Bitmap bitmap = mLruCache.get(url);
		// A bitmap recycled elsewhere can no longer be drawn, so it is dropped and treated as a
		// miss.
		if (bitmap != null && bitmap.isRecycled()) {
			mLruCache.remove(url);
			return null;
		}
		return bitmap;
	}

	/**
	 * 添加图片到缓存
	 */
	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			mLruCache.put(url, bitmap);
		}
	}
}
