package com.alsavan.DataCollect.Layout;

/**
 * Layout接口
 */
public interface IBaseLayout {
    /**
     * 设置是否必填项
     * @param value boolean
     */
    public void setMustItem(boolean value);

    /**
     * 获得是否必填项
     * @return boolean
     */
    public boolean getMustItem();

    /**
     * 设置是否有效（不能编辑）
     * @param isenabled
     */
    public void setEnabledEx(boolean isenabled);
}
