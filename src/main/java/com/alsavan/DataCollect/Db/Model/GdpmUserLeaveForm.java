/*
 * Plain holder for a leave request, with no database mapping. The form side uses Date fields for
 * the period, while list rows carry the same period as ready-made strings. Which field of each
 * pair is filled therefore depends on where the object came from.
 */
package com.alsavan.DataCollect.Db.Model;

import java.util.Date;

/**
 * 请假单：leaveTypeCode、reason、startTime、endTime 为请假表单的字段；
 * 其余字符串字段是请假列表里服务端返回的显示值。
 */
public class GdpmUserLeaveForm {
	private String leaveTypeCode;	//请假类型（表单中为类型名称）
	private String reason;	//请假原因
	private Date startTime;	//起始时间
	private Date endTime;	//结束时间
	private String userName;	//请假人
	private String leaveTypeName;	//请假类型名称
	/**
	 * This field comes as text and is not derived from startTime in this class, so the two values
	 * can disagree.
	 */
	private String startTimeStr;	//起始时间
	private String endTimeStr;	//结束时间
	/**
	 * Kept as the server's string; this class does not interpret its values.
	 */
	private String isPass;	//审批状态

	public String getLeaveTypeCode() {
		return leaveTypeCode;
	}
	public void setLeaveTypeCode(String leaveTypeCode) {
		this.leaveTypeCode = leaveTypeCode;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public Date getEndTime() {
		return endTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getLeaveTypeName() {
		return leaveTypeName;
	}
	public void setLeaveTypeName(String leaveTypeName) {
		this.leaveTypeName = leaveTypeName;
	}
	public String getStartTimeStr() {
		return startTimeStr;
	}
	public void setStartTimeStr(String startTimeStr) {
		this.startTimeStr = startTimeStr;
	}
	public String getEndTimeStr() {
		return endTimeStr;
	}
	public void setEndTimeStr(String endTimeStr) {
		this.endTimeStr = endTimeStr;
	}
	public String getIsPass() {
		return isPass;
	}
	public void setIsPass(String isPass) {
		this.isPass = isPass;
	}
}
