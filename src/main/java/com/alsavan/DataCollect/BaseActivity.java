/*
 * Serves as a base screen: it drops the window title, inflates base_activity, binds the header,
 * footer and form views, and registers itself with two activity managers, so subclasses only need
 * to fill the container from getFormLayout.
 */
package com.alsavan.DataCollect;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.ActivityManagerUtil;

import com.base.net.util.ActivityManager;
import com.alsavan.DataCollect.Service.BaseActivitySevice;

//Activity的基类，用于统一标题样式
public class BaseActivity extends Activity
{
	public ImageButton mHome;
	public ImageButton mBack;
	public TextView mTitle;
	public TextView mToBack;
	public LinearLayout mFormLayout;
	public BaseActivitySevice baseActivitySevice;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 窗口没有标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Comes after requestWindowFeature, since Android rejects window features requested once
		// content has been set.
		setContentView(R.layout.base_activity);
		
		// Created before InitLayoutView because that method reads listener_back from it; swapping
		// the two lines would throw a NullPointerException.
		this.baseActivitySevice=new BaseActivitySevice(this);

		InitLayoutView();
		ActivityManager.getManager().addActivity(this);
		ActivityManagerUtil.getInstance().addActivity(this);
	}

	// 初始化界面对象
	public void InitLayoutView()
	{
		mHome = (ImageButton) findViewById(R.id.home);
		mBack = (ImageButton) findViewById(R.id.stop);
		mTitle = (TextView) findViewById(R.id.title);
		mToBack = (TextView) findViewById(R.id.footer_btn_2);
		mFormLayout = (LinearLayout) findViewById(R.id.FormLayout);
		
		// The stop button and the footer text share the service's back listener.
		mBack.setOnClickListener(baseActivitySevice.listener_back);
		mToBack.setOnClickListener(baseActivitySevice.listener_back);

	}
	

	public LinearLayout getFormLayout()
	{
		return mFormLayout;
	}
}
