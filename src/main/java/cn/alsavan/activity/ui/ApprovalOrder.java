/*
 * Shows the work-handling screen: it loads the activity_applyout layout, keeps the soft keyboard
 * hidden, titles the bar "工作办理" and closes when the back arrow is tapped.
 */
package cn.alsavan.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alsavan.activity.R;

public class ApprovalOrder extends BaseActivity {
	private ImageView back_img;
	private TextView top_text;

	/**
	 * 主界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applyout);
		// SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the keyboard from popping up when the window gains
		// focus, even if the layout has editable fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();
	}
	
	/**
	 * 初始化界面组件
	 */
	private void initView() {
		back_img=(ImageView) findViewById(R.id.back_img);
		// The back arrow is made visible here and wired to this activity's onClick, which finishes
		// the screen.
		back_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(this);
		top_text=(TextView) findViewById(R.id.top_text);
		top_text.setText("工作办理");
	
	}

	/**
	 * 点击事件监听方法
	 */
	public void onClick(View v) {
		switch (v.getId())// 根据控件的ID来区分
		{
		case R.id.back_img:
			finish();
			break;

		}
		super.onClick(v);
	}

}
