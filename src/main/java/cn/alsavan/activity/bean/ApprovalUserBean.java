/*
 * Serializable id-and-name pair for one user offered as an approver; both fields start null and
 * the setters store values unchecked.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;

/**
 * A user who can approve.
 */
public class ApprovalUserBean implements Serializable {

    private String userId;
    private String userName;

    public ApprovalUserBean() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
