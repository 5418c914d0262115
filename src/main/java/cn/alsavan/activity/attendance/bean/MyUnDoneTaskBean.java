/*
 * Serializable row of a task list: task id, title, serial number, applicant, status and name.
 * MyTask reads taskId and status from it to choose and open the approval screen.
 */
package cn.alsavan.activity.attendance.bean;

import java.io.Serializable;

/**
 * A task waiting for my approval.
 */
public class MyUnDoneTaskBean implements Serializable {

    /**
     * Passed as the "task_id" extra to the approval screens.
     */
    private String taskId;
    private String title;
    private String lsh;
    private String applicantName;
    /**
     * A status of "3" sends the tap to ApprovalReturnActivity instead of ApprovalActivity.
     */
    private String status;
    private String name;

    public MyUnDoneTaskBean() {
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLsh() {
        return lsh;
    }

    public void setLsh(String lsh) {
        this.lsh = lsh;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
