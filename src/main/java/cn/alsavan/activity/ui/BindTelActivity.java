/*
 * Handles two forms on one screen: binding a new phone number to the logged-in user, or resetting
 * the password by phone. The mode is chosen once in onCreate from the fromFlg extra. Both flows
 * first request an SMS code through the send button, which starts a 60-second TimeCount that keeps
 * the button disabled. After checkEmpty passes, they submit the phone and the code, plus an MD5 of
 * the new password when resetting. pwdFlag selects the views, validation, endpoints and response
 * handling throughout, and onDestroy cancels the timer.
 */
package cn.alsavan.activity.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.ResultBean;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.LogUtil;
import cn.alsavan.activity.util.PublicMethod;
import cn.alsavan.activity.util.SPUtils;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;

import com.base.net.util.Result;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 绑定手机号 修改手机号
 */
public class BindTelActivity extends BaseActivity {
	private ImageView back_img;
	private TextView top_text;
	private Button submit_btn,send_msg;
	private EditText et_tel,et_code;
	private LinearLayout rl_forgetPwd;
	// 重置
	private EditText et_new_pwd;
	private EditText et_confirm_pwd;
	/**
	 * Only one countdown runs at a time, because each new one cancels the previous one before
	 * starting.
	 */
	private TimeCount time;
	private AsyncHttpClient client = new AsyncHttpClient();
	private boolean pwdFlag = false;//true 忘记密码
	LoadDialog ld;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tel);
		String fromFlg=getIntent().getStringExtra("fromFlg");
		// Any other value, or a missing extra, opens the phone-binding form.
		if (fromFlg != null && "forget_pwd".equals(fromFlg)) {
			pwdFlag = true;
		}
		initView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (time != null) {
			// Stops the countdown so that onTick and onFinish no longer update the button after
			// the screen is gone.
			time.cancel();
		}
	}
	private void initView() {
		ld = new LoadDialog(this);
		back_img = (ImageView)findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(this);
		top_text = (TextView)findViewById(R.id.top_text);
		rl_forgetPwd=(LinearLayout)findViewById(R.id.rl_forgetPwd);
		// The password fields are looked up only in reset mode and stay null otherwise, so every
		// later use of them is guarded by pwdFlag.
		if (pwdFlag) {
			rl_forgetPwd.setVisibility(View.VISIBLE);
			et_new_pwd=(EditText)findViewById(R.id.et_new_pwd);
			et_confirm_pwd=(EditText)findViewById(R.id.et_confirm_pwd);
		}
		if (pwdFlag) {
			top_text.setText("重置密码");
		}else {
			top_text.setText("绑定手机号");
		}
		
		et_tel=(EditText)findViewById(R.id.et_tel);
		et_code=(EditText)findViewById(R.id.et_code);

		send_msg= (Button)findViewById(R.id.send_msg);
		send_msg.setOnClickListener(this);
		submit_btn=(Button)findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submit_btn:
			// Validation runs first. The request is sent only when checkEmpty returns true, and
			// the mode decides which endpoint is used.
			if (checkEmpty()) {
				if (pwdFlag) {
					msg_submit();
				} else {
					submit();
				}
			}
			break;
		case R.id.back_img:
			finish();
			break;
		case R.id.send_msg:
			if(StringUtil.isNull(et_tel.getText().toString())){
				ToastUtil.showToast(this, "手机号不能为空");
			}else{
				// The button is disabled before the request to block repeat taps. Failure paths
				// re-enable it, and success hands it to the countdown.
				send_msg.setClickable(false);
				if (pwdFlag) {
					sendTelMsg();
				}else {
					sendMsg();
				}
			}
			break;
		default:
			break;
		}
	}
