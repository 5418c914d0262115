/*
 * Serializable holder for one worker record. It has seven String fields, each with a plain getter
 * and setter. Nothing is converted or validated, so status, isAssist and finishDateStr come back
 * exactly as they were set. Each field is null until its setter is called.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;

public class ApplyWorkerBean implements Serializable {

    private String mtcWkUserId;
    private String status;
    /**
     * isAssist is text rather than a boolean, so callers compare its string value. Null means it
     * was never set.
     */
    private String isAssist;
    /**
     * finishDateStr holds already formatted text, and no date parsing happens in this class.
     */
    private String finishDateStr;
    private String mtcWkUserName;
    private String mainMajorName;

    /**
     * mtcWoId is declared apart from the other fields but is stored, read and serialized the same
     * way.
     */
    private String mtcWoId;

    public String getMtcWoId() {
        return mtcWoId;
    }

    public void setMtcWoId(String mtcWoId) {
        this.mtcWoId = mtcWoId;
    }

    public String getMtcWkUserId() {
        return mtcWkUserId;
    }

    public void setMtcWkUserId(String mtcWkUserId) {
        this.mtcWkUserId = mtcWkUserId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsAssist() {
        return isAssist;
    }

    public void setIsAssist(String isAssist) {
        this.isAssist = isAssist;
    }

    public String getFinishDateStr() {
        return finishDateStr;
    }

    public void setFinishDateStr(String finishDateStr) {
        this.finishDateStr = finishDateStr;
    }

    public String getMtcWkUserName() {
        return mtcWkUserName;
    }

    public void setMtcWkUserName(String mtcWkUserName) {
        this.mtcWkUserName = mtcWkUserName;
    }

    public String getMainMajorName() {
        return mainMajorName;
    }

    public void setMainMajorName(String mainMajorName) {
        this.mainMajorName = mainMajorName;
    }
}
