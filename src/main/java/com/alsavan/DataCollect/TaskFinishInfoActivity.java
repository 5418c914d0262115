/*
 * Shows one finished inspection record as a read-only table. onCreate sets the title from the
 * stored user name and builds the standard DAO. init then reads the record from the
 * "taskFinishInfo" extra and, for users of type "2", sets up the toolbar with a task. That task
 * comes from the "pblist" extra or is rebuilt from the record and its stored standard. initView
 * then fills the table, adds it to the form layout and passes the record to the base class for its
 * attachments; a non-blank address turns red and opens the map at the record's location.
 */
package com.alsavan.DataCollect;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.MyApplication;

import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.Common.TimeUtils;
import com.alsavan.DataCollect.Db.Model.GdpmQpiStander;
import com.alsavan.DataCollect.Db.Model.QpiTaskFinishInfo;
import com.alsavan.DataCollect.Db.Model.QpiTaskInfo;
import com.alsavan.DataCollect.Db.dao.GdpmQpiProjectDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiStanderDao;
import com.alsavan.DataCollect.Layout.MyTableLayout;
import com.alsavan.DataCollect.Map.MapPostionView;

import org.apache.commons.lang3.StringUtils;

public class TaskFinishInfoActivity extends BaseQpiActivity {

	private TableLayout tableLayout;
	/**
	 * The record being shown; it is never null after init, which falls back to an empty record
	 * when the caller passed no extra.
	 */
	private QpiTaskFinishInfo taskFinishInfo;
	/**
	 * Needed by init to look up the standard of a type-"2" user's record, so onCreate must create
	 * it before init runs.
	 */
	private GdpmQpiStanderDao gdpmQpiStanderDao;
	private GdpmQpiProjectDao gdpmQpiProjectDao;
	private TextView mTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏软键盘
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		//标题栏显示用户名称
		mTitle=(TextView)findViewById(R.id.title);
		mTitle.setText("任务详细信息（"+SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserName()+"）");
		// 创建数据库对象-------------------------------------------------------------------------------------------------------begin
		gdpmQpiStanderDao = new GdpmQpiStanderDao(this,new GdpmQpiStanderDao.CallBack() {
			@Override
			public void callback(int flag) {}
		});
		// Built with a null callback, unlike the standard DAO above, which gets an empty one.
		gdpmQpiProjectDao=new GdpmQpiProjectDao(this,null);
		// 创建数据库对象-------------------------------------------------------------------------------------------------------end
		init();
		// initView reads every field from taskFinishInfo, so it has to run after init has set it.
		initView();
	}

	private void init() {
		taskFinishInfo = (QpiTaskFinishInfo)this.getIntent().getSerializableExtra("taskFinishInfo");
		if (taskFinishInfo == null) {
			// An empty record keeps the later getter calls in init and initView working on an
			// object even when no extra came in.
			taskFinishInfo=new QpiTaskFinishInfo();
		}
		// Only users whose stored type is "2" go through this toolbar setup; for any other type
		// init does nothing after reading the record.
		if(SPUtils.findUserConfig(MyApplication.getmAppContext()).getType().equals("2")){
			QpiTaskInfo taskInfo=(QpiTaskInfo)getIntent().getSerializableExtra("pblist");
			// With no task passed in, one is rebuilt from the record. The standard found by the
			// record's qpiId supplies quality, check method and score, and the record itself
			// supplies project, type, frequency and deadline.
			if(taskInfo==null){
				taskInfo=new QpiTaskInfo();
				GdpmQpiStander gdpmQpiStander=gdpmQpiStanderDao.findGdpmQpiStanderById(taskFinishInfo.getQpiId());//根据质检项Id获取质检标准数据
				taskInfo.setJxzb(gdpmQpiStander.getQuality());//获取质检要求
				taskInfo.setHcff(gdpmQpiStander.getCheckMethod());//获取质检方式
				taskInfo.setScore(gdpmQpiStander.getScore());//获取扣分标准
				taskInfo.setQpiProjectId(taskFinishInfo.getQpiProjectId());
				// The type id is copied only when present, so a rebuilt task without one keeps
				// QpiTaskInfo's own value.
				if(taskFinishInfo.getQpiTypeId()!=null){
					taskInfo.setQpiTypeId(taskFinishInfo.getQpiTypeId());
				}
				taskInfo.setQpiId(taskFinishInfo.getQpiId());
				taskInfo.setQpiProfessional(taskFinishInfo.getQpiProfessional());
				taskInfo.setQpiType(taskFinishInfo.getQpiType());
				taskInfo.setQpiTypeRemark(taskFinishInfo.getQpiTypeRemark());
				taskInfo.setState("2");
				taskInfo.setFrequency(taskFinishInfo.getFrequency());
				// The count is turned into a string, or an empty string when the record has none.
				taskInfo.setFrequencyNum(taskFinishInfo.getFrequencyNum()!=null?taskFinishInfo.getFrequencyNum().toString():"");
				// The deadline string is set only when the record has an end time; it is formatted
				// by TimeUtils, the same way the finish list formats finish times.
				if(taskFinishInfo.getEndFinishTime()!=null){
					taskInfo.setEndTimeString(TimeUtils.getFormatTimestamp(taskFinishInfo.getEndFinishTime()));
				}
			}
			// Called for every type-"2" user, whether the task came from the extra or was rebuilt
			// above, with the record, the task and the int argument 0.
			super.initGshcToolbarLayout(taskFinishInfo,taskInfo,0);
		}
	}

	private void initView() {
		// 导入表格对象-------------------------------------------------------------------------------------------------------begin
		MyTableLayout table = new MyTableLayout(R.layout.task_finish_info,this);
		tableLayout = table.getTableView();
		// 导入表格对象-------------------------------------------------------------------------------------------------------end
		// 专业-------------------------------------------------------------------------------------------------------begin
		TextView professional = (TextView) tableLayout.findViewById(R.id.professional);
		professional.setText(taskFinishInfo.getQpiProfessional());
		// 专业-------------------------------------------------------------------------------------------------------end
		// 类别-------------------------------------------------------------------------------------------------------begin
		TextView type = (TextView) tableLayout.findViewById(R.id.type);
		type.setText(taskFinishInfo.getQpiType());
		// 类别-------------------------------------------------------------------------------------------------------end
		// 细分类别-------------------------------------------------------------------------------------------------------begin
		TextView typeRemark = (TextView) tableLayout.findViewById(R.id.typeRemark);
		typeRemark.setText(taskFinishInfo.getQpiTypeRemark());
		// 细分类别-------------------------------------------------------------------------------------------------------end
		// 巡检频率-------------------------------------------------------------------------------------------------------begin
		TextView frequency = (TextView) tableLayout.findViewById(R.id.frequency);
		// Frequency and count are joined and followed by the measure word 次, so a frequency "周"
		// with a count of 3 shows "周3次".
		frequency.setText(taskFinishInfo.getFrequency()+taskFinishInfo.getFrequencyNum()+"次");
		// 巡检频率-------------------------------------------------------------------------------------------------------end
		// 完成时间-------------------------------------------------------------------------------------------------------begin
		TextView finishTime = (TextView) tableLayout.findViewById(R.id.finishTime);
		// Already formatted by whoever built the record; the finish list stores an empty string
		// when the record has no finish time.
		finishTime.setText(taskFinishInfo.getFinishTimeString());
		// 完成时间-------------------------------------------------------------------------------------------------------end
		// 完成状态-------------------------------------------------------------------------------------------------------begin
		TextView finishState = (TextView) tableLayout.findViewById(R.id.finishState);
		// The base class turns the state into display text; the finish list uses the same call for
		// the state column of each row.
		finishState.setText(super.getTskFinishStateText(taskFinishInfo.getTaskState()));
		// 完成状态-------------------------------------------------------------------------------------------------------end
		// 完成内容-------------------------------------------------------------------------------------------------------begin
		TextView content = (TextView) tableLayout.findViewById(R.id.content);
		content.setText(taskFinishInfo.getContent());
		// 完成内容-------------------------------------------------------------------------------------------------------end
		// 地址-------------------------------------------------------------------------------------------------------begin
		TextView address = (TextView) tableLayout.findViewById(R.id.addressId);
		address.setText(taskFinishInfo.getAddress());
		// Only a non-blank address is drawn in red and made clickable, so blank addresses never
		// open the map.
		if(StringUtils.isNotBlank(taskFinishInfo.getAddress())){
			address.setTextColor(Color.RED);
			address.setOnClickListener(loactionMapListener);
		}
		// 地址-------------------------------------------------------------------------------------------------------end
		// 加载布局文件-----------------------------------------------------------------------------------------------begin
		getFormLayout().addView(table);
		// 加载布局文件-----------------------------------------------------------------------------------------------end
		// 获取附件及显示-------------------------------------------------------------------------------------------------------begin
		super.addAtt(taskFinishInfo);
		// 获取附件及显示-------------------------------------------------------------------------------------------------------end
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 位置点击监听
	 */
	private View.OnClickListener loactionMapListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An explicit intent to the map screen, carrying the coordinates as the string extras
			// x and y.
			Intent intent=new Intent();
			// The map position comes from location, not address. It is "lon,lat" as built by the
			// finish list, so "113.2,23.1" gives x "113.2" and y "23.1"; without a fix no y is sent.
			String[] xy = StringUtils.defaultString(taskFinishInfo.getLocation()).split(",");
			// split always returns at least one element, so x is always sent; a record with no
			// location sends x as an empty string.
			intent.putExtra("x", xy[0]);
			intent.putExtra("y", xy.length > 1 ? xy[1] : null);
			intent.setClass(TaskFinishInfoActivity.this, MapPostionView.class);
			startActivity(intent);
		}
	};


}
