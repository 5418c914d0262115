/*
 * Lets the current user submit one review for the task-finish record passed in through the Intent.
 * onCreate reads the two extras and calls findReasonTypeList, which POSTs for the list of
 * rejection reason types. Only that reply's callback calls initView, so the reason list is loaded
 * before the form can be used. Choosing 不合格 fills the reason dropdown from that list. Save checks
 * the form, maps the chosen label back to its code and POSTs it; on state "1" the activity reopens
 * GsCheckedListActivity with the same extras and finishes.
 */
package com.alsavan.DataCollect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.MyApplication;

import com.alsavan.DataCollect.Common.NetCommon;
import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.Db.Model.CheckedInfo;
import com.alsavan.DataCollect.Db.Model.DataDictForm;
import com.alsavan.DataCollect.Db.Model.QpiTaskFinishInfo;
import com.alsavan.DataCollect.Db.Model.QpiTaskInfo;
import com.alsavan.DataCollect.Layout.FormInsertLayout;
import com.alsavan.DataCollect.Layout.MyRadiosLayout;
import com.alsavan.DataCollect.Layout.MySelectLayout;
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
import java.util.Set;

public class GsCheckedUploadFormActivity extends BaseQpiActivity {

	private MyApplication application;
	private FormInsertLayout<CheckedInfo> forminset;
	private TextView mTitle;
	private LoadDialog ld;
	private MyRadiosLayout mrl;
	/**
	 * Filled from the server. The names are shown in the reason dropdown, and on save the chosen
	 * name is matched back to its code.
	 */
	private List<DataDictForm> reasonTypeList = new ArrayList<DataDictForm>();
	private TextView save;
	private QpiTaskFinishInfo pb = null;// 任务发起表的对象
	private QpiTaskInfo qti = null;
	/**
	 * Sent as the fixed recordType parameter with every save.
	 */
	private String recordType = "1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the soft keyboard hidden when the form first opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		application = (MyApplication) getApplication();
		ld = new LoadDialog(this);

		mTitle = (TextView) this.findViewById(R.id.title);
		mTitle.setText("审阅（" + SPUtils.findUserConfig(application).getUserName() + "）");

