/*
 * Serializable time span with an id, start and end time strings and a description; ApprovalForm
 * keeps a list of these.
 */
package cn.alsavan.activity.attendance.bean;

import java.io.Serializable;

/**
 * One time span of a field-work / missed-punch application.
 */
public class TimeForm implements Serializable {

    /**
     * All values are strings and are not checked against each other, for example end after start.
     */
    private String id;
    private String startTime;
    private String endTime;
    private String description;

    public TimeForm() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
