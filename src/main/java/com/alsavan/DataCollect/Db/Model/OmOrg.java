/*
 * Maps one organization to the om_org table in the system database through ORMLite. parentOrgId
 * holds another row's id, so the rows link up into a tree only through matching id strings.
 */
package com.alsavan.DataCollect.Db.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 组织表（系统库）。id 为服务器的组织id，行以自增 localId 为主键。
 */
@DatabaseTable(tableName = "om_org")
public class OmOrg {
	/**
	 * Null until ORMLite inserts the row and assigns the value.
	 */
	@DatabaseField(generatedId = true, columnName = "localId")
	private Integer localId;	//本地自增主键
	/**
	 * This column is not declared unique, so the same organization id may appear in more than one
	 * row, and a lookup by id can return several rows.
	 */
	@DatabaseField(columnName = "id")
	private String id;	//组织id
	@DatabaseField(columnName = "orgCode")
	private String orgCode;	//组织编码
	@DatabaseField(columnName = "orgName")
	private String orgName;	//组织名称
	@DatabaseField(columnName = "parentOrgId")
	private String parentOrgId;	//上级组织id
	@DatabaseField(columnName = "roleId")
	private String roleId;	//角色id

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
	public String getOrgCode() {
		return orgCode;
	}
	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public String getParentOrgId() {
		return parentOrgId;
	}
	public void setParentOrgId(String parentOrgId) {
		this.parentOrgId = parentOrgId;
	}
	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
}