		// The ids given to the Insert calls in initView are the keys that getLayoutByID uses
		// later.
		forminset = new FormInsertLayout<CheckedInfo>(new CheckedInfo(), CheckedInfo.class, this, getFormLayout());
		qti = (QpiTaskInfo) getIntent().getSerializableExtra("pblist");
		pb = (QpiTaskFinishInfo) getIntent().getSerializableExtra("taskFinishInfo");
		findReasonTypeList();
	}

	/*
	 * 加载不合格原因类型list
	 */
	@SuppressWarnings({ "unchecked" })
	private void findReasonTypeList() {
		// Shown here and dismissed in the reply callback.
		ld.show();
		ld.setMessage("正在查询...");
		IRequestListener listener = new DefaultRequestListener(this, "正在查询，请等待...") {
			@Override
			public void onExecute(String... msg) {
			}

			@Override
			public void doWhenComplete(Object result) {
				String json = (String) result;
				Type type = new TypeToken<ContentInfo<List<DataDictForm>>>() {
				}.getType();
				ContentInfo<List<DataDictForm>> info = (ContentInfo<List<DataDictForm>>) NetCommon.Json2Object(json, type);
				if (info != null) {
					if (info.getObject() != null && info.getObject().size() > 0) {
						reasonTypeList = info.getObject();
					} else {
						Toast.makeText(GsCheckedUploadFormActivity.this, "没有获取到数据！", Toast.LENGTH_LONG).show();

					}

				} else {
					Toast.makeText(GsCheckedUploadFormActivity.this, "没有获取到数据！", Toast.LENGTH_LONG).show();

				}
				// The dialog is dismissed and initView runs whatever the reply was. With an empty
				// reason list, choosing 不合格 offers only the prompt entry.
				if (ld.isShowing()) {
					ld.dismiss();
				}
				initView();
			}

			@Override
			public Object doInBackgrand() {
				return null;
			}
		};
		String url = NetCommon.getURL(this) + application.getFindCheckedReasonType();
		// The reason types are requested with no parameters.
		HttpTask.doPost(url, new HashMap<String, String>(), listener);
	}

	private void initView() {

		findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
		save = super.getSave_btn();
		save.setVisibility(View.VISIBLE);
		save.setOnClickListener(save_ClickListener);

		List<String> z0 = new ArrayList<String>();
		z0.add("合格");
		z0.add("不合格");
		// Two fixed labels. itemReasonSelectedListener refills the reason dropdown each time the
		// selection changes.
		forminset.InsertMySelectLayout("checkResult", "审阅结果", z0, true, true, itemReasonSelectedListener);
		List<String> z1 = new ArrayList<String>();
		z1.add("-请选择-");
		// Holds only a placeholder until 不合格 is chosen.
		forminset.InsertMySelectLayout("checkReason", "不合格原因", z1, true, false);

		forminset.InsertMyTextLayout("checkRemark", "备注", true, false);
	}

	/**
	 * 不合格类型选择监听事件
	 **/
	public AdapterView.OnItemSelectedListener itemReasonSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> v, View arg1, int arg2, long arg3) {
			// Only the exact label 不合格 loads the reason names. Any other choice resets the list to
			// the placeholder, which drops a reason that was picked earlier.
			String sInfo = v.getItemAtPosition(arg2).toString();
			MySelectLayout t = (MySelectLayout) forminset.getLayoutByID("checkReason");
			List<String> z0 = new ArrayList<String>();
			if (sInfo.equals("不合格")) {
				// Both placeholders contain 请选择, and upData uses that text to tell that no real
				// reason was chosen.
				z0.add("-请选择不合格类型-");
				for (DataDictForm ddf : reasonTypeList) {
					z0.add(ddf.getName());
				}
				t.setDataSource(z0);
			} else {
				z0.add("-请选择-");
				t.setDataSource(z0);

			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	private View.OnClickListener save_ClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			upData();
		}
	};

	@SuppressWarnings("unchecked")
	private void upData() {
		// The button is disabled and the dialog shown before the check, so repeated taps send
		// nothing more. The button is enabled again on a failed check or in the reply callback.
		save.setEnabled(false);
		save.setText("正在保存");
		ld.show();
		ld.setMessage("正在保存");
		String url = "";
		CheckedInfo t = forminset.getFormData();
		// Blocks saving when the result is 不合格 but the reason is still a placeholder.
		if (t.getCheckResult().equals("不合格") && t.getCheckReason() != null && t.getCheckReason().indexOf("请选择") != -1) {
			Toast.makeText(GsCheckedUploadFormActivity.this, "不合格类型不能为空", Toast.LENGTH_LONG).show();
			if (ld.isShowing()) {
				ld.dismiss();
			}
			save.setEnabled(true);
			save.setText("保存");
		} else {
			// For 合格 the placeholder reason is cleared to null, so no reason is looked up or sent.
			if (t.getCheckReason().indexOf("请选择") != -1) {
				t.setCheckReason(null);
			}
			url = NetCommon.getURL(this) + application.getGsCheckSave();
			Map<String, String> m = new HashMap<String, String>();
			String reasonCode = null;
			// Finds the code of the first reason type whose name equals the chosen label. If none
			// matches, reasonCode stays null and checkReason is left out of the request.
			if (t.getCheckReason() != null) {
				for (DataDictForm ddf : reasonTypeList) {
					if (ddf.getName().equals(t.getCheckReason())) {
						reasonCode = ddf.getCode();
						break;
					}
				}
			}
			m.put("projectId", SPUtils.findUserConfig(application).getProjectId());
			// Uses the same id that GsCheckedListActivity loads its records by, so a saved review
			// appears in that list.
			m.put("recordId", pb.getQpiProjectId());
			m.put("recordType", recordType);
			m.put("checkUserId", SPUtils.findUserConfig(application).getUserId());
			m.put("checkRemark", t.getCheckRemark());
			// 合格 becomes "1" and anything else becomes "0", the two values the list activity reads
			// as pass and fail.
			m.put("checkResult", t.getCheckResult().equals("合格") ? "1" : "0");
			if (reasonCode != null) {
				m.put("checkReason", reasonCode);
			}
			// Prints each request parameter to standard output.
			Set<String> s = m.keySet();
			for (String str : s) {
				System.out.println(str + "----" + m.get(str));
			}

			IRequestListener upLoadlistener = new DefaultRequestListener(this, "正在保存审阅记录，请等待...") {

				@Override
				public void onExecute(String... msg) {
				}

				@SuppressWarnings("unused")
				@Override
				public void doWhenComplete(Object result) {

					String json = (String) result;
					Type type = new TypeToken<ContentInfo>() {
					}.getType();
					ContentInfo info = (ContentInfo) NetCommon.Json2Object(json, type);
					if (info != null) {
						// States "0" and any value other than "1" show the server message and keep
						// the user on the form. "1" reopens the list with the same extras and
						// finishes this activity.
						if (info.getMessageInfo().getState().equals("0")) {
							Toast.makeText(GsCheckedUploadFormActivity.this, info.getMessageInfo().getMessage(), Toast.LENGTH_LONG).show();
						} else if (info.getMessageInfo().getState().equals("1")) {
							Toast.makeText(GsCheckedUploadFormActivity.this, info.getMessageInfo().getMessage(), Toast.LENGTH_LONG).show();
							Intent intent = new Intent();
							intent.putExtra("pblist", qti);
							intent.putExtra("taskFinishInfo", pb);
							intent.setClass(GsCheckedUploadFormActivity.this, GsCheckedListActivity.class);
							startActivity(intent);

							finish();

						} else {
							Toast.makeText(GsCheckedUploadFormActivity.this, info.getMessageInfo().getMessage(), Toast.LENGTH_LONG).show();
						}

					} else {
						Toast.makeText(GsCheckedUploadFormActivity.this, "没有获取到数据！", Toast.LENGTH_LONG).show();
					}
					// Reached in every branch, so the dialog is closed and the button restored
					// even after a failed save.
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

			HttpTask.doPost(url, m, upLoadlistener);

		}
	}
}
