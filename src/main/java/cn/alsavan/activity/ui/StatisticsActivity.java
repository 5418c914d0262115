/*
 * Presents a statistics menu of four rows, each opening a chart screen through ActivityManager,
 * plus a back button. initView registers this activity as the click listener on every row and on
 * the back icon, and onClick routes by view id.
 */
package cn.alsavan.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;

import com.base.net.util.ActivityManager;

public class StatisticsActivity extends BaseActivity {

	private ImageView back_img;
	private TextView top_text;
	private RelativeLayout layout_01,layout_02,layout_03,layout_04;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics);
		initView();
	}
	
	private void initView(){
		back_img=(ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(this);
		top_text=(TextView) findViewById(R.id.top_text);
		top_text.setText("统计分析");
		
		layout_01=(RelativeLayout) findViewById(R.id.layout_01);
		layout_01.setOnClickListener(this);
		layout_02=(RelativeLayout) findViewById(R.id.layout_02);
		layout_02.setOnClickListener(this);
		layout_03=(RelativeLayout) findViewById(R.id.layout_03);
		layout_03.setOnClickListener(this);
		layout_04=(RelativeLayout) findViewById(R.id.layout_04);
		layout_04.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Base handling runs first; only the back icon calls finish here, and ids other than these
		// five are ignored.
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.layout_01:
			//保修状态占比
			ActivityManager.getManager().goTo(this, RepairManageChartActivity.class);
			break;
		case R.id.layout_02:
			//报修详情统计
			ActivityManager.getManager().goTo(this, RepairDetailChartActivity.class);
			break;
		case R.id.layout_03:
			//报修排行榜统计
			ActivityManager.getManager().goTo(this, RepairSortChartActivity.class);
			break;
		case R.id.layout_04:
			//统计分析
			ActivityManager.getManager().goTo(this, StatisticsProjectActivity.class);
			break;
		}
	}
}
