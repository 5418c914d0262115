/*
 * Holds the bookkeeping for one form entry: bound property ID, inner input view, outer layout,
 * type code, label and required flag, each kept in a field with a plain getter and setter.
 */
package com.alsavan.DataCollect.Layout;

public class FormLayoutValue {

    private String mID;
    /**
     * Inner input view such as an edit text or spinner; picture, record, toolbar entries leave it
     * null.
     */
    private Object object;
    private String mType;
    private int mDataType;
    private Object mLayout;
    private String lable;
    /**
     * Defaults to false, so entries never given setMust are never required.
     */
    private boolean must = false;

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public boolean isMust() {
        return must;
    }

    public void setMust(boolean must) {
        this.must = must;
    }

    public void setmID(String mID) {
        this.mID = mID;
    }

    public String getmID() {
        return mID;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public String getmType() {
        return mType;
    }

    /**
     * 0:Date 1:EText 2：SpinButton 3:ToolBar 4:Picture 5:Radios 6:PositionId 7:Table 8:Record 9:PositionAddress
     *
     * @param mDataType
     */
    public void setmDataType(int mDataType) {
        this.mDataType = mDataType;
    }

    public int getmDataType() {
        return mDataType;
    }

    public void setmLayout(Object mLayout) {
        this.mLayout = mLayout;
    }

    public Object getmLayout() {
        return mLayout;
    }
}
