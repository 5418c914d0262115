package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu location SDK's client (a device position source). After start() or
 * requestLocation() it hands each registered listener a network fix (locType 161), posted on the
 * main Looper. The position comes from the Java system properties baidu.location.lat,
 * baidu.location.lng, baidu.location.addr and baidu.location.radius, read at each fix.
 */
public class LocationClient {

	static final String DEFAULT_LAT = "31.2304";
	static final String DEFAULT_LNG = "121.4737";
	static final String DEFAULT_ADDR = "上海市黄浦区人民广场";
	static final String DEFAULT_RADIUS = "30.0";

	/** requestLocation() codes: 0 sent, 1 the client is not started. */
	private static final int REQUEST_OK = 0;
	private static final int REQUEST_NOT_STARTED = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private boolean pending;
	private BDLocation lastLocation;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			pending = false;
			if (!started) {
				return;
			}
			BDLocation location = lastLocation;
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			// Repeating fixes while started, when a scan span of 1 s or more is set.
			if (started && option.scanSpan >= 1000) {
				schedule(option.scanSpan);
			}
		}
	};

	/** The stand-in needs no context; the position comes from the settings. */
	public LocationClient(Context context) {
	}

	/** A listener registered twice still gets each fix once. */
	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option == null ? new LocationClientOption() : option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		schedule(0);
	}

	public void stop() {
		started = false;
		pending = false;
		handler.removeCallbacks(deliver);
	}

	public boolean isStarted() {
		return started;
	}

	public int requestLocation() {
		if (!started) {
			return REQUEST_NOT_STARTED;
		}
		schedule(0);
		return REQUEST_OK;
	}

	/** The latest fix taken, or null before the first start(). */
	public BDLocation getLastKnownLocation() {
		return lastLocation;
	}

	// The fix is taken now, so getLastKnownLocation() has it at once; listeners get it on the
	// main Looper. Requests made while one is pending are answered by that one.
	private void schedule(long delayMillis) {
		lastLocation = takeFix();
		if (pending) {
			return;
		}
		pending = true;
		handler.postDelayed(deliver, delayMillis);
	}

	private BDLocation takeFix() {
		double lat = number("baidu.location.lat", DEFAULT_LAT);
		double lng = number("baidu.location.lng", DEFAULT_LNG);
		float radius = (float) number("baidu.location.radius", DEFAULT_RADIUS);
		String addr = option.needAddress() ? System.getProperty("baidu.location.addr", DEFAULT_ADDR) : null;
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		return new BDLocation(BDLocation.NETWORK_FIX, lat, lng, radius, addr, time);
	}

	private static double number(String key, String def) {
		try {
			return Double.parseDouble(System.getProperty(key, def).trim());
		} catch (NumberFormatException e) {
			return Double.parseDouble(def);
		}
	}
}
