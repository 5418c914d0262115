/*
 * Maps one login account to the user_info table in the system database through ORMLite, keeping
 * identity, role and project on the same row. Lookups by loginName or userId can therefore return
 * more than one row, one for each role, with the rows differing in roleId, roleName and
 * userFullName.
 */
package com.alsavan.DataCollect.Db.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本地用户表（系统库），由同步下来的 UserConfig 生成。同一 userId 可有多行（每个角色一行），故主键为自增 id。
 */
@DatabaseTable(tableName = "user_info")
public class UserInfo {
	/**
	 * As a primitive int, a new object holds 0; ORMLite treats that as unset and assigns the next
	 * id on insert.
	 */
	@DatabaseField(generatedId = true, columnName = "id")
	private int id;	//自增主键
	@DatabaseField(columnName = "loginName")
	private String loginName;	//登录名
	@DatabaseField(columnName = "password")
	private String password;	//密码
	/**
	 * password and pwd are separate columns, so writing one leaves the other as it was.
	 */
	@DatabaseField(columnName = "pwd")
	private String pwd;	//最近一次登录输入的密码
	@DatabaseField(columnName = "userId")
	private String userId;	//用户id
	@DatabaseField(columnName = "userName")
	private String userName;	//用户名
	/**
	 * For example, user name admin with role Inspector gives "admin(Inspector)". The value is
	 * stored as it is and is not rebuilt when the name or role columns change.
	 */
	@DatabaseField(columnName = "userFullName")
	private String userFullName;	//显示名：用户名(角色名)
	@DatabaseField(columnName = "roleId")
	private String roleId;	//角色id
	@DatabaseField(columnName = "roleName")
	private String roleName;	//角色名
	@DatabaseField(columnName = "projectId")
	private String projectId;	//项目id
	@DatabaseField(columnName = "projectName")
	private String projectName;	//项目名
	/**
	 * This is text, not a boolean: only "1" marks the last login, so null and "0" both mean it is
	 * not.
	 */
	@DatabaseField(columnName = "lastLogin")
	private String lastLogin;	//最后登录标识 "1"/"0"

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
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
	public String getUserFullName() {
		return userFullName;
	}
	public void setUserFullName(String userFullName) {
		this.userFullName = userFullName;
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
	public String getLastLogin() {
		return lastLogin;
	}
	public void setLastLogin(String lastLogin) {
		this.lastLogin = lastLogin;
	}
}
