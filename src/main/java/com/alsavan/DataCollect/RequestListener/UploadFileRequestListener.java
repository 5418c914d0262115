/*
 * Upload listener that builds a progress dialog by passing Type false and moves its bar from
 * percentage strings received in onExecute. Subclasses still supply doWhenComplete.
 */
package com.alsavan.DataCollect.RequestListener;

import android.content.Context;
import android.util.Log;

public abstract class UploadFileRequestListener extends BaseRequestListener {
	
	public UploadFileRequestListener(Context context){
		super(context,false);
	}
	public UploadFileRequestListener(Context context,String msg){
		super(context,msg,false);
	}
	@Override
	public void onExecute(String... msg) {
		// msg[0] must be an integer string such as "25", or Integer.valueOf throws
		// NumberFormatException; progress is non-null here because both constructors pass false.
		int p = Integer.valueOf(msg[0]);
		progress.setProgress(p);
		Log.d("gp", msg[0]);
	}

	@Override
	public String doInBackgrand() {
		return null;//不用实现
	}

}
