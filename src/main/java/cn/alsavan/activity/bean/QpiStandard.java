/*
 * Holds one inspection standard as plain strings: its type reference, code, discipline, category,
 * quality requirement, deduction rule, check method, three role-based check frequencies, creation
 * time and sort key. Every getter returns the stored value unchanged, so any field can be null
 * until set. No field is parsed or validated.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;

/**
 * All fields are Strings, so default Java serialization covers the whole object.
 */
public class QpiStandard implements Serializable {

    private String id;
    /**
     * The type id and the type name at the next field are stored independently; setting one does
     * not update the other.
     */
    private String qpiTypeId; // 检查类型ID
    private String qpiTypeName; // 检查类型名称
    private String code; // 编码 项目编号
    private String professional; // 专业
    private String type; // 类别
    private String typeRemark; // 类别说明
    private String quality; // 质量要求
    /**
     * The deduction rule is free text, and a caller doing arithmetic on it must parse it and
     * handle null.
     */
    private String score; // 扣分标准
    private String checkMethod; // 检查方法
    /**
     * The three frequencies are separate strings with no common unit enforced here.
     */
    private String supFrequency; // 管理员检查频次
    private String dmFrequency; // 区域经理检查频次
    private String pmFrequency; // 项目经理检查频次
    private String createTimeStr; // 创建时间
    /**
     * Sort key stored as text: compared with String.compareTo, "10" orders before "2", so numeric
     * ordering needs parsing first.
     */
    private String sortNum; // 排序

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQpiTypeId() {
        return qpiTypeId;
    }

    public void setQpiTypeId(String qpiTypeId) {
        this.qpiTypeId = qpiTypeId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getProfessional() {
        return professional;
    }

    public void setProfessional(String professional) {
        this.professional = professional;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeRemark() {
        return typeRemark;
    }

    public void setTypeRemark(String typeRemark) {
        this.typeRemark = typeRemark;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCheckMethod() {
        return checkMethod;
    }

    public void setCheckMethod(String checkMethod) {
        this.checkMethod = checkMethod;
    }

    public String getSupFrequency() {
        return supFrequency;
    }

    public void setSupFrequency(String supFrequency) {
        this.supFrequency = supFrequency;
    }

    public String getDmFrequency() {
        return dmFrequency;
    }

    public void setDmFrequency(String dmFrequency) {
        this.dmFrequency = dmFrequency;
    }

    public String getPmFrequency() {
        return pmFrequency;
    }

    public void setPmFrequency(String pmFrequency) {
        this.pmFrequency = pmFrequency;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public String getSortNum() {
        return sortNum;
    }

    public void setSortNum(String sortNum) {
        this.sortNum = sortNum;
    }

    public String getQpiTypeName() {
        return qpiTypeName;
    }

    public void setQpiTypeName(String qpiTypeName) {
        this.qpiTypeName = qpiTypeName;
    }
}
