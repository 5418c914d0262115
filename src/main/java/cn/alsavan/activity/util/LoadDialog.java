/*
 * Builds a title-less loading dialog in code: a rounded white panel holding a spinner and a
 * message line that starts with a loading prompt.
 */
package cn.alsavan.activity.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框: 转圈 + 提示文字
 */
public class LoadDialog extends Dialog {

	private TextView messageView;

	public LoadDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The padding is 16 dp converted to pixels and truncated, and the corner radius is half of
		// it; e.g. at density 1.5 that is 24 px of padding and a 12 px radius.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(pad / 2f);
		layout.setBackgroundDrawable(bg);

		ProgressBar bar = new ProgressBar(context);
		layout.addView(bar);

		messageView = new TextView(context);
		messageView.setTextColor(Color.DKGRAY);
		messageView.setTextSize(16);
		messageView.setPadding(pad, 0, 0, 0);
		messageView.setText("加载中...");
		layout.addView(messageView);

		setContentView(layout);
		// Touches outside the panel do not dismiss it; the back key still can, since cancelable is
		// left at the Dialog default.
		setCanceledOnTouchOutside(false);
	}

	/** 可在 show() 之后调用 */
	public void setMessage(String message) {
		// Updates the same TextView in place, so it also works before show.
		messageView.setText(message);
	}
}
