/*
 * Serializable description of one project, made of projectId, projectName and four projectVideo*
 * strings. Each field has a plain getter and setter, and none is checked for presence or format.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;

public class ProjcetLstItemBean implements Serializable {
    private String projectId;
    private String projectName;
    private String projectVideoUrl;
    /**
     * projectVideoPort is a String, so a numeric port must be parsed by the caller. For example,
     * Integer.parseInt("8000") gives 8000, while non-numeric text throws NumberFormatException.
     */
    private String projectVideoPort;
    /**
     * The username and password strings are independent of projectVideoUrl and projectVideoPort.
     * Setting one field leaves the others unchanged.
     */
    private String projectVideoUsername;
    private String projectVideoPassword;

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
