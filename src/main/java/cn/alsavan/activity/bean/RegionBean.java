/*
 * Holds a region's id and name as plain strings with no checks; both start null.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;

/**
 * A region of a project.
 */
public class RegionBean implements Serializable {

    private String id;
    private String name;

    public RegionBean() {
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
}
