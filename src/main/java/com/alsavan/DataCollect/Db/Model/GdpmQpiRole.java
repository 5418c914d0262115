/*
 * Maps a row of Gdpm_Qpi_Role through ORMLite and links a role to a quality standard, along with
 * how often, and how many times, it must be checked.
 */
package com.alsavan.DataCollect.Db.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Gdpm_Qpi_Role")
public class GdpmQpiRole {
	//主键id
	@DatabaseField(id = true, columnName="id")
	private String id;
	//角色id
	@DatabaseField(columnName="roleId")
	private String roleId;
	//关联质检标准id
	@DatabaseField(columnName="qpiId")
	private String qpiId;
	//频繁
	@DatabaseField(columnName="freque")
	private String freque;
	//频次
	@DatabaseField(columnName="num")
	private Integer num;

    @DatabaseField(columnName="qpiTypeId")
    private String qpiTypeId;
	
	/**
	 * ORMLite builds rows through a no-argument constructor. Java would supply one anyway while no
	 * other constructor is declared, but this one must stay if another constructor is ever added.
	 */
	public GdpmQpiRole(){}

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

    public String getQpiId() {
        return qpiId;
    }

    public void setQpiId(String qpiId) {
        this.qpiId = qpiId;
    }

    public String getFreque() {
        return freque;
    }

    public void setFreque(String freque) {
        this.freque = freque;
    }

    /**
     * num is an Integer, so a missing value reads as null and unboxing it throws.
     */
    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public String getQpiTypeId() {
        return qpiTypeId;
    }

    public void setQpiTypeId(String qpiTypeId) {
        this.qpiTypeId = qpiTypeId;
    }
    
    
}
