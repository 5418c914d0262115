/*
 * Lets the user rate an order with stars and a written comment, and posts both to the evaluation
 * endpoint together with the order id and user id. Submission runs only after checkEmpty passes.
 * The server reply is parsed for a messageInfo object, and a state of "1" shows a non-cancelable
 * dialog whose button returns result code 100 and closes the screen. The rating bar listener only
 * gives feedback through a toast and stores nothing.
 */
package cn.alsavan.activity.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.OrderBean;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;

import com.base.net.util.Result;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class CommontOrderActivity extends BaseActivity implements View.OnClickListener
{

	OrderBean order;
	String orderState;

	LoadDialog ld;
	ImageView back_img;
	TextView tv_submit;
	EditText et_order_title;

	RatingBar ratingBar1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_common_activity);
		init();
		initView();
	}

	private void init()
	{
		ld = new LoadDialog(this);
		// order must be present in the intent, since submitCommont reads its id.
		order = (OrderBean) getIntent().getSerializableExtra("order_info");
		orderState = getIntent().getStringExtra("order_state");

	}

	private void initView()
	{

		ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
		ratingBar1.setOnRatingBarChangeListener(new RatingBarListener());

		et_order_title = (EditText) findViewById(R.id.et_order_title);

		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);

		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.tv_submit:
			boolean b = checkEmpty();
			if (b)
			{
				submitCommont();
			}
			break;
		case R.id.back_img:
			this.finish();
			break;
		}

	}

	private void submitCommont()
	{
		ld.show();
		ld.setMessage("请求中...");
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userId", getUserId_2());
		params.put("orderId", order.getId());
		// The star value is truncated to an int, so a rating of 3.5 is sent as 3.
		params.put("gsi", "" + (int) ratingBar1.getRating());
		params.put("gsiContent", et_order_title.getText().toString());
		client.post(UrlPath.SUBMITEVALUATE, params, new TextHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody)
			{
				Log.e("responseBody===", responseBody);
				// The loading dialog is dismissed before parsing, so a reply without messageInfo
				// or without state "1" ends silently with no message.
				if (ld.isShowing()) ld.dismiss();
				startOrderAjaxCallBack(responseBody);

				super.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error)
			{

				if (ld.isShowing()) ld.dismiss();
				// A network failure only closes the loading dialog; the form stays filled so the
				// user can submit again.
				super.onFailure(statusCode, headers, responseBody, error);
			}

		});
	}

	/**
	 * 用于提交反馈后数据处理
	 * 
	 * @param json
	 */
	private void startOrderAjaxCallBack(String json)
	{
		DataParser<Result.MessageInfo> pd = new DataParser<Result.MessageInfo>(Result.MessageInfo.class);
		Result.MessageInfo data = (Result.MessageInfo) pd.getDatas(json, "messageInfo");
		if (data != null)
		{
			if ("1".equals(data.getState()))
			{

				new AlertDialog.Builder(this).setTitle("提示").setMessage(data.getMessage())
						.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								Intent it = new Intent();
								// Result code 100 is the value the order list above treats as a
								// request to reload page 1.
								setResult(100);
								dialog.dismiss();
								finish();
							}
						}).setCancelable(false).create().show();
			}
		}
	}

	/** 检测表单是否为空 **/
	private boolean checkEmpty()
	{
		// Returns true only when the rating is above zero and StringUtil.isNull rejects neither
		// check; each failing check shows its own toast.
		boolean cancelLog = false;
		String ord_name = "" + ratingBar1.getRating();
		// 未打分时评分为 0
		if (ratingBar1.getRating() <= 0 || StringUtil.isNull(ord_name))
		{
			ToastUtil.showToast(this, "请打星星评分");
		}
		else if (StringUtil.isNull(et_order_title.getText().toString()))
		{
			ToastUtil.showToast(this, "请写满意或者不满意的意见和评语");
		}
		else
		{
			cancelLog = true;
		}
		return cancelLog;
	}

	private class RatingBarListener implements RatingBar.OnRatingBarChangeListener
	{

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
		{
			String msg = "";
			// Fractional ratings are truncated, so 4.5 shows the 4-star text; a rating below 1
			// matches no case and toasts an empty message.
			switch ((int) rating)
			{
			case 1:
				msg = "很不满意";
				break;
			case 2:
				msg = "不满意";
				break;

			case 3:
				msg = "一般";
				break;

			case 4:
				msg = "满意";
				break;
			case 5:
				msg = "非常满意";
				break;
			}
			ToastUtil.showToast(CommontOrderActivity.this, msg);
		}

	}

}
