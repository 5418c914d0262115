/*
 * Notification listener whose onNotify ignores both the location and the distance.
 */
package com.alsavan.DataCollect.Map;

import com.baidu.location.BDLocation;
import com.baidu.location.BDNotifyListener;

public class MyNotifyLister extends BDNotifyListener{
	public void onNotify(BDLocation mlocation, float distance){
		// 当用户进入设置的参考范围内后就会执行到该方法。
	}
}
