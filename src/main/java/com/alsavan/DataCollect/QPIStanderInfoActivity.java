/*
 * Shows the fields of one QpiStandard that the caller passes as the "pblist" intent extra, in
 * read-only text views. Tapping the back image closes the screen.
 */
package com.alsavan.DataCollect;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.QpiStandard;

public class QPIStanderInfoActivity extends cn.alsavan.activity.ui.BaseActivity {
	private ImageView back_img;
	private TextView tv_professional,tv_type,tv_typeRemark,tv_createTime,tv_checkMethod,tv_quality;

	private QpiStandard bean ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qpi_stander_detail);
		// This must be read before initView, which fills every text view from it.
		bean = (QpiStandard) getIntent().getSerializableExtra("pblist");
		initView();
	}

	private void initView() {
		back_img = (ImageView) findViewById(R.id.back_img);
		// The activity itself receives the click. onClick lets the base class handle it first,
		// then finishes when the back image was tapped.
		back_img.setOnClickListener(this);
		tv_professional = (TextView) findViewById(R.id.tv_professional);
		tv_professional.setText(bean.getProfessional());
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_type.setText(bean.getType());
		tv_typeRemark = (TextView) findViewById(R.id.tv_typeRemark);
		tv_typeRemark.setText(bean.getTypeRemark());
		tv_createTime = (TextView) findViewById(R.id.tv_createTime);
		tv_createTime.setText(bean.getCreateTimeStr());
		tv_checkMethod = (TextView) findViewById(R.id.tv_checkMethod);
		tv_checkMethod.setText(bean.getCheckMethod());
		tv_quality = (TextView) findViewById(R.id.tv_quality);
		tv_quality.setText(bean.getQuality());
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;

		default:
			break;
		}
	}
}
