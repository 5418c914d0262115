/*
 * Subclass that adds nothing. It only passes the context to the parent dialog's constructor.
 */
package com.alsavan.DataCollect;

import android.content.Context;

/**
 * 加载对话框，与 cn.alsavan.activity.util.LoadDialog 相同
 */
public class LoadDialog extends cn.alsavan.activity.util.LoadDialog {

	public LoadDialog(Context context) {
		super(context);
	}
}
