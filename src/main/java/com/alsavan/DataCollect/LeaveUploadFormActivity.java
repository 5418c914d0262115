/*
 * Records a new leave request for the signed-in user. onCreate first fetches the leave type
 * dictionary, and only when that reply arrives does initView build the type, reason, start and end
 * fields and show the save button. Saving validates the form, maps the chosen type name back to
 * its code, posts the fields with the user id, and on a success state opens a new
 * LeaveListActivity and finishes. leaveTypeList is shared by both steps: its order fills the
 * select, and its name-to-code pairs resolve the selection.
 */
package com.alsavan.DataCollect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.MyApplication;
import cn.alsavan.activity.util.SpeakRecognizerUtil;

import com.alsavan.DataCollect.Common.NetCommon;
import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.Common.TimeUtils;
import com.alsavan.DataCollect.Db.Model.DataDictForm;
import com.alsavan.DataCollect.Db.Model.GdpmUserLeaveForm;
import com.alsavan.DataCollect.Layout.FormInsertLayout;
import com.alsavan.DataCollect.Layout.MyRadiosLayout;
import com.alsavan.DataCollect.Layout.MyTextLayout;
import com.alsavan.DataCollect.Net.HttpTask;
import com.alsavan.DataCollect.RequestListener.DefaultRequestListener;
import com.alsavan.DataCollect.RequestListener.IRequestListener;
import com.alsavan.DataCollect.UserInfo.ContentInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaveUploadFormActivity extends BaseQpiActivity {

	/**
	 * Form bound to a new GdpmUserLeaveForm; initView adds fields to it by key, and upData reads
	 * them back through getFormData.
	 */
	private FormInsertLayout<GdpmUserLeaveForm> forminset;
	private LoadDialog ld;

	/* 请假类型集合 */
	private List<DataDictForm> leaveTypeList = new ArrayList<DataDictForm>();
	/* 保存按钮 */
	private TextView save;
	private TextView mTitle;

	/* 语音识别 */
	private SpeakRecognizerUtil util;
	private MyRadiosLayout mrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 始终隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		ld = new LoadDialog(this);
		mTitle = (TextView) findViewById(R.id.title); // 标题栏
		mTitle.setText("休假备案（"+ SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserName() +"）");
		// Created before the fetch so that initView can add fields once the leave types arrive.
		forminset = new FormInsertLayout<GdpmUserLeaveForm>(new GdpmUserLeaveForm(),
				GdpmUserLeaveForm.class, this, getFormLayout());
		// The form has no fields until this request completes.
		findLeaveTypeList();
	}

	/**
	 * 获取请假类型数据
	 */
	private void findLeaveTypeList() {

		// The load dialog stays up until doWhenComplete dismisses it.
		ld.show();
		ld.setMessage("正在查询...");

		IRequestListener listener = new DefaultRequestListener(this,
				"正在查询，请等待...") {

			@Override
			public void onExecute(String... msg) {

			}

			@Override
			public void doWhenComplete(Object result) {

				String json = (String) result;

				Type type = new TypeToken<ContentInfo<List<DataDictForm>>>() {
				}.getType();

				ContentInfo<List<DataDictForm>> info = (ContentInfo<List<DataDictForm>>) NetCommon
						.Json2Object(json, type);

				// A null parse result and an empty list both show a toast and keep leaveTypeList
				// empty, yet initView still runs, so the select then offers only the placeholder.
				if (info != null) {

					if (info.getObject()!=null&&info.getObject().size() > 0) {

						leaveTypeList = info.getObject();

					} else {
						Toast.makeText(LeaveUploadFormActivity.this, "没有获取到数据！",
								Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(LeaveUploadFormActivity.this, "没有获取到数据！",
							Toast.LENGTH_LONG).show();
				}

				if (ld.isShowing()) {
					ld.dismiss();
				}

				// Called on every outcome, after the dialog is closed.
				initView();
			}

			@Override
			public Object doInBackgrand() {

				return null;
			}
		};

		String url = NetCommon.getURL(this)
				+ MyApplication.getmAppContext().getFindLeaveTypeList();

		// The type dictionary needs no parameters, so an empty map is posted.
		HttpTask.doPost(url, new HashMap(), listener);
	}

	private void initView() {

		// linearLayout1 and the save button become visible only here, so nothing can be saved
		// before the types load.
		findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
		save = super.getSave_btn();
		save.setVisibility(View.VISIBLE);

		save.setOnClickListener(save_ClickListener);

		// Index 0 is a placeholder, followed by names in reply order; for example, types A and B
		// give [placeholder, A, B]. upData compares the stored selection against these names to
		// find the code.
		List<String> leaveTypeNames = new ArrayList<String>();
		leaveTypeNames.add("-请选择请假类型-");
		for (DataDictForm ddf : leaveTypeList) {
			leaveTypeNames.add(ddf.getName());
		}

		// The keys leaveTypeCode, reason, startTime and endTime match the getters that upData
		// reads from getFormData.
		forminset.InsertMySelectLayout("leaveTypeCode", "请假类型", leaveTypeNames,
				true, true);
		forminset.InsertMyTextLayoutWithSpeed("reason", "请假原因", true,
				true, speedListener);
		forminset.InsertMyDateLayout("startTime", "起始时间", 0, true, true, null);
		forminset.InsertMyDateLayout("endTime", "结束时间", 0, true, true, null);

		// 语音识别
		MyTextLayout layout2 = (MyTextLayout) forminset.getLayoutByID("reason");
		// util is assigned here, after the reason field exists, and speedListener reads it only on
		// a later click.
		util = new SpeakRecognizerUtil(this, layout2.getmEdite());

	}

	private View.OnClickListener save_ClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A non-empty message is shown with 不能为空 appended; null or empty lets the save start.
			String message = forminset.checkFormdata();
			if (message != null && message.length() > 0) {
				Toast.makeText(LeaveUploadFormActivity.this, message + "不能为空",
						Toast.LENGTH_LONG).show();
			} else {
				upData();
			}
		}
	};

	private View.OnClickListener speedListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			util.dialogShow();

		}
	};

	private void upData() {
		// Disabling the button blocks a second submit while the request runs; doWhenComplete
		// enables it again on every outcome.
		save.setEnabled(false);
		save.setText("正在保存");
		ld.show();
		ld.setMessage("正在保存");

		GdpmUserLeaveForm leaveForm = forminset.getFormData();

		String url = NetCommon.getURL(this)
				+ MyApplication.getmAppContext().getSaveUserLeave();

		Map<String, String> params = new HashMap<String, String>();
		String leaveTypeCode = null;
		// Finds the code whose name equals the stored selection; if no name matches, leaveTypeCode
		// stays null and is sent as null.
		for (DataDictForm ddf : leaveTypeList) {
			if (ddf.getName().equals(leaveForm.getLeaveTypeCode())) {

				leaveTypeCode = ddf.getCode();
				break;
			}
		}

		params.put("userId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId());
		params.put("reason", leaveForm.getReason());
		params.put("leaveTypeCode", leaveTypeCode);
		// Dates are sent as formatted strings under the Str keys, not as the raw form values.
		params.put("startTimeStr",
				TimeUtils.getFormatTimestamp(leaveForm.getStartTime()));
		params.put("endTimeStr",
				TimeUtils.getFormatTimestamp(leaveForm.getEndTime()));

		IRequestListener upLoadlistener = new DefaultRequestListener(this,
				"正在保存请假记录，请等待...") {

			@Override
			public void onExecute(String... msg) {

			}

			@Override
			public void doWhenComplete(Object result) {

				String json = (String) result;

				Type type = new TypeToken<ContentInfo>() {
				}.getType();

				ContentInfo info = (ContentInfo) NetCommon.Json2Object(
						json, type);

				if (info != null) {

					// State "1" means success and moves to the list; "0" shows the server's
					// message and stays on the form; any other state gets a generic error toast.
					if (info.getMessageInfo().getState().equals("0")) {

						Toast.makeText(LeaveUploadFormActivity.this,
								info.getMessageInfo().getMessage(),
								Toast.LENGTH_LONG).show();
					} else if (info.getMessageInfo().getState().equals("1")) {

						Toast.makeText(LeaveUploadFormActivity.this,
								info.getMessageInfo().getMessage(),
								Toast.LENGTH_LONG).show();

						Intent intent = new Intent();
						intent.setClass(LeaveUploadFormActivity.this,
								LeaveListActivity.class);
						startActivity(intent);
						finish();
					} else {

						Toast.makeText(LeaveUploadFormActivity.this, "请求异常！",
								Toast.LENGTH_LONG).show();

					}
				} else {
					Toast.makeText(LeaveUploadFormActivity.this, "没有获取到数据！",
							Toast.LENGTH_LONG).show();
				}

				// This reset runs on every outcome, including after a success has started the list
				// and called finish.
				if (ld.isShowing()) {
					ld.dismiss();
				}

				save.setEnabled(true);
				save.setText("保存");
			}

			@Override
			public Object doInBackgrand() {

				return null;
			}
		};

		HttpTask.doPost(url, params, upLoadlistener);
	}
}