/**
	 * 绑定手机号
	 */
	private void submit() {
		ld.show();
		ld.setMessage("提交中...");
		RequestParams params = new RequestParams();
		params.put("userId", getUserId_2());
		params.put("newPhone", et_tel.getText().toString());
		params.put("phoneMsg", et_code.getText().toString());
		// A success response is parsed by callBack, and the dialog is closed on both outcomes
		// before any toast is shown.
		client.post(UrlPath.BINDTEL, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				if (ld.isShowing()) ld.dismiss();
				callBack(responseBody);
				super.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				if (ld.isShowing()) ld.dismiss();
				ToastUtil.showToast(BindTelActivity.this, "网络不给力");
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});

	}
	/**
	 * 重置密码
	 */
	private void msg_submit() {
		ld.show();
		ld.setMessage("提交中...");
		RequestParams params = new RequestParams();
		params.put("phone", et_tel.getText().toString());
		params.put("phoneMsg", et_code.getText().toString());
		// The trimmed new password is hashed first, so only its MD5 digest is sent.
		params.put("pwd", PublicMethod.MD5(et_new_pwd.getText().toString().trim()));
		client.post(UrlPath.FORGETPW, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				if (ld.isShowing()) ld.dismiss();
				LogUtil.d("response===", responseBody);
				DataParser<ResultBean> parser = new DataParser<ResultBean>(
						ResultBean.class);
				ResultBean result = (ResultBean) parser.getDatas(responseBody, "messageInfo");
				// State "1" means the reset succeeded, so the server message is shown and the
				// screen closes. Other states show the message if it is present, and a response
				// that does not parse shows nothing.
				if (result != null && "1".equals(result.getState())) {
					ToastUtil.showToast(BindTelActivity.this, result.getMessage());
					finish();
				} else if(result != null && result.getMessage() != null){
					ToastUtil.showToast(BindTelActivity.this, result.getMessage());
				}
				
				super.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				if (ld.isShowing()) ld.dismiss();
				ToastUtil.showToast(BindTelActivity.this, "网络不给力");
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}
	private boolean checkEmpty() {
		// Checks run in a fixed order and stop at the first failure, each with its own toast:
		// phone, code, then in reset mode the new password, its confirmation and whether they
		// match. Passwords are trimmed before comparing, so "abc " and "abc" count as equal, while
		// the phone and code are checked without trimming.
		boolean valid = false;
		String tel=et_tel.getText().toString();
		String code=et_code.getText().toString();
		if (StringUtil.isNull(tel)) {
			ToastUtil.showToast(BindTelActivity.this, "手机号不能为空");
		} else if (StringUtil.isNull(code)) {
			ToastUtil.showToast(BindTelActivity.this, "请输入验证码");
		} else {
			if (pwdFlag) {
				String pwd_new = et_new_pwd.getText().toString().trim();
				String pwd_new_again = et_confirm_pwd.getText().toString().trim();
				if (StringUtil.isNull(pwd_new)) {
					ToastUtil.showToast(BindTelActivity.this, "请输入新密码");
					return valid;
				} 
				if (StringUtil.isNull(pwd_new_again)) {
					ToastUtil.showToast(BindTelActivity.this, "请确认新密码");
					return valid;
				} 
				if (!pwd_new.equals(pwd_new_again)) {
					ToastUtil.showToast(BindTelActivity.this, "两次密码不一致");
					return valid;
				}
			}
			valid = true;
		}
		return valid;
	}
	/**绑定手机号*/
	private void callBack(String json) {
		DataParser parser = new DataParser<Result.MessageInfo>(Result.MessageInfo.class);
		Result.MessageInfo info = (Result.MessageInfo) parser.getDatas(json, "messageInfo");
		// On state "1" the stored mobile is replaced with the new number, and result code 100 is
		// returned to the caller before the screen closes.
		if (info != null && "1".equals(info.getState())) {
			ToastUtil.showToast(BindTelActivity.this, "提交成功");
			SPUtils.remove(this, "mobile");
			SPUtils.put(this, "mobile", et_tel.getText().toString());
			setResult(100);
			finish();
		} else if (info != null) {
			ToastUtil.showToast(BindTelActivity.this, info.getMessage());
		}
	}
	private void sendMsg() {
		RequestParams params = new RequestParams();
		params.put("tel", et_tel.getText().toString());
		client.post(UrlPath.SENDMSG, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				if (ld.isShowing()) ld.dismiss();
				LogUtil.d("response==", responseBody);
				// Any successful response to this request starts the countdown, whatever its body.
				if (time != null) time.cancel();
				time = new TimeCount(60000, 1000);
				time.start();
				super.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				if (ld.isShowing()) ld.dismiss();
				send_msg.setClickable(true);
				ToastUtil.showToast(BindTelActivity.this, "网络不给力");
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});

	}
	private void sendTelMsg() {
		RequestParams params = new RequestParams();
		params.put("tel", et_tel.getText().toString());
		client.post(UrlPath.SENDMSGTOSERVER, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				if (ld.isShowing()) ld.dismiss();
				LogUtil.d("response==", responseBody);
				// Here the body must be exactly "1". Anything else is treated as no user matching
				// the number, so the button is re-enabled instead of starting the countdown.
				if (!"1".equals(responseBody)) {
					send_msg.setClickable(true);
					ToastUtil.showToast(BindTelActivity.this, "此手机号匹配不到用户");
				} else {
					if (time != null) time.cancel();
					time = new TimeCount(60000, 1000);
					time.start();
				}
				super.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				if (ld.isShowing()) ld.dismiss();
				send_msg.setClickable(true);
				ToastUtil.showToast(BindTelActivity.this, "网络不给力");
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});

	}
	// 计时器
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			// Both values are in milliseconds; callers pass 60000 and 1000, giving a one-minute
			// countdown that ticks each second.
			super(millisInFuture, countDownInterval);// 总时长,计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			// When time runs out, the label and the enabled background come back and the button
			// accepts taps again.
			send_msg.setText( "重新发送");  
			send_msg.setBackgroundColor(0xff009688);
			send_msg.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick reapplies the waiting background and keeps the button disabled.
			send_msg.setBackgroundColor(0xffc2c2c2);
			send_msg.setClickable(false);
			// Integer division truncates, so 59400 ms left shows as "59秒".
			send_msg.setText(millisUntilFinished / 1000 + "秒");
			}
		}
	}
