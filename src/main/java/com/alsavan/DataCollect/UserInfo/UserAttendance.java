/*
 * Plain holder for one day's attendance: a time string and an address string for clocking in and
 * for clocking out, with getters and setters that do no formatting or checks.
 */
package com.alsavan.DataCollect.UserInfo;

/**
 * 用户当天的考勤：上班、下班的时间和地址。
 */
public class UserAttendance {
	/**
	 * Text as given; nothing here parses it.
	 */
	private String inTimeStr;	//上班时间
	private String inAddress;	//上班地点
	private String outTimeStr;	//下班时间
	private String outAddress;	//下班地点

	public String getInTimeStr() {
		return inTimeStr;
	}
	public void setInTimeStr(String inTimeStr) {
		this.inTimeStr = inTimeStr;
	}
	public String getInAddress() {
		return inAddress;
	}
	public void setInAddress(String inAddress) {
		this.inAddress = inAddress;
	}
	public String getOutTimeStr() {
		return outTimeStr;
	}
	public void setOutTimeStr(String outTimeStr) {
		this.outTimeStr = outTimeStr;
	}
	public String getOutAddress() {
		return outAddress;
	}
	public void setOutAddress(String outAddress) {
		this.outAddress = outAddress;
	}
}
