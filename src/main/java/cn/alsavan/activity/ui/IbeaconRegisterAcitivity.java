/*
 * Shows the major, minor and proximity UUID of the beacon passed in the "ibeacon_info" extra and
 * handles the back button. submitOrder posts the user id with a loading dialog, and callBack reads
 * the reply's messageInfo: state "1" toasts success, sets result 100 and finishes, any other state
 * toasts the server message.
 */
package cn.alsavan.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.iBeaconbean;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.ToastUtil;

import com.base.net.util.Result;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class IbeaconRegisterAcitivity extends BaseActivity {
	private ImageView back_img;
	private TextView tv_major,tv_minor,tv_uuid;
	private iBeaconbean bean;
	/**
	 * One client per activity, used by every request it makes.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();
	LoadDialog ld;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ibeacon_info);
		initializeViews();
		initializeListeners();
	}
	private void initializeViews() {
		ld = new LoadDialog(this);
		// Without the extra, bean is null and the three text views keep their layout text.
		bean = (iBeaconbean) getIntent().getSerializableExtra("ibeacon_info");
		back_img = (ImageView) findViewById(R.id.back_img);
		tv_major = (TextView) findViewById(R.id.tv_major);
		tv_minor = (TextView) findViewById(R.id.tv_minor);
		tv_uuid = (TextView) findViewById(R.id.tv_uuid);
		if(bean!=null){
			tv_major.setText(bean.getMajor());
			tv_minor.setText(bean.getMinor());
			tv_uuid.setText(bean.getProximityUuid());
		}
	}
	private void initializeListeners() {
		back_img.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submit_btn:
			if (checkEmpty()) {

			}
			break;
		case R.id.back_img:
			finish();
			break;
		}
	}
	
	private void submitOrder() {
		// The dialog is dismissed in both onSuccess and onFailure.
		ld.show();
		ld.setMessage("加载中");
		RequestParams params = new RequestParams();
		params.put("userId", getUserId_2());
		client.post("",params, new TextHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				if (ld.isShowing())
					ld.dismiss();
				// The dialog is closed before callBack, which may finish the activity.
				callBack(responseBody);
				super.onSuccess(statusCode, headers, responseBody);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				if (ld.isShowing())
					ld.dismiss();
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}

	private void callBack(String json) {
		Result.MessageInfo info = (Result.MessageInfo) new DataParser<>(Result.MessageInfo.class).getDatas(json, "messageInfo");
		
		// Writing "1".equals sends a null state to the else branch; result code 100 tells the
		// caller the submit succeeded.
		if ("1".equals(info.getState())) {
			ToastUtil.showToast(this, "提交成功");
			Intent intent = new Intent();
			setResult(100, intent);
			finish();
		}else{
			ToastUtil.showToast(this, info.getMessage());
		}
		
	}

	/** 验证非空 */
	private boolean checkEmpty() {

		return true;
	}
}
