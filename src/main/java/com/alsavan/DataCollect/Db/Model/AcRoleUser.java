/*
 * Maps one role-to-user link to the ac_role_user table through ORMLite annotations, with plain
 * getters and setters carrying the values.
 */
package com.alsavan.DataCollect.Db.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户角色关系表（系统库）。同一角色的行整批替换，行以自增 localId 为主键。
 */
@DatabaseTable(tableName = "ac_role_user")
public class AcRoleUser {
	/**
	 * ORMLite fills localId when the row is inserted, so it stays null on a new object until then.
	 */
	@DatabaseField(generatedId = true, columnName = "localId")
	private Integer localId;	//本地自增主键
	/**
	 * No unique constraint is declared, so the same server id can appear in more than one row.
	 */
	@DatabaseField(columnName = "id")
	private String id;	//服务器主键
	@DatabaseField(columnName = "roleId")
	private String roleId;	//角色id
	@DatabaseField(columnName = "userId")
	private String userId;	//用户id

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
	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
