package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

import cn.alsavan.activity.bean.SpLinePointBean;
import cn.alsavan.activity.ui.DeviceActivity;
import cn.alsavan.activity.ui.InspectionArrival;
import cn.alsavan.activity.util.SPUtils;

/**
 * Stand-in for the zbar QR scanner screen (a camera scanner): the code is typed into a text
 * field instead of read by the camera, then handled as the callers expect.
 * - A plain code is a patrol-point id: InspectionArrival opens with extra "id".
 * - A web address is looked up with a GET. A reply with "classParam" is a patrol point:
 *   InspectionArrival opens with extra "inspect" = the address. A reply with "object" is a
 *   facility: SP "facUrl" = the address and "facResult" = the reply, then DeviceActivity opens.
 * When started for a result (InspectionPoint), the result of the next screen is forwarded.
 */
public class CaptureActivity extends Activity {

	private EditText et_code;
	private Button btn_confirm;
	private AsyncHttpClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		float density = getResources().getDisplayMetrics().density;
		int pad = (int) (16 * density);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		TextView tv_title = new TextView(this);
		tv_title.setText("扫一扫");
		tv_title.setTextSize(20);
		tv_title.setGravity(Gravity.CENTER);
		root.addView(tv_title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView tv_tip = new TextView(this);
		String tip = "请输入二维码内容（网址或巡查点编号）";
		Serializable info = getIntent().getSerializableExtra("spection_info");
		if (info instanceof SpLinePointBean && ((SpLinePointBean) info).getSpLinePointName() != null) {
			tip = "巡查点：" + ((SpLinePointBean) info).getSpLinePointName() + "\n" + tip;
		}
		tv_tip.setText(tip);
		tv_tip.setPadding(0, pad, 0, pad / 2);
		root.addView(tv_tip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		et_code = new EditText(this);
		et_code.setHint("二维码内容");
		et_code.setSingleLine(true);
		root.addView(et_code, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		btn_confirm = new Button(this);
		btn_confirm.setText("确定");
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		root.addView(btn_confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
	}

	private void confirm() {
		String code = et_code.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, "请输入二维码内容", Toast.LENGTH_SHORT).show();
			return;
		}
		if (code.startsWith("http://") || code.startsWith("https://")) {
			lookUp(code);
		} else {
			Intent it = new Intent(this, InspectionArrival.class);
			it.putExtra("id", code);
			open(it);
		}
	}

	/** GETs the scanned address and tells a patrol point from a facility by the reply. */
	private void lookUp(final String url) {
		btn_confirm.setEnabled(false);
		btn_confirm.setText("查询中...");
		client = new AsyncHttpClient();
		client.get(this, url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				if (isFinishing()) {
					return;
				}
				String message = "无法识别的二维码";
				try {
					JSONObject json = new JSONObject(responseBody);
					if (json.optJSONObject("classParam") != null) {
						Intent it = new Intent(CaptureActivity.this, InspectionArrival.class);
						it.putExtra("inspect", url);
						open(it);
						return;
					}
					if (json.optJSONObject("object") != null) {
						// The device fragments read the facility from "facResult" and reload it from "facUrl".
						SPUtils.put(CaptureActivity.this, "facUrl", url);
						SPUtils.put(CaptureActivity.this, "facResult", responseBody);
						open(new Intent(CaptureActivity.this, DeviceActivity.class));
						return;
					}
					JSONObject info = json.optJSONObject("messageInfo");
					if (info != null && !TextUtils.isEmpty(info.optString("message"))) {
						message = info.optString("message");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ready();
				Toast.makeText(CaptureActivity.this, message, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				if (isFinishing()) {
					return;
				}
				ready();
				Toast.makeText(CaptureActivity.this, "网络不给力，请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void ready() {
		btn_confirm.setEnabled(true);
		btn_confirm.setText("确定");
	}

	/** Opens the next screen in place of this one; a caller waiting for a result gets its result. */
	private void open(Intent it) {
		if (getCallingActivity() != null) {
			it.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		}
		startActivity(it);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (client != null) {
			client.cancelRequests(this, true);
		}
		super.onDestroy();
	}
}
