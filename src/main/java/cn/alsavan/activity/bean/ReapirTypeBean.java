/*
 * Holds one repair type as an id, a name and work hours, all stored as strings exactly as set.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;

/**
 * A repair type and its default work hours.
 */
public class ReapirTypeBean implements Serializable {

    private String id;
    private String name;
    /**
     * This is text, not a number: a caller must parse it, and null or empty text fails to parse.
     */
    private String workHours;

    public ReapirTypeBean() {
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

    public String getWorkHours() {
        return workHours;
    }

    public void setWorkHours(String workHours) {
        this.workHours = workHours;
    }
}
