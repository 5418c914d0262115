/*
 * Listener with no progress dialog that delegates background work to the hosting
 * ImageProcessActivity, and on completion sets RESULT_OK and finishes that activity.
 */
package com.alsavan.DataCollect.RequestListener;

import android.app.Activity;
import android.content.Context;

import com.alsavan.DataCollect.Common.Activity.ImageProcessActivity;

public class CommonRequestListener extends DefaultRequestListener{

	public CommonRequestListener(Context context,String msg) {
		super(context,msg);
	}

	@Override
	public void onExecute(String... msg) {
		
	}

	@Override
	public Object doInBackgrand() {
		// context must be an ImageProcessActivity, otherwise this cast throws ClassCastException.
		return ((ImageProcessActivity)context).activitySevice.doInBackgrand();
	}

	@Override
	public void doWhenComplete(Object result) {
		((ImageProcessActivity)context).setResult(Activity.RESULT_OK);
		((ImageProcessActivity)context).finish();
	}

}
