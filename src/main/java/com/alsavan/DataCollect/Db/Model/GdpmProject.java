/*
 * Maps one downloaded project to the gdpm_project table in the task database through ORMLite.
 */
package com.alsavan.DataCollect.Db.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 样板工程（项目）表（任务库）。projectType 为质检标准分类id，projectAmount 为 "已完成数;问题数"。
 */
@DatabaseTable(tableName = "gdpm_project")
public class GdpmProject {
	/**
	 * id = true makes the server's project id the primary key, so ORMLite does not generate it. A
	 * createOrUpdate with the same id overwrites that row instead of adding a second one.
	 */
	@DatabaseField(id = true, columnName = "id")
	private String id;	//项目id
	@DatabaseField(columnName = "projectName")
	private String projectName;	//项目名称
	@DatabaseField(columnName = "projectType")
	private String projectType;	//质检分类id
	/**
	 * For example, "12;3" means 12 tasks done and 3 problems; the counts stay text until they are
	 * split at the semicolon.
	 */
	@DatabaseField(columnName = "projectAmount")
	private String projectAmount;	//统计 "已完成;问题"
	@DatabaseField(columnName = "userId")
	private String userId;	//下载该项目的用户id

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
	public String getProjectType() {
		return projectType;
	}
	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}
	public String getProjectAmount() {
		return projectAmount;
	}
	public void setProjectAmount(String projectAmount) {
		this.projectAmount = projectAmount;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
