/*
 * Holds one gallery entry in mutable fields that all start null. CustomAdapter passes bmp straight
 * to its image view and hides the caption when describe is null or empty.
 */
package com.alsavan.DataCollect.Layout.Gallery;

import android.graphics.Bitmap;

/**
 * 相册中的一张图片：图片、地址和说明
 */
public class Item {
	private Bitmap bmp;// 显示的图片
	private String url;// 图片地址（网络地址或本地路径）
	private String describe;// 图片说明

	public Bitmap getBmp() {
		return bmp;
	}

	public void setBmp(Bitmap bmp) {
		this.bmp = bmp;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}
}
