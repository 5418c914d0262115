/*
 * Recursive tree node whose children list holds nodes of the same type, so a tree of any depth is
 * one root with nested lists; every attribute is a String passed through unchecked.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of the repair category tree; children is the next level. CategoryTreeBean, a top node, adds nothing to it.
 */
public class ChildrenBean implements Serializable {

    private String id;
    private String text;
    private String state;
    /**
     * checked is text, not a boolean, so callers compare its value as a string.
     */
    private String checked;
    private String iconCls;
    /**
     * Starts empty, so a leaf has an empty list rather than null; setChildren stores the given
     * list itself.
     */
    private List<ChildrenBean> children = new ArrayList<ChildrenBean>();

    public ChildrenBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    public String getIconCls() {
        return iconCls;
    }

    public void setIconCls(String iconCls) {
        this.iconCls = iconCls;
    }

    public List<ChildrenBean> getChildren() {
        return children;
    }

    public void setChildren(List<ChildrenBean> children) {
        this.children = children;
    }
}
