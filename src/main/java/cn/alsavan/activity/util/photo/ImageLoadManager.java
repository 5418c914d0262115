/*
 * Shows images in ImageViews through two cache tiers, a memory LruCache of soft references and a
 * DiskLruCache, and on a miss shows a default resource and downloads the image on its own thread.
 * At most MAX_THREAD_LENGTH downloads run at once; extra URLs wait on a stack. downloadMaps groups
 * every view waiting on one URL so that one download feeds them all. Each view's tag names the URL
 * it currently wants, and only views whose tag still matches get the result. The status field
 * gates new thread starts, and bitmaps reach views through a Handler created on the UI thread.
 */
package cn.alsavan.activity.util.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.alsavan.activity.util.MyApplication;
import cn.alsavan.activity.util.PublicMethod;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class ImageLoadManager {
	/**
	 * Holds the application context, since from always passes myapp here.
	 */
	private Context context;
	
	/**
	 * Single shared instance, built lazily by from.
	 */
	private static ImageLoadManager imageLoadManager;
	// 本地磁盘缓存
	public DiskLruCache mDiskCache;
	// 内存缓存
	public LruCache<String, SoftReference<Bitmap>> mMemoryCache;
	
	private static MyApplication myapp;
	
	
	private static final String DISK_CACHE_SUBDIR = "pregnant";
	private static final int DISK_CACHE_SIZE = 1024 * 1024 * 8; // 8MB
	
	/**
	 * URLs parked while the thread cap is reached or loading is paused; popped last-in first-out,
	 * so the most recently requested URL starts first.
	 */
	private Stack<String> mImageStack;
	
	ThreadPoolManager threadPool;
	
	Handler handler;
	
	/**
	 * Maps a URL to the views waiting for it; a URL stays as a key from its first request until
	 * its thread finishes in removeThread.
	 */
	private Map<String, Set<ImageView>>	downloadMaps		= null;
	private Map<String, ImageSize>		sizeMap				= null;
	/**
	 * Running download threads keyed by URL; its size is the count checked against
	 * MAX_THREAD_LENGTH.
	 */
	private Map<String, Thread>			threadMap			= null;
	public static final int				MAX_THREAD_LENGTH	= 15;
	
	private ImageLoadManager(Context context) {
		this.context = context;
		
		mImageStack = new Stack<String>();
		final int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// One eighth of the heap limit, e.g. a 67,108,864-byte heap gives a limit of 8,388,608.
		final int cacheSize = maxMemory / 8;
		// Any exception here is only printed, and fields assigned after the failing step stay
		// null.
		try {
			mMemoryCache = new LruCache<String, SoftReference<Bitmap>>(cacheSize) {
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
				}
			};
			
			// 初始化磁盘缓存
			final File diskCacheDir = DiskLruCache.getDiskCacheDir(context, DISK_CACHE_SUBDIR);
			mDiskCache = DiskLruCache.openCache(context, diskCacheDir, DISK_CACHE_SIZE);
			
			threadPool = new ThreadPoolManager();
			
			downloadMaps = new HashMap<String, Set<ImageView>>();
			threadMap = new HashMap<String, Thread>();
			sizeMap = new HashMap<String, ImageLoadManager.ImageSize>();
			// A Handler built without a Looper binds to the constructing thread, which from forces
			// to be the main thread, so posted runnables touch views on the UI thread.
			handler = new Handler(){
				
			};
			System.out.println("new crate!!!!");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Must run on the main thread; the instance keeps the application context, not the caller's.
	 */
	public static ImageLoadManager from(Context context) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new RuntimeException("Cannot instantiate outside UI thread.");
		}
		
		if(myapp == null){
			myapp = (MyApplication)context.getApplicationContext();
		}
		
		if (null == imageLoadManager) {
			imageLoadManager = new ImageLoadManager(myapp);
		}
		return imageLoadManager;
	}
	
	public void displayImage(ImageView imageView, String url, int res) {
		displayImage(url, imageView, res);
	}
	
	/**
	 * The tag is set first so notifyView can later match the view. Lookup order is memory, then
	 * disk, and only then the default image plus a download.
	 */
	private synchronized void displayImage(String url, ImageView imageView, int defaultId) {
		if (imageView == null || url == null || "".equals(url)) {
			return;
		}
		
		imageView.setTag(url);
		Bitmap bit = getCahceBitmap(url);
		if (bit != null) {
			System.out.println("有缓存" + bit.getWidth());
			imageView.setBackgroundDrawable(null);
			imageView.setImageBitmap(bit);
		} else {
			// A disk hit is shown but not copied into the memory cache.
			if (mDiskCache.containsKey(url)) {
				bit = mDiskCache.get(url);
				if (bit != null) {
					System.out.println("拿SD卡缓存");
					setImage(imageView, bit);
					return;
				}
			}
			setDefaultImage(imageView, defaultId);
			
			// 开启线程下载图片
			System.out.println("------------->开启线程");
			imageView.setTag(url);
			synchronized (downloadMaps) {
				// A URL already being fetched only gains another waiting view, e.g. three rows
				// showing one URL start one download.
				if (downloadMaps.containsKey(url)) {
					Set<ImageView> set = downloadMaps.get(url);
					if (set == null) {
						set = new HashSet<ImageView>();
					}
					
					synchronized (set) {
						set.add(imageView);
					}
				} else {
					Set<ImageView> set = new HashSet<ImageView>();
					set.add(imageView);
					downloadMaps.put(url, set);
					
					synchronized (sizeMap) {
						sizeMap.put(url, new ImageSize(PublicMethod.dip2px(context, 100), PublicMethod.dip2px(context, 100)));
					}
					
					addThread(url);
				}
			}
			
		}
	}
	
	/**
	 * Starts a thread only below the cap and while status is normal; otherwise the URL waits until
	 * removeThread or resume pops it.
	 */
	private void addThread(String url) {
		if (threadMap.size() < MAX_THREAD_LENGTH && status == STATUS_NORMAL) {
			DownLoadThread thread = new DownLoadThread(url, new ImageSize(PublicMethod.dip2px(context, 100), PublicMethod.dip2px(context, 100)));
			synchronized (threadMap) {
				threadMap.put(url, thread);
			}
			thread.start();
		} else {
			synchronized (mImageStack) {
				mImageStack.add(url);
			}
		}
	}
	
	/**
	 * A view whose tag now names another URL, as a reused list row would, is skipped.
	 */
	private void notifyView(String url, Bitmap bitmap) {
		Set<ImageView> set;
		synchronized (downloadMaps) {
			set = downloadMaps.get(url);
		}
		if (set != null) {
			synchronized (set) {
				ImageView view = null;
				for (Iterator<ImageView> it = set.iterator(); it.hasNext();) {
					view = it.next();
					if (view != null && view.getTag().equals(url))
						setImage(view, bitmap);
				}
			}
		}
	}
	
	
	/**
	 * Runs in each thread's finally block: it frees the slot, drops the URL's waiters, then starts
	 * one parked URL unless paused or stopped.
	 */
	private void removeThread(String url) {
		synchronized (threadMap) {
			threadMap.remove(url);
		}
		removeUrl(url);
		synchronized (mImageStack) {
			if (mImageStack.size() > 0 && status == STATUS_NORMAL) {
				
				String pUrl = mImageStack.pop();
				
				DownLoadThread thread = new DownLoadThread(pUrl, new ImageSize(PublicMethod.dip2px(context, 100), PublicMethod.dip2px(context, 100)));
				
				synchronized (threadMap) {
					threadMap.put(pUrl, thread);
				}
				thread.start();
			}
		}
	}
	
	public void removeUrl(String url) {
		synchronized (downloadMaps) {
			downloadMaps.remove(url);
		}
		synchronized (sizeMap) {
			sizeMap.remove(url);
		}
	}
	
	/**
	 * Only stops new threads from starting; running downloads finish.
	 */
	public void pause() {
		status = STATUS_PAUSE;
	}
	
	/**
	 * Starts one parked URL per free slot, e.g. 12 running threads give 3 pops.
	 */
	public void resume() {
		status = STATUS_NORMAL;
		if (threadMap.size() < MAX_THREAD_LENGTH) {
			int threadCount = MAX_THREAD_LENGTH - threadMap.size();
			for (int i = 0; i < threadCount; i++) {
				synchronized (mImageStack) {
					if (mImageStack.size() > 0) {
						String purl = mImageStack.pop();
						DownLoadThread thread = new DownLoadThread(purl, new ImageSize(PublicMethod.dip2px(context, 100), PublicMethod.dip2px(context, 100)));
						synchronized (threadMap) {
							threadMap.put(purl, thread);
						}
						thread.start();
					}
				}
			}
		}
	}
	
	/**
	 * STATUS_STOP during clearing keeps finishing threads from starting parked URLs; status
	 * returns to normal at the end so the manager can be used again.
	 */
	public void destory() {
		status = STATUS_STOP;
		if (threadMap != null) {
			synchronized (threadMap) {
				Set<String> s = threadMap.keySet();
				String threadName = null;
				Thread thread = null;
				for (Iterator<String> it = s.iterator(); it.hasNext();) {
					threadName = it.next();
					thread = threadMap.get(threadName);
					if (thread != null) {
						try {
							thread.interrupt();
						} catch (Exception localException) {
						}
					}
				}
				threadMap.clear();
			}
		}
		
		if (downloadMaps != null) {
			downloadMaps.clear();
		}
		
		if (sizeMap != null) {
			sizeMap.clear();
		}
		
		if (mImageStack != null) {
			mImageStack.clear();
		}
		
		if (mMemoryCache != null) {
			mMemoryCache.evictAll();
		}
		
		if (mDiskCache != null) {
			mDiskCache.clearCache();
		}
		
		status = STATUS_NORMAL;
	}
	
	/**
	 * A defaultId of zero or less leaves the view's current image.
	 */
	private void setDefaultImage(ImageView imageView, int defaultId) {
		if (defaultId > 0) {
			decodeFromResource(imageView, defaultId);
		}
	}
	
	/**
	 * True whenever an entry exists, even if its soft reference has been cleared.
	 */
	public boolean containsCache(Object key) {
		return mMemoryCache.get(key.toString()) == null ? false : true;
	}
	
	/**
	 * The first bitmap stored under a key is kept.
	 */
	public void addDiskCache(Object key, Bitmap bitmap) {
		if (!mDiskCache.containsKey(key.toString())) {
			mDiskCache.put(key.toString(), bitmap);
		}
	}
	
	public Bitmap getDiskCache(Object key) {
		return mDiskCache.get(key.toString());
	}
	
	public void addCacheBitmap(String url, Bitmap bit) {
		System.out.println("*********写缓存************");

		// A cleared soft reference counts as absent, so it is replaced.
		if (null == getCahceBitmap(url) && null != bit) {
			mMemoryCache.put(url, new SoftReference<Bitmap>(bit));
		}
	}
	
	public Bitmap getCahceBitmap(String url) {
		// Null when there is no entry or the garbage collector has cleared the bitmap.
		return mMemoryCache.get(url) != null ? mMemoryCache.get(url).get() : null;
	}
	
	/**
	 * Joins the uppercase hex of each char code with no separator, e.g. "Ab" gives "41" + "62" =
	 * "4162"; an empty or null input is encoded as "null".
	 */
	public String toCharString(String str) {
		if (TextUtils.isEmpty(str)) {
			str = "null";
		}
		String strBuf = "";
		for (int i = 0; i < str.length(); i++) {
			int charCode = str.charAt(i);
			
			strBuf += Integer.toHexString(charCode).toUpperCase();
		}
		return strBuf;
	}
	
	/**
	 * The background is cleared so a placeholder background does not show behind the bitmap.
	 */
	private void setImage(final ImageView imageView, final Bitmap bitmap) {
		if(handler != null){
			handler.post(new Runnable() {
				@Override
				public void run() {
					System.out.println("*********加载图片***********");

					imageView.setBackgroundDrawable(null);

					imageView.setImageBitmap(bitmap);
				}
			});
		}
		
	}
	
	/**
	 * Decodes on a pool thread rather than the caller's thread, then hands the bitmap to setImage.
	 */
	private void decodeFromResource(final ImageView imageView, final int resource) {
		threadPool.submit(new Runnable() {
			
			@Override
			public void run() {
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resource);
				setImage(imageView, bitmap);
			}
		});
	};
	
	private static final int STATUS_NORMAL	= 0;
	private static final int STATUS_PAUSE	= 1;
	private static final int STATUS_STOP	= 2;
	
	private int				status	= STATUS_NORMAL;
	
	class ImageSize {
		int	width;
		int	height;
		
		public ImageSize(int width, int height) {
			super();
			this.width = width;
			this.height = height;
		}
		
	}
	
	abstract class PostRunnable implements Runnable {
		ImageView	imageView;
		
		PostRunnable(ImageView iv) {
			imageView = iv;
		}
	}
	
	/**
	 * The thread is named after its URL. It caches a loaded bitmap in both tiers before notifying
	 * views, and removeThread always runs afterwards.
	 */
	class DownLoadThread extends Thread {
		private int	width	= 0;
		private int	height	= 0;
		
		private String url;
		
		public DownLoadThread(String url, ImageSize size) {
			super(url);
			this.url = url;
			if (size != null) {
				this.width = size.width;
				this.height = size.height;
			}
		}
		
		@Override
		public void run() {
			try {
				Bitmap bit = ImageUtil.getLoadImage(context, url, 100, 100);
				if (bit != null) {
					addCacheBitmap(url, bit);
					addDiskCache(url, bit);
					notifyView(url, bit);
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("*********内存溢出************");
				Runtime.getRuntime().gc();
				
			} finally {
				removeThread(url);
			}
			
		}
	}
}
