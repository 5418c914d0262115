package cn.alsavan.activity.view;

/**
 * 滚轮改变监听器
 */
public interface OnWheelChangedListener {
    /**
     * 在滚轮改变后调用
     * @param wheel 滚轮的项目改变了
     * @param oldValue 前一项目索引
     * @param newValue 当前项目索引
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
