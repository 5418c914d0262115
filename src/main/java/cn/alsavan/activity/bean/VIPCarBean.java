/*
 * Holds one VIP car record: an id, the car number, a contact person and phone, notification
 * settings, a period given as start and end date strings, and a valid value. All ten fields are
 * plain strings, read and written through accessors that neither check nor convert them.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;

/**
 * A VIP car: lxr is the contact person, lxdh the contact phone.
 */
public class VIPCarBean implements Serializable {

    private String id;
    private String carNo;
    private String lxr;
    private String lxdh;
    /**
     * notifyInOut, notifyType and notifyPhones are kept as raw text; nothing here gives their
     * values meaning or limits them.
     */
    private String notifyInOut;
    private String notifyType;
    private String notifyPhones;
    /**
     * Both ends of the period are text, and their format is not enforced here, so any date
     * comparison must parse them first.
     */
    private String startDateStr;
    private String endDateStr;
    /**
     * A string, not a boolean, so callers must compare its text rather than test it directly.
     */
    private String valid;

    public VIPCarBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getLxr() {
        return lxr;
    }

    public void setLxr(String lxr) {
        this.lxr = lxr;
    }

    public String getLxdh() {
        return lxdh;
    }

    public void setLxdh(String lxdh) {
        this.lxdh = lxdh;
    }

    public String getNotifyInOut() {
        return notifyInOut;
    }

    public void setNotifyInOut(String notifyInOut) {
        this.notifyInOut = notifyInOut;
    }

    public String getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }

    public String getNotifyPhones() {
        return notifyPhones;
    }

    public void setNotifyPhones(String notifyPhones) {
        this.notifyPhones = notifyPhones;
    }

    public String getStartDateStr() {
        return startDateStr;
    }

    public void setStartDateStr(String startDateStr) {
        this.startDateStr = startDateStr;
    }

    public String getEndDateStr() {
        return endDateStr;
    }

    public void setEndDateStr(String endDateStr) {
        this.endDateStr = endDateStr;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }
}
