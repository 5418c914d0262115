/*
 * Maps one completed quality-check task to the gdpm_qpi_project_record table in the task database
 * through ORMLite. Besides the ids that link it to its task, user and standard, the row keeps the
 * standard's professional field, type and description in its own columns, plus position, address
 * and finish time.
 */
package com.alsavan.DataCollect.Db.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.util.Date;

/**
 * 质检任务完成记录表（任务库）。id 由 Utils.GenerateGUID 生成；sysFlag "0" 未上传，"1" 已同步。
 */
@DatabaseTable(tableName = "gdpm_qpi_project_record")
public class GdpmQpiProjectRecord {
	/**
	 * id = true means the caller must set id before inserting, because ORMLite does not generate
	 * it. Inserting an id that already exists fails on the primary key, while createOrUpdate
	 * replaces that row.
	 */
	@DatabaseField(id = true, columnName = "id")
	private String id;	//主键id
	/**
	 * This matches the id of a task row; no foreign key is declared, so the link is kept only by
	 * equal strings.
	 */
	@DatabaseField(columnName = "qpiProjectId")
	private String qpiProjectId;	//质检任务id
	@DatabaseField(columnName = "userId")
	private String userId;	//用户id
	/**
	 * The professional, type and description values beside this id are separate columns, so a
	 * later change to the standard does not reach records that are already saved.
	 */
	@DatabaseField(columnName = "qpiId")
	private String qpiId;	//质检标准id
	@DatabaseField(columnName = "qpiProfessional")
	private String qpiProfessional;	//专业
	@DatabaseField(columnName = "qpiType")
	private String qpiType;	//分类
	@DatabaseField(columnName = "qpiTypeRemark")
	private String qpiTypeRemark;	//分类描述
	@DatabaseField(columnName = "content")
	private String content;	//内容
	@DatabaseField(columnName = "taskState")
	private String taskState;	//任务状态
	/**
	 * Longitude and latitude are kept as text, so they must be parsed before any arithmetic.
	 */
	@DatabaseField(columnName = "lon")
	private String lon;	//经度
	@DatabaseField(columnName = "lat")
	private String lat;	//纬度
	@DatabaseField(columnName = "address")
	private String address;	//地址
	@DatabaseField(columnName = "finishTime")
	private Date finishTime;	//完成时间
	@DatabaseField(columnName = "type")
	private String type;	//类型
	/**
	 * No default is declared, so a record saved without setting this field stores null, which
	 * matches neither "0" nor "1".
	 */
	@DatabaseField(columnName = "sysFlag")
	private String sysFlag;	//同步标识

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getQpiProjectId() {
		return qpiProjectId;
	}
	public void setQpiProjectId(String qpiProjectId) {
		this.qpiProjectId = qpiProjectId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getQpiId() {
		return qpiId;
	}
	public void setQpiId(String qpiId) {
		this.qpiId = qpiId;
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTaskState() {
		return taskState;
	}
	public void setTaskState(String taskState) {
		this.taskState = taskState;
	}
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public Date getFinishTime() {
		return finishTime;
	}
	public void setFinishTime(Date finishTime) {
		this.finishTime = finishTime;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSysFlag() {
		return sysFlag;
	}
	public void setSysFlag(String sysFlag) {
		this.sysFlag = sysFlag;
	}
}
