package cn.alsavan.activity.bean;

import java.io.Serializable;

/**
 * One person of a user list; id is the user id.
 */
public class UserLstItemBean implements Serializable {

    private String id;
    private String userName;

    public UserLstItemBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
