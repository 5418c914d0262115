/*
 * Holds one point's result within a patrol record as plain strings, linking project, line, record
 * and point by id and carrying display names, finish time, finish state, finish type and state.
 * Every getter returns the stored value unchanged, so any field may be null. Nothing here checks
 * that the ids refer to each other consistently.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;

/**
 * All fields are Strings, so default Java serialization covers the whole object.
 */
public class SpLinePointBean implements Serializable {

    private String content; // 巡查点说明
    private String userName;
    private String projectId; // 项目ID
    private String spLineId; // 路线ID
    private String spLineRecordId; // 记录ID
    private String spLinePointId; // 巡查点ID
    private String finishTimeStr;
    /**
     * Stored as a string code, so callers compare with "1".equals(getFinishState()) rather than
     * numerically; values outside the listed codes are not rejected.
     */
    private String finishState; // 完成情况（0，不完整，1，完整，2，未巡查，3无需巡查）
    private String finishType;
    /**
     * A separate field from finishState; setting one has no effect on the other.
     */
    private String state;
    /**
     * This row's own id, distinct from spLinePointId, which refers to the point itself.
     */
    private String id;
    /**
     * The point and line names are copies kept alongside their ids and are not looked up or
     * refreshed here.
     */
    private String spLinePointName;
    private String spLinePointAddress;
    private String spLineName;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getSpLineId() {
        return spLineId;
    }

    public void setSpLineId(String spLineId) {
        this.spLineId = spLineId;
    }

    public String getSpLineRecordId() {
        return spLineRecordId;
    }

    public void setSpLineRecordId(String spLineRecordId) {
        this.spLineRecordId = spLineRecordId;
    }

    public String getSpLinePointId() {
        return spLinePointId;
    }

    public void setSpLinePointId(String spLinePointId) {
        this.spLinePointId = spLinePointId;
    }

    public String getFinishTimeStr() {
        return finishTimeStr;
    }

    public void setFinishTimeStr(String finishTimeStr) {
        this.finishTimeStr = finishTimeStr;
    }

    public String getFinishState() {
        return finishState;
    }

    public void setFinishState(String finishState) {
        this.finishState = finishState;
    }

    public String getFinishType() {
        return finishType;
    }

    public void setFinishType(String finishType) {
        this.finishType = finishType;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSpLinePointName() {
        return spLinePointName;
    }

    public void setSpLinePointName(String spLinePointName) {
        this.spLinePointName = spLinePointName;
    }

    public String getSpLinePointAddress() {
        return spLinePointAddress;
    }

    public void setSpLinePointAddress(String spLinePointAddress) {
        this.spLinePointAddress = spLinePointAddress;
    }

    public String getSpLineName() {
        return spLineName;
    }

    public void setSpLineName(String spLineName) {
        this.spLineName = spLineName;
    }
}
