/*
 * Builds Universal Image Loader options that cache to disk and memory, honour EXIF orientation and
 * decode as RGB_565; placeholders are added only for a positive defaultResId.
 */
package cn.alsavan.activity.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class DisplayImageOptionsSet {

	//加载图片的imageLoader 的option的设定
    public static DisplayImageOptions getDisplayImageOptions(int defaultResId, int errorResId) {
		// With defaultResId 0 or negative, errorResId is ignored and no placeholder is shown; an
		// errorResId of 0 falls back to defaultResId.
		if(defaultResId > 0) {
		    return new DisplayImageOptions.Builder()
			.cacheOnDisc(true)
			.considerExifParams(true)
			.cacheInMemory(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(defaultResId)
			.showImageOnFail(errorResId != 0 ? errorResId : defaultResId)
			.build();
		}
		else {
		    return new DisplayImageOptions.Builder()
			.cacheOnDisc(true)
			.considerExifParams(true)
			.cacheInMemory(true)
	        .bitmapConfig(Bitmap.Config.RGB_565)
	        .build();
		}
    }
}
