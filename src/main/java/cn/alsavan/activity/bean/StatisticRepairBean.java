/*
 * Carries one statistics row keyed by year, month and area_code with four further string values.
 * Unlike the project beans, it does not implement Serializable. Getters return fields unchanged,
 * so any may be null.
 */
package cn.alsavan.activity.bean;

public class StatisticRepairBean  {

    private String year;
    private String month;
    private String area_code;
    private String wx;
    private String dx;
    private String fx;
    private String hf;

    public StatisticRepairBean() {
    }

    /**
     * Arguments are positional and all String, so swapping two of them compiles without error; the
     * order is year, month, area_code, then wx, dx, fx, hf.
     */
    public StatisticRepairBean(String year, String month, String area_code, String wx, String dx, String fx, String hf) {
        this.year = year;
        this.month = month;
        this.area_code = area_code;
        this.wx = wx;
        this.dx = dx;
        this.fx = fx;
        this.hf = hf;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getDx() {
        return dx;
    }

    public void setDx(String dx) {
        this.dx = dx;
    }

    public String getFx() {
        return fx;
    }

    public void setFx(String fx) {
        this.fx = fx;
    }

    public String getHf() {
        return hf;
    }

    public void setHf(String hf) {
        this.hf = hf;
    }
}
