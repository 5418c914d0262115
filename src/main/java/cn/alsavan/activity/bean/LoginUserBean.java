/*
 * Serializable profile of one user, holding identity and login, role, project, mobile, a serial
 * number, a status, a type and the project's video connection settings. All are Strings with
 * getters and setters that neither check nor convert. A new instance has every field null, and
 * each setter simply overwrites the previous value.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;

/**
 * The logged-in user: the login reply's object, also kept in the local user table
 * (status "1" marks the current user).
 */
public class LoginUserBean implements Serializable {

    private String userId;
    private String loginName;
    private String userName;
    /**
     * An ordinary, non-transient field, so Java serialization of this bean writes it out along
     * with the rest.
     */
    private String password;
    private String roleId;
    private String roleName;
    /**
     * One String despite the plural name; splitting it into separate codes, if needed, is up to
     * the caller.
     */
    private String roleCodes;
    /**
     * One project id and name per user; changing project means setting both, since nothing links
     * them.
     */
    private String projectId;
    private String projectName;
    private String mobile;
    private String serialNum;
    /**
     * Compare as text: per the class note, "1".equals(getStatus()) picks out the current user, and
     * a null status simply gives false there rather than an error.
     */
    private String status;
    /**
     * Free text; this bean enforces no set of values.
     */
    private String type;
    private String projectVideoUrl;
    /**
     * The port is text too; a caller needing a number must parse it, e.g. Integer.parseInt("8000")
     * gives 8000 while an empty value throws NumberFormatException.
     */
    private String projectVideoPort;
    private String projectVideoUsername;
    private String projectVideoPassword;

    public LoginUserBean() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleCodes() {
        return roleCodes;
    }

    public void setRoleCodes(String roleCodes) {
        this.roleCodes = roleCodes;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProjectVideoUrl() {
        return projectVideoUrl;
    }

    public void setProjectVideoUrl(String projectVideoUrl) {
        this.projectVideoUrl = projectVideoUrl;
    }

    public String getProjectVideoPort() {
        return projectVideoPort;
    }

    public void setProjectVideoPort(String projectVideoPort) {
        this.projectVideoPort = projectVideoPort;
    }

    public String getProjectVideoUsername() {
        return projectVideoUsername;
    }

    public void setProjectVideoUsername(String projectVideoUsername) {
        this.projectVideoUsername = projectVideoUsername;
    }

    public String getProjectVideoPassword() {
        return projectVideoPassword;
    }

    public void setProjectVideoPassword(String projectVideoPassword) {
        this.projectVideoPassword = projectVideoPassword;
    }
}
