/*
 * Pairs an area id with its display name as two unchecked strings; both are null until set.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;

/**
 * An area of a project.
 */
public class ProjectAreaBean implements Serializable {

    private String id;
    private String areaName;

    public ProjectAreaBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
