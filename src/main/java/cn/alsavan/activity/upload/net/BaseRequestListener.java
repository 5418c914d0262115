/*
 * Base listener that switches to the UI thread of the Activity given as context before running the
 * subclass hooks. Passing false for Type builds a horizontal progress dialog with a maximum of
 * 100, which is dismissed on both outcomes; passing true leaves it null.
 */
package cn.alsavan.activity.upload.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 类名：BaseRequestListener<br />
 * 类功能描述：请求基类<br />
 */
public abstract class BaseRequestListener implements IRequestListener {
	public Context context;

	public ProgressDialog progress;

	public BaseRequestListener(Context context, boolean Type) {
		this.context = context;
		if (!Type) {
			progress = new ProgressDialog(context);
			progress.setTitle("信息");
			progress.setMessage("请稍候...");
			progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progress.setIndeterminate(false);
			progress.setMax(100);
		}
	}

	public BaseRequestListener(Context context, String msg, boolean Type) {
		this.context = context;
		if (!Type) {
			progress = new ProgressDialog(context);
			progress.setTitle("信息");
			progress.setMessage(msg);
			progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progress.setIndeterminate(false);
			progress.setMax(100);
		}
	}

	/**
	 * context must be an Activity, because the cast fails otherwise. The dialog is dismissed
	 * before doWhenComplete runs.
	 */
	public void onComplete(final Object result) {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				if (progress != null) {
					progress.dismiss();
				}
				doWhenComplete(result);
			}

		});

	}

	public void onException(final Exception e) {
		((Activity) context).runOnUiThread(new Runnable() {

			public void run() {
				// doException receives only the message, and it runs before the dialog closes and
				// the error alert appears.
				doException(e.getMessage());
				if (progress != null) {
					progress.dismiss();
				}
				e.printStackTrace();
				// The alert shows the same message with a single button that just closes it.
				new AlertDialog.Builder(context).setTitle("错误信息").setMessage(
						e.getMessage()).setPositiveButton("确定", null).create()
						.show();

			}
		});
	}

	public abstract void doException(Object result);

	public abstract Object doInBackgrand();

	public abstract void onExecute(String... params);

	public abstract void doWhenComplete(Object result);
}
