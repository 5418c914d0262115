package cn.alsavan.activity.util;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * UIL 加载监听基类, 调用方按需覆盖 onLoadingComplete 等回调
 */
public class ImageListener extends SimpleImageLoadingListener {
}
