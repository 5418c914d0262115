/*
 * Maps one row of the gdpm_qpi_project table through ORMLite annotations and describes an
 * inspection plan: the user it belongs to, the standard and classification it checks, its state,
 * its completed count, its time window and its frequency. Each annotated field becomes the column
 * named in columnName, and the getters and setters are plain field access. Several columns,
 * including qpiId, qpiTypeId, the classification texts, sysFlag, isChecked, type and topicId, use
 * the same names as in GdpmQpiProjectProblem.
 */
package com.alsavan.DataCollect.Db.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 质量问题巡检计划表实例
 */
@DatabaseTable(tableName = "gdpm_qpi_project")
public class GdpmQpiProject {
	// 主键id
	@DatabaseField(id = true, columnName="id")
	private String id;

	/**
	 * qpiTypeId is a plain string column with no foreign mapping, so ORMLite does not check it
	 * against any other table.
	 */
	@DatabaseField(columnName="qpiTypeId")
	private String qpiTypeId;

	/**
	 * valid, like state and isChecked, is stored as a string rather than a boolean, so any test on
	 * it is a string comparison done by the caller.
	 */
	@DatabaseField(columnName = "valid")
	private String valid;

	// 本地内部的用户id
	@DatabaseField(columnName = "userId")
	private String userId;
	// 用户name
	@DatabaseField(columnName = "userName")
	private String userName;
	// 质检项目id
	@DatabaseField(columnName = "projectId")
	private String projectId;
	// 质检标准id
	@DatabaseField(columnName = "qpiId")
	private String qpiId;
	// 专业
	@DatabaseField(columnName="qpiProfessional")
	private String qpiProfessional;
	// 分类
	@DatabaseField(columnName="qpiType")
	private String qpiType;
	// 分类描述
	@DatabaseField(columnName="qpiTypeRemark")
	private String qpiTypeRemark;

	//状态
	@DatabaseField(columnName = "state")
	private String state;
	
	//已完成数量
	@DatabaseField(columnName="doneNum")
	private Integer doneNum;
	
	//创建时间
	@DatabaseField(columnName="createTime")
	private Date createTime;
	
	//结束时间
	@DatabaseField(columnName="endTime")
	private Date endTime;
	
	//巡检频率
	@DatabaseField(columnName="frequency")
	private String frequency;
	
	//频度
	@DatabaseField(columnName="frequencyNum")
	private Integer frequencyNum;
	
	//样板工程名称
	@DatabaseField(columnName="projectName")
	private String projectName;
	
	//项目月份
	@DatabaseField(columnName="projectMonth")
	private String projectMonth;
	
	//数字积分
	@DatabaseField(columnName="score")
	private String score;
	
	//系统标识
	@DatabaseField(columnName="sysFlag")
	private String sysFlag;

	// 是否检查
	@DatabaseField(columnName="isChecked")
	private String isChecked;

	//类型
	@DatabaseField(columnName="type")
	private String type;

	/**
	 * topicId is a plain string column; nothing in this class ties it to another table.
	 */
	@DatabaseField(columnName="topicId")
	private String topicId;

	public String getSysFlag() {
		return sysFlag;
	}

	public void setSysFlag(String sysFlag) {
		this.sysFlag = sysFlag;
	}

	/**
	 * The key comes from id = true rather than generatedId, so ORMLite does not make one: the
	 * caller must set a unique id before the row is created, because a duplicate clashes with the
	 * primary key.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQpiTypeId() {
		return qpiTypeId;
	}

	public void setQpiTypeId(String qpiTypeId) {
		this.qpiTypeId = qpiTypeId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getValid() {
		return valid;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}

	/**
	 * doneNum and frequencyNum are Integer, not int, so a missing value reads back as null, and
	 * unboxing it into an int throws NullPointerException.
	 */
	public Integer getDoneNum() {
		return doneNum;
	}

	public void setDoneNum(Integer doneNum) {
		this.doneNum = doneNum;
	}

	/**
	 * createTime and endTime are Date fields, and the getters return the stored object itself, so
	 * changing it in place changes this entity.
	 */
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public Integer getFrequencyNum() {
		return frequencyNum;
	}

	public void setFrequencyNum(Integer frequencyNum) {
		this.frequencyNum = frequencyNum;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectMonth() {
		return projectMonth;
	}

	public void setProjectMonth(String projectMonth) {
		this.projectMonth = projectMonth;
	}

	/**
	 * score is a string column even though its comment describes a numeric score, so parse it
	 * before doing any arithmetic.
	 */
	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(String isChecked) {
		this.isChecked = isChecked;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}
}
