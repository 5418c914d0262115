package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's request options. LocationClient reads them at each fix,
 * so options set after setLocOption still count.
 */
public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	boolean openGps;
	String addrType;
	LocationMode locationMode = LocationMode.Hight_Accuracy;
	String coorType = "gcj02";
	int scanSpan;
	boolean isNeedAddress;
	boolean needDeviceDirect;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** "all" asks for the address, like setIsNeedAddress(true). */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	/** The configured position is handed on as given, whatever the coordinate type. */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** 1000 ms or more: a fix every span until stop(); less: one fix per request. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		this.needDeviceDirect = needDeviceDirect;
	}

	boolean needAddress() {
		return isNeedAddress || "all".equals(addrType);
	}
}
