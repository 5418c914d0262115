/*
 * Plain holder for one completion row as the server returns it, with no table mapping; every value
 * is a string, including the finish time and location. Unlike QpiTaskFinishInfo, it has no base
 * class and no custom serialization, so it carries only the values declared here.
 */
package com.alsavan.DataCollect.Db.Model;

/**
 * 服务端返回的任务完成记录（核查记录列表的一行），全部为字符串字段。
 */
public class QpiTaskFinishInfo1 {
	private String id;
	private String qpiId;	//质检标准id
	private String qpiProjectId;	//质检任务id
	private String qpiProfessional;	//专业
	private String qpiType;	//分类
	private String qpiTypeRemark;	//分类描述
	/**
	 * frequency and frequencyNum hold the server's text and are not parsed in this class, so "3"
	 * and "03" remain different values.
	 */
	private String frequency;	//巡检频率
	private String frequencyNum;	//频度
	private String content;	//内容
	/**
	 * This is formatted text, not a Date, so it cannot be compared as a time without parsing.
	 */
	private String finishTimeString;	//完成时间
	/**
	 * Display value; nothing in this class checks which states are valid.
	 */
	private String taskState;	//任务状态
	private String address;	//地址
	/**
	 * Longitude comes first: "113.2,23.1" means longitude 113.2 and latitude 23.1.
	 */
	private String location;	//坐标 "经度,纬度"

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getQpiId() {
		return qpiId;
	}
	public void setQpiId(String qpiId) {
		this.qpiId = qpiId;
	}
	public String getQpiProjectId() {
		return qpiProjectId;
	}
	public void setQpiProjectId(String qpiProjectId) {
		this.qpiProjectId = qpiProjectId;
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
	public String getFrequency() {
		return frequency;
	}
	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}
	public String getFrequencyNum() {
		return frequencyNum;
	}
	public void setFrequencyNum(String frequencyNum) {
		this.frequencyNum = frequencyNum;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getFinishTimeString() {
		return finishTimeString;
	}
	public void setFinishTimeString(String finishTimeString) {
		this.finishTimeString = finishTimeString;
	}
	public String getTaskState() {
		return taskState;
	}
	public void setTaskState(String taskState) {
		this.taskState = taskState;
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
