/*
 * Variant of the base screen that inflates base_activity_ex, where the home control is bound as an
 * ImageView rather than an ImageButton; the setup order and the registration with both managers
 * match BaseActivity.
 */
package com.alsavan.DataCollect;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.ActivityManagerUtil;

import com.base.net.util.ActivityManager;
import com.alsavan.DataCollect.Service.BaseActivitySevice;

public class BaseActivityEx extends Activity {
	public ImageView mHome;
	public ImageButton mBack;
	public TextView mTitle;
	public TextView mToBack;
	public LinearLayout mFormLayout;
	public BaseActivitySevice baseActivitySevice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//窗口没有标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Set after the no-title request, as Android requires window features before content.
		setContentView(R.layout.base_activity_ex);

		// Must exist before InitLayoutView, which attaches its listener_back to three views.
		this.baseActivitySevice=new BaseActivitySevice(this);

		InitLayoutView();
		ActivityManager.getManager().addActivity(this);
		ActivityManagerUtil.getInstance().addActivity(this);
	}

	// 初始化界面对象
	public void InitLayoutView() {
		mHome = (ImageView) findViewById(R.id.home);
		mBack = (ImageButton) findViewById(R.id.stop);
		mTitle = (TextView) findViewById(R.id.title);
		mToBack = (TextView) findViewById(R.id.footer_btn_2);
		mFormLayout = (LinearLayout) findViewById(R.id.FormLayout);

		mBack.setOnClickListener(baseActivitySevice.listener_back);
		mToBack.setOnClickListener(baseActivitySevice.listener_back);
		// Here home, stop and the footer text all lead to the same back listener.
		mHome.setOnClickListener(baseActivitySevice.listener_back);
	}
	

	public LinearLayout getFormLayout()
	{
		return mFormLayout;
	}
}
