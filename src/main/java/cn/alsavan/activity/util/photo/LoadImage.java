/*
 * Reads JPEG entries from the MediaStore external images table, newest first, and groups them into
 * Bucket objects keyed by StringUtil.getBucketPath of each image's path and display name. Rows
 * whose path StringUtil.isEmpty1 rejects are dropped. shellSort then orders the buckets by their
 * addtime, newest first.
 */
package cn.alsavan.activity.util.photo;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import cn.alsavan.activity.bean.Bucket;
import cn.alsavan.activity.bean.Images;
import cn.alsavan.activity.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LoadImage {
	/**
	 * 加载所有的图片列表
	 * 
	 * @return
	 */
	public static List<Bucket> loadAllBucketList(Context mContext) {
		
		List<Bucket> mBucketList = new ArrayList<Bucket>();
		
		String[] projection = new String[] {
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.BUCKET_DISPLAY_NAME
		};
		// Only the image/jpeg MIME type is selected, so other formats never appear.
		String selection = MediaStore.Images.Media.MIME_TYPE + "=?";
		String[] selectionArgs = {
			"image/jpeg"
		};
		String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";
		Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
		// A null cursor yields an empty list.
		if (cursor == null) {
			return mBucketList;
		}
		final int _data_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		final int _display_name_index = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
		final int _date_modified = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
		final int bucket_display_name = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		
		List<Images> tempImageList = new ArrayList<Images>();
		if(cursor != null){
			while (cursor.moveToNext()) {
				Images img = new Images();
				img.set_data(cursor.getString(_data_index));
				img.set_display_name(cursor.getString(_display_name_index));
				img.setBucket_display_name(cursor.getString(bucket_display_name));
				img.setDate_modified(cursor.getLong(_date_modified));
				if(!StringUtil.isEmpty1(img.get_data())){
					tempImageList.add(img);
				}
			}
			cursor.close();
		}
		
		
		// Rows arrive newest first, so the first image seen for a bucket sets its name and
		// addtime, which makes a bucket's addtime its newest image's time.
		Hashtable<String, Bucket> tempBucketSet = new Hashtable<String, Bucket>();
		for (int i = 0; i < tempImageList.size(); i++) {
			Images mImage = tempImageList.get(i);
			String _temp = StringUtil.getBucketPath(mImage.get_data(), mImage.get_display_name());
			Bucket tempBucke = tempBucketSet.get(_temp);
			if (tempBucke != null) {
				tempBucke.addImages(mImage);
			} else {
				// An image whose bucket path is empty starts no bucket and is left out.
				if (!"".equals(_temp)) {
					Bucket temp = new Bucket();
					temp.setName(mImage.getBucket_display_name());
					temp.setAddtime(mImage.getDate_modified());
					temp.setPath(_temp);
					temp.addImages(mImage);
					tempBucketSet.put(_temp, temp);
				}
			}
		}
		// Hashtable iteration order is unspecified, so this list has no defined order until
		// shellSort sorts it.
		Iterator<?> iter = tempBucketSet.entrySet().iterator();
		while (iter.hasNext()) {
			@SuppressWarnings("rawtypes")
			Map.Entry entry = (Map.Entry) iter.next();
			Object val = entry.getValue();
			mBucketList.add((Bucket) val);
		}
		
		return mBucketList;
		
	}

	
	/**
	 * 按添加时间倒序排列文件夹
	 * @param mContext
	 * @return
	 */
	public static List<Bucket> shellSort(Context mContext) {
		// Queries MediaStore again on each call; the comparator returns o2 minus o1 as an int,
		// e.g. addtimes 100 and 200 give 100, placing the newer bucket first.
		List<Bucket> list = LoadImage.loadAllBucketList(mContext);
		Collections.sort(list, new Comparator<Bucket>() {
			public int compare(Bucket o1, Bucket o2) {
				int size = (int) (o2.getAddtime() - o1.getAddtime());
				return size;
			}
		});
		System.out.println("OK");
		
		return list;
	}
}
