/*
 * Holds one menu entry that HomeFragment lists and opens. funcCode picks the screen to start,
 * appTitle and appMemo fill the row, and appTaskCount fills the count.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;

/**
 * A to-do / done menu entry of the task tab; appTaskCount may be null.
 */
public class TaskMenuBean implements Serializable {

    private String funcCode;
    /**
     * Must not be null: HomeFragment's adapter calls length() on it, so a null title throws while
     * the row is drawn.
     */
    private String appTitle;
    private String appMemo;
    /**
     * When this is null, HomeFragment's adapter hides the label that sits beside the count.
     */
    private String appTaskCount;

    public TaskMenuBean() {
    }

    public String getFuncCode() {
        return funcCode;
    }

    public void setFuncCode(String funcCode) {
        this.funcCode = funcCode;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public String getAppMemo() {
        return appMemo;
    }

    public void setAppMemo(String appMemo) {
        this.appMemo = appMemo;
    }

    public String getAppTaskCount() {
        return appTaskCount;
    }

    public void setAppTaskCount(String appTaskCount) {
        this.appTaskCount = appTaskCount;
    }
}
