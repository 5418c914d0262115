/*
 * Shows one workflow approval task and lets the user agree or disagree with it. onCreate reads the
 * task id and a finished flag from the intent, and initView wires the views and creates the lists.
 * getData then posts the id to the server. getResults parses the reply into the form, the
 * attachments and the history, then messages the handler, which calls showResults to fill the
 * lists. Submitting needs a chosen result and a loaded form; it posts the form id, business name,
 * task id, comment, result and stored variables, and on success returns code 100 and finishes.
 */
package cn.alsavan.activity.attendance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.attendance.adapter.HistoryAdapter;
import cn.alsavan.activity.attendance.adapter.PicListAdapter;
import cn.alsavan.activity.attendance.bean.ApplyHistoryBean;
import cn.alsavan.activity.attendance.bean.ApprovalForm;
import cn.alsavan.activity.attendance.bean.PicListBean;
import cn.alsavan.activity.attendance.bean.TimeForm;
import cn.alsavan.activity.ui.BaseActivity;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.util.VolleySingleton;
import cn.alsavan.activity.view.ListViewForScrollView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.base.net.util.Result;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//任务审批
public class ApprovalActivity extends BaseActivity {

	private Context context;
	private Button btn_back, btn_more;
	private TextView top_text, btn_submit;
	private ListViewForScrollView listView, list_detail,list_fujian;
	private LinearLayout layout_fujian;
	private PicListAdapter picListAdapter;
	private EditText et_content;
	private RadioButton rb_agree, rb_disAgree;
	private RadioGroup group;
	private RelativeLayout layout_agree, content_layout;
	private LinearLayout mybottom;

