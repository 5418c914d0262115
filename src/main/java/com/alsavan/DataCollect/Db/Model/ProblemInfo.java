/*
 * Holds one reported problem as a plain data record: identifiers, classification codes, location,
 * text, the reporter and the responsible person, deadline and rectification data, plus one set of
 * image and audio URL and memo arrays for the report and another for the rectification. Every
 * accessor reads or writes its own field directly, with no checks or conversion, so any value,
 * including null, is accepted. Several times are kept twice, once as a Date and once as a String.
 * Nothing here keeps those two forms in step, so a caller that sets one must also set the other.
 */
package com.alsavan.DataCollect.Db.Model;

import java.io.Serializable;
import java.util.Date;

/**
 * 问题信息类
 */
public class ProblemInfo extends BaseInfo implements Serializable {
    /**
     * Record identifier; it is separate from qpiId, and each has its own accessors with no link
     * between them.
     */
    private String id;
    private String qpiId;//质量问题
    private String qpiProjectId;
    private String qpiType;
    private String qpiProfessional;//专业
    private String qpiTypeRemark;//备用
    private String qpiStanderType;


    private String path;//任务路径
    private String recordPath;

    private String state;

    private String valid;

    /**
     * Longitude and latitude are kept as text exactly as given; nothing here parses them or checks
     * their range, and location below is a third field that is not derived from them.
     */
    private String lon;
    private String lat;
    private String location;


    private String address;
    private String content;
    private String timeString;
    private String userId;
    /**
     * Report media arrays; each URL array and its memo array are stored separately, and no
     * matching length between them is enforced here.
     */
    private String[] imageUrls;
    private String[] imageMemos;
    private String[] audioUrls;
    private String[] audioMemos;
    //图片音频地址
    private String[] reformImageUrls;
    private String[] reformImageMemos;
    private String[] reformAudioUrls;
    private String[] reformAudioMemos;
    //具体名字
    private String userName;
    //责任人
    private String blUserName;
    private String blUserId;
    private String projectName;
    //整改反馈（对于我处理的，我上报的）
    private String reformResult;

    /**
     * Text form of the rectification time; it is not computed from reformTime, so the two can
     * differ unless the caller sets both.
     */
    private String reformTimeStr;
    private Date startFinishTime;
    private Date endFinishTime;

    /**
     * 整改时间
     */
    public Date getReformTime() {
        // Returns the stored Date reference itself, not a copy, so a caller that changes that Date
        // also changes this record.
        return reformTime;
    }

    public void setReformTime(Date reformTime) {
        this.reformTime = reformTime;
    }

    /**
     * 整改时间
     */
    private Date reformTime;
    /**
     * 要求完成时间
     */
    public Date getLimitTime() {
        // The deadline Date as stored; limitTimeString further down is its separate text form and
        // is not refreshed when this value changes.
        return limitTime;
    }

    public void setLimitTime(Date limitTime) {
        this.limitTime = limitTime;
    }

    /**
     * Declared after its accessors, which Java allows; a field's position in the class has no
     * effect on behaviour.
     */
    private Date limitTime;
    private String problemType;//问题类型
    private String limitTimeString;

    /**
     * type, problemType and qpiType are three independent fields; setting one leaves the others
     * untouched.
     */
    private String type;
    private String sysFlag;

    /**
     * 开始整改时间
     */
    public Date getStartFinishTime() {
        // startFinishTime and endFinishTime are independent Dates; nothing here checks that the
        // start comes before the end or that either one is set.
        return startFinishTime;
    }

    public void setStartFinishTime(Date startFinishTime) {
        this.startFinishTime = startFinishTime;
    }

    /**
     * 结束整改时间
     */
    public Date getEndFinishTime() {
        return endFinishTime;
    }

