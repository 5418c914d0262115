/*
 * Holds one project's record as a mutable, serializable set of strings: identity and organisation
 * links, dates, configuration, outsourcing, maintenance, area, parking, fee and owner-contact
 * fields. Setters store values unchanged and getters read them back. Most getters turn an unset
 * (null) field into an empty string, but eight of them (id, orgId, projectState, projectUploader,
 * remark, projectType, parentOrgId, projectNature) can still return null. Nothing is parsed,
 * checked or derived here, so numbers and dates keep whatever text the producer wrote, and callers
 * must parse them themselves.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;

/**
 * Every field is a String, and String is Serializable, so default Java serialization writes the
 * whole object with no custom read or write hooks.
 */
public class ProjectInfoBean implements Serializable {

    /**
     * Key of the record; its getter applies no empty-string default, so a bean built without an id
     * yields null.
     */
    private String id;
    private String projectName;
    private String projectAddress;
    private String projectAmount;
    /**
     * Organisation reference by id; orgName and orgParentName hold display names separately, and
     * nothing here keeps those names consistent with orgId or parentOrgId.
     */
    private String orgId;
    private String projectPmName;
    /**
     * Kept as free text with no allowed set of values defined in this class; its getter returns
     * null when unset.
     */
    private String projectState;
    private String projectUploader;
    /**
     * Upload date kept as text in whatever format the producer chose; no parsing or validation
     * happens here.
     */
    private String projectUploadDateStr;
    /**
     * Begin and end dates are independent strings, so nothing prevents an end date earlier than
     * the begin date or either being empty.
     */
    private String projectBeginStr; // 开工时间
    private String projectEndStr; // 竣工时间
    /**
     * Separate from projectRemark below: setting one leaves the other untouched, and only
     * getProjectRemark defaults to an empty string.
     */
    private String remark;
    /**
     * Independent of projectTypeName; changing the type id does not refresh the stored name.
     */
    private String projectType; // 物业类型

    private String parentOrgId;

    private String orgName;

    // 项目类型名称
    private String projectTypeName;

    private String orgParentName;

    private String code;
    private String projectFullName;
    private String projectOwner;
    private String projectPmPhone;
    private String projectNature; // 项目性质
    /**
     * The five Sconfig fields and the five Aconfig fields below pair up by suffix (Ba, Bj, Gc, Kf,
     * Gl); each is stored separately, and each getter returns "" when unset.
     */
    private String projectSconfigBa; // 行保安员配置（行内）
    private String projectSconfigBj; // 病监卫生员配置（行内）
    private String projectSconfigGc; // 工程值班员（行内）
    private String projectSconfigKf; // 客服接待员（行内）
    private String projectSconfigGl; // 项目管理员（行内）
    private String projectAconfigBa; // 保安员配置（行外）
    private String projectAconfigBj; // 监视卫生员配置（行外）
    private String projectAconfigGc; // 工程维修员（行外）
    private String projectAconfigKf; // 客服员（行外）
    private String projectAconfigGl; // 项目管理员（行外）
    /**
     * Count and cost come in pairs per suffix (Bj, Lh, Ba), both held as text; no total is
     * computed from count times cost here.
     */
    private String projectOsBjNum;
    private String projectOsBjCost;
    private String projectOsLhNum;
    private String projectOsLhCost;
    private String projectOsBaNum;
    private String projectOsBaCost;
    /**
     * Each maintenance entry is opaque text; its getter returns "" when unset.
     */
    private String projectSvrEle; // 电梯维保
    private String projectSvrFire; // 消防维保
    private String projectSvrAir; // 中央空调维保
    private String projectSvrGpd; // 各泵房维保
    private String projectSvrRd; // 远程防维保
    private String projectSvrOther; // 其他设施维保
    /**
     * Areas are strings with no unit or numeric check, so "1200" and "1200m²" are both accepted as
     * given.
     */
    private String projectCovArea; // 管辖面积
    private String projectBudArea; // 建筑面积
    private String projectGreArea; // 绿化面积
    private String projectParkingNum; // 停车位数
    private String projectParkingType; // 车位类别
    /**
     * Monthly and yearly fees are stored independently: setting month to "1000" leaves year at ""
     * until it is set explicitly, and the year is never derived as twelve times the month.
     */
    private String projectAmountMonth; // 月费用
    private String projectAmountYear; // 年费用
    /**
     * Owner contact names and phones are plain text with no format check on the phone fields.
     */
    private String projectOwDjrName; // 业主董事长
    private String projectOwDjrPhone; // 业主董事长电话
    private String projectOwZgName; // 业主专管
    private String projectOwZgPhone; // 业主专管电话
    private String projectRemark; // 备注
    private String projectCgssy; // 采购受理员
    private String projectDateStr; // 创建时间

