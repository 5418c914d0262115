/*
 * Changes the login password. onCreate builds the views and prefills the login name from the
 * stored user config. The submit button runs checkEmpty, and only if it passes does submit post
 * the login name, old password and new password. callBack reads the "messageInfo" object from the
 * reply. State "1" clears the stored login keys and the cache and opens LoginActivity; any other
 * state shows the server's message. A network failure only shows a toast and leaves the form
 * filled in.
 */
package cn.alsavan.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.ACacheUtil;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.MyApplication;
import cn.alsavan.activity.util.SPUtils;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;

import com.base.net.util.ActivityManager;
import com.base.net.util.Result;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class UpdatePwdActivity extends BaseActivity {
	private EditText name_tv, pwd_old_tv, pwd_new_tv, pwd_new_again_tv;
	private Button submit_btn;
	private ImageView back_img;
	private TextView top_text;
	/**
	 * Progress dialog shown while the request runs; created in initView and dismissed in either
	 * callback.
	 */
	LoadDialog ld;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		initView();
	}

	/**
	 * 初始化控件
	 * */
	private void initView() {
		ld = new LoadDialog(this);
		// 顶部
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		// Clicks on the back image and the submit button go to the onClick override below.
		back_img.setOnClickListener(this);
		top_text = (TextView) findViewById(R.id.top_text);
		top_text.setText("修改登陆密码");

		name_tv = (EditText) findViewById(R.id.name_tv);
		pwd_old_tv = (EditText) findViewById(R.id.pwd_old_tv);
		pwd_new_tv = (EditText) findViewById(R.id.pwd_new_tv);
		pwd_new_again_tv = (EditText) findViewById(R.id.pwd_new_again_tv);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);

		// 判断设置姓名
		String name = SPUtils.findUserConfig(
				MyApplication.getmAppContext()).getLoginName();
		// With no stored name the field stays empty, so checkEmpty asks the user to type one.
		if (name != null) {
			name_tv.setText(name);
		}
	}

	@Override
	public void onClick(View v) {
		// super.onClick is called before the switch, so the base class sees every click as well.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submit_btn:
			// submit is only reached after every field is filled and both new passwords match.
			if (checkEmpty()) {
				submit();
			}
			break;
		case R.id.back_img:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交修改密码
	 */
	private void submit() {
 		ld.show();
		ld.setMessage("加载中");
		 AsyncHttpClient client = new AsyncHttpClient();// 联网框架请求
		RequestParams params = new RequestParams();
		params.put("loginName", name_tv.getText().toString());
		params.put("oldPwd", pwd_old_tv.getText().toString());
		// The repeat field is not sent; checkEmpty has already confirmed it equals the new
		// password.
		params.put("newPwd", pwd_new_tv.getText().toString());
		client.post(UrlPath.UPDATEPWD, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				if (ld.isShowing()) {
					ld.dismiss();
				}
				// The reply is handled only after the dialog is gone, so a toast or screen change
				// is not hidden behind it.
				callBack(responseBody);
				super.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				if (ld.isShowing()) {
					ld.dismiss();
				}
				ToastUtil.showToast(UpdatePwdActivity.this, "网络不给力");
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}

	/**
	 * 修改密码回调
	 * */
	private void callBack(String json) {
		Result.MessageInfo orderInfo = (Result.MessageInfo) new DataParser<Result.MessageInfo>(Result.MessageInfo.class)
				.getDatas(json, "messageInfo");
		// Putting the constant first means a null state counts as failure instead of throwing.
		if ("1".equals(orderInfo.getState())) {
			ToastUtil.showToast(this, "修改成功");
			finish();
			// The saved login flag, user id and password are removed, and the cache is cleared, so
			// the login screen starts without the old credentials.
			SPUtils.remove(this, "islogin");
			SPUtils.remove(this, "userId");
			SPUtils.remove(this, "password");
			ACacheUtil.clearAll();
			ActivityManager.getManager().goTo(this, LoginActivity.class);
		} else {
			// On failure the server's own message is shown and the form stays as typed.
			ToastUtil.showToast(this, orderInfo.getMessage());
		}
	}

	/**
	 * 判断输入框信息完整
	 * 
	 * @return true 所有信息都已填写 false 判断已填写的信息正误
	 */
	private boolean checkEmpty() {
		// Checks run in a fixed order: name, old password, new password, confirmation, then match.
		// Only the first failure is reported; for example, with every field filled but "abc" and
		// "abd" as the two new passwords, only the mismatch toast appears.
		String name = name_tv.getText().toString();
		String pwd_old = pwd_old_tv.getText().toString();
		String pwd_new = pwd_new_tv.getText().toString();
		String pwd_new_again = pwd_new_again_tv.getText().toString();

		if (StringUtil.isNull(name)) {
			ToastUtil.showToast(this, "请输入用户名");
			return false;
		}

		if (StringUtil.isNull(pwd_old)) {
			ToastUtil.showToast(this, "请输入原密码");
			return false;
		}

		if (StringUtil.isNull(pwd_new)) {
			ToastUtil.showToast(this, "请输入新密码");
			return false;
		}

		if (StringUtil.isNull(pwd_new_again)) {
			ToastUtil.showToast(this, "请确认新密码");
			return false;
		}

		// The comparison is exact, so letter case and spaces must match too.
		if (!pwd_new.equals(pwd_new_again)) {
			ToastUtil.showToast(this, "两次密码不一致");
			return false;
		}

		return true;
	}

}
