/*
 * Keeps the time string of the last received location, replacing it only when a new fix reports a
 * different time. Nothing else is taken from the fix.
 */
package com.alsavan.DataCollect.Map;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class MyLocationListener implements BDLocationListener {
	private String lastTime;

	public MyLocationListener(Context context) {

		this.mContext = context;

	}

	public Context mContext;

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null) {
			if (lastTime == null) {
				lastTime = location.getTime();
			} else {
				if (lastTime.equals(location.getTime())) {
				} else {
					lastTime = location.getTime();
				}
			}
		}
	}
}
