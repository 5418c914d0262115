/*
 * Holds a visitor's id, name and phone number as strings, plus a boolean selection mark.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;

/**
 * A visitor.
 */
public class VisitorBean implements Serializable {

    private String id;
    private String visitorName;
    private String visitorTel;
    /**
     * A boolean field defaults to false, so each new visitor starts unselected.
     */
    private boolean select; // selected in the list, UI only

    public VisitorBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVisitorName() {
        return visitorName;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    public String getVisitorTel() {
        return visitorTel;
    }

    public void setVisitorTel(String visitorTel) {
        this.visitorTel = visitorTel;
    }

    /**
     * The is/set pair makes select a standard boolean bean property.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
