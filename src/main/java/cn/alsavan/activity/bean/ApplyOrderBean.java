/*
 * Serializable holder of one pending application's list data: six Strings with plain getters and
 * setters that neither check nor convert. A new instance has every field null until it is set.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;

/**
 * A resource application waiting for approval: orderId is its order, applyId the application.
 */
public class ApplyOrderBean implements Serializable {

    private String orderId;
    private String applyId;
    private String applyName;
    private String creatorName;
    /**
     * The date arrives and stays as text; nothing here parses it, so its format is whatever the
     * sender used.
     */
    private String applyDateStr;
    /**
     * Kept as given; this bean enforces no set of allowed values.
     */
    private String checkRoleTag;

    public ApplyOrderBean() {
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getApplyName() {
        return applyName;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getApplyDateStr() {
        return applyDateStr;
    }

    public void setApplyDateStr(String applyDateStr) {
        this.applyDateStr = applyDateStr;
    }

    public String getCheckRoleTag() {
        return checkRoleTag;
    }

    public void setCheckRoleTag(String checkRoleTag) {
        this.checkRoleTag = checkRoleTag;
    }
}
