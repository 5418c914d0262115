/*
 * Shows one inspection task read-only, from the QpiTaskInfo passed as the "pblist" extra. onCreate
 * sets the title with the stored user name, then init reads the task or falls back to an empty one
 * and sets up the toolbar. initView then fills the table from the task and adds it to the form
 * layout, and back simply finishes the screen.
 */
package com.alsavan.DataCollect;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager.LayoutParams;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.MyApplication;

import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.Db.Model.QpiTaskInfo;
import com.alsavan.DataCollect.Layout.MyTableLayout;

public class TaskInfoActivity extends BaseQpiActivity {

	private TableLayout tableLayout;
	/**
	 * Never null after init; an empty task is used when the extra is missing.
	 */
	private QpiTaskInfo taskInfo;
	private TextView mTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏软键盘
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		//标题栏显示用户名称
		mTitle=(TextView)findViewById(R.id.title);
		mTitle.setText("任务详细信息（"+SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserName()+"）");
		init();
		// initView reads every field from taskInfo, so init must run first.
		initView();
	}

	private void init() {
		// Same extra key "pblist" that the finish list uses for the task it passes to the upload
		// form.
		taskInfo = (QpiTaskInfo)this.getIntent().getSerializableExtra("pblist");
		if (taskInfo == null) {
			taskInfo=new QpiTaskInfo();
		}
		// The toolbar is set up with the task and the int argument 0.
		super.initToolbarLayout(taskInfo,0);
	}

	private void initView() {
		// 导入表格对象-------------------------------------------------------------------------------------------------------begin
		MyTableLayout table = new MyTableLayout(R.layout.task_info,this);
		tableLayout = table.getTableView();
		// 导入表格对象-------------------------------------------------------------------------------------------------------end
		// 专业-------------------------------------------------------------------------------------------------------begin
		TextView professional = (TextView) tableLayout.findViewById(R.id.professional);
		professional.setText(taskInfo.getQpiProfessional());
		// 专业-------------------------------------------------------------------------------------------------------end
		// 类别-------------------------------------------------------------------------------------------------------begin
		TextView type = (TextView) tableLayout.findViewById(R.id.type);
		type.setText(taskInfo.getQpiType());
		// 类别-------------------------------------------------------------------------------------------------------end
		// 细分类别-------------------------------------------------------------------------------------------------------begin
		TextView typeRemark = (TextView) tableLayout.findViewById(R.id.typeRemark);
		typeRemark.setText(taskInfo.getQpiTypeRemark());
		// 细分类别-------------------------------------------------------------------------------------------------------end
		// 巡检频率-------------------------------------------------------------------------------------------------------begin
		TextView frequency = (TextView) tableLayout.findViewById(R.id.frequency);
		// Frequency and count are joined and followed by 次, so a frequency "月" with a count of 2
		// shows "月2次".
		frequency.setText(taskInfo.getFrequency()+taskInfo.getFrequencyNum()+"次");
		// 巡检频率-------------------------------------------------------------------------------------------------------end
		// 完成期限-------------------------------------------------------------------------------------------------------begin
		TextView endTime = (TextView) tableLayout.findViewById(R.id.endTime);
		endTime.setText(taskInfo.getEndTimeString());
		// 完成期限-------------------------------------------------------------------------------------------------------end
		// 已完成次数-------------------------------------------------------------------------------------------------------begin
		TextView doneNum = (TextView) tableLayout.findViewById(R.id.doneNum);
		// The done count gets the same measure word, so 4 shows "4次".
		doneNum.setText(taskInfo.getDoneNum()+"次");
		// 已完成次数-------------------------------------------------------------------------------------------------------end
		// 检查标准-------------------------------------------------------------------------------------------------------begin
		TextView jxzb = (TextView) tableLayout.findViewById(R.id.jxzb);
		// Quality, check method and score are the fields the finish detail screen copies from the
		// stored standard when it rebuilds a task.
		jxzb.setText(taskInfo.getJxzb());
		// 检查标准-------------------------------------------------------------------------------------------------------end
		// 检查方法-------------------------------------------------------------------------------------------------------begin
		TextView hcff = (TextView) tableLayout.findViewById(R.id.hcff);
		hcff.setText(taskInfo.getHcff());
		// 检查方法-------------------------------------------------------------------------------------------------------end
		// 扣分标准-------------------------------------------------------------------------------------------------------begin
		TextView score = (TextView) tableLayout.findViewById(R.id.score);
		score.setText(taskInfo.getScore());
		// 扣分标准-------------------------------------------------------------------------------------------------------end
		// 加载布局文件-----------------------------------------------------------------------------------------------begin
		getFormLayout().addView(table);
		// 加载布局文件-----------------------------------------------------------------------------------------------end
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back only finishes this screen and returns true; unlike the finish list, it opens no
			// other screen.
			finish();
		} else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}

}
