/*
 * Plain holder for one project row and its counts, not mapped to any table. The three counts are
 * strings, so they are shown as given and need parsing before any arithmetic.
 */
package com.alsavan.DataCollect.Db.Model;

/**
 * 用户项目列表的一行：项目及其任务/问题统计。
 */
public class UserProjectInfo {
	private String userId;	//用户id
	private String projectId;	//项目id
	private String projectName;	//项目名称
	/**
	 * For example, fcount "12" and lcount "3" mean 12 finished tasks and 3 problems in that
	 * project.
	 */
	private String fcount;	//项目已完任务数
	private String lcount;	//项目问题数
	private String pcount;	//我的核查（问题）数

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getProjectId() {
		return projectId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getFcount() {
		return fcount;
	}
	public void setFcount(String fcount) {
		this.fcount = fcount;
	}
	public String getLcount() {
		return lcount;
	}
	public void setLcount(String lcount) {
		this.lcount = lcount;
	}
	public String getPcount() {
		return pcount;
	}
	public void setPcount(String pcount) {
		this.pcount = pcount;
	}
}
