/*
 * Carries one month's row of a sorted statistics table as ten strings: a month label in moth
 * followed by nine per-category values. It does not implement Serializable, and getters return
 * fields unchanged, so any field may be null.
 */
package cn.alsavan.activity.bean;

public class StatisticRepairSortBean {

    /**
     * moth : 01月份
     * bxx : x
     * gpdx : 65
     * rdx : 37
     * dtx : 10
     * xfx : 17
     * ktx : 22
     * jpsx : 22
     * fwtjx : 0
     * qtx : 10
     */

    private String moth;
    /**
     * Values are text, not numbers, and may be non-numeric, so a caller summing the nine values
     * must parse each one and handle failures.
     */
    private String bxx;
    private String gpdx;
    private String rdx;
    private String dtx;
    private String xfx;
    private String ktx;
    private String jpsx;
    private String fwtjx;
    private String qtx;

    /**
     * Leaves every field null; with no defaulting in the getters, each returns null until its
     * setter is called.
     */
    public StatisticRepairSortBean() {
    }

    /**
     * Ten String parameters are taken positionally in field order (moth, bxx, gpdx, rdx, dtx, xfx,
     * ktx, jpsx, fwtjx, qtx), so a swapped pair still compiles.
     */
    public StatisticRepairSortBean(String moth, String bxx, String gpdx, String rdx, String dtx, String xfx, String ktx, String jpsx, String fwtjx, String qtx) {
        this.moth = moth;
        this.bxx = bxx;
        this.gpdx = gpdx;
        this.rdx = rdx;
        this.dtx = dtx;
        this.xfx = xfx;
        this.ktx = ktx;
        this.jpsx = jpsx;
        this.fwtjx = fwtjx;
        this.qtx = qtx;
    }

    /**
     * The getter keeps the field's spelling, so anything that maps properties by getter name sees
     * the property as "moth".
     */
    public String getMoth() {
        return moth;
    }

    public void setMoth(String moth) {
        this.moth = moth;
    }

    public String getBxx() {
        return bxx;
    }

    public void setBxx(String bxx) {
        this.bxx = bxx;
    }

    public String getGpdx() {
        return gpdx;
    }

    public void setGpdx(String gpdx) {
        this.gpdx = gpdx;
    }

    public String getRdx() {
        return rdx;
    }

    public void setRdx(String rdx) {
        this.rdx = rdx;
    }

    public String getDtx() {
        return dtx;
    }

    public void setDtx(String dtx) {
        this.dtx = dtx;
    }

    public String getXfx() {
        return xfx;
    }

    public void setXfx(String xfx) {
        this.xfx = xfx;
    }

    public String getKtx() {
        return ktx;
    }

    public void setKtx(String ktx) {
        this.ktx = ktx;
    }

    public String getJpsx() {
        return jpsx;
    }

    public void setJpsx(String jpsx) {
        this.jpsx = jpsx;
    }

    public String getFwtjx() {
        return fwtjx;
    }

    public void setFwtjx(String fwtjx) {
        this.fwtjx = fwtjx;
    }

    public String getQtx() {
        return qtx;
    }

    public void setQtx(String qtx) {
        this.qtx = qtx;
    }
}
