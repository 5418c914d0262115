package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's distance notification callback. The app subclasses it
 * but registers it nowhere, so the stand-in never calls it.
 */
public class BDNotifyListener {
	public void onNotify(BDLocation location, float distance) {
	}
}