	private String businessName, taskId;
	private ApprovalForm approvalForm;
	private List<ApplyHistoryBean> historyList;
	private List<PicListBean> picList;
	private HistoryAdapter adapter;
	private LoadDialog ld;
	/**
	 * result is "1" for agree and "0" for disagree, and stays empty until a radio button is
	 * checked, which checkEmpty blocks. variables holds the raw JSON text of the reply's variables
	 * object and is passed back unchanged on submit.
	 */
	private String result = "",variables;
	// 已办任务的状态，默认没有完成
	private boolean taskState = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval_task);
		context = this;
		taskId = getIntent().getStringExtra("task_id");
		String state = getIntent().getStringExtra("task_state");
		// Only the exact string "1" marks a finished task; a missing extra or any other value is
		// treated as running.
		if ("1".equals(state)) {
			taskState = true;
		} else {
			taskState = false;
		}
		// initView must run before getData, because getData shows ld and getResults appends to the
		// lists, and both are created in initView.
		initView();
		// Without a task_id nothing is requested, so approvalForm stays null and onClick never
		// calls submit.
		if (taskId != null) {
			getData(taskId);
		}
	}
	/**
	 * Posts the task id with taskStatus "finished" or "running" taken from taskState. A reply goes
	 * to getResults; an error only closes the dialog and shows a toast.
	 */
	private void getData(final String id) {
		ld.show();
		ld.setMessage("请求中...");
		StringRequest request = new StringRequest(Request.Method.POST, UrlPath.APPROVALSUBMIT,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (ld.isShowing()) {
							ld.dismiss();
						}
						Log.d("response==", response);
						getResults(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (ld.isShowing()) {
							ld.dismiss();
						}
						ToastUtil.showToast(context, error.getMessage());
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("taskId", id);
				if (taskState) {
					params.put("taskStatus", "finished");
				} else {
					params.put("taskStatus", "running");
				}
				return params;
			}
		};
		// 添加到网络请求工作列表中
		VolleySingleton.getVolleySingleton(context).addToRequestQueue(request);
	}

	// 获取数据
	private void getResults(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			// A missing key or wrong type throws JSONException, caught below, and then the handler
			// is never messaged, so nothing is shown and approvalForm may stay null.
			JSONObject object = jsonObject.getJSONObject("object");
			businessName = object.getString("businessName");
			Gson gson = new Gson();
			String approval = object.getJSONObject("approvalForm").toString();
			approvalForm = gson.fromJson(approval, ApprovalForm.class);
			// variables is read only for running tasks, so a finished task's reply does not need
			// that key.
			if (!taskState) {
				variables=object.getJSONObject("variables").toString();
			}
			//附件
			JSONArray arr = object.getJSONArray("attachments");
			// getJSONArray throws instead of returning null when the key is absent; an empty array
			// adds nothing.
			if (arr != null && arr.length() > 0) {
				for (int i = 0; i < arr.length(); i++) {
					PicListBean picListBean = gson.fromJson(arr.getJSONObject(i).toString(),
							PicListBean.class);
					picList.add(picListBean);
				}
			}
			// 历史意见
			JSONArray array = object.getJSONArray("historyList");
			for (int i = 0; i < array.length(); i++) {
				ApplyHistoryBean applyHistoryBean = gson.fromJson(array.getJSONObject(i).toString(),
						ApplyHistoryBean.class);
				historyList.add(applyHistoryBean);
			}
			// what is 1 * 1000 = 1000, the only value the handler acts on.
			Message message = handler.obtainMessage();
			message.what = 1 * 1000;
			handler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Routes message 1000 to showResults and ignores any other what value.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1 * 1000:
				showResults();
				break;
			default:
				break;
			}
		}
	};
	private void showResults() {
		// 显示申请详情
		List<String> list1 = null;
		// For this business name each time slot is listed with a 1-based index. For example, two
		// entries in wqbqDtls give six rows, "开始时间1" through "发起事由2", after the applicant row and
		// the type row. A type other than "1" or "2" adds no type row.
		if ("GdpmUserWaiqinBuqian".equals(businessName)) {
			list1 = new ArrayList<String>();
			list1.add("申请人：" + approvalForm.getApplicantName());
			if ("1".equals(approvalForm.getType())) {
				list1.add("申请类型：外勤");
			} else if("2".equals(approvalForm.getType())){
				list1.add("申请类型：补签");
			}
			List<TimeForm> array = approvalForm.getWqbqDtls();
			for (int i = 0; i < array.size(); i++) {
				list1.add("开始时间" + (i + 1) + "：" + array.get(i).getStartTime());
				list1.add("结束时间" + (i + 1) + "：" + array.get(i).getEndTime());
				list1.add("发起事由" + (i + 1) + "：" + array.get(i).getDescription());
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					context, R.layout.item_text_detail, list1);
			list_detail.setAdapter(adapter);
		} else {
			List<String> list2 = new ArrayList<String>();
			list2.add("申请人：" + approvalForm.getApplicantName());
			list2.add("开始时间：" + approvalForm.getStartTime());
			list2.add("结束时间：" + approvalForm.getEndTime());
			// Leave requests map the type code through typeStr, business trips show the
			// destination in parentheses, and other names get no type row.
			if ("GdpmUserQingjia".equals(businessName)) {
				list2.add("申请类型：" + typeStr(approvalForm.getType()));
			} else if ("GdpmUserChuchai".equals(businessName)) {
				list2.add("申请类型：出差( " + approvalForm.getDestination() + " )");
			}
			list2.add("申请天数：" + approvalForm.getDaysCount());
			list2.add("发起事由：" + approvalForm.getDescription());
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					context, R.layout.item_text_detail, list2);
			list_detail.setAdapter(adapter);
		}
		// Attachments are shown only for leave requests that parsed at least one; otherwise
		// layout_fujian keeps the visibility set by the layout. Tapping row i opens
		// GraphicsActivity with the url of picList entry i.
		if ("GdpmUserQingjia".equals(businessName)) {
			if (picList.size()>0) {
				layout_fujian.setVisibility(View.VISIBLE);
				//查看图片
				list_fujian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						Intent intent = new Intent(ApprovalActivity.this, GraphicsActivity.class);
						intent.putExtra("pic_state", "fujian");
						intent.putExtra("pic_id", picList.get(i).getUrl());
						startActivity(intent);
					}
				});
				picListAdapter = new PicListAdapter(context, picList);
				list_fujian.setAdapter(picListAdapter);
			}
		}
		// 历史意见
		adapter = new HistoryAdapter(context, historyList);
		listView.setAdapter(adapter);
	}
	private void initView() {
		// Keeps the soft keyboard hidden when the screen opens, even though it has a comment
		// field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		ld = new LoadDialog(this);
		historyList = new ArrayList<ApplyHistoryBean>();
		picList = new ArrayList<PicListBean>();
		// 返回键
		btn_back = (Button) this.findViewById(R.id.btn_back);
		// These clicks go to the onClick override below.
		btn_back.setOnClickListener(this);
		// 流程图
		btn_more = (Button) this.findViewById(R.id.btn_more);
		btn_more.setOnClickListener(this);
		// 标题
		top_text = (TextView) this.findViewById(R.id.top_text);
		top_text.setText("工作办理");
		// 历史意见
		listView = (ListViewForScrollView) findViewById(R.id.listView);
		// 申请详情
		list_detail = (ListViewForScrollView) findViewById(R.id.list_detail);
		//附件
		layout_fujian= (LinearLayout) findViewById(R.id.layout_fujian);
		list_fujian= (ListViewForScrollView) findViewById(R.id.list_fujian);
		// 提交
		btn_submit = (TextView) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		// 内容
		et_content = (EditText) findViewById(R.id.et_content);
		group = (RadioGroup) findViewById(R.id.group);
		rb_agree = (RadioButton) findViewById(R.id.rb_agree);
		rb_disAgree = (RadioButton) findViewById(R.id.rb_disAgree);

		//办理结果----同意与不同意
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				if (rb_agree.getId() == i) {
					result = "1";
				}
				if (rb_disAgree.getId() == i) {
					result = "0";
				}
			}
		});
		// Finished tasks hide the agree/disagree group, the comment area and the bottom bar. These
		// views are looked up only here, so their fields stay null for running tasks.
		if (taskState) {
			// 已完成状态
			layout_agree = (RelativeLayout) findViewById(R.id.layout_agree);
			layout_agree.setVisibility(View.GONE);
			content_layout = (RelativeLayout) findViewById(R.id.content_layout);
			content_layout.setVisibility(View.GONE);
			mybottom = (LinearLayout) findViewById(R.id.mybottom);
			mybottom.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();//结束本活动
			break;
		case R.id.btn_more:
			showBottomDialog();
			break;
		case R.id.btn_submit:
			// approvalForm is null until getResults succeeds, so submitting before the data loads,
			// or after a failed load, does nothing.
			if(checkEmpty() && approvalForm != null){
				submit();
			}
			break;
		default:
			break;
		}
	}
	//非空判断
	private boolean checkEmpty(){
		boolean bool=true;
		if (StringUtil.isNull(result)) {
			bool = false;
			ToastUtil.showToast(this, "请选择同意或不同意");
		}
		return bool;
	}
	private void submit() {
		ld.show();
		ld.setMessage("提交中...");
		StringRequest request = new StringRequest(Request.Method.POST, UrlPath.SUBMITTASK,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (ld.isShowing()) {
							ld.dismiss();
						}
						// The reply is read under the "messageInfo" key, and state "1" means
						// success. A null messageInfo only closes the dialog and gives no message.
						Result.MessageInfo messageInfo = new DataParser<>(Result.MessageInfo.class).getDatas(response,"messageInfo");
						if (messageInfo != null) {
							if ("1".equals(messageInfo.getState())) {
								ToastUtil.showToast(context, "提交成功");
								Intent intent = new Intent();
								// Result code 100 with an empty intent tells the caller that the
								// task was handled.
								setResult(100, intent);
								finish();
							} else {
								ToastUtil.showToast(context, messageInfo.getMessage());
							}
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", error.getMessage(), error);
				if (ld.isShowing()) {
					ld.dismiss();
				}
				ToastUtil.showToast(context, error.getMessage());
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", approvalForm.getId());
				params.put("businessName", businessName);
				params.put("taskId", taskId);
				// The approver's id and name come from the BaseActivity getters.
				params.put("approvalUserId", getUserId_2());
				params.put("approvalUserName", getUserName());
				params.put("comment", et_content.getText().toString());
				params.put("result", result);
				// variables is whatever getResults stored, which is only set for running tasks.
				params.put("variables", variables);
				return params;
			}
		};
		// 添加到网络请求工作列表中
		VolleySingleton.getVolleySingleton(context).addToRequestQueue(request);
	}
	/**
	 * Opens the flow chart. Finished tasks pass the form's workflow id with pic_state "apply" and
	 * quietly do nothing before the form has loaded. Running tasks pass only the task id.
	 */
	private void showBottomDialog() {
		Intent intent = new Intent(ApprovalActivity.this, GraphicsActivity.class);
		if (taskState) {
			if (approvalForm == null) {
				return;
			}
			intent.putExtra("pic_state", "apply");
			intent.putExtra("processInstanceId", approvalForm.getWorkFlowId());
		} else {
			intent.putExtra("task_id", taskId);
		}
		startActivity(intent);
	}
	/**
	 * Maps leave type codes "1" to "6" to their labels; any other value, including null, gives an
	 * empty string.
	 */
	private String typeStr(String type){
		if ("1".equals(type)) {
			return "事假";
		}else if ("2".equals(type)) {
			return "病假";
		}else if ("3".equals(type)) {
			return "调休";
		}else if ("4".equals(type)) {
			return "婚嫁";
		}else if ("5".equals(type)) {
			return "丧假";
		}else if ("6".equals(type)) {
			return "产假";
		}
		return "";
	}
}