    public void setEndFinishTime(Date endFinishTime) {
        this.endFinishTime = endFinishTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSysFlag() {
        return sysFlag;
    }

    public void setSysFlag(String sysFlag) {
        this.sysFlag = sysFlag;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProblemType() {
        return problemType;
    }

    public void setProblemType(String problemType) {
        this.problemType = problemType;
    }

    public String getReformTimeStr() {
        return reformTimeStr;
    }

    public void setReformTimeStr(String reformTimeStr) {
        this.reformTimeStr = reformTimeStr;
    }

    /**
     * 照片地址
     */
    @Override
    public String[] getImageUrls() {
        return imageUrls;
    }

    /**
     * This and the other overridden media accessors replace the BaseInfo versions, so code working
     * through a BaseInfo reference reads and writes the fields of this class; arrays are stored
     * and returned by reference, not copied.
     */
    @Override
    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
    }

    /**
     * 照片备注
     */
    @Override
    public String[] getImageMemos() {
        return imageMemos;
    }

    @Override
    public void setImageMemos(String[] imageMemos) {
        this.imageMemos = imageMemos;
    }

    /**
     * 音频地址
     */
    @Override
    public String[] getAudioUrls() {
        return audioUrls;
    }

    @Override
    public void setAudioUrls(String[] audioUrls) {
        this.audioUrls = audioUrls;
    }

    /**
     * 音频备注
     */
    @Override
    public String[] getAudioMemos() {
        return audioMemos;
    }

    @Override
    public void setAudioMemos(String[] audioMemos) {
        this.audioMemos = audioMemos;
    }

    /**
     * 责任人
     */
    public String getBlUserId() {
        return blUserId;
    }

    /**
     * blUserId and blUserName are set separately; no lookup here keeps the name matching the id.
     */
    public void setBlUserId(String blUserId) {
        this.blUserId = blUserId;
    }

    /**
     * 照片地址
     */
    public String[] getReformImageUrls() {
        return reformImageUrls;
    }

    public void setReformImageUrls(String[] reformImageUrls) {
        this.reformImageUrls = reformImageUrls;
    }

    /**
     * 照片备注
     */
    public String[] getReformImageMemos() {
        return reformImageMemos;
    }

    public void setReformImageMemos(String[] reformImageMemos) {
        this.reformImageMemos = reformImageMemos;
    }

    /**
     * 音频地址
     */
    public String[] getReformAudioUrls() {
        return reformAudioUrls;
    }

    public void setReformAudioUrls(String[] reformAudioUrls) {
        this.reformAudioUrls = reformAudioUrls;
    }

    /**
     * 音频备注
     */
    public String[] getReformAudioMemos() {
        return reformAudioMemos;
    }

    public void setReformAudioMemos(String[] reformAudioMemos) {
        this.reformAudioMemos = reformAudioMemos;
    }

    /**
     * 整改反馈（对于我处理的，我上报的）
     */
    public String getReformResult() {
        return reformResult;
    }

    public void setReformResult(String reformResult) {
        this.reformResult = reformResult;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBlUserName() {
        return blUserName;
    }

    public void setBlUserName(String blUserName) {
        this.blUserName = blUserName;
    }

    public String getLimitTimeString() {
        return limitTimeString;
    }

    /**
     * Kept apart from limitTime; a caller that changes the deadline has to update both.
     */
    public void setLimitTimeString(String limitTimeString) {
        this.limitTimeString = limitTimeString;
    }


    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQpiProjectId() {
        return qpiProjectId;
    }

    public void setQpiProjectId(String qpiProjectId) {
        this.qpiProjectId = qpiProjectId;
    }
    public String getQpiId() {
        return qpiId;
    }

    public void setQpiId(String qpiId) {
        this.qpiId = qpiId;
    }

    public String getQpiProfessional() {
        return qpiProfessional;
    }

    public void setQpiProfessional(String qpiProfessional) {
        this.qpiProfessional = qpiProfessional;
    }

    public String getQpiStanderType() {
        return qpiStanderType;
    }

    public void setQpiStanderType(String qpiStanderType) {
        this.qpiStanderType = qpiStanderType;
    }



    public String getQpiType() {
        return qpiType;
    }

    public void setQpiType(String qpiType) {
        this.qpiType = qpiType;
    }

    public String getQpiTypeRemark() {
        return qpiTypeRemark;
    }

    public void setQpiTypeRemark(String qpiTypeRemark) {
        this.qpiTypeRemark = qpiTypeRemark;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    /**
     * 上传时间即日期
     */

    public String getTimeString() {
        return timeString;
    }

    /**
     * Stored as given, like the other time texts here, with no format check or parsing into a
     * Date.
     */
    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        // valid and state are free text; no set of allowed values is checked here.
        this.valid = valid;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        // path and recordPath are independent strings; neither one is built from the other.
        this.path = path;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }


}
