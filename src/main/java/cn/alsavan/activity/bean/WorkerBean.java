/*
 * Holds an assignable worker's user id, name, organisation and role name as strings, plus a
 * selection mark for the list that shows it.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;

/**
 * A worker that can be assigned; sits in BusinessWorkerBean.list.
 */
public class WorkerBean implements Serializable {

    /**
     * Named userId, unlike VisitorBean and UserLstItemBean, which use id, so code that copies ids
     * between these beans must call this getter.
     */
    private String userId;
    private String userName;
    private String orgName;
    private String roleName;
    /**
     * Defaults to false, so each worker starts unselected.
     */
    private boolean select; // selected in the list, UI only

    public WorkerBean() {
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

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
