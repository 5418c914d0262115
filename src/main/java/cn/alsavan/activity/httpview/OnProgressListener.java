/*
 * Callbacks reporting a download's progress in bytes: start, changes, finish.
 */
package cn.alsavan.activity.httpview;

/**
 * 图片下载进度回调(字节数)
 */
public interface OnProgressListener {

    void onLoadStart(long max);

    void onProgressChanged(int current, long max);

    void onFinish(long max);
}