    /**
     * Returns the raw field, so it can return null, unlike getProjectName below.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProjectName() {
        // Maps null to "", so a caller cannot tell an unset name from one set to ""; for example,
        // setProjectName(null) followed by getProjectName() gives "".
        return projectName == null ? "" : projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectAddress() {
        return projectAddress == null ? "" : projectAddress;
    }

    public void setProjectAddress(String projectAddress) {
        this.projectAddress = projectAddress;
    }

    public String getProjectAmount() {
        return projectAmount == null ? "" : projectAmount;
    }

    public void setProjectAmount(String projectAmount) {
        this.projectAmount = projectAmount;
    }

    public String getOrgId() {
        // No empty-string default: returns null when no organisation id was set.
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getProjectPmName() {
        return projectPmName == null ? "" : projectPmName;
    }

    public void setProjectPmName(String projectPmName) {
        this.projectPmName = projectPmName;
    }

    public String getProjectState() {
        // Returns null when unset; callers comparing it should put the constant first, as in
        // "1".equals(getProjectState()), to avoid a NullPointerException.
        return projectState;
    }

    public void setProjectState(String projectState) {
        this.projectState = projectState;
    }

    public String getProjectUploader() {
        return projectUploader;
    }

    public void setProjectUploader(String projectUploader) {
        this.projectUploader = projectUploader;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getProjectUploadDateStr() {
        // Yields "" when unset, so a caller that parses it as a date must check for empty first.
        return projectUploadDateStr == null ? "" :projectUploadDateStr;
    }

    public void setProjectUploadDateStr(String projectUploadDateStr) {
        this.projectUploadDateStr = projectUploadDateStr;
    }

    public String getProjectBeginStr() {
        return projectBeginStr == null ? "" : projectBeginStr;
    }

    public void setProjectBeginStr(String projectBeginStr) {
        this.projectBeginStr = projectBeginStr;
    }

    public String getProjectEndStr() {
        return projectEndStr == null ? "":projectEndStr;
    }

    public void setProjectEndStr(String projectEndStr) {
        this.projectEndStr = projectEndStr;
    }

    public String getParentOrgId() {
        // Returns null when unset, in contrast to the name-based getters such as getOrgParentName,
        // which default to "".
        return parentOrgId;
    }

    public void setParentOrgId(String parentOrgId) {
        this.parentOrgId = parentOrgId;
    }

    public String getOrgName() {
        return orgName == null ? "" : orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getProjectTypeName() {
        return projectTypeName == null ? "" : projectTypeName;
    }

    public void setProjectTypeName(String projectTypeName) {
        this.projectTypeName = projectTypeName;
    }

    public String getOrgParentName() {
        return orgParentName == null ? "" : orgParentName;
    }

    public void setOrgParentName(String orgParentName) {
        this.orgParentName = orgParentName;
    }

    public String getCode() {
        return code == null ? "" : code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getProjectFullName() {
        return projectFullName == null ? "" : projectFullName;
    }

    public void setProjectFullName(String projectFullName) {
        this.projectFullName = projectFullName;
    }

    public String getProjectOwner() {
        return projectOwner == null ? "" : projectOwner;
    }

    public void setProjectOwner(String projectOwner) {
        this.projectOwner = projectOwner;
    }

    public String getProjectPmPhone() {
        return projectPmPhone == null ? "" : projectPmPhone;
    }

    public void setProjectPmPhone(String projectPmPhone) {
        this.projectPmPhone = projectPmPhone;
    }

    public String getProjectNature() {
        // One of the eight getters without a null-to-empty mapping.
        return projectNature;
    }

    public void setProjectNature(String projectNature) {
        this.projectNature = projectNature;
    }

    public String getProjectSconfigBa() {
        // All five Sconfig getters and all five Aconfig getters map null to "".
        return projectSconfigBa == null ? "" : projectSconfigBa;
    }

    public void setProjectSconfigBa(String projectSconfigBa) {
        this.projectSconfigBa = projectSconfigBa;
    }

    public String getProjectSconfigBj() {
        return projectSconfigBj == null ? "" : projectSconfigBj;
    }

    public void setProjectSconfigBj(String projectSconfigBj) {
        this.projectSconfigBj = projectSconfigBj;
    }

    public String getProjectSconfigGc() {
        return projectSconfigGc == null ? "" : projectSconfigGc;
    }

    public void setProjectSconfigGc(String projectSconfigGc) {
        this.projectSconfigGc = projectSconfigGc;
    }

    public String getProjectSconfigKf() {
        return projectSconfigKf == null ? "" : projectSconfigKf;
    }

    public void setProjectSconfigKf(String projectSconfigKf) {
        this.projectSconfigKf = projectSconfigKf;
    }

    public String getProjectSconfigGl() {
        return projectSconfigGl == null ? "" : projectSconfigGl;
    }

    public void setProjectSconfigGl(String projectSconfigGl) {
        this.projectSconfigGl = projectSconfigGl;
    }

    public String getProjectAconfigBa() {
        return projectAconfigBa == null ? "" : projectAconfigBa;
    }

    public void setProjectAconfigBa(String projectAconfigBa) {
        this.projectAconfigBa = projectAconfigBa;
    }

    public String getProjectAconfigBj() {
        return projectAconfigBj == null?"" : projectAconfigBj;
    }

    public void setProjectAconfigBj(String projectAconfigBj) {
        this.projectAconfigBj = projectAconfigBj;
    }

    public String getProjectAconfigGc() {
        return projectAconfigGc == null ? "" : projectAconfigGc;
    }

    public void setProjectAconfigGc(String projectAconfigGc) {
        this.projectAconfigGc = projectAconfigGc;
    }

    public String getProjectAconfigKf() {
        return projectAconfigKf == null? "" : projectAconfigKf;
    }

    public void setProjectAconfigKf(String projectAconfigKf) {
        this.projectAconfigKf = projectAconfigKf;
    }

    public String getProjectAconfigGl() {
        return projectAconfigGl == null? "" : projectAconfigGl;
    }

    public void setProjectAconfigGl(String projectAconfigGl) {
        this.projectAconfigGl = projectAconfigGl;
    }

    public String getProjectOsBjNum() {
        // Yields "" when unset, and Integer.parseInt("") throws NumberFormatException, so numeric
        // callers need an emptiness check before parsing.
        return projectOsBjNum == null ? "":projectOsBjNum;
    }

    public void setProjectOsBjNum(String projectOsBjNum) {
        this.projectOsBjNum = projectOsBjNum;
    }

    public String getProjectOsBjCost() {
        return projectOsBjCost == null ? "" : projectOsBjCost;
    }

    public void setProjectOsBjCost(String projectOsBjCost) {
        this.projectOsBjCost = projectOsBjCost;
    }

    public String getProjectOsLhNum() {
        return projectOsLhNum == null ? "" : projectOsLhNum;
    }

    public void setProjectOsLhNum(String projectOsLhNum) {
        this.projectOsLhNum = projectOsLhNum;
    }

    public String getProjectOsLhCost() {
        return projectOsLhCost == null ? "":projectOsLhCost;
    }

    public void setProjectOsLhCost(String projectOsLhCost) {
        this.projectOsLhCost = projectOsLhCost;
    }

    public String getProjectOsBaNum() {
        return projectOsBaNum == null ? "":projectOsBaNum;
    }

    public void setProjectOsBaNum(String projectOsBaNum) {
        this.projectOsBaNum = projectOsBaNum;
    }

    public String getProjectOsBaCost() {
        return projectOsBaCost == null ? "" : projectOsBaCost;
    }

    public void setProjectOsBaCost(String projectOsBaCost) {
        this.projectOsBaCost = projectOsBaCost;
    }

    public String getProjectSvrEle() {
        return projectSvrEle == null ? "" : projectSvrEle;
    }

    public void setProjectSvrEle(String projectSvrEle) {
        this.projectSvrEle = projectSvrEle;
    }

    public String getProjectSvrFire() {
        return projectSvrFire == null ? "" : projectSvrFire;
    }

    public void setProjectSvrFire(String projectSvrFire) {
        this.projectSvrFire = projectSvrFire;
    }

    public String getProjectSvrAir() {
        return projectSvrAir == null ? "" : projectSvrAir;
    }

    public void setProjectSvrAir(String projectSvrAir) {
        this.projectSvrAir = projectSvrAir;
    }

    public String getProjectSvrGpd() {
        return projectSvrGpd == null ? "":projectSvrGpd;
    }

    public void setProjectSvrGpd(String projectSvrGpd) {
        this.projectSvrGpd = projectSvrGpd;
    }

    public String getProjectSvrRd() {
        return projectSvrRd == null ? "" : projectSvrRd;
    }

    public void setProjectSvrRd(String projectSvrRd) {
        this.projectSvrRd = projectSvrRd;
    }

    public String getProjectSvrOther() {
        return projectSvrOther == null ? "" : projectSvrOther;
    }

    public void setProjectSvrOther(String projectSvrOther) {
        this.projectSvrOther = projectSvrOther;
    }

    public String getProjectCovArea() {
        return projectCovArea == null ? "" : projectCovArea;
    }

    public void setProjectCovArea(String projectCovArea) {
        this.projectCovArea = projectCovArea;
    }

    public String getProjectBudArea() {
        return projectBudArea == null ? "" : projectBudArea;
    }

    public void setProjectBudArea(String projectBudArea) {
        this.projectBudArea = projectBudArea;
    }

    public String getProjectGreArea() {
        return projectGreArea == null ? "" : projectGreArea;
    }

    public void setProjectGreArea(String projectGreArea) {
        this.projectGreArea = projectGreArea;
    }

    public String getProjectParkingNum() {
        return projectParkingNum == null ? "" : projectParkingNum;
    }

    public void setProjectParkingNum(String projectParkingNum) {
        this.projectParkingNum = projectParkingNum;
    }

    public String getProjectParkingType() {
        return projectParkingType == null ? "" : projectParkingType;
    }

    public void setProjectParkingType(String projectParkingType) {
        this.projectParkingType = projectParkingType;
    }

    public String getProjectAmountMonth() {
        return projectAmountMonth == null ? "" : projectAmountMonth;
    }

    public void setProjectAmountMonth(String projectAmountMonth) {
        this.projectAmountMonth = projectAmountMonth;
    }

    public String getProjectAmountYear() {
        // Returns only the stored text, with no fallback computed from getProjectAmountMonth.
        return projectAmountYear == null ? "" : projectAmountYear;
    }

    public void setProjectAmountYear(String projectAmountYear) {
        this.projectAmountYear = projectAmountYear;
    }

    public String getProjectOwDjrName() {
        return projectOwDjrName == null ? "" : projectOwDjrName;
    }

    public void setProjectOwDjrName(String projectOwDjrName) {
        this.projectOwDjrName = projectOwDjrName;
    }

    public String getProjectOwDjrPhone() {
        return projectOwDjrPhone == null ? "" : projectOwDjrPhone;
    }

    public void setProjectOwDjrPhone(String projectOwDjrPhone) {
        this.projectOwDjrPhone = projectOwDjrPhone;
    }

    public String getProjectOwZgName() {
        return projectOwZgName == null ? "" : projectOwZgName;
    }

    public void setProjectOwZgName(String projectOwZgName) {
        this.projectOwZgName = projectOwZgName;
    }

    public String getProjectOwZgPhone() {
        return projectOwZgPhone == null ? "" : projectOwZgPhone;
    }

    public void setProjectOwZgPhone(String projectOwZgPhone) {
        this.projectOwZgPhone = projectOwZgPhone;
    }

    public String getProjectRemark() {
        // Defaults to "", whereas getRemark above returns null when unset.
        return projectRemark == null ? "" : projectRemark;
    }

    public void setProjectRemark(String projectRemark) {
        this.projectRemark = projectRemark;
    }

    public String getProjectCgssy() {
        return projectCgssy == null ? "" : projectCgssy;
    }

    public void setProjectCgssy(String projectCgssy) {
        this.projectCgssy = projectCgssy;
    }

    public String getProjectDateStr() {
        return projectDateStr == null ? "" : projectDateStr;
    }

    public void setProjectDateStr(String projectDateStr) {
        // Stores the value as given, including null; only the getter converts null to "".
        this.projectDateStr = projectDateStr;
    }
}
