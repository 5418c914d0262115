/*
 * Maps one user-to-organization link to the om_org_user table in the system database through
 * ORMLite. A user in several organizations has one row for each, and localId tells the rows apart.
 */
package com.alsavan.DataCollect.Db.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户组织关系表（系统库），isMain 为 "1" 表示用户的主组织。行以自增 localId 为主键。
 */
@DatabaseTable(tableName = "om_org_user")
public class OmOrgUser {
	/**
	 * Null on a new object; ORMLite sets it on insert.
	 */
	@DatabaseField(generatedId = true, columnName = "localId")
	private Integer localId;	//本地自增主键
	@DatabaseField(columnName = "id")
	private String id;	//服务器主键
	@DatabaseField(columnName = "orgId")
	private String orgId;	//组织id
	@DatabaseField(columnName = "userId")
	private String userId;	//用户id
	@DatabaseField(columnName = "roleId")
	private String roleId;	//角色id
	/**
	 * This is text, not a boolean, so a check must compare it with "1"; null or any other value
	 * does not mark the main organization.
	 */
	@DatabaseField(columnName = "isMain")
	private String isMain;	//是否主组织 "1"/"0"

	public Integer getLocalId() {
		return localId;
	}
	public void setLocalId(Integer localId) {
		this.localId = localId;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOrgId() {
		return orgId;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public String getIsMain() {
		return isMain;
	}
	public void setIsMain(String isMain) {
		this.isMain = isMain;
	}
}
