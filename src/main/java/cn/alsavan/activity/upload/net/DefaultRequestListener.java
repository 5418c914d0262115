/*
 * Request listener base that passes true to its parent, so no progress dialog is built; subclasses
 * still supply the hooks.
 */
package cn.alsavan.activity.upload.net;

import android.content.Context;

/**
 * 类名：DefaultRequestListener<br />
 * 类功能描述：不显示进度框的请求监听器<br />
 */
public abstract class DefaultRequestListener extends BaseRequestListener {

	public DefaultRequestListener(Context context) {
		super(context, true);
	}

	public DefaultRequestListener(Context context, String msg) {
		super(context, msg, true);
	}
}
