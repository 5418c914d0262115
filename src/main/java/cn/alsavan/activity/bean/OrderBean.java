/*
 * Serializable record of one repair order. It holds identity and workflow ids, status codes with
 * their display forms, where the work is and on which facility, and what is wanted. It also holds
 * how the order was sent and handled, flags, work hours, the people involved, a chain of
 * timestamps, and the attached application and worker list. Every accessor is a plain get or set
 * with no checks, conversions or defaults, so the bean holds exactly what was last set.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A repair order. Field names are the server's JSON keys; hours, flags and states stay text for
 * the callers to parse. apply is the order's resource application, userList its workers.
 */
public class OrderBean implements Serializable {

    /**
     * equals is not overridden, so two beans with the same id are still different objects to
     * collections; id and name are stored unchecked.
     */
    private String id;
    private String name;
    /**
     * flowId and eventNameId are kept as opaque ids; this bean never reads them itself.
     */
    private String flowId;
    private String eventNameId;
    /**
     * status and statusConver are set independently, and nothing derives one from the other.
     * Updating the status leaves statusConver as it was until it is set too.
     */
    private String status;
    private String statusConver;
    /**
     * Location fields are separate id and name pairs; setting an id does not refresh its name, so
     * callers changing a location must set both.
     */
    private String projectId;
    private String projectName;
    private String regionId;
    private String regionName;
    private String areaName;
    private String addr;
    /**
     * fcltId/fcltName and fftId/fftName are id-and-name pairs kept side by side with no link
     * between them.
     */
    private String fcltId;
    private String fcltName;
    private String fftId;
    private String fftName;
    private String categoryId;
    private String categoryName;
    /**
     * major, minor and proximityUuid are text; any numeric use needs parsing by the caller.
     */
    private String major;
    private String minor;
    private String proximityUuid;
    /**
     * description and require are free text with no length or content checks here.
     */
    private String description;
    private String require;
    /**
     * orderType is plain text; no allowed set is enforced here.
     */
    private String orderType;
    /**
     * sendType and dealType follow the status pattern: each has a Conver twin that must be set
     * separately to stay in step.
     */
    private String sendType;
    private String sendTypeConver;
    private String dealType;
    private String dealTypeConver;
    /**
     * Unset flags stay null, so test them with the expected text on the left, e.g.
     * expected.equals(getIsUrgent()), which gives false instead of throwing.
     */
    private String isUrgent;
    private String isImportant;
    private String isHangup;
    /**
     * isApplyResource and apply are stored separately; nothing here requires apply to be set when
     * the flag says so.
     */
    private String isApplyResource;
    /**
     * gsi and gsiContent are stored as given; nothing ties one to the other.
     */
    private String gsi;
    private String gsiContent;
    /**
     * Planned and confirmed hours are independent, and cfmWorkHours is never filled from
     * defWorkHours. Parse with care: Double.parseDouble("2.5") gives 2.5, but an empty string
     * throws NumberFormatException.
     */
    private String defWorkHours;
    private String cfmWorkHours;
    /**
     * creatorId/creatorName and mtcWkUserId/mtcWkUserName are separate id-name pairs; lxr and
     * telephone are contact text stored unchecked.
     */
    private String creatorId;
    private String creatorName;
    private String lxr;
    private String telephone;
    private String mtcWkUserId;
    private String mtcWkUserName;
    private String prjpbmId;
    /**
     * Times are preformatted text, so comparing them as strings orders them correctly only if all
     * use the same fixed-width format; for example, "9:05" sorts after "10:00".
     */
    private String createDateStr;
    private String sendTimeStr;
    private String receiveTimeStr;
    /**
     * Each time field is set on its own; a later time being present does not imply that the
     * earlier ones are.
     */
    private String arriveTimeStr;
    private String startWorkTimeStr;
    /**
     * planFinishDateStr and actFinishDateStr are unrelated here; nothing checks one against the
     * other or against the other times.
     */
    private String planFinishDateStr;
    private String actFinishDateStr;
    /**
     * Unlike most list fields of the other beans, apply and userList have no initializer. Both
     * stay null until set, so callers must check before use.
     */
    private OrderApplyMaterislBean apply;
    private List<ApplyWorkerBean> userList;

    public OrderBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getEventNameId() {
        return eventNameId;
    }

