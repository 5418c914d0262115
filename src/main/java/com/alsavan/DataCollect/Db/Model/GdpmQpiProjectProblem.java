/*
 * Maps one row of the GDPM_QPI_PROJECT_PROBLEM table through ORMLite and records a single quality
 * issue found during inspection: who logged it, where and when, who must handle it and by what
 * deadline, and how it was fixed. The standard and classification columns are stored in each row,
 * so a row can be read without looking up GdpmQpiStander. Every field is a String or a Date that
 * stays null until set, and the accessors are plain field access.
 */
package com.alsavan.DataCollect.Db.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 问题巡检表实例
 */
@DatabaseTable(tableName = "GDPM_QPI_PROJECT_PROBLEM")
public class GdpmQpiProjectProblem {
	//问题id
	@DatabaseField(id = true, columnName="id")
	private String id;

	// 项目id
	@DatabaseField(columnName = "projectId")
	private String projectId;
	// 质检项目
	@DatabaseField(columnName = "qpiProjectId")
	private String qpiProjectId;
	// 质检项目巡检记录id
	@DatabaseField(columnName = "qpiProjectRecordId")
	private String qpiProjectRecordId;
	// 质检标准id
	@DatabaseField(columnName = "qpiId")
	private String qpiId;
	// 专业
	@DatabaseField(columnName = "qpiProfessional")
	private String qpiProfessional;
	// 分类
	@DatabaseField(columnName = "qpiType")
	private String qpiType;
	// 分类描述
	@DatabaseField(columnName = "qpiTypeRemark")
	private String qpiTypeRemark;

    //本地内部的用户id
    @DatabaseField(columnName = "userId")
    private String userId;
    //用户姓名
    @DatabaseField(columnName = "userName")
    private String userName;

	//内部内容
	@DatabaseField(columnName = "content")
	private String content;
	//经度
	@DatabaseField(columnName = "lon")
	private String lon;
	//纬度
	@DatabaseField(columnName = "lat")
	private String lat;
	//位置
	@DatabaseField(columnName = "address")
	private String address;
	//问题发现时间
	@DatabaseField(columnName = "time")
	private Date time;

	//问题限制时间
	@DatabaseField(columnName = "limitTime")
	private Date limitTime;
	// 被处理人id
	@DatabaseField(columnName = "blUserId")
	private String blUserId;

    // 被处理人姓名
    @DatabaseField(columnName = "blUserName")
    private String blUserName;


	// 整改结果描述
	@DatabaseField(columnName = "reformResult")
	private String reformResult;
	// 整改时间
	@DatabaseField(columnName = "reformTime")
	private Date reformTime;
	// 状态
	@DatabaseField(columnName = "state")
	private String state;
	// 是否有效
	@DatabaseField(columnName = "valid")
	private String valid;

	// 是否检查
	@DatabaseField(columnName="isChecked")
	private String isChecked;
	
	//质量问题类型
	@DatabaseField(columnName="problemType")
	private String problemType;
	
	//质量问题标准类型
	@DatabaseField(columnName="qpiStanderType")
	private String qpiStanderType;
	
	//系统标识
	@DatabaseField(columnName="sysFlag")
	private String sysFlag;

	/**
	 * type and topicId share their names with columns in GdpmQpiProject, but no foreign mapping
	 * links the two tables.
	 */
	@DatabaseField(columnName="type")
	private String type;

	@DatabaseField(columnName="topicId")
	private String topicId;

	/**
	 * id is a caller-assigned primary key (id = true, not generatedId), so it must be set, and be
	 * unique, before the row is created.
	 */
	public String getId() {
		return id;
	}

	public String getSysFlag() {
		return sysFlag;
	}
	public void setSysFlag(String sysFlag) {
		this.sysFlag = sysFlag;
	}
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * qpiProjectId and qpiProjectRecordId are plain string columns with no ORMLite foreign
	 * relation, so keeping them pointed at existing rows is up to the caller.
	 */
	public String getQpiProjectId() {
		return qpiProjectId;
	}

	public void setQpiProjectId(String qpiProjectId) {
		this.qpiProjectId = qpiProjectId;
	}

	public String getQpiProjectRecordId() {
		return qpiProjectRecordId;
	}

	public void setQpiProjectRecordId(String qpiProjectRecordId) {
		this.qpiProjectRecordId = qpiProjectRecordId;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * lon and lat are strings, so any map or distance use must parse them to numbers first and
	 * handle a null or empty value itself.
	 */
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

	/**
	 * time, limitTime and reformTime are Dates that stay null until set, and the getters hand back
	 * the stored object, so mutating it alters this row's value.
	 */
	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	/**
	 * Only the deadline is stored here; nothing compares limitTime with time or reformTime, so any
	 * overdue check belongs to the caller.
	 */
	public Date getLimitTime() {
		return limitTime;
	}

	public void setLimitTime(Date limitTime) {
		this.limitTime = limitTime;
	}

	/**
	 * The bl fields name the person the issue is assigned to for handling, kept apart from userId
	 * and userName, which hold the local user.
	 */
	public String getBlUserId() {
		return blUserId;
	}

	public void setBlUserId(String blUserId) {
		this.blUserId = blUserId;
	}

	public String getReformResult() {
		return reformResult;
	}

	public void setReformResult(String reformResult) {
		this.reformResult = reformResult;
	}

	public Date getReformTime() {
		return reformTime;
	}

	public void setReformTime(Date reformTime) {
		this.reformTime = reformTime;
	}

	public String getValid() {
		return valid;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}

	/**
	 * state and valid are free strings, and nothing here limits them to a fixed set, so the
	 * accepted values depend on the code that writes them.
	 */
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
	
	public String getQpiStanderType() {
		return qpiStanderType;
	}

	public void setQpiStanderType(String qpiStanderType) {
		this.qpiStanderType = qpiStanderType;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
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

    public String getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(String isChecked) {
		this.isChecked = isChecked;
	}

	public String getProblemType() {
		return problemType;
	}
	
	public void setProblemType(String problemType) {
		this.problemType = problemType;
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
