/*
 * Shows a read-only detail page for one handled problem passed in by the caller. init reads the
 * ProblemInfo and pType extras, asks the base class for a toolbar, and then initView fills a table
 * of text fields from that record and adds it to the form layout. The reform audio and image memos
 * and URLs are copied into a BaseInfo and handed to addAtt. When the record has an address,
 * tapping it opens MapPostionView with the coordinates split from the location.
 */
package com.alsavan.DataCollect;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.MyApplication;

import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.Db.Model.BaseInfo;
import com.alsavan.DataCollect.Db.Model.ProblemInfo;
import com.alsavan.DataCollect.Layout.MyTableLayout;
import com.alsavan.DataCollect.Map.MapPostionView;
import com.alsavan.DataCollect.problem.ProblemService;

import org.apache.commons.lang3.StringUtils;

/**
 * 问题处理详情
 */
public class ProblemHandleInfoActivity extends BaseQpiActivity {

	/* 单项存储问题记录 */
	private ProblemInfo pb;

	/* 显示内容的Table */
	private TableLayout tableLayout;

	/* 传递参数,类型 */
	private String pType = null;

	/* 标题栏 */
	private TextView mTitle;

	private ProblemService problemService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 始终隐藏软键盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The stop button is given listener_problem from the base class.
		ImageButton ib = (ImageButton) super.findViewById(R.id.stop);
		ib.setOnClickListener(listener_problem);

		mTitle = (TextView) findViewById(R.id.title); // 标题栏
		mTitle.setText("问题处理详情（"+ SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserName() +"）");

		problemService = new ProblemService();
		init();
	}

	private void init() {

		// The caller must put a ProblemInfo under problemInfo, because every field in initView
		// reads from pb.
		pb = (ProblemInfo) getIntent().getSerializableExtra("problemInfo");

		pType = getIntent().getStringExtra("pType");

		// 创建工具栏
		super.initProblemToolbarLayout(pb, pType, 2);
		// Needs pb, so it must follow the extra reads above.
		initView();
	}

	private void initView() {

		// The table is built from problem_handle_info, and each field is looked up inside that
		// table rather than in the activity.
		MyTableLayout mtl = new MyTableLayout(R.layout.problem_handle_info,
				this);
		tableLayout = mtl.getTableView();

		TextView tvpn = (TextView) tableLayout.findViewById(R.id.projectName);
		tvpn.setText(pb.getProjectName());

		TextView tvp = (TextView) tableLayout.findViewById(R.id.professional);
		tvp.setText(pb.getQpiProfessional());

		TextView tvt = (TextView) tableLayout.findViewById(R.id.type);
		tvt.setText(pb.getQpiType());
		
		TextView tvtr = (TextView)tableLayout.findViewById(R.id.typeRemark);
		tvtr.setText(pb.getQpiTypeRemark());

		TextView tvf = (TextView) tableLayout.findViewById(R.id.state);
		// The state is shown as text from ProblemService rather than as the raw stored value.
		tvf.setText(problemService.getStateText(pb.getState()));

		TextView tve = (TextView) tableLayout.findViewById(R.id.uploadUser);
		tve.setText(pb.getUserName());

		TextView tvd = (TextView) tableLayout.findViewById(R.id.solutionUser);
		tvd.setText(pb.getBlUserName());

		TextView tvj = (TextView) tableLayout.findViewById(R.id.content);
		tvj.setText(pb.getContent());

		TextView tvh = (TextView) tableLayout
				.findViewById(R.id.uploadTimeString);
		tvh.setText(pb.getTimeString());

		TextView tvl = (TextView) tableLayout
				.findViewById(R.id.limitTimeString);
		tvl.setText(pb.getLimitTimeString());

		TextView rec = (TextView) tableLayout.findViewById(R.id.reformResult);
		rec.setText(pb.getReformResult());

		TextView ret = (TextView) tableLayout
				.findViewById(R.id.reformTimeString);
		ret.setText(pb.getReformTimeStr());

		TextView addressId = (TextView) tableLayout.findViewById(R.id.addressId);
		addressId.setText(pb.getAddress());
		// Only a non-blank address turns red and clickable; a null, empty or blank address stays
		// plain text with no listener.
		if (StringUtils.isNotBlank(pb.getAddress())) {
			
			addressId.setTextColor(Color.RED);
			addressId.setOnClickListener(loactionMapListener);
		}
		
		// The filled table is added to the base form layout before the attachments.
		getFormLayout().addView(mtl);
		
		// The attachments shown are the reform audio and image lists, each memo list set with its
		// URL list.
		BaseInfo bi = new BaseInfo();
		
		bi.setAudioMemos(pb.getReformAudioMemos());
		bi.setAudioUrls(pb.getReformAudioUrls());
		
		bi.setImageMemos(pb.getReformImageMemos());
		bi.setImageUrls(pb.getReformImageUrls());
		
		addAtt(bi);
	}

	private View.OnClickListener loactionMapListener = new View.OnClickListener(){

		public void onClick(View v) {

			Intent intent = new Intent();
			
			// Location is "x,y". For example, "113.2,23.1" gives x "113.2" and y "23.1", both
			// passed as strings. Without a fix no y is sent.
			String[] xy = StringUtils.defaultString(pb.getLocation()).split(",");
			// defaultString turns a null location into an empty string, so split gives one empty
			// element and x is sent as "" rather than throwing.
			intent.putExtra("x",xy[0]);
			intent.putExtra("y",xy.length > 1 ? xy[1] : null);
			
			intent.setClass(ProblemHandleInfoActivity.this, MapPostionView.class);
			
			startActivity(intent);
		}

	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
