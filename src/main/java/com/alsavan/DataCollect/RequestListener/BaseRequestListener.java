/*
 * Base listener that moves request callbacks onto the UI thread of the Activity it holds.
 * onComplete dismisses the progress dialog, if one was built, and then calls doWhenComplete.
 * onException dismisses it and shows the exception message in an alert. Subclasses supply
 * onExecute, doInBackgrand and doWhenComplete.
 */
package com.alsavan.DataCollect.RequestListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

public abstract class BaseRequestListener implements IRequestListener {

	/**
	 * Built only when the constructor's Type flag is false and null otherwise, so the callbacks
	 * here check for null.
	 */
	public ProgressDialog progress;
	
	/**
	 * Must be an Activity: both callbacks cast it to reach runOnUiThread, and any other Context
	 * fails with ClassCastException.
	 */
	public Context context;
	
	public BaseRequestListener(Context context,boolean Type) {
		this.context =context;
		if(Type == false){
			progress = new ProgressDialog(context);
			progress.setTitle("信息");
			progress.setMessage("请稍候...");
			progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Determinate bar from 0 to 100, matching percentage strings such as those HttpTask
			// passes to onExecute.
			progress.setIndeterminate(false);
			progress.setMax(100);
		}
	}
	
	public BaseRequestListener(Context context,String msg,boolean Type) {
		this.context =context;
		if(Type == false){
			progress = new ProgressDialog (context);
			progress.setTitle("信息");
			progress.setMessage(msg);
			progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progress.setIndeterminate(false);
			progress.setMax(100);
		}
	}

	@Override
	public void onComplete(final Object result) {
		((Activity)context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(progress!=null){
					progress.dismiss();
				}
				
				// Runs after the dismissal and on the UI thread, so subclasses may update views
				// here.
				doWhenComplete(result);
			}
		});
		
	}
	
	@Override
	public void onException(final Exception e) {
		((Activity)context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(progress!=null){
					progress.dismiss();
				}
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
