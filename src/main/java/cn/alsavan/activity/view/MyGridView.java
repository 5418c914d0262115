package cn.alsavan.activity.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Expanded GridView, the same as ScrollGridView, under the name its layouts use.
 */
public class MyGridView extends ScrollGridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
