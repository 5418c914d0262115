/*
 * Counterpart of BaseRequestListener without any progress dialog. onComplete forwards the result
 * to doWhenComplete on the UI thread, and onException shows the message in an alert there. Both
 * constructors store only the context.
 */
package com.alsavan.DataCollect.RequestListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public abstract class ImageRequestListener implements IRequestListener {

	/**
	 * Must be an Activity, since both callbacks cast it to reach runOnUiThread.
	 */
	public Context context;
	
	public ImageRequestListener(Context context,boolean Type) {
		this.context =context;
	}
	
	public ImageRequestListener(Context context,String msg,boolean Type) {
		this.context =context;
	}

	@Override
	public void onComplete(final Object result) {
		((Activity)context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				doWhenComplete(result);
			}
		});
		
	}
	
	@Override
	public void onException(final Exception e) {
		((Activity)context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The stack trace is printed before the alert is shown, and the OK button has no
				// handler, so it only closes the dialog.
				e.printStackTrace();
				AlertDialog dialog =  new AlertDialog.Builder(context)
								.setTitle("错误信息")
								.setMessage(e.getMessage())
								.setPositiveButton("确定", null)
								.create();
				dialog.show();
			}
		});
	}
	
	abstract public void onExecute(String... msg) ;

	abstract public Object doInBackgrand();
	 
	abstract public void doWhenComplete(Object result);
}
