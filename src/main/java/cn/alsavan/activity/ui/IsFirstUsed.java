/*
 * Entry screen that registers itself with two activity trackers and stores the display's width and
 * height, both in MyApplication's static fields and as GestureUtil's x and y distances. It then
 * starts WelcomeAcitivity.
 */
package cn.alsavan.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import cn.alsavan.activity.util.ActivityManagerUtil;
import cn.alsavan.activity.util.GestureUtil;
import cn.alsavan.activity.util.MyApplication;
import cn.alsavan.activity.util.SPUtils;

import com.base.net.util.ActivityManager;
import com.alsavan.DataCollect.Db.Model.SystemConfig;
import com.alsavan.DataCollect.Db.dao.SystemConfigDao;
import com.alsavan.DataCollect.util.DatabaseInitHelper;

public class IsFirstUsed extends BaseActivity {
	
	SystemConfigDao systemConfigDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setGesture(false);
		ActivityManager.getManager().addActivity(this);
		ActivityManagerUtil.getInstance().addActivity(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Pixel sizes are read from the default display; any later reader of
		// MyApplication.widthPixels and heightPixels sees these values.
		MyApplication.widthPixels = dm.widthPixels;
		MyApplication.heightPixels = dm.heightPixels;
		GestureUtil.setxDistance(MyApplication.widthPixels);
		GestureUtil.setyDistance(MyApplication.heightPixels);

		go();
	};
	
	/**
	 * When the system data file is missing, stored "userId" is reset to "0" and the file is
	 * copied. When the file exists, the local database version from SystemConfig goes to
	 * copySysDataFileToSdTemp, and a true result triggers a fresh copy. A missing task file also
	 * resets "userId" and is copied.
	 */
	private void initDatabase() {

		DatabaseInitHelper databaseInitHelper = DatabaseInitHelper.getInstance(this);
		if (!databaseInitHelper.isSysFileExist()) {
			SPUtils.put(application.getApplicationContext(), "userId", "0");

			databaseInitHelper.copySysDataFileToSd(true);
		} else {
			// The DAO is created on first need and reused after that.
			if (systemConfigDao == null) systemConfigDao = new SystemConfigDao(this);
			// sc must be non-null here, because its version is read at once.
			SystemConfig sc = systemConfigDao.findSystemConfig();
			if (databaseInitHelper.copySysDataFileToSdTemp(sc.getDataBaselocalVersion())) {
				databaseInitHelper.copySysDataFileToSd(true);
			}
		}
		if(!databaseInitHelper.isTaskFileExist()){
			SPUtils.put(application.getApplicationContext(), "userId", "0");
			databaseInitHelper.copyTaskDataFileToSd();
		}
	}
	
	private void go() {
		
		final String s = (String) SPUtils.get(this, "isfirst", "isfirst");
		
		Intent it = new Intent();
		// Explicit intent to WelcomeAcitivity, carrying no extras.
		it.setClass(IsFirstUsed.this, WelcomeAcitivity.class);
		startActivity(it);
		
	}

}
