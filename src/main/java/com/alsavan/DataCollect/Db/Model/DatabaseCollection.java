/*
 * Bundles the query parameters for the local tables, one list per entity type, covering everything
 * from quality standards and role rules to organisations and user config.
 */
package com.alsavan.DataCollect.Db.Model;

import com.alsavan.DataCollect.UserInfo.UserConfig;

import java.util.List;

/**
 * 数据库所有表的查询参数集合实体Bean
 */
public class DatabaseCollection {
	//质检标准的查询参数
	private List<GdpmQpiStander> gqsList = null;
	
	//问题跟进角色的查询参数
	private List<GdpmQpiRole> gqrList = null;
	
	//用户角色的查询参数
	private List<AcRoleUser> aruList = null;
	
	//组织表的查询参数
	private List<OmOrg> ooList = null;
	
	//用户组织查询参数
	private List<OmOrgUser> oouList = null;
	
	//用户信息查询参数
	private List<UserConfig> ucList = null;
	
	/**
	 * Every list starts as null, not empty, so a getter returns null for any table whose list was
	 * never set and callers must check before iterating. Setters store the caller's list as it is,
	 * without copying.
	 */
	public List<GdpmQpiStander> getGqsList() {
		return gqsList;
	}
	public void setGqsList(List<GdpmQpiStander> gqsList) {
		this.gqsList = gqsList;
	}
	public List<GdpmQpiRole> getGqrList() {
		return gqrList;
	}
	public void setGqrList(List<GdpmQpiRole> gqrList) {
		this.gqrList = gqrList;
	}
	public List<AcRoleUser> getAruList() {
		return aruList;
	}
	public void setAruList(List<AcRoleUser> aruList) {
		this.aruList = aruList;
	}
	public List<OmOrg> getOoList() {
		return ooList;
	}
	public void setOoList(List<OmOrg> ooList) {
		this.ooList = ooList;
	}
	public List<OmOrgUser> getOouList() {
		return oouList;
	}
	public void setOouList(List<OmOrgUser> oouList) {
		this.oouList = oouList;
	}
	public List<UserConfig> getUcList() {
		return ucList;
	}
	public void setUcList(List<UserConfig> ucList) {
		this.ucList = ucList;
	}
}
