/*
 * Loads item bitmaps in the background for a window of adapter positions, starting one thread per
 * item. Each thread tries the memory cache, then the file cache, then an HTTP download, and
 * finally a local path lookup. The thread then stores the bitmap on its item and publishes a
 * running count, which makes the UI thread refresh the adapter. doInBackground only starts the
 * threads and returns at once, so onPostExecute does not wait for the images.
 */
package com.alsavan.DataCollect.Layout.Gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.alsavan.DataCollect.Common.AppCommon;
import com.alsavan.DataCollect.image.ImageFileCache;
import com.alsavan.DataCollect.image.ImageGetFromHttp;
import com.alsavan.DataCollect.image.ImageMemoryCache;

import java.util.List;

public class AsyncLoader extends AsyncTask<List<Item>, Integer, Void> {
	private CustomAdapter adapter;
	/**
	 * startPosition and length select the positions [startPosition, startPosition+length) this
	 * task loads; for example 5 and 5 load positions 5 to 9.
	 */
	private int startPosition;
	private int length;
	private ImageMemoryCache memoryCache;// 内存缓存工具类
	private ImageFileCache fileCache;// 本地文件缓存工具类
	private Context context;
	/**
	 * Number of loads finished so far, sent as the progress value.
	 */
	private int count=0;
	public AsyncLoader(CustomAdapter adapter, int startPosition, int length,
			Context ctx) {
		this.context = ctx;
		this.adapter = adapter;
		this.startPosition = startPosition;
		this.length = length;
		memoryCache = new ImageMemoryCache(this.context);// 初始化一个内存缓存
		fileCache = new ImageFileCache();// 初始化一个本地文件缓存
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(final List<Item> ... params) {
		// The same index i reads the adapter and params[0], so the list passed to execute must
		// line up with the adapter's items.
		for(int i=startPosition;i<startPosition+length;i++){
			final Item item=(Item) this.adapter.getItem(i);
			new LoadImageThread(new LoadImageCallback(){
				@Override
				public void loadCompleted(Bitmap bmp) {
					item.setBmp(bmp);
					count++;
					// publishProgress hands the count to onProgressUpdate on the UI thread, where
					// only the refresh is used.
					publishProgress(count);
				}},params[0].get(i).getUrl()).start() ;
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (!isCancelled()) {
			this.adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}

	interface LoadImageCallback{
		public void loadCompleted(Bitmap bmp);
	}

	class LoadImageThread extends Thread{
		private String strURL;
        private LoadImageCallback callback;
		public LoadImageThread(LoadImageCallback callback,String strURL){
			this.callback=callback;
			this.strURL=strURL;
		}
		@Override
		public void run() {
			callback.loadCompleted(loadBmp());
		}
		/**
		 * A downloaded bitmap is written to both caches, and a file-cache hit is copied into
		 * memory. The getBitmapByPath fallback is returned uncached.
		 */
		private Bitmap loadBmp(){
			Bitmap myBitmap = memoryCache.getBitmapFromCache(strURL);
			if (myBitmap == null) {
				myBitmap = fileCache.getImage(strURL);
				if (myBitmap == null) {
					myBitmap = ImageGetFromHttp.downloadBitmap(strURL);

					if (myBitmap != null) {
						fileCache.saveBitmap(myBitmap, strURL);
						memoryCache.addBitmapToCache(strURL, myBitmap);
					} else {
						myBitmap= AppCommon.getBitmapByPath(strURL,2);
					}
				} else {
					memoryCache.addBitmapToCache(strURL, myBitmap);
				}
			}
			return myBitmap;
		}
	}
}
