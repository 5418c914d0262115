/*
 * Service that only passes its Activity to BaseActivitySevice and keeps the inherited helpers
 * unchanged.
 */
package com.alsavan.DataCollect.Service;

import android.app.Activity;

public class PromblemActivitySevice extends BaseActivitySevice {

	public PromblemActivitySevice(Activity activity) {
		super(activity);
	}

}