    public void setEventNameId(String eventNameId) {
        this.eventNameId = eventNameId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusConver() {
        return statusConver;
    }

    public void setStatusConver(String statusConver) {
        this.statusConver = statusConver;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getFcltId() {
        return fcltId;
    }

    public void setFcltId(String fcltId) {
        this.fcltId = fcltId;
    }

    public String getFcltName() {
        return fcltName;
    }

    public void setFcltName(String fcltName) {
        this.fcltName = fcltName;
    }

    public String getFftId() {
        return fftId;
    }

    public void setFftId(String fftId) {
        this.fftId = fftId;
    }

    public String getFftName() {
        return fftName;
    }

    public void setFftName(String fftName) {
        this.fftName = fftName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public String getProximityUuid() {
        return proximityUuid;
    }

    public void setProximityUuid(String proximityUuid) {
        this.proximityUuid = proximityUuid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRequire() {
        return require;
    }

    public void setRequire(String require) {
        this.require = require;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public String getSendTypeConver() {
        return sendTypeConver;
    }

    public void setSendTypeConver(String sendTypeConver) {
        this.sendTypeConver = sendTypeConver;
    }

    public String getDealType() {
        return dealType;
    }

    public void setDealType(String dealType) {
        this.dealType = dealType;
    }

    public String getDealTypeConver() {
        return dealTypeConver;
    }

    public void setDealTypeConver(String dealTypeConver) {
        this.dealTypeConver = dealTypeConver;
    }

    public String getIsUrgent() {
        return isUrgent;
    }

    public void setIsUrgent(String isUrgent) {
        this.isUrgent = isUrgent;
    }

    public String getIsImportant() {
        return isImportant;
    }

    public void setIsImportant(String isImportant) {
        this.isImportant = isImportant;
    }

    public String getIsHangup() {
        return isHangup;
    }

    public void setIsHangup(String isHangup) {
        this.isHangup = isHangup;
    }

    public String getIsApplyResource() {
        return isApplyResource;
    }

    public void setIsApplyResource(String isApplyResource) {
        this.isApplyResource = isApplyResource;
    }

    public String getGsi() {
        return gsi;
    }

    public void setGsi(String gsi) {
        this.gsi = gsi;
    }

    public String getGsiContent() {
        return gsiContent;
    }

    public void setGsiContent(String gsiContent) {
        this.gsiContent = gsiContent;
    }

    public String getDefWorkHours() {
        return defWorkHours;
    }

    public void setDefWorkHours(String defWorkHours) {
        this.defWorkHours = defWorkHours;
    }

    public String getCfmWorkHours() {
        return cfmWorkHours;
    }

    public void setCfmWorkHours(String cfmWorkHours) {
        this.cfmWorkHours = cfmWorkHours;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getLxr() {
        return lxr;
    }

    public void setLxr(String lxr) {
        this.lxr = lxr;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getMtcWkUserId() {
        return mtcWkUserId;
    }

    public void setMtcWkUserId(String mtcWkUserId) {
        this.mtcWkUserId = mtcWkUserId;
    }

    public String getMtcWkUserName() {
        return mtcWkUserName;
    }

    public void setMtcWkUserName(String mtcWkUserName) {
        this.mtcWkUserName = mtcWkUserName;
    }

    public String getPrjpbmId() {
        return prjpbmId;
    }

    public void setPrjpbmId(String prjpbmId) {
        this.prjpbmId = prjpbmId;
    }

    public String getCreateDateStr() {
        return createDateStr;
    }

    public void setCreateDateStr(String createDateStr) {
        this.createDateStr = createDateStr;
    }

    public String getSendTimeStr() {
        return sendTimeStr;
    }

    public void setSendTimeStr(String sendTimeStr) {
        this.sendTimeStr = sendTimeStr;
    }

    public String getReceiveTimeStr() {
        return receiveTimeStr;
    }

    public void setReceiveTimeStr(String receiveTimeStr) {
        this.receiveTimeStr = receiveTimeStr;
    }

    public String getArriveTimeStr() {
        return arriveTimeStr;
    }

    public void setArriveTimeStr(String arriveTimeStr) {
        this.arriveTimeStr = arriveTimeStr;
    }

    public String getStartWorkTimeStr() {
        return startWorkTimeStr;
    }

    public void setStartWorkTimeStr(String startWorkTimeStr) {
        this.startWorkTimeStr = startWorkTimeStr;
    }

    public String getPlanFinishDateStr() {
        return planFinishDateStr;
    }

    public void setPlanFinishDateStr(String planFinishDateStr) {
        this.planFinishDateStr = planFinishDateStr;
    }

    public String getActFinishDateStr() {
        return actFinishDateStr;
    }

    public void setActFinishDateStr(String actFinishDateStr) {
        this.actFinishDateStr = actFinishDateStr;
    }

    /**
     * Returns the stored object itself, so changes made through it alter this order's application.
     */
    public OrderApplyMaterislBean getApply() {
        return apply;
    }

    public void setApply(OrderApplyMaterislBean apply) {
        this.apply = apply;
    }

    public List<ApplyWorkerBean> getUserList() {
        return userList;
    }

    /**
     * Stores the given list itself, so later changes to that list show through getUserList.
     */
    public void setUserList(List<ApplyWorkerBean> userList) {
        this.userList = userList;
    }
}
