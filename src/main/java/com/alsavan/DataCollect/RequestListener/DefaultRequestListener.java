/*
 * Both constructors pass true for the Type flag, so the callbacks only switch threads and report.
 */
package com.alsavan.DataCollect.RequestListener;

import android.content.Context;

/**
 * 功能描述：默认的请求监听，不显示进度条
 */
public abstract class DefaultRequestListener extends BaseRequestListener {

	public DefaultRequestListener(Context context){
		super(context,true);
	}
	
	public DefaultRequestListener(Context context,String msg) {
		super(context, msg, true);
	}

	
}
