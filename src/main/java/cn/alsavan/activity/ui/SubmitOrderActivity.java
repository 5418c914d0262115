/*
 * Completes one work order. It takes the order_info extra and opens PhotoTaskActivity for before
 * ("1") and after ("2") photos. On submit it packs the result, cost and finish time into a
 * SubmitOrderBean. The photo counts and the upload both read PhotoToOrderDbDao by order id and
 * photo type. Because of that, photos stored while away appear in the counts on the next onResume.
 */
package cn.alsavan.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.OrderBean;
import cn.alsavan.activity.bean.PhotoToOrderBean;
import cn.alsavan.activity.bean.SubmitOrderBean;
import cn.alsavan.activity.datahelper.PhotoToOrderDbDao;
import cn.alsavan.activity.upload.UploadDataTask;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.ToastUtil;

import com.base.net.util.ActivityManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 完工：填写处理结果和费用，附施工前/后照片（PhotoTaskActivity 存在本地），
 * 由 UploadDataTask 上传。上传结束返回 100，待办列表刷新。
 */
public class SubmitOrderActivity extends BaseActivity {
	private ImageView back_img;
	private TextView top_text;
	private TextView tv_order_name;
	private EditText et_result;
	private EditText et_cost;
	private TextView tv_before_photo;
	private TextView tv_after_photo;
	private Button btn_submit;
	private OrderBean order_info;//订单信息
	private PhotoToOrderDbDao photoToOrderDbDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_order);
		// Null when the extra is missing, in which case onCreate shows a toast and closes the
		// screen.
		order_info = (OrderBean) getIntent().getSerializableExtra("order_info");
		photoToOrderDbDao = PhotoToOrderDbDao.getInstance(getApplicationContext());
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(this);
		top_text = (TextView) findViewById(R.id.top_text);
		top_text.setText("完工");
		tv_order_name = (TextView) findViewById(R.id.tv_order_name);
		et_result = (EditText) findViewById(R.id.et_result);
		et_cost = (EditText) findViewById(R.id.et_cost);
		tv_before_photo = (TextView) findViewById(R.id.tv_before_photo);
		tv_before_photo.setOnClickListener(this);
		tv_after_photo = (TextView) findViewById(R.id.tv_after_photo);
		tv_after_photo.setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		if (order_info == null) {
			ToastUtil.showToast(this, "没有工单信息");
			finish();
			return;
		}
		// The title reads as [flowId] name.
		tv_order_name.setText("[" + order_info.getFlowId() + "] " + order_info.getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从拍照页回来后刷新照片数
		if (order_info != null) {
			// Counts are queried fresh on each resume, e.g. three stored before-photos give
			// 施工前照片（3）.
			tv_before_photo.setText("施工前照片（" + photos("1").size() + "）");
			tv_after_photo.setText("施工后照片（" + photos("2").size() + "）");
		}
	}

	/**
	 * Looks up stored photos for this order's id and the given photo type.
	 */
	private List<PhotoToOrderBean> photos(String type) {
		return photoToOrderDbDao.getPhotoToOrder(order_info.getId(), type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.tv_before_photo:
			goPhoto("1");
			break;
		case R.id.tv_after_photo:
			goPhoto("2");
			break;
		case R.id.btn_submit:
			submit();
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	// photo_type "1" 施工前, "2" 施工后
	private void goPhoto(String type) {
		Intent intent = new Intent(this, PhotoTaskActivity.class);
		intent.putExtra("photo_type", type);
		intent.putExtra("order_info", order_info);
		// Opened through ActivityManager, with the photo type and the order passed as extras.
		ActivityManager.getManager().goTo(this, intent);
	}

	/**
	 * Only the result text is required. An empty cost is sent as "0".
	 */
	private void submit() {
		String result = et_result.getText().toString().trim();
		if (StringUtil.isNull(result)) {
			ToastUtil.showToast(this, "请填写处理结果");
			return;
		}
		String cost = et_cost.getText().toString().trim();
		SubmitOrderBean bean = new SubmitOrderBean();
		// Type "2" and an empty nextUserId and customerSign are fixed for every completion.
		bean.setType("2");
		bean.setId(order_info.getId());
		bean.setEventNameId(order_info.getEventNameId() == null ? "" : order_info.getEventNameId());
		bean.setMtcWkUserId(getUserId_2());
		bean.setNextUserId("");
		bean.setResult(result);
		// The finish time is the device clock at submit time, with seconds.
		bean.setActFinishDateStr(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		bean.setCostAmount(StringUtil.isNull(cost) ? "0" : cost);
		bean.setCustomerSign("");
		// A null order status becomes an empty repair state, like the null event name id above.
		bean.setRepairState(order_info.getStatus() == null ? "" : order_info.getStatus());
		// Both photo lists are read at submit time, so every photo stored by then goes with the
		// upload.
		new UploadDataTask(this, bean, photos("1"), photos("2"), new UploadDataTask.OnClickLister() {
			@Override
			public void btnClickLister(int type) {
				// Whatever type the task reports back, result 100 tells the to-do list to refresh,
				// and the screen closes.
				setResult(100);
				finish();
			}
		}).upLoadTask();
	}
}
