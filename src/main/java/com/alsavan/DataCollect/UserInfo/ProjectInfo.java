/*
 * Plain bean for one project choice: three String fields with getters and setters and no checks,
 * so any of them may be null until it is set.
 */
package com.alsavan.DataCollect.UserInfo;

/**
 * 项目选项：项目id、名称及其质检标准分类id。
 */
public class ProjectInfo {
	private String projectId;	//项目id
	private String projectName;	//项目名称
	private String qpiStanderTypeId;	//质检标准分类id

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
	public String getQpiStanderTypeId() {
		return qpiStanderTypeId;
	}
	public void setQpiStanderTypeId(String qpiStanderTypeId) {
		this.qpiStanderTypeId = qpiStanderTypeId;
	}
}
