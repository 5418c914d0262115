/*
 * Holds a patrol line's id, its name and its frequency (a number plus a unit, both as text),
 * together with its list of SpLinePointBean points.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A patrol line and its points.
 */
public class SpLineBean implements Serializable {

    private String id;
    private String spLineName;
    private String frequencyNum;
    private String frequencyUnit;
    /**
     * Starts empty, so getPointList is non-null for a line with no points until setPointList(null)
     * stores null.
     */
    private List<SpLinePointBean> pointList = new ArrayList<SpLinePointBean>();

    public SpLineBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSpLineName() {
        return spLineName;
    }

    public void setSpLineName(String spLineName) {
        this.spLineName = spLineName;
    }

    public String getFrequencyNum() {
        return frequencyNum;
    }

    public void setFrequencyNum(String frequencyNum) {
        this.frequencyNum = frequencyNum;
    }

    public String getFrequencyUnit() {
        return frequencyUnit;
    }

    public void setFrequencyUnit(String frequencyUnit) {
        this.frequencyUnit = frequencyUnit;
    }

    /**
     * Returns the stored list itself, so callers that add or remove points change this bean
     * directly.
     */
    public List<SpLinePointBean> getPointList() {
        return pointList;
    }

    public void setPointList(List<SpLinePointBean> pointList) {
        this.pointList = pointList;
    }
}
