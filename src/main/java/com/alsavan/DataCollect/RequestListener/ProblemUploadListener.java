/*
 * Listener with no progress dialog whose callbacks do nothing on success, so only failures become
 * visible, through the base class's error alert.
 */
package com.alsavan.DataCollect.RequestListener;

import android.content.Context;

public class ProblemUploadListener  extends DefaultRequestListener {

	public ProblemUploadListener(Context context, String msg) {
		super(context, msg);
	}
	
	@Override
	public Object doInBackgrand() {
		return null;
	}

	@Override
	public void onExecute(String... msg) {
		
	}

	@Override
	public void doWhenComplete(Object result) {
		
	}

    
}
