/*
 * Service for an ImageProcessActivity whose background step saves the image to the activity's
 * output file when one is set, and otherwise over the original file path.
 */
package com.alsavan.DataCollect.Service;

import com.alsavan.DataCollect.BaseActivity;
import com.alsavan.DataCollect.Common.Activity.ImageProcessActivity;
import com.alsavan.DataCollect.Common.AppCommon;

public class CommonActivitySevice extends BaseActivitySevice {
	
	private ImageProcessActivity activity;
	
	public CommonActivitySevice(BaseActivity context) {
		super(context);
		// The cast throws ClassCastException if the given BaseActivity is not an
		// ImageProcessActivity.
		activity = (ImageProcessActivity)context;
	}

	public Object doInBackgrand() {
		if ( AppCommon.isEmpty(activity.mOutPutFile)) {	
			activity.saveImage(activity.mFilePath);
		} else {
			activity.saveImage(activity.mOutPutFile);
		}
		return null;
	}
}
