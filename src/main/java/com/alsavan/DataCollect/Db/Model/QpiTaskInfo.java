/*
 * Holds one quality inspection task for upload and extends BaseTaskUploadForm. Many accessors
 * carry @Override, so they replace the superclass versions and read or write the private fields
 * declared here. Code holding a BaseTaskUploadForm reference therefore sees these values. The
 * remaining accessors, such as those for score, frequency and doneNum, exist only on this class.
 * Every value is a String stored as given, with no parsing or checks.
 */
package com.alsavan.DataCollect.Db.Model;

import java.io.Serializable;

/**
 * 质量检查任务（点巡检）
 */
public class QpiTaskInfo extends BaseTaskUploadForm implements Serializable {
    private String userId;
    private String qpiId;//质量问题
    private String qpiProfessional;//专业
    private String qpiType;
    private String qpiTypeRemark;//备用
    private String qpiProjectId;
    //任务名称
    private String content;
    private String path;//任务路径
    private String recordPath;
    private String state;

    /**
     * score, frequencyNum and doneNum are held as text, so any arithmetic or comparison on them
     * needs parsing first, and a null or non-numeric value is not rejected here.
     */
    private String score;//评分
    /**
     * hcff and jxzb are stored and returned unchanged; nothing in this class reads or transforms
     * them.
     */
    private String hcff;
    private String jxzb;
    private String address;

    /**
     * isSys is plain text; no set of allowed values is enforced.
     */
    private String isSys;

    private String location;
    //任务状态
    private String taskState;

    public String getIsSys() {
        return isSys;
    }

    public void setIsSys(String isSys) {
        this.isSys = isSys;
    }

    @Override
    public String getQpiProjectId() {
        return qpiProjectId;
    }

    @Override
    public void setQpiProjectId(String qpiProjectId) {
        this.qpiProjectId = qpiProjectId;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    @Override
    public String getQpiTypeId() {
        return qpiTypeId;
    }

    @Override
    public void setQpiTypeId(String qpiTypeId) {
        this.qpiTypeId = qpiTypeId;
    }

    /**
     * Declared after its accessors, which Java allows; the field's position has no effect on
     * behaviour.
     */
    private String qpiTypeId;

    //频次
    private String frequency;
    //频次
    private String frequencyNum;

    //已做次数
    private String doneNum;

    @Override
    public String getRecordPath() {
        return recordPath;
    }

    @Override
    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    //任务开始时间
    private String createTimeString;
    /**
     * Kept as text beside createTimeString; nothing here parses either one or checks that the end
     * follows the start.
     */
    private String endTimeString;

    @Override
    public String getTaskState() {
        return taskState;
    }

    @Override
    public void setTaskState(String taskState) {
        // taskState is a separate field from state; setting one leaves the other unchanged.
        this.taskState = taskState;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    public String getJxzb() {
        return jxzb;
    }

    public void setJxzb(String jxzb) {
        this.jxzb = jxzb;
    }

    public String getHcff() {
        return hcff;
    }

    public void setHcff(String hcff) {
        this.hcff = hcff;
    }

    @Override
    public String getQpiId() {
        return qpiId;
    }

    @Override
    public void setQpiId(String qpiId) {
        this.qpiId = qpiId;
    }

    @Override
    public String getQpiProfessional() {
        return qpiProfessional;
    }

    @Override
    public void setQpiProfessional(String qpiProfessional) {
        this.qpiProfessional = qpiProfessional;
    }

    @Override
    public String getQpiType() {
        return qpiType;
    }

    @Override
    public void setQpiType(String qpiType) {
        this.qpiType = qpiType;
    }

    @Override
    public String getQpiTypeRemark() {
        return qpiTypeRemark;
    }

    @Override
    public void setQpiTypeRemark(String qpiTypeRemark) {
        this.qpiTypeRemark = qpiTypeRemark;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDoneNum() {
        return doneNum;
    }

    public void setDoneNum(String doneNum) {
        this.doneNum = doneNum;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getFrequencyNum() {
        return frequencyNum;
    }

    public void setFrequencyNum(String frequencyNum) {
        this.frequencyNum = frequencyNum;
    }

    public String getCreateTimeString() {
        return createTimeString;
    }

    public void setCreateTimeString(String createTimeString) {
        this.createTimeString = createTimeString;
    }

    public String getEndTimeString() {
        return endTimeString;
    }

    public void setEndTimeString(String endTimeString) {
        this.endTimeString = endTimeString;
    }
}
