/*
 * Collects up to three time ranges with descriptions, a type choice and a position band, then
 * posts them as one approval request. initView wires every clickable row to onClick, which opens
 * the date-time picker or the position list, and the chosen values are written straight into the
 * TextViews. On submit, checkEmpty gates the request, submit sends it through the shared Volley
 * queue, and getParam reads the TextViews back into JSON form fields. The only state held outside
 * the views is the type code in result.
 */
package cn.alsavan.activity.attendance.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.ui.BaseActivity;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.DateTimePickDialogUtil;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.NoDoubleClickUtils;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.SystemUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.util.VolleySingleton;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.base.net.util.Result;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外勤补签
 */
public class ApplyOut extends BaseActivity {
	private ImageView back_img;// 返回按钮
	private TextView top_text;// 页面标题

	// 组件声明
	private TextView applicant_tv;//申请人
	private TextView position_tv;//申请人岗位
	private TextView startTime1_tv, endTime1_tv, startTime2_tv, endTime2_tv, startTime3_tv, endTime3_tv;// 开始、结束时间
	private EditText description1_et, description2_et, description3_et;// 描述
	private RelativeLayout rl_position, rl_startTime1, rl_startTime2, rl_startTime3, rl_endTime1, rl_endTime2, rl_endTime3;//岗位、开始、结束时间
	private Button submit_btn;

