/*
 * Lets the user pick a worker to hand an order over to, then posts the transfer. The order arrives
 * as the "order_info" extra. add_next_confirm opens ProjectWorkerListActivity with request code
 * 100, and onActivityResult keeps the first returned worker in bean and shows its name. The top
 * confirm image calls turnOrder only once bean is set. On success, the chosen worker and an
 * isSuccess flag go back to the caller with result code 101.
 */
package cn.alsavan.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.OrderBean;
import cn.alsavan.activity.bean.WorkerBean;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.UrlPath;

import com.base.net.util.ActivityManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

/**
 * 转单选择人
 */
public class TurnOrderActivity extends BaseActivity implements
		View.OnClickListener {
	
	ImageView back_img, top_ok_img;
	TextView top_text;
	Button add_next_confirm;
	TextView  tv_approval_person;
	/**
	 * Worker chosen in the list screen; stays null until a non-empty worker_list comes back, and
	 * the confirm click checks it first.
	 */
	WorkerBean bean;
	LoadDialog ld;
	
	/**
	 * Order being transferred, read from the starting intent in init; it is forwarded to the list
	 * screen, and its id is sent in the request.
	 */
	OrderBean order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.turn_order_activity);
		// init runs first so ld and order exist before any click handler can use them.
		init();
		initView();
	}

	void init() {
		ld = new LoadDialog(this);
		order = (OrderBean) getIntent().getSerializableExtra("order_info");
	}

	private void initView() {
		add_next_confirm = (Button) findViewById(R.id.add_next_confirm);
		add_next_confirm.setOnClickListener(this);
		
		tv_approval_person = (TextView) findViewById(R.id.tv_approval_person);
		
		
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		back_img.setVisibility(View.VISIBLE);
		
		// 确定
		top_ok_img = (ImageView) findViewById(R.id.top_ok_img);
		top_ok_img.setOnClickListener(this);
		top_ok_img.setVisibility(View.VISIBLE);
		
		top_text = (TextView) findViewById(R.id.top_text);
		top_text.setText("转单");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.top_ok_img:
			// Without a chosen worker there is no toUserId to send, so the request is not started.
			if (bean == null) {
				Toast.makeText(this, "请选择转单人", Toast.LENGTH_SHORT).show();
				break;
			}
			turnOrder();
			break;
		case R.id.add_next_confirm:

			Intent intent = new Intent(TurnOrderActivity.this,
					ProjectWorkerListActivity.class);
			intent.putExtra("order_info", order);
			intent.putExtra("type", 1);
			// Request code 100 is what onActivityResult matches, together with result code 101.
			ActivityManager.getManager().goFoResult(this, intent, 100);

			break;
		}

	}

	/**
	 * 转单
	 */
	private void turnOrder() {

		// The dialog is dismissed in both the success and the failure callback.
		ld.show();
		ld.setMessage("请求中...");
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The current user is sent as the sender, the chosen worker as the receiver, plus the
		// order id.
		params.put("fromUserId", getUserId_2());
		params.put("toUserId", bean.getUserId());
		params.put("orderId", order.getId());
		client.post(UrlPath.TURNORDER, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				if (ld.isShowing())
					ld.dismiss();
				Intent it = new Intent();
				it.putExtra("worker", bean);
				it.putExtra("isSuccess", true);
				// Result code 101 with the worker and isSuccess true tells the caller who now
				// holds the order.
				setResult(101, it);
				finish();

				super.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody,
					Throwable error) {
				if (ld.isShowing())
					ld.dismiss();
				// On failure the screen stays open with the same worker selected, so confirm can
				// be tapped again.
				Toast.makeText(TurnOrderActivity.this, "转单失败", Toast.LENGTH_SHORT).show();
				super.onFailure(statusCode, headers, responseBody, error);
			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the pair 100/101 is handled; any other result just goes to super.
		if (resultCode == 101 && requestCode == 100) {

			@SuppressWarnings("unchecked")
			List<WorkerBean> lis = (List<WorkerBean>) data
					.getSerializableExtra("worker_list");
			
			if (lis != null && !lis.isEmpty()) {
				// Only the first worker in the returned list is used; any further entries are
				// ignored.
				bean = lis.get(0);
				tv_approval_person.setText(lis.get(0).getUserName());
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
