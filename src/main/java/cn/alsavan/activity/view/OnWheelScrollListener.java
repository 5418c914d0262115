package cn.alsavan.activity.view;

/**
 * 滚动监听器
 */
public interface OnWheelScrollListener {
    /**
     * 滚轮滚动结束时调用
     * @param wheel 滚轮完成滚动视图
     */
    void onScrollingFinished(WheelView wheel);

    /**
     * 在滚轮滚动开始时调用
     * @param wheel 滚轮视图的启动滚动
     */
    void onScrollingStarted(WheelView wheel);
}