	/**
	 * Set in initView before any dialog or request uses it, and shared by the Volley callbacks for
	 * toasts.
	 */
	private Context context;
	/**
	 * Shown while a submission is in flight and dismissed by either the success or the error
	 * callback.
	 */
	private LoadDialog ld;
	private RadioGroup group;
	private RadioButton rb_waiqin, rb_buqian;
	/**
	 * Type code sent as "type" in the approval JSON; it is changed only by the radio group
	 * listener.
	 */
	private String result = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applyout);
		// Keeps the keyboard hidden on entry so the first description field does not pop it open.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();
	}

	private void initView() {
		context = this;
		ld = new LoadDialog(this);

		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(this);
		top_text = (TextView) findViewById(R.id.top_text);
		top_text.setText("外勤补签");

		applicant_tv = (TextView) findViewById(R.id.applicant_tv);
		applicant_tv.setText(getUserName());
		position_tv = (TextView) findViewById(R.id.position_tv);
		startTime1_tv = (TextView) findViewById(R.id.startTime1_tv);
		// Minute precision only; getParam appends ":00", so a value ending "09:30" is sent as
		// "09:30:00".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Only the first start time is prefilled with the current time; the other five stay blank
		// until picked.
		startTime1_tv.setText(sdf.format(new Date()));
		startTime2_tv = (TextView) findViewById(R.id.startTime2_tv);
		startTime3_tv = (TextView) findViewById(R.id.startTime3_tv);
		endTime1_tv = (TextView) findViewById(R.id.endTime1_tv);
		endTime2_tv = (TextView) findViewById(R.id.endTime2_tv);
		endTime3_tv = (TextView) findViewById(R.id.endTime3_tv);
		rl_position = (RelativeLayout) findViewById(R.id.rl_position);
		rl_position.setOnClickListener(this);
		rl_startTime1 = (RelativeLayout) findViewById(R.id.rl_startTime1);
		rl_startTime1.setOnClickListener(this);
		rl_startTime2 = (RelativeLayout) findViewById(R.id.rl_startTime2);
		rl_startTime2.setOnClickListener(this);
		rl_startTime3 = (RelativeLayout) findViewById(R.id.rl_startTime3);
		rl_startTime3.setOnClickListener(this);
		rl_endTime1 = (RelativeLayout) findViewById(R.id.rl_endTime1);
		rl_endTime1.setOnClickListener(this);
		rl_endTime2 = (RelativeLayout) findViewById(R.id.rl_endTime2);
		rl_endTime2.setOnClickListener(this);
		rl_endTime3 = (RelativeLayout) findViewById(R.id.rl_endTime3);
		rl_endTime3.setOnClickListener(this);
		description1_et = (EditText) findViewById(R.id.description1_et);
		description2_et = (EditText) findViewById(R.id.description2_et);
		description3_et = (EditText) findViewById(R.id.description3_et);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);

		group = (RadioGroup) findViewById(R.id.group);
		rb_waiqin = (RadioButton) findViewById(R.id.rb_waiqin);
		rb_buqian = (RadioButton) findViewById(R.id.rb_buqian);
		// Each branch compares against its own button id, so result keeps its last value if
		// neither matches.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (rb_waiqin.getId() == checkedId) {
					result = "1";//外勤
				}
				if (rb_buqian.getId() == checkedId) {
					result = "2";//补签
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_position:
				SystemUtil.KeyBoardHiddent(this);
				// These labels must stay identical to the strings compared in getParam, or no
				// position is sent.
				String list[] = {"副经理以下", "副经理及以上到副总监以下", "副总监及以上"};
				dialog(position_tv, list);
				break;
			case R.id.submit_btn:
				// Submission happens only when the first start and end times are filled in.
				if (checkEmpty()) {
					submit();
				}
				break;
			case R.id.rl_startTime1:
				// A fast repeat click returns early, which also skips the super.onClick call at
				// the end.
				if (NoDoubleClickUtils.isFastClick()) {
					return;
				}
				selectDate(startTime1_tv);
				break;
			case R.id.rl_endTime1:
				if (NoDoubleClickUtils.isFastClick()) {
					return;
				}
				selectDate(endTime1_tv);
				break;
			case R.id.rl_startTime2:
				if (NoDoubleClickUtils.isFastClick()) {
					return;
				}
				selectDate(startTime2_tv);
				break;
			case R.id.rl_endTime2:
				if (NoDoubleClickUtils.isFastClick()) {
					return;
				}
				selectDate(endTime2_tv);
				break;
			case R.id.rl_startTime3:
				if (NoDoubleClickUtils.isFastClick()) {
					return;
				}
				selectDate(startTime3_tv);
				break;
			case R.id.rl_endTime3:
				if (NoDoubleClickUtils.isFastClick()) {
					return;
				}
				selectDate(endTime3_tv);
				break;
			case R.id.back_img:
				this.finish();
				break;
		}
		// Reached for every id except a throttled time-row click, so the base class still sees
		// other clicks.
		super.onClick(v);
	}


	private void submit() {
		// Disabled until one of the two callbacks re-enables it, which blocks duplicate
		// submissions while waiting.
		submit_btn.setEnabled(false);
		ld.show();
		ld.setMessage("加载中...");
		StringRequest request = new StringRequest(Request.Method.POST, UrlPath.SUBMITAPPROVAL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("result===", response);
				submit_btn.setEnabled(true);
				if (ld.isShowing()) {
					ld.dismiss();
				}
				// Reads the "messageInfo" part of the reply; if it parses to null, no toast is
				// shown, and the button and dialog are still restored above.
				DataParser<Result.MessageInfo> dataParser = new DataParser<>(Result.MessageInfo.class);
				Result.MessageInfo info = dataParser.getDatas(response, "messageInfo");
				if (info != null) {
					// State "1" counts as success and closes the screen; any other state shows the
					// server's message.
					if ("1".equals(info.getState())) {
						ToastUtil.showToast(context, "申请成功！");
						finish();
					} else {
						ToastUtil.showToast(context, info.getMessage());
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
				submit_btn.setEnabled(true);
				ToastUtil.showToast(context, error.getMessage());
			}
		}) {
			// Volley pulls the form body through this override, so the field values are read by
			// getParam when the request is sent.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return getParam();
			}
		};
		VolleySingleton.getVolleySingleton(context).addToRequestQueue(request);
	}

	/**
	 * Builds four form fields: the fixed process and business keys, "approval" as a JSON string
	 * holding the detail rows, and "variables" as a JSON string holding the position.
	 */
	private Map<String, String> getParam() {
		Map<String, String> params = new HashMap<>();
		params.put("processDefinitionKey", "HrFwProcess");
		params.put("businessName", "GdpmUserWaiqinBuqian");
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();

		String startTime1 = startTime1_tv.getText().toString();
		String startTime2 = startTime2_tv.getText().toString();
		String startTime3 = startTime3_tv.getText().toString();
		String endTime1 = endTime1_tv.getText().toString();
		String endTime2 = endTime2_tv.getText().toString();
		String endTime3 = endTime3_tv.getText().toString();
		String description1 = description1_et.getText().toString().trim();
		String description2 = description2_et.getText().toString().trim();
		String description3 = description3_et.getText().toString().trim();

		JSONObject json1;
		// A row is added only when both its start and end pass the empty check; its description
		// may be blank. Skipped rows leave no gap, so filling rows 1 and 3 gives a two-element
		// array.
		if (!StringUtil.isEmpty1(startTime1) && !StringUtil.isEmpty1(endTime1)) {
			json1 = new JSONObject();
			try {
				json1.put("startTime", startTime1 + ":00");
				json1.put("endTime", endTime1 + ":00");
				json1.put("description", description1);
				jsonArray.put(json1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		JSONObject json2;
		if (!StringUtil.isEmpty1(startTime2) && !StringUtil.isEmpty1(endTime2)) {
			json2 = new JSONObject();
			try {
				json2.put("startTime", startTime2 + ":00");
				json2.put("endTime", endTime2 + ":00");
				json2.put("description", description2);
				jsonArray.put(json2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		JSONObject json3;
		if (!StringUtil.isEmpty1(startTime3) && !StringUtil.isEmpty1(endTime3)) {
			json3 = new JSONObject();
			try {
				json3.put("startTime", startTime3 + ":00");
				json3.put("endTime", endTime3 + ":00");
				json3.put("description", description3);
				jsonArray.put(json3);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		try {
			// The same logged-in user fills both the broker and the applicant fields.
			jsonObject.put("brokerId", getUserId_2());
			jsonObject.put("brokerName", getUserName());
			jsonObject.put("applicantId", getUserId_2());
			jsonObject.put("applicantName", getUserName());
			jsonObject.put("type", result);
			jsonObject.put("wqbqDtls", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("approval", jsonObject.toString());

		JSONObject jsonObject1 = new JSONObject();
		String personType = position_tv.getText().toString();
		try {
			// Maps the chosen label to "emp", "pm" or "director"; if no label matches, variables
			// is sent as "{}".
			if ("副经理以下".equals(personType)) {
				jsonObject1.put("position", "emp");
			} else if ("副经理及以上到副总监以下".equals(personType)) {
				jsonObject1.put("position", "pm");
			} else if ("副总监及以上".equals(personType)) {
				jsonObject1.put("position", "director");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("variables", jsonObject1.toString());

		Log.d("params====", params.toString());
		return params;
	}

	/**
	 * Rows 2 and 3 are optional and not checked here; only the first empty field of row 1 is
	 * reported.
	 */
	private boolean checkEmpty() {
		boolean flag = false;
		if(StringUtil.isNull(startTime1_tv.getText().toString())){
			ToastUtil.showToast(this,"请选择开始时间");
		}else if(StringUtil.isNull(endTime1_tv.getText().toString())){
			ToastUtil.showToast(this,"请选择结束时间");
		}else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 选择日期
	 */
	private void selectDate(TextView tv) {
		// Hides the keyboard before the picker appears; the picker writes the chosen time into tv.
		SystemUtil.KeyBoardHiddent(this);
		String initEndDateTime = ""; // 初始时间
		DateTimePickDialogUtil datePickDialogUtil = new DateTimePickDialogUtil(this, initEndDateTime);
		datePickDialogUtil.dateTimePicKDialog(tv);
	}

	private void dialog(final TextView tv, final String[] list) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("选择");

		builder.setItems(list, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Sets tv to the label at the tapped index, so the visible text is exactly the
				// string getParam compares.
				if (list.length > 0) {
					tv.setText(list[which]);
				}
			}
		});
		builder.show();
	}
}
