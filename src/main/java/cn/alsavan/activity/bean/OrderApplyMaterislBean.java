/*
 * Serializable record of one application tied to a woId. It gathers three isApply* flags, their
 * matching returnCheckResultOf* results, creator and approver identities, time strings and a list
 * of MaterialItem lines. All nineteen fields are plain values with one getter and one setter each,
 * and nothing is validated, parsed or derived. Every flag, count and date is held as a String, so
 * each caller decides how to interpret it. Only applyItemList is a collection, and it starts null.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;
import java.util.List;

public class OrderApplyMaterislBean implements Serializable {
    private String id;

    private String outstkId;

    private String woId;

    /**
     * isApplyWorkHour, isApplyCooUser and isApplyMaterial are String flags. Each pairs by name
     * with a returnCheckResultOf field further down.
     */
    private String isApplyWorkHour;

    private String isApplyCooUser;

    private String remark;

    /**
     * Creator and approver are each stored as an id plus a separate display name. Nothing keeps
     * the id and name of a pair consistent.
     */
    private String creatorId;

    private String creatorName;

    private String approverId;

    private String approverName;

    private String isApplyMaterial;

    /**
     * applyItemList has no initializer, so getApplyItemList returns null until setApplyItemList is
     * called. Check for null before iterating.
     */
    private List<MaterialItem> applyItemList;

    /**
     * ajtWorkHours and assistWkNum hold numbers as text, so they must be parsed before any
     * arithmetic.
     */
    private String ajtWorkHours;

    private String assistWkNum;

    /**
     * The three result strings are independent of their flags, and nothing clears or sets a result
     * when its isApply flag changes.
     */
    private String returnCheckResultOfCooUser;

    private String returnCheckResultOfWorkHour;

    /**
     * approveTimeStr and applyDateStr are preformatted text, and no date type is involved.
     */
    private String approveTimeStr;

    private String returnCheckResultOfMaterial;

    private String applyDateStr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOutstkId() {
        return outstkId;
    }

    public void setOutstkId(String outstkId) {
        this.outstkId = outstkId;
    }

    public String getWoId() {
        return woId;
    }

    public void setWoId(String woId) {
        this.woId = woId;
    }

    public String getAjtWorkHours() {
        return ajtWorkHours;
    }

    public void setAjtWorkHours(String ajtWorkHours) {
        this.ajtWorkHours = ajtWorkHours;
    }

    public String getAssistWkNum() {
        return assistWkNum;
    }

    public void setAssistWkNum(String assistWkNum) {
        this.assistWkNum = assistWkNum;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getApplyDateStr() {
        return applyDateStr;
    }

    public void setApplyDateStr(String applyDateStr) {
        this.applyDateStr = applyDateStr;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getApproverId() {
        return approverId;
    }

    public void setApproverId(String approverId) {
        this.approverId = approverId;
    }

    public String getApproverName() {
        return approverName;
    }

    public void setApproverName(String approverName) {
        this.approverName = approverName;
    }

    public String getApproveTimeStr() {
        return approveTimeStr;
    }

    public void setApproveTimeStr(String approveTimeStr) {
        this.approveTimeStr = approveTimeStr;
    }

    public String getIsApplyWorkHour() {
        return isApplyWorkHour;
    }

    public void setIsApplyWorkHour(String isApplyWorkHour) {
        this.isApplyWorkHour = isApplyWorkHour;
    }

    public String getIsApplyCooUser() {
        return isApplyCooUser;
    }

    public void setIsApplyCooUser(String isApplyCooUser) {
        this.isApplyCooUser = isApplyCooUser;
    }

    public String getIsApplyMaterial() {
        return isApplyMaterial;
    }

    public void setIsApplyMaterial(String isApplyMaterial) {
        this.isApplyMaterial = isApplyMaterial;
    }

    public String getReturnCheckResultOfWorkHour() {
        return returnCheckResultOfWorkHour;
    }

    public void setReturnCheckResultOfWorkHour(String returnCheckResultOfWorkHour) {
        this.returnCheckResultOfWorkHour = returnCheckResultOfWorkHour;
    }

    public String getReturnCheckResultOfCooUser() {
        return returnCheckResultOfCooUser;
    }

    public void setReturnCheckResultOfCooUser(String returnCheckResultOfCooUser) {
        this.returnCheckResultOfCooUser = returnCheckResultOfCooUser;
    }

    public String getReturnCheckResultOfMaterial() {
        return returnCheckResultOfMaterial;
    }

    public void setReturnCheckResultOfMaterial(String returnCheckResultOfMaterial) {
        this.returnCheckResultOfMaterial = returnCheckResultOfMaterial;
    }

    /**
     * Returns the stored list itself, so a caller's additions or removals change this bean's
     * items.
     */
    public List<MaterialItem> getApplyItemList() {
        return applyItemList;
    }

    public void setApplyItemList(List<MaterialItem> applyItemList) {
        this.applyItemList = applyItemList;
    }
}
