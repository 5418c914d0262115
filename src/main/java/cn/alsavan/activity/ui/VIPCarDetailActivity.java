/*
 * Shows one VIP car record passed in the launching intent and lets the user edit its contact,
 * notify options and validity, then save or delete it on the server. Stored codes become Chinese
 * labels when the screen opens. The pick dialogs change only those labels, and submit maps the
 * labels back to codes, so the text views themselves hold the edited state. The notify type shows
 * or hides the time row, and that row decides whether dates are sent. A saved or deleted record
 * closes the screen with result code 100 so the caller can reload.
 */
package cn.alsavan.activity.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.ResultBean;
import cn.alsavan.activity.bean.VIPCarBean;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.DateTimePickDialogUtil;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.NoDoubleClickUtils;
import cn.alsavan.activity.util.SystemUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * VIP车辆详情页面，可修改或删除
 */
public class VIPCarDetailActivity extends BaseActivity {
	private ImageView back_img;
	private TextView carId_tv, notifyInOut_tv, notifyType_tv,start_time,end_time,valid_tv;
	private EditText lxr_et,tel_et,notifyTel_et;
	private RelativeLayout rl_notifyInOut,rl_notifyType,rl_startTime,rl_endTime,rl_vaild,layout_time,layout_valid;
	private Button submit_btn,delete_btn;
	private LoadDialog ld;
	private AsyncHttpClient client;
	/**
	 * Record read from the "vip_car" extra. Submit sends its id and car number unchanged, and
	 * delete sends only its id.
	 */
	private VIPCarBean bean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_car_detail);
		initView();
	}

	private void initView() {
		bean = (VIPCarBean) getIntent().getSerializableExtra("vip_car");
		ld = new LoadDialog(this);
		client = new AsyncHttpClient();
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);

		carId_tv = (TextView) findViewById(R.id.carId_tv);
		notifyInOut_tv=(TextView) findViewById(R.id.notifyInOut_tv);
		notifyType_tv=(TextView) findViewById(R.id.notifyType_tv);
		
		start_time=(TextView) findViewById(R.id.start_time);
		end_time=(TextView) findViewById(R.id.end_time);
		valid_tv=(TextView) findViewById(R.id.valid_tv);
		
		lxr_et=(EditText) findViewById(R.id.lxr_et);
		tel_et=(EditText) findViewById(R.id.tel_et);
		notifyTel_et=(EditText) findViewById(R.id.notifyTel_et);     
		   
		rl_notifyInOut=(RelativeLayout) findViewById(R.id.rl_notifyInOut);
		rl_notifyInOut.setOnClickListener(this);
		rl_notifyType=(RelativeLayout) findViewById(R.id.rl_notifyType);
		rl_notifyType.setOnClickListener(this);
		rl_startTime=(RelativeLayout) findViewById(R.id.rl_startTime);
		rl_startTime.setOnClickListener(this);
		rl_endTime=(RelativeLayout) findViewById(R.id.rl_endTime);
		rl_endTime.setOnClickListener(this);
		rl_vaild=(RelativeLayout) findViewById(R.id.rl_vaild);
		rl_vaild.setOnClickListener(this);
		layout_time=(RelativeLayout) findViewById(R.id.layout_time);
		layout_valid=(RelativeLayout) findViewById(R.id.layout_valid);
		
		submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);
		delete_btn=(Button) findViewById(R.id.delete_btn);
		delete_btn.setOnClickListener(this);
		
		// With no extra, the views keep their layout defaults. The user fields are filled only for
		// non-null values, so a missing value leaves the layout text in place.
		if(bean!=null){
			carId_tv.setText(bean.getCarNo());
			if(bean.getLxr()!=null){
				lxr_et.setText(bean.getLxr());
			}
			if(bean.getLxdh()!=null){
				tel_et.setText(bean.getLxdh());
			}
			// Codes "1" to "3" map to the same three labels that submit maps back. Any other code
			// leaves the label as the layout set it, and submit then sends no notifyInOut unless a
			// choice is made.
			String notifyInOut=bean.getNotifyInOut();
			if("1".equals(notifyInOut)){
				notifyInOut_tv.setText("只进入通知");
			}else if("2".equals(notifyInOut)){
				notifyInOut_tv.setText("只出去通知");
			}else if("3".equals(notifyInOut)){
				notifyInOut_tv.setText("进出同时通知");
			}
			if(bean.getNotifyPhones()!=null){
				notifyTel_et.setText(bean.getNotifyPhones());
			}
			String type=bean.getNotifyType();
			if("1".equals(type)){
				notifyType_tv.setText("临时性通知");
			}else if("2".equals(type)){
				notifyType_tv.setText("永久性通知");
			}else if("3".equals(type)){
				notifyType_tv.setText("时间范围内通知");
				// Only type "3" opens the date row, so only this type keeps its dates on a later
				// submit unless the user picks the range type again.
				layout_time.setVisibility(View.VISIBLE);
			    if(bean.getEndDateStr()!=null){
			    	end_time.setText(bean.getEndDateStr());
			    }
			    if(bean.getStartDateStr()!=null){
			    	start_time.setText(bean.getStartDateStr());
			    }
			}
			// Any value other than "1", null included, is shown as invalid, so a submit with the
			// validity row visible would send "0".
			String valid=bean.getValid();
			if("1".equals(valid)){
				valid_tv.setText("有效");
			}else{
				valid_tv.setText("无效");
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_startTime:
			// The picker opens only when isFastClick returns false, so a tap it flags is ignored.
			if (!NoDoubleClickUtils.isFastClick())
				selectDate(start_time);
			break;
		case R.id.rl_endTime:
			if (!NoDoubleClickUtils.isFastClick())
				selectDate(end_time);
			break;
		case R.id.submit_btn:
			submit();
			break;
		case R.id.back_img:
			finish();
			break;
		case R.id.rl_notifyInOut:
			// The keyboard is hidden before each pick dialog, so it is not left open over the list
			// of choices.
			SystemUtil.KeyBoardHiddent(this);
			String[] list1={"只进入通知", "只出去通知", "进出同时通知"};
			dialog(notifyInOut_tv,list1);
			break;
		case R.id.rl_notifyType:
			SystemUtil.KeyBoardHiddent(this);
			String[] list2={"临时性通知", "永久性通知", "时间范围内通知"};
			// The notify type uses dialog1 rather than dialog because choosing it also shows or
			// hides the date row.
			dialog1(notifyType_tv,list2);
			break;
		case R.id.rl_vaild:
			SystemUtil.KeyBoardHiddent(this);
			String[] list3={"有效", "无效"};
			dialog(valid_tv,list3);
			break;
		case R.id.delete_btn:
			delete();
			break;
		}
	}

	/**
	 * Builds the form from the current labels and text fields. A label that matches none of its
	 * choices leaves that field out of the request. For example, the range-type label sends
	 * notifyType "3", and because initView or dialog1 made the date row visible, startDateStr and
	 * endDateStr are sent too.
	 */
	private void submit() {
		ld.show();
		ld.setMessage("加载中...");
		RequestParams params = new RequestParams();
		params.put("id", bean.getId());
		params.put("carNo", bean.getCarNo());   
		params.put("projectId", getProjectId());
		params.put("creater", getUserId_2());
		params.put("lxr", lxr_et.getText().toString().trim());
		params.put("lxdh", tel_et.getText().toString().trim());
		String inOut=notifyInOut_tv.getText().toString();
		if("只进入通知".equals(inOut)){
			params.put("notifyInOut", "1");
		}else if("只出去通知".equals(inOut)){
			params.put("notifyInOut", "2");
		}else if("进出同时通知".equals(inOut)){
			params.put("notifyInOut", "3");
		}
		String type=notifyType_tv.getText().toString();
		if("临时性通知".equals(type)){
			params.put("notifyType", "1");
		}else if("永久性通知".equals(type)){
			params.put("notifyType", "2");
		}else if("时间范围内通知".equals(type)){
			params.put("notifyType", "3");
		}
		// Dates are sent exactly as the text views show them. Picking a non-range type hides the
		// row and drops them from the request.
		if(layout_time.getVisibility()==View.VISIBLE){
			params.put("startDateStr", start_time.getText().toString());
			params.put("endDateStr", end_time.getText().toString());
		}
		// The validity field is sent only while its row is visible, as "1" or "0".
		if(layout_valid.getVisibility()==View.VISIBLE){
			String vaild=valid_tv.getText().toString();
			if("有效".equals(vaild)){
				params.put("valid", "1");
			}else if("无效".equals(vaild)){
				params.put("valid", "0");
			}
		}
		params.put("notifyPhones", notifyTel_et.getText().toString().trim());
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(UrlPath.EDITVIPCAR, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				if (ld.isShowing()) {
					ld.dismiss();
				}
				Log.e("result===", responseBody);
				// The reply's "messageInfo" element is parsed into a ResultBean. Only a state of
				// "1" counts as saved, and anything else shows the save-failed toast and keeps the
				// screen open.
				ResultBean result = new DataParser<ResultBean>(ResultBean.class)
						.getDatas(responseBody, "messageInfo");
				if (result.getState() != null&&"1".equals(result.getState())) {//1代表保存成功
					// Result code 100 tells the launching screen the record changed.
					setResult(100);
					finish();
				}else{
					ToastUtil.showToast(VIPCarDetailActivity.this,"保存失败！");
				}
				super.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				if (ld.isShowing()) {
					ld.dismiss();
				}
				// Every HTTP failure, whatever its status, shows the same no-connection message.
				ToastUtil.showToast(VIPCarDetailActivity.this,
						getString(R.string.network_no_connect));
				super.onFailure(statusCode, headers, responseBody, error);
			}

		});
	}
	
	/**
	 * Deletes by id only, with the same loading dialog and reply parsing as submit. On state "1"
	 * it shows a success toast before returning 100 and closing.
	 */
	private void delete() {
		ld.show();
		ld.setMessage("加载中...");
		RequestParams params = new RequestParams();
		params.put("id", bean.getId());
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(UrlPath.DELVIPCAR, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				if (ld.isShowing()) {
					ld.dismiss();
				}
				ResultBean result = new DataParser<ResultBean>(ResultBean.class)
						.getDatas(responseBody, "messageInfo");
				if ("1".equals(result.getState())) {
					ToastUtil.showToast(VIPCarDetailActivity.this,"删除成功！");
					setResult(100);
					finish();
				}else{
					ToastUtil.showToast(VIPCarDetailActivity.this,"删除失败！");
				}
				super.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				if (ld.isShowing()) {
					ld.dismiss();
				}
				ToastUtil.showToast(VIPCarDetailActivity.this,
						getString(R.string.network_no_connect));
				super.onFailure(statusCode, headers, responseBody, error);
			}

		});
	}

	
	/**
	 * Hides the keyboard and hands tv to the date-time picker, whose result submit later reads
	 * from that same view.
	 */
	private void selectDate(TextView tv) {
		SystemUtil.KeyBoardHiddent(this);
		String initEndDateTime = ""; // 初始时间
		DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, initEndDateTime);
		dateTimePicKDialog.dateTimePicKDialog(tv);
	}
	
	/**
	 * Shows a single-choice list and copies the picked label into tv. The label text is the only
	 * record of the choice, and submit maps it back to a code.
	 */
	private void dialog(final TextView tv,final String [] list){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择");
		builder.setItems(list, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
						// which is the index of the tapped row in this same array, so it lies
						// within list.
						if(list.length>0){
							tv.setText(list[which]);
						}
					}
		});
		builder.show();
	}
	//选择通知类型，时间范围内通知时显示时间选择
	private void dialog1(final TextView tv,final String [] list){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择");
		builder.setItems(list, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
						if(list.length>0){
							tv.setText(list[which]);
						}
						// Choosing the range type shows the date row. Any other choice hides it,
						// which also stops submit from sending the dates.
						if("时间范围内通知".equals(list[which])){
							layout_time.setVisibility(View.VISIBLE);
						}else{
							layout_time.setVisibility(View.GONE);
						}
					}
		});
		builder.show();
	}
	
}
