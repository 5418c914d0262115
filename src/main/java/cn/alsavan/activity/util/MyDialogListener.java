/*
 * Single callback that passes an arbitrary object back to the caller so it can refresh.
 */
package cn.alsavan.activity.util;

public interface MyDialogListener {
    void refreshActivity(Object object);  //更新调用处的数据
}
