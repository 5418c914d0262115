package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu geocoder. A reverse geocode answers its listener on the main Looper
 * with the configured address (Java system property baidu.location.addr, the same setting the
 * location stand-in uses) for any point; an empty setting answers RESULT_NOT_FOUND.
 */
public class GeoCoder {

	private static final String DEFAULT_ADDR = "上海市黄浦区人民广场";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** Returns false when there is no point to name. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option == null || option.location == null) {
			return false;
		}
		String address = System.getProperty("baidu.location.addr", DEFAULT_ADDR);
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, address);
		if (address == null || address.trim().length() == 0) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** No answers reach the listener after this. */
	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
