/*
 * Serializable holder for one step of an approval flow: the step's task name, the user on it, its
 * start and end times and a message, each a plain string with a getter and setter.
 */
package cn.alsavan.activity.attendance.bean;

import java.io.Serializable;

/**
 * One step of an approval flow.
 */
public class ApplyHistoryBean implements Serializable {

    private String taskName;
    private String taskUser;
    /**
     * Times are kept as the strings the server sent; nothing here parses or checks them.
     */
    private String startTime;
    private String endTime;
    private String message;

    /**
     * Every field starts null until a setter fills it.
     */
    public ApplyHistoryBean() {
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskUser() {
        return taskUser;
    }

    public void setTaskUser(String taskUser) {
        this.taskUser = taskUser;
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
