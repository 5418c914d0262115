/*
 * Maps one row of the SYSTEM_CONFIG table through ORMLite annotations. The row holds the schema
 * version strings, a set of change flags for cached data sets and a last update time, and it is
 * keyed by the string id. ORMLite builds instances with the implicit no-argument constructor and
 * by default reads and writes the annotated fields directly, so the getters and setters are there
 * for application code.
 */
package com.alsavan.DataCollect.Db.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 数据库缓存对象:系统配置
 */


@DatabaseTable(tableName = "SYSTEM_CONFIG")
public class SystemConfig {
    //数据库版本
    @DatabaseField(columnName = "dataBaseVersion")
    private String dataBaseVersion;
    /**
     * The Java name differs in case from the column name, so the columnName attribute is what ties
     * this field to dataBaseLocalVersion; renaming the field alone does not change the table.
     */
    @DatabaseField(columnName = "dataBaseLocalVersion")
    private String dataBaselocalVersion;

    public String getDataBaselocalVersion() {
        return dataBaselocalVersion;
    }

    public void setDataBaselocalVersion(String dataBaselocalVersion) {
        this.dataBaselocalVersion = dataBaselocalVersion;
    }

    //用户变化
    @DatabaseField(columnName = "dbUserFlag")
    private String dbUserFlag;
    //标点标准变化
    @DatabaseField(columnName = "gdpmQpiStanderFlag")
    private String gdpmQpiStanderFlag;
    public String getDbUserFlag() {
        return dbUserFlag;
    }

    public void setDbUserFlag(String dbUserFlag) {
        this.dbUserFlag = dbUserFlag;
    }

    /**
     * Each change flag is a plain String with no format or set of values enforced here.
     */
    public String getGdpmQpiStanderFlag() {
        return gdpmQpiStanderFlag;
    }

    public void setGdpmQpiStanderFlag(String gdpmQpiStanderFlag) {
        this.gdpmQpiStanderFlag = gdpmQpiStanderFlag;
    }

    //标点类型变化
    @DatabaseField(columnName = "gdpmQpiRoleFlag")
    private String gdpmQpiRoleFlag;

    public String getGdpmQpiRoleFlag() {
        return gdpmQpiRoleFlag;
    }

    public void setGdpmQpiRoleFlag(String gdpmQpiRoleFlag) {
        this.gdpmQpiRoleFlag = gdpmQpiRoleFlag;
    }

    //员工角色变化
    @DatabaseField(columnName = "acRoleUserFlag")
    private String acRoleUserFlag;

    public String getAcRoleUserFlag() {
        return acRoleUserFlag;
    }

    public void setAcRoleUserFlag(String acRoleUserFlag) {
        this.acRoleUserFlag = acRoleUserFlag;
    }

    //部门变化
    @DatabaseField(columnName = "omOrgFlag")
    private String omOrgFlag;

    public String getOmOrgFlag() {
        return omOrgFlag;
    }

    public void setOmOrgFlag(String omOrgFlag) {
        this.omOrgFlag = omOrgFlag;
    }

    //部门员工变化
    @DatabaseField(columnName = "omOrgUserFlag")
    private String omOrgUserFlag;

    public String getOmOrgUserFlag() {
        return omOrgUserFlag;
    }

    public void setOmOrgUserFlag(String omOrgUserFlag) {
        this.omOrgUserFlag = omOrgUserFlag;
    }

    //最后更新时间
    @DatabaseField(columnName = "lastUpdateTime")
    private String lastUpdateTime;

    //id
    @DatabaseField(columnName = "id", id = true)
    private String id;


    /**
     * lastUpdateTime is text, not a Date, so ordering rows by it depends on the string format that
     * callers write.
     */
    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }


    /**
     * id is the primary key (id = true), so ORMLite looks up, updates and deletes rows by this
     * value.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDataBaseVersion() {
        return dataBaseVersion;
    }

    public void setDataBaseVersion(String dataBaseVersion) {
        this.dataBaseVersion = dataBaseVersion;
    }


}
