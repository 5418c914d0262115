package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's fix. Made by LocationClient from the configured
 * position (see LocationClient).
 */
public class BDLocation {

	/** Network fix: a success for BaiduLocationUtil (62, 63, 67 and 162-167 are failures). */
	static final int NETWORK_FIX = 161;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String addrStr;
	private final String time;

	BDLocation(int locType, double latitude, double longitude, float radius, String addrStr, String time) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.addrStr = addrStr;
		this.time = time;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	/** The address, or null when the option did not ask for one. */
	public String getAddrStr() {
		return addrStr;
	}

	/** "yyyy-MM-dd HH:mm:ss" of the fix. */
	public String getTime() {
		return time;
	}
}
