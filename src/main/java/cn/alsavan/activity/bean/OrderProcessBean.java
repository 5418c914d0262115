/*
 * Holds one processing step as three text values: a task name, a remark and a creation time. They
 * are set and read through plain accessors with no checks or conversion.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;

/**
 * One step of an order's processing.
 */
public class OrderProcessBean implements Serializable {

    private String taskName;
    private String remark;
    /**
     * Stored exactly as set; the time is text and is never parsed or validated here.
     */
    private String createTime;

    public OrderProcessBean() {
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
