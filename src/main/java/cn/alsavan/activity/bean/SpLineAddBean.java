/*
 * Holds a patrol line that can be started: its id, line name and project name, a frequency given
 * as a number and a unit, and a start and end time. All of these are strings that no method here
 * parses or checks.
 */
package cn.alsavan.activity.bean;

import java.io.Serializable;

/**
 * A patrol line that can be started; times are yyyy-MM-dd HH:mm:ss.
 */
public class SpLineAddBean implements Serializable {

    private String id;
    private String spLineName;
    private String projectName;
    /**
     * The count half of the frequency, paired with frequencyUnit; it is kept as text, so it must
     * be parsed before any arithmetic.
     */
    private String frequencyNum;
    private String frequencyUnit;
    /**
     * When both times follow the fixed-width pattern above, String.compareTo orders them in time
     * order, because the fields run from the year down to the second.
     */
    private String startTimeStr;
    private String endTimeStr;

    public SpLineAddBean() {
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

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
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

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }
}
