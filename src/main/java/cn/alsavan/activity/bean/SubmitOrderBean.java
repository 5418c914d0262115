/*
 * Serializable carrier of ten String fields for an order submission, each reached through a plain
 * getter and setter with no checks, conversion or defaults, so every field stays null until it is
 * set.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance be passed where Java serialization is required; since
 * every field is a String, all of them serialize with no extra handling.
 */
public class SubmitOrderBean implements Serializable {
    private String costAmount;// 费用
    private String customerSign;// 签名
    private String eventNameId;
    private String repairState;// 当前状态
    private String nextUserId;// 转执行人id
    /**
     * No set of allowed values is enforced here; any string, null included, is stored as given.
     */
    private String type;
    private String id;
    private String mtcWkUserId;
    private String result;
    /**
     * The finish date is kept as text; nothing here parses or checks its format, so the writer and
     * the reader of this field must agree on it.
     */
    private String actFinishDateStr;

    public String getEventNameId() {
        return eventNameId;
    }

    public void setEventNameId(String eventNameId) {
        this.eventNameId = eventNameId;
    }

    public String getCustomerSign() {
        return customerSign;
    }
    public void setCustomerSign(String customerSign) {
        this.customerSign = customerSign;
    }

    public String getCostAmount() {
        return costAmount;
    }

    public void setCostAmount(String costAmount) {
        this.costAmount = costAmount;
    }
    public String getRepairState() {
        return repairState;
    }

    public void setRepairState(String repairState) {
        this.repairState = repairState;
    }
    public String getNextUserId() {
        return nextUserId;
    }

    public void setNextUserId(String nextUserId) {
        this.nextUserId = nextUserId;
    }
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMtcWkUserId() {
        return mtcWkUserId;
    }

    public void setMtcWkUserId(String mtcWkUserId) {
        this.mtcWkUserId = mtcWkUserId;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getActFinishDateStr() {
        return actFinishDateStr;
    }

    public void setActFinishDateStr(String actFinishDateStr) {
        this.actFinishDateStr = actFinishDateStr;
    }
}
