/*
 * Collects an evaluation for the order passed in the "order_info" extra and posts it to the
 * server. Two rows open pick-lists that write their choice into a text view. Eight checkboxes
 * mirror their state into the str flags. Picking "不满意" for the satisfaction list reveals the
 * reason rows, and reason flags are only sent while those rows are visible. submitOrder maps the
 * shown labels to numeric codes and posts them; callBack finishes with result code 100 on state
 * "1".
 */
package cn.alsavan.activity.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.OrderBean;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.SystemUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;

import com.base.net.util.Result;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class OrderEvaluate extends BaseActivity {
	LoadDialog ld;
	private ImageView back_img;
	private Button submit_btn;
	private RelativeLayout rl_gsi, rl_visit_type, rl_bmy01, rl_bmy02;
	private TextView tv_gsi, tv_visit_type;
	private CheckBox fuwu_01, fuwu_02, fuwu_03, fuwu_04;//服务规范
	private CheckBox bmy_01, bmy_02, bmy_03, bmy_04;//不满意原因
	private EditText name_et, tel_et, content_et;
	/**
	 * Each entry is "1" or "0". Indices 0–3 follow the fuwu boxes and 4–7 follow the bmy boxes;
	 * index 8 is never written in this class.
	 */
	private String[] str = { "0", "0", "0", "0", "0", "0", "0", "0", "0" };
	OrderBean order;
	private AsyncHttpClient client = new AsyncHttpClient();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluate_order);
		initialize();
		initializeViews();
		initializeListeners();
	}

	private void initialize() {
		ld = new LoadDialog(this);
		SystemUtil.KeyBoardHiddent(this);
		// The extra must be present, because submitOrder reads order.getId() without checking.
		order = (OrderBean) getIntent().getSerializableExtra("order_info");
	}

	private void initializeViews() {
		back_img = (ImageView) findViewById(R.id.back_img);
		rl_gsi = (RelativeLayout) findViewById(R.id.rl_gsi);
		tv_gsi = (TextView) findViewById(R.id.tv_gsi);
		rl_visit_type = (RelativeLayout) findViewById(R.id.rl_visit_type);
		tv_visit_type = (TextView) findViewById(R.id.tv_visit_type);
		tel_et = (EditText) findViewById(R.id.tel_et);
		content_et = (EditText) findViewById(R.id.content_et);

		fuwu_01 = (CheckBox) findViewById(R.id.fuwu_01);
		fuwu_02 = (CheckBox) findViewById(R.id.fuwu_02);
		fuwu_03 = (CheckBox) findViewById(R.id.fuwu_03);
		fuwu_04 = (CheckBox) findViewById(R.id.fuwu_04);

		bmy_01 = (CheckBox) findViewById(R.id.bmy_01);
		bmy_02 = (CheckBox) findViewById(R.id.bmy_02);
		bmy_03 = (CheckBox) findViewById(R.id.bmy_03);
		bmy_04 = (CheckBox) findViewById(R.id.bmy_04);
		rl_bmy01 = (RelativeLayout) findViewById(R.id.rl_bmy01);
		rl_bmy02 = (RelativeLayout) findViewById(R.id.rl_bmy02);
		name_et = (EditText) findViewById(R.id.name_et);
		submit_btn = (Button) findViewById(R.id.submit_btn);
	}

	private void initializeListeners() {
		back_img.setOnClickListener(this);
		rl_gsi.setOnClickListener(this);
		rl_visit_type.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		// Each listener writes only its own index, so the flags always match the boxes' current
		// checked state.
		fuwu_01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					str[0] = "1";
				} else {
					str[0] = "0";
				}
				Log.e("str[0]==", str[0]);
			}
		});
		fuwu_02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					str[1] = "1";
				} else {
					str[1] = "0";
				}
				Log.e("str[1]==", str[0]);
			}
		});
		fuwu_03.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					str[2] = "1";
				} else {
					str[2] = "0";
				}
				Log.e("str[2]==", str[0]);
			}
		});
		fuwu_04.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					str[3] = "1";
				} else {
					str[3] = "0";
				}
				Log.e("str[3]==", str[0]);
			}
		});
		bmy_01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					str[4] = "1";
				} else {
					str[4] = "0";
				}
				Log.e("str[3]==", str[0]);
			}
		});
		bmy_02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					str[5] = "1";
				} else {
					str[5] = "0";
				}
				Log.e("str[3]==", str[0]);
			}
		});
		bmy_03.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					str[6] = "1";
				} else {
					str[6] = "0";
				}
				Log.e("str[3]==", str[0]);
			}
		});
		bmy_04.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					str[7] = "1";
				} else {
					str[7] = "0";
				}
				Log.e("str[3]==", str[0]);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submit_btn:
			submitOrder();
			break;
		case R.id.back_img:
			finish();
			break;
		case R.id.rl_gsi:
			SystemUtil.KeyBoardHiddent(this);
			// These labels must match the strings that submitOrder compares against, or no gsi
			// code is sent.
			String[] list_gsi = { "未评分", "不满意", "基本满意", "非常满意" };
			dialog(tv_gsi, list_gsi, true);
			break;
		case R.id.rl_visit_type:
			SystemUtil.KeyBoardHiddent(this);
			String[] list_type = { "客服电话回访", "客服上门回访", "客户自主回访" };
			dialog(tv_visit_type, list_type, false);
			break;
		default:
			break;
		}
	}

	private void submitOrder() {
		ld.show();
		ld.setMessage("加载中");
		// The button stays disabled until the success or failure handler re-enables it, so this
		// button starts only one post at a time.
		submit_btn.setEnabled(false);
		RequestParams params = new RequestParams();
		String gsi = tv_gsi.getText().toString();
		// Labels map to codes: "未评分" gives "0", "不满意" gives "1", "基本满意" gives "2" and "非常满意" gives
		// "3". "未评价" also gives "0". Text that matches none of these sends no gsi parameter.
		if ("未评价".equals(gsi) || "未评分".equals(gsi)) {
			params.put("gsi", "0");
		} else if ("不满意".equals(gsi)) {
			params.put("gsi", "1");
		} else if ("基本满意".equals(gsi)) {
			params.put("gsi", "2");
		} else if ("非常满意".equals(gsi)) {
			params.put("gsi", "3");
		}
		String visit_type = tv_visit_type.getText().toString();
		// Same mapping for the visit way: the three labels give "1" to "3", and any other text
		// sends no interviewWay.
		if ("客服电话回访".equals(visit_type)) {
			params.put("interviewWay", "1");
		} else if ("客服上门回访".equals(visit_type)) {
			params.put("interviewWay", "2");
		} else if ("客户自主回访".equals(visit_type)) {
			params.put("interviewWay", "3");
		}
		params.put("telephone", tel_et.getText().toString());
		// One flag per box, in the boxes' order. Example: fuwu_01 and fuwu_02 checked gives "1,1,0,0".
		String fwgf_status = str[0] + "," + str[1] + "," + str[2] + "," + str[3];
		params.put("fwgf", fwgf_status);
		// The rows are visible only when the last satisfaction choice was "不满意". Reasons checked
		// earlier stay set in str but are not sent once the rows are hidden.
		if (rl_bmy01.getVisibility() == View.VISIBLE) {
			String reason = str[4] + "," + str[5] + "," + str[6] + "," + str[7];
			params.put("bmyyy", reason);
		}
		params.put("intervieweeName", name_et.getText().toString());
		params.put("suggestion", content_et.getText().toString());
		params.put("interviewerId", getUserId_2());
		params.put("interviewerName", this.getUserName());
		params.put("repairOrderId", order.getId());
		Log.e("params=====", params.toString());
		client.post(UrlPath.EVALUATEORDER, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseBody) {
						if (ld.isShowing()) {
							ld.dismiss();
						}
						callBack(responseBody);
						submit_btn.setEnabled(true);
						super.onSuccess(statusCode, headers, responseBody);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable error) {
						if (ld.isShowing()) {
							ld.dismiss();
						}
						ToastUtil.showToast(OrderEvaluate.this, "网络不给力,请检查您的网络设置。");
						submit_btn.setEnabled(true);
						super.onFailure(statusCode, headers, responseBody,
								error);
					}
				});
	}

	/**
	 * A null reply does nothing more; the button was already re-enabled. State "1" returns result
	 * code 100 with an empty intent and closes the screen. Any other state toasts the server
	 * message.
	 */
	private void callBack(String json) {
		Result.MessageInfo info = (Result.MessageInfo) new DataParser<Result.MessageInfo>(Result.MessageInfo.class)
				.getDatas(json, "messageInfo");
		if (info == null) {
			return;
		}
		if ("1".equals(info.getState())) {
			ToastUtil.showToast(OrderEvaluate.this, "提交成功");
			Intent intent = new Intent();
			setResult(100, intent);
			finish();
		} else {
			ToastUtil.showToast(OrderEvaluate.this, info.getMessage());
		}

	}

	/**
	 * flag is true only for the satisfaction list, whose choice shows or hides both reason rows;
	 * the visit-type list just sets its text.
	 */
	private void dialog(final TextView tv, final String[] list,
			final Boolean flag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择");
		builder.setItems(list, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (list.length > 0) {
					tv.setText(list[which]);
				}
				if (flag) {
					if ("不满意".equals(list[which])) {
						rl_bmy01.setVisibility(View.VISIBLE);
						rl_bmy02.setVisibility(View.VISIBLE);
					} else {
						rl_bmy01.setVisibility(View.GONE);
						rl_bmy02.setVisibility(View.GONE);
					}
				}
				return;
			}
		});
		builder.show();
	}
}
