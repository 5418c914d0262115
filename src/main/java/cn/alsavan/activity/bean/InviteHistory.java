/*
 * Serializable summary of one invitation: the visitor id, visitor type, status and a time
 * description, all Strings with unchecked accessors.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;

/**
 * One invitation.
 */
public class InviteHistory implements Serializable {

    private String visitorId;
    private String visitorType;
    /**
     * visitorType and status are free text; this bean limits neither to any set of values.
     */
    private String status;
    /**
     * Held as text, so any sorting by time needs the caller to parse it first.
     */
    private String timeDesc;

    public InviteHistory() {
    }

    public String getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    public String getVisitorType() {
        return visitorType;
    }

    public void setVisitorType(String visitorType) {
        this.visitorType = visitorType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }
}
