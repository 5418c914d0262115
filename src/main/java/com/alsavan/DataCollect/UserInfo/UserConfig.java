/*
 * Plain holder for one user's login, role and project, every field a String with a getter and
 * setter that neither checks nor converts values.
 */
package com.alsavan.DataCollect.UserInfo;

/**
 * 当前登录用户的信息；同步用户信息时服务器的 ucList 也解析为此类。
 * type 为用户类型："2" 或 "1"，由 SPUtils.updateUserType 设置。
 */
public class UserConfig {
	/**
	 * GpsSendService drops a location fix entirely when this is null.
	 */
	private String userId;	//用户id
	private String loginName;	//登录名
	private String password;	//密码
	private String userName;	//用户名
	private String roleId;	//角色id
	private String roleName;	//角色名
	/**
	 * GpsSendService sends an empty string in place of a null project id, so unlike userId it does
	 * not stop the send.
	 */
	private String projectId;	//项目id
	private String projectName;	//项目名
	/**
	 * Only a text code; this class sets no default, so it stays null until setType is called.
	 */
	private String type;	//用户类型

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public String getRoleName() {
		return roleName;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
