/*
 * Holds one work plan as an id, the plan date as text and the content as text, with no parsing or
 * checks.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;

/**
 * A work plan; planDateStr starts with yyyy-MM-dd.
 */
public class WorkPlanBean implements Serializable {

    private String id;
    /**
     * Because the text starts with the date, its first 10 characters are the yyyy-MM-dd part.
     */
    private String planDateStr;
    private String content;

    public WorkPlanBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlanDateStr() {
        return planDateStr;
    }

    public void setPlanDateStr(String planDateStr) {
        this.planDateStr = planDateStr;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
