/*
 * Serializable record of one application form: identifiers, applicant and broker, time range, day
 * count, description, destination, vehicle, creation date, and a list of TimeForm spans. Every
 * scalar is stored as a string with no parsing or validation, so callers must convert dates and
 * counts themselves. The span list starts empty rather than null.
 */
package cn.alsavan.activity.attendance.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A leave, field-work or business-trip application. lsh is its serial number, wqbqDtls the
 * time spans of a field-work application.
 */
public class ApprovalForm implements Serializable {

    private String id;
    private String lsh;
    private String workFlowId;
    private String type;
    /**
     * The applicant and the broker are each stored as an id and name pair, and nothing here keeps
     * the two in step.
     */
    private String applicantId;
    private String applicantName;
    private String brokerId;
    private String brokerName;
    private String startTime;
    private String endTime;
    /**
     * The day count is a string, so fractional or blank values pass through unchanged.
     */
    private String daysCount;
    private String description;
    private String destination;
    private String vehicle;
    private String createDate;
    /**
     * Starts as an empty list, so getWqbqDtls returns a non-null list unless a setter later stores
     * null.
     */
    private List<TimeForm> wqbqDtls = new ArrayList<TimeForm>();

    public ApprovalForm() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLsh() {
        return lsh;
    }

    public void setLsh(String lsh) {
        this.lsh = lsh;
    }

    public String getWorkFlowId() {
        return workFlowId;
    }

    public void setWorkFlowId(String workFlowId) {
        this.workFlowId = workFlowId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getApplicantId() {
        return applicantId;
    }

    public void setApplicantId(String applicantId) {
        this.applicantId = applicantId;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public String getBrokerId() {
        return brokerId;
    }

    public void setBrokerId(String brokerId) {
        this.brokerId = brokerId;
    }

    public String getBrokerName() {
        return brokerName;
    }

    public void setBrokerName(String brokerName) {
        this.brokerName = brokerName;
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

    public String getDaysCount() {
        return daysCount;
    }

    public void setDaysCount(String daysCount) {
        this.daysCount = daysCount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller change this form.
     */
    public List<TimeForm> getWqbqDtls() {
        return wqbqDtls;
    }

    /**
     * Stores the given reference as is, and null is accepted.
     */
    public void setWqbqDtls(List<TimeForm> wqbqDtls) {
        this.wqbqDtls = wqbqDtls;
    }
}
