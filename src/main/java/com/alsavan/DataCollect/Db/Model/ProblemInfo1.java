/*
 * Plain holder for one problem row as the server returns it, with no table mapping. Every value,
 * including times and coordinates, is a string, so the row can be shown as it is but must be
 * parsed before sorting by time or placing on a map.
 */
package com.alsavan.DataCollect.Db.Model;

/**
 * 服务端返回的问题记录（问题记录列表的一行），全部为字符串字段，是 ProblemInfo 的子集。
 */
public class ProblemInfo1 {
	private String id;
	private String projectName;	//项目名称
	private String qpiProfessional;	//专业
	private String qpiType;	//分类
	private String qpiTypeRemark;	//分类描述
	private String state;	//状态
	private String userName;	//上报人
	private String blUserName;	//处理人
	private String content;	//问题描述
	/**
	 * This is text, not a Date; compared as strings, it orders by time only if the format puts the
	 * year first with fixed widths.
	 */
	private String timeString;	//上报时间
	/**
	 * Deadline text; like timeString, it is not checked or parsed in this class.
	 */
	private String limitTimeString;	//要求完成时间
	private String problemType;	//问题类型
	private String address;	//地址
	/**
	 * Longitude comes before the comma: for example, "113.2,23.1" gives longitude 113.2 and
	 * latitude 23.1.
	 */
	private String location;	//坐标 "经度,纬度"

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getQpiProfessional() {
		return qpiProfessional;
	}
	public void setQpiProfessional(String qpiProfessional) {
		this.qpiProfessional = qpiProfessional;
	}
	public String getQpiType() {
		return qpiType;
	}
	public void setQpiType(String qpiType) {
		this.qpiType = qpiType;
	}
	public String getQpiTypeRemark() {
		return qpiTypeRemark;
	}
	public void setQpiTypeRemark(String qpiTypeRemark) {
		this.qpiTypeRemark = qpiTypeRemark;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getBlUserName() {
		return blUserName;
	}
	public void setBlUserName(String blUserName) {
		this.blUserName = blUserName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTimeString() {
		return timeString;
	}
	public void setTimeString(String timeString) {
		this.timeString = timeString;
	}
	public String getLimitTimeString() {
		return limitTimeString;
	}
	public void setLimitTimeString(String limitTimeString) {
		this.limitTimeString = limitTimeString;
	}
	public String getProblemType() {
		return problemType;
	}
	public void setProblemType(String problemType) {
		this.problemType = problemType;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
}
