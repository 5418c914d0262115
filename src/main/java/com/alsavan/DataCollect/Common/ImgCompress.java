/*
 * Loads an image file as a smaller Bitmap in two decode passes: the first reads only the size,
 * calculateInSampleSize picks a power-of-two step for the target, and the second decodes at that
 * step.
 */
package com.alsavan.DataCollect.Common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片压缩：按目标宽高计算采样率读入图片，得到较小的 Bitmap。
 */
public class ImgCompress {
	private int reqWidth;
	private int reqHeight;

	/**
	 * @param reqWidth 目标宽
	 * @param reqHeight 目标高
	 */
	public ImgCompress(int reqWidth, int reqHeight) {
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
	}

	/**
	 * 按采样率读入图片，文件不可读时返回 null
	 */
	public Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 计算采样率：宽高都不小于目标时取 2 的幂，使结果不小于目标宽高
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			// For 4000x3000 with target 800x600, the halves 2000x1500 still fit at steps 1 and 2,
			// so the step doubles to 4. At 4 they drop to 500x375, the loop stops, and the image
			// decodes at 1000x750.
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
