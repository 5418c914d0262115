/*
 * Plain data holder for one review, with no database mapping. All five values are strings, and the
 * time is kept as a display string rather than a Date.
 */
package com.alsavan.DataCollect.Db.Model;

/**
 * 审阅（核查）信息：既是审阅表单的对象，也是审阅记录列表的一行。
 */
public class CheckedInfo {
	private String checkResult;	//审阅结果
	private String checkReason;	//不合格原因
	private String checkRemark;	//备注
	/**
	 * Held as text, so sorting by this field compares strings, not instants.
	 */
	private String checkTimeStr;	//审阅时间
	private String checkUserName;	//审阅人

	public String getCheckResult() {
		return checkResult;
	}
	public void setCheckResult(String checkResult) {
		this.checkResult = checkResult;
	}
	public String getCheckReason() {
		return checkReason;
	}
	public void setCheckReason(String checkReason) {
		this.checkReason = checkReason;
	}
	public String getCheckRemark() {
		return checkRemark;
	}
	public void setCheckRemark(String checkRemark) {
		this.checkRemark = checkRemark;
	}
	public String getCheckTimeStr() {
		return checkTimeStr;
	}
	public void setCheckTimeStr(String checkTimeStr) {
		this.checkTimeStr = checkTimeStr;
	}
	public String getCheckUserName() {
		return checkUserName;
	}
	public void setCheckUserName(String checkUserName) {
		this.checkUserName = checkUserName;
	}
}
