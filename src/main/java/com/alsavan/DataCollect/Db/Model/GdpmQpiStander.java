/*
 * Maps a row of GDPM_QPI_STANDER through ORMLite and describes one quality standard: its code,
 * specialty and classification, the quality requirement, the deduction rule, the check method, and
 * separate check frequencies for the supervisor, project department and company levels.
 */
package com.alsavan.DataCollect.Db.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "GDPM_QPI_STANDER")
public class GdpmQpiStander {
	//主键id
	@DatabaseField(id = true, columnName="id")
	private String id;
	
	/**
	 * The classification columns here are named professional, type and typeRemark, while
	 * GdpmQpiProject and GdpmQpiProjectProblem call them qpiProfessional, qpiType and
	 * qpiTypeRemark, so copying between them means mapping each name by hand.
	 */
	@DatabaseField(columnName="qpiTypeId")
	private String qpiTypeId;

	//编号
	@DatabaseField(columnName = "code")
	private String code;

	//专业
	@DatabaseField(columnName = "professional")
	private String professional;

	//分类
	@DatabaseField(columnName = "type")
	private String type;

	//分类描述
	@DatabaseField(columnName = "typeRemark")
	private String typeRemark;

	//质量要求
	@DatabaseField(columnName = "quality")
	private String quality;

	//扣分标准
	@DatabaseField(columnName = "score")
	private String score;

	//检查方法
	@DatabaseField(columnName = "checkMethod")
	private String checkMethod;

	//监理检查频率
	@DatabaseField(columnName = "supFrequency")
	private String supFrequency;

	//项目部检查频率
	@DatabaseField(columnName = "dmFrequency")
	private String dmFrequency;

	//公司检查频率
	@DatabaseField(columnName = "pmFrequency")
	private String pmFrequency;

	//创建时间
	@DatabaseField(columnName = "createTime")
	private Date createTime;
	
	/**
	 * id is the primary key and is set by the caller, not generated by ORMLite.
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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getProfessional() {
		return professional;
	}

	public void setProfessional(String professional) {
		this.professional = professional;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeRemark() {
		return typeRemark;
	}

	public void setTypeRemark(String typeRemark) {
		this.typeRemark = typeRemark;
	}

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	/**
	 * score, like the three frequency columns, is a free-form string, so the caller has to parse
	 * any numeric value.
	 */
	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getCheckMethod() {
		return checkMethod;
	}

	public void setCheckMethod(String checkMethod) {
		this.checkMethod = checkMethod;
	}

	public String getSupFrequency() {
		return supFrequency;
	}

	public void setSupFrequency(String supFrequency) {
		this.supFrequency = supFrequency;
	}

	public String getDmFrequency() {
		return dmFrequency;
	}

	public void setDmFrequency(String dmFrequency) {
		this.dmFrequency = dmFrequency;
	}

	public String getPmFrequency() {
		return pmFrequency;
	}

	public void setPmFrequency(String pmFrequency) {   
		this.pmFrequency = pmFrequency;
	}

	/**
	 * createTime returns the stored Date itself, so changing it in place changes this entity.
	 */
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
