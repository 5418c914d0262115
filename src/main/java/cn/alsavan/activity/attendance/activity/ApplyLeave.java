/*
 * Runs a leave-application form: the user picks a position, start and end time, leave type and day
 * count, writes a description, and attaches up to nine photos. The photos come from a gallery
 * picker, or from the camera followed by a rotate step, and reach the grid through a handler
 * message. Two parallel lists back the grid, and both must change together. On submit the form is
 * validated, then any photos are compressed on a background thread. The fields, files and workflow
 * parameters then go to the server as one multipart Volley request. The marriage, bereavement and
 * maternity types set holidayFlag, which changes the day limit, the process key and whether
 * workflow variables are sent.
 */
package cn.alsavan.activity.attendance.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.SubmitGridViewAdapter;
import cn.alsavan.activity.bean.AttachmentBean;
import cn.alsavan.activity.photo.PhotoListActivity;
import cn.alsavan.activity.ui.BaseActivity;
import cn.alsavan.activity.ui.PhotoViewActivity;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.DateTimePickDialogUtil;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.MultipartRequest;
import cn.alsavan.activity.util.NoDoubleClickUtils;
import cn.alsavan.activity.util.PictureUtil;
import cn.alsavan.activity.util.PublicMethod;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.SystemUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.util.photo.ImageRotate;
import cn.alsavan.activity.util.photo.PhotoUtil;
import cn.alsavan.activity.view.PicSelectDialog;
import cn.alsavan.activity.view.ScrollGridView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.base.net.util.ActivityManager;
import com.base.net.util.Result.MessageInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyLeave extends BaseActivity {

	/**
	 * View references filled in initView; the click listeners on the row layouts are routed
	 * through onClick.
	 */
	private RelativeLayout rl_position, rl_startTime, rl_endTime, rl_type;
	private TextView position_tv, startTime_tv, endTime_tv, type_tv,top_text,applicant_tv;
	private EditText days_et, content_et;
	private Button submit_btn;
	private Context ctx;
	/**
	 * Request codes for the rotate/crop activity (Clip_PIC) and the camera (SELECT_PHOTO), matched
	 * in onActivityResult.
	 */
	private static final int Clip_PIC = 3;
	private static final int SELECT_PHOTO = 2;
	private LoadDialog ld;
	private PicSelectDialog dialog;
	private ImageView back_img;
	private RelativeLayout rl_applicant;
	private SubmitGridViewAdapter startPhotoAdapter;
	
	private LinearLayout layout_pic;
	private ScrollGridView photo_grid_pic;
	/**
	 * Grid items: the picked photos in order, then a "camera_default" placeholder whenever there
	 * are fewer than 9 items. The placeholder's aid is the string "null".
	 */
	private ArrayList<AttachmentBean> list_start;
	private ArrayList<String> list_url_start;
	/**
	 * RESULTOK is the request code for the multi-photo picker, and RESULT_REQUSET_MOREPIC is the
	 * result code that picker returns with its selection.
	 */
	private static final int RESULTOK = 200;
	private static final int RESULT_REQUSET_MOREPIC = 204;
	/**
	 * Count of attached photos; the picker is told it may return 9 minus this many more.
	 */
	private int uploadContStart = 0;
	int width;
	/**
	 * Compressed copies of the photos, filled by compressImg and sent as the "attachments" part of
	 * the request.
	 */
	private List<File> files1;
	/**
	 * True only while the selected leave type is 婚假, 丧假 or 产假.
	 */
	private Boolean holidayFlag=false;
	/**
	 * Created on the first submit and reused by later ones; stopped in onDestroy.
	 */
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applyleave);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// init must run before initView, because initView builds the grid adapter from list_start.
		init();
		initView();

	}

	@Override
	protected void onDestroy() {
		if (requestQueue != null) {
			// Stopping the queue ends pending request dispatch, so the submit callbacks should not
			// run after the activity is destroyed.
			requestQueue.stop();
		}
		super.onDestroy();
	}

	private void initView() {
		ctx = this;
		ld = new LoadDialog(this);
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(this);
		top_text = (TextView) findViewById(R.id.top_text);
		top_text.setText("请假申请");
		rl_applicant = (RelativeLayout) findViewById(R.id.rl_applicant);
		rl_applicant.setOnClickListener(this);
		applicant_tv = (TextView) findViewById(R.id.applicant_tv);
		applicant_tv.setText(getUserName());
		position_tv = (TextView) findViewById(R.id.position_tv);
		rl_position = (RelativeLayout) findViewById(R.id.rl_position);
		rl_position.setOnClickListener(this);
		rl_startTime = (RelativeLayout) findViewById(R.id.rl_startTime);
		rl_startTime.setOnClickListener(this);
		rl_endTime = (RelativeLayout) findViewById(R.id.rl_endTime);
		rl_endTime.setOnClickListener(this);
		rl_type = (RelativeLayout) findViewById(R.id.rl_type);
		rl_type.setOnClickListener(this);
		startTime_tv = (TextView) findViewById(R.id.startTime_tv);
		// Start time defaults to the current moment in the same "yyyy-MM-dd HH:mm" form that
		// submit extends with seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		startTime_tv.setText(sdf.format(new Date()));
		endTime_tv = (TextView) findViewById(R.id.endTime_tv);
		type_tv = (TextView) findViewById(R.id.type_tv);
		days_et = (EditText) findViewById(R.id.days_et);
		content_et = (EditText) findViewById(R.id.content_et);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);
		layout_pic = (LinearLayout) findViewById(R.id.layout_pic);
		photo_grid_pic = (ScrollGridView) findViewById(R.id.photo_grid_pic);
		// Cell width: the screen width figure PublicMethod returns for 44 is divided among four
		// columns.
		width = (PublicMethod.getWidthPixels(this, 44) / 4);
		satrtGridViewPic();
	}

	private void init() {
		list_start = new ArrayList<AttachmentBean>();
		list_url_start = new ArrayList<String>();
		files1 = new ArrayList<File>();
	}
	
	/**
	 * Seeds the grid with the camera placeholder and binds the adapter. Its callbacks handle
	 * deleting a photo and tapping a cell.
	 */
	private void satrtGridViewPic() {
		if (list_start.size() < 9) {
			AttachmentBean attachment = new AttachmentBean();
			attachment.setAid("null");
			attachment.setThumb("camera_default");
			list_start.add(attachment);
		}
		
		startPhotoAdapter = new SubmitGridViewAdapter(this, width, list_start, new SubmitGridViewAdapter.Callback() {
			@Override
			public void clearPic(int position) {
				// The same index is removed from both lists, which relies on the photos sitting
				// before the placeholder. For example, with 9 photos and no placeholder, deleting
				// one leaves 8, and the placeholder is appended again.
				list_start.remove(position);
				list_url_start.remove(position);
				uploadContStart--;
				if (list_start.size() == 0 || !"camera_default".equals(list_start.get(list_start.size() - 1).getThumb())) {
					AttachmentBean attachment = new AttachmentBean();
					attachment.setAid("null");
					attachment.setThumb("camera_default");
					list_start.add(attachment);
				}
				startPhotoAdapter.notifyDataSetChanged();

			}
			@Override
			public void callBcak(int position) {
				// Tapping the placeholder opens the picker; tapping a photo opens the viewer with
				// all paths and the tapped one.
				if (list_start != null && list_start.size() >= position) {
					if ("camera_default".equals(list_start.get(position).getThumb())) {
						getPicture();
					} else {
						Intent it = new Intent(ApplyLeave.this, PhotoViewActivity.class);
						it.putExtra("list_img", list_url_start);
						it.putExtra("img_url", list_url_start.get(position));
						startActivity(it);
					}
				}
			}
		});
		photo_grid_pic.setAdapter(startPhotoAdapter);
	}

	// 选择图片
	private void getPicture() {
		if (!PublicMethod.isSDCardAvailability()) {
			ToastUtil.showToast(this, "没有SD卡！");
		} else {
			dialog = new PicSelectDialog(this, new PicSelectDialog.DialogListener() {

				@Override
				public void PicListener() {
					// The picker is limited to the remaining slots. With 4 photos attached it
					// receives uploadCont 5, and its result returns under request code RESULTOK.
					ActivityManager.getManager().goFoResult(
							ApplyLeave.this,
							new Intent(ApplyLeave.this,
									PhotoListActivity.class).putExtra(
									"uploadCont", 9 - uploadContStart),
							RESULTOK);
				}

				@Override
				public void CammeraListener() {
					PhotoUtil.camera(ApplyLeave.this);
				}
			});
			dialog.initDialog();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_position:
			SystemUtil.KeyBoardHiddent(this);
			String[] list1 = {"副经理以下","副经理及以上到副总监以下","副总监及以上"};
			dialog(position_tv, list1);
			break;
		case R.id.rl_startTime:
			// A rapid second tap returns early, which also skips super.onClick.
			if (!NoDoubleClickUtils.isFastClick()) {
				selectDate(startTime_tv);
			} else {
				return;
			}
			break;
		case R.id.rl_endTime:
			// The start time and the days field are passed to the end-time picker utility along
			// with the end-time view.
			String startTime = startTime_tv.getText().toString().trim();
			if (!NoDoubleClickUtils.isFastClick()) {
				selectEndDate(endTime_tv, startTime, days_et);
			} else {
				return;
			}
			break;
		case R.id.rl_type:
			SystemUtil.KeyBoardHiddent(this);
			String[] list = { "事假", "病假","调休","婚假","产假","丧假"};
			dialog(type_tv, list);
			break;
		case R.id.submit_btn:
			// Only when there are photos does compression run first, and compressImg then calls
			// submit itself.
			if (checkEmpty()) {
				if (list_url_start.size()>0) {
					//压缩图片
					compressImg();
				}else {
					submit();
				}
			}
			break;
		case R.id.back_img:
			finish();
			break;

		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * Builds the request parameters and sends them. The button stays disabled and the loading
	 * dialog stays up until either Volley callback runs.
	 */
	private void submit() {
		ld.show();
		ld.setMessage("加载中");
		submit_btn.setEnabled(false);
		Map<String, String> params = new HashMap<String, String>();
		// The non-holiday types use "HrXjProcess", and the three special types use "HrXj2Process".
		if (holidayFlag) {
			params.put("processDefinitionKey", "HrXj2Process");
		}else {
			params.put("processDefinitionKey", "HrXjProcess");
		}
		params.put("businessName", "GdpmUserQingjia");

		JSONObject jsonObject = new JSONObject();
		try {
			// The logged-in user is sent as both broker and applicant.
			String id = getUserId_2();
			String name = applicant_tv.getText().toString();
			jsonObject.put("brokerId", id);
			jsonObject.put("brokerName", name);
			jsonObject.put("applicantId", id);
			jsonObject.put("applicantName", name);
			// The pickers yield minutes only, so seconds are appended; "09:30" is sent as
			// "09:30:00".
			jsonObject.put("startTime", startTime_tv.getText().toString()+ ":00");
			jsonObject.put("endTime", endTime_tv.getText().toString()+ ":00");
			jsonObject.put("daysCount", days_et.getText().toString());
			jsonObject.put("description", content_et.getText().toString().trim());
			jsonObject.put("type", typeStrTonum(type_tv.getText().toString()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("approval", jsonObject.toString());
		
		JSONObject jsonObject1 = new JSONObject();
		String personType = position_tv.getText().toString();
		try {
			jsonObject1.put("daysCount", days_et.getText().toString());
			//职位
			if ("副经理以下".equals(personType)) {
				jsonObject1.put("position", "emp");
			}else if ("副经理及以上到副总监以下".equals(personType)) {
				jsonObject1.put("position", "pm");
			}else if ("副总监及以上".equals(personType)) {
				jsonObject1.put("position", "director");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Workflow variables (days and position) are sent only for the non-holiday types.
		if (!holidayFlag) {//不为婚假、丧假和产假
			params.put("variables", jsonObject1.toString());
		}
		Log.e("params==", params.toString());
		// The multipart body carries the params map plus files1 under "attachments"; files1 is
		// empty when no photos were attached.
		MultipartRequest request = new MultipartRequest(UrlPath.SUBMITAPPROVAL,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						submit_btn.setEnabled(true);
						if (ld.isShowing()) {
							ld.dismiss();
						}
						ToastUtil.showToast(ctx, "网络不给力");
					}
				}, new Response.Listener<String>() {
					public void onResponse(String result) {
						submit_btn.setEnabled(true);
						if (ld.isShowing()) {
							ld.dismiss();
						}
						Log.d("result====", result);
						MessageInfo info = (MessageInfo) new DataParser<MessageInfo>(
								MessageInfo.class).getDatas(result,
								"messageInfo");
						if (info != null) {
							// Only state "1" counts as success and closes the form. Other states
							// show the server message, and a null parse result shows nothing.
							if ("1".equals(info.getState())) {
								ToastUtil.showToast(ctx, "申请成功！");
								finish();
							} else {
								ToastUtil.showToast(ctx, info.getMessage());
							}
						}

					}
				}, "attachments", files1, params);
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(ctx);
		}
		requestQueue.add(request);
	}

	/**
	 * Checks the fields in order and shows a toast for the first problem only. The limit is 7
	 * days, or 3 for the holiday types. For example, 5 days passes for 事假 but fails for 婚假, and 8
	 * days fails for every type.
	 */
	private boolean checkEmpty() {
		boolean b = false;
		if (StringUtil.isNull(startTime_tv.getText().toString())) {
			ToastUtil.showToast(this, "请选择开始时间");
		}else if (StringUtil.isNull(endTime_tv.getText().toString())) {
			ToastUtil.showToast(this, "请选择结束时间");
		}else {
			String days = days_et.getText().toString();
			if (StringUtil.isNull(days)) {
				ToastUtil.showToast(this, "请输入请假天数");
			}else {
				if (Integer.parseInt(days)>7) {
					ToastUtil.showToast(this, "请假天数不能超过7天");
				}else {
					if (holidayFlag) {
						if (Integer.parseInt(days)>3) {
							ToastUtil.showToast(this, "请假天数不能超过3天");
						}else {
							b=true;
						}
					}else {
						b=true;
					}
				}
			}
			
		}
		return b;
	}

	/**
	 * The picker gets an empty initial value and writes the chosen time straight into the given
	 * view.
	 */
	private void selectDate(final TextView tv) {
		// 隐藏键盘
		SystemUtil.KeyBoardHiddent(this);
		String initEndDateTime = ""; // 初始时间
		// 通过日期对话框选择开始时间
		DateTimePickDialogUtil datePickDialogUtil = new DateTimePickDialogUtil(this, initEndDateTime);
		datePickDialogUtil.dateTimePicKDialog(tv);
	}

	private void selectEndDate(final TextView tv, String timeStr,EditText daysEdit) {
		// 隐藏键盘
		SystemUtil.KeyBoardHiddent(this);
		String initEndDateTime = ""; // 初始化结束时间
		// 通过日期对话框选择结束时间
		DateTimePickDialogUtil datePickDialogUtil = new DateTimePickDialogUtil(this, initEndDateTime);
		datePickDialogUtil.dateTimePicKDialogDays(tv, timeStr,daysEdit);
	}

	/**
	 * Shows a single-choice list and writes the chosen entry into tv.
	 */
	private void dialog(final TextView tv, final String[] list) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择");
		builder.setItems(list, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (list.length > 0) {
							tv.setText(list[which]);
							// Only the leave-type list updates holidayFlag; choosing a position
							// leaves it unchanged.
							if (tv != type_tv) {
								// 选职位不改变 holidayFlag
							} else if ("婚假".equals(list[which]) || "丧假".equals(list[which]) || "产假".equals(list[which])) {
								holidayFlag=true;
							} else {
								holidayFlag=false;
							}
						}
					}
				});
		builder.show();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A camera shot that comes back with RESULT_OK goes to the rotate step, using the Uri
		// stored in PhotoUtil.u.
		if (resultCode == RESULT_OK && requestCode == SELECT_PHOTO) {
			startPhotoZoom(PhotoUtil.u);
		}
		// The rotate step's file name is wrapped as a one-element list so it takes the same
		// handler path as a gallery selection.
		if (requestCode == Clip_PIC && data != null) {
			String fileName = data.getStringExtra("fileName");
			if (fileName != null) {
				System.out.println(fileName);

				ArrayList<String> listPath = new ArrayList<String>();
				listPath.add(fileName);

				handler.obtainMessage(1002, listPath).sendToTarget();
			}
		}
		// A gallery selection arrives as the "datalist" string list inside a bundle extra.
		if (requestCode == RESULTOK && resultCode == RESULT_REQUSET_MOREPIC) {
			ArrayList<String> listPath = data.getBundleExtra("datalist")
					.getStringArrayList("datalist");
			Log.d("=======", listPath.size() + "");
			handler.obtainMessage(1002, listPath).sendToTarget();
		}

		// Request code 1 with result code 1 carries a replacement list of attachments. The grid is
		// rebuilt from it, the count is reset, and the placeholder is added while fewer than 9
		// remain.
		if (requestCode == 1 && resultCode == 1) {
			if (data.hasExtra("list_imgs")) {// 更新图片
				@SuppressWarnings("unchecked")
				ArrayList<AttachmentBean> lis = (ArrayList<AttachmentBean>) data
						.getSerializableExtra("list_imgs");
				if (lis != null && lis.size() > 0) {
					uploadContStart = 0;
					list_start.clear();
					for (int i = 0; i < lis.size(); i++) {
						addPicTOTextview(null, lis.get(i).getAid(), lis.get(i).getThumb());
					}
					if (list_start.size() < 9) {
						AttachmentBean attachment = new AttachmentBean();
						attachment.setAid("null");
						attachment.setThumb("camera_default");
						list_start.add(attachment);
					}
				} else {
					uploadContStart = 0;
					list_start.clear();
				}
				startPhotoAdapter.notifyDataSetChanged();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void addPicTOTextview(Bitmap bm, String aid, String path) {
		uploadContStart++;
		if (!StringUtil.checkURL(path) && path != null && path.indexOf("file://") < 0) {
			path = "file://" + path;
		}
		AttachmentBean attachment = new AttachmentBean();
		attachment.setAid(aid);
		attachment.setThumb(path);
		list_start.add(attachment);
	}

	/**
	 * Sends the image to ImageRotate; its result comes back under Clip_PIC.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent(ApplyLeave.this, ImageRotate.class);
		intent.setDataAndType(uri, "image/jpeg");
		startActivityForResult(intent, Clip_PIC);
	}

	/**
	 * Message 1002 carries a list of new photo paths into up() on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1002:
				up(msg);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@SuppressWarnings("unchecked")
	void up(Message msg) {
		ArrayList<String> listPath = (ArrayList<String>) msg.obj;
		//移除多加的camera图片
		if (listPath == null || listPath.size() == 0) {
			return;
		}
		if (list_start != null && list_start.size() > 0) {
			String s = list_start.get(list_start.size() - 1).getThumb();
			if ("camera_default".equals(s)) {
				list_start.remove(list_start.size() - 1);
			}
		}
		String path = "";
		for (int i = 0; i < listPath.size(); i++) {
			path = "" + listPath.get(i).toString();
			uploadContStart++;
			if (!StringUtil.checkURL(path) && path != null && path.indexOf("file://") < 0) {
				path = "file://" + path;
			}
			AttachmentBean attachment = new AttachmentBean();
			// New photos get an empty aid, which differs from the placeholder's "null".
			attachment.setAid("");
			attachment.setThumb(path);
			list_start.add(attachment);
		}
		list_url_start.addAll(listPath);
		if (list_start.size() < 9) {
			AttachmentBean attachment = new AttachmentBean();
			attachment.setAid("null");
			attachment.setThumb("camera_default");
			list_start.add(attachment);
		}
		startPhotoAdapter.notifyDataSetChanged();
	}
	
	// 压缩图片
	private void compressImg() {
		new AsyncTask<Void, Void, Void>() {
			protected void onPreExecute() {
				// files1 is cleared before each run, so resubmitting does not attach duplicates.
				files1.clear();
				ld.show();
				ld.setMessage("正在压缩图片");
			};
			@Override
			protected Void doInBackground(Void... params) {
				for (int i = 0; i < list_url_start.size(); i++) {
					String[] pic_path1 = new String[list_url_start.size()];
					String[] temp = list_url_start.get(i).split("/");
					try {
						pic_path1[i] = PictureUtil.compressImage(ctx,list_url_start.get(i), temp[temp.length - 1], 60);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						// A missing source file drops all compressed files and stops, so
						// onPostExecute reports failure and does not submit.
						files1.clear();
						return null;
					}
					Log.d("start=====", list_url_start.get(i));
					files1.add(new File(pic_path1[i]));
				}
				
				return null;
			}
			
			protected void onPostExecute(Void result) {
				ToastUtil.showToast(ctx, "压缩图片完成，开始上传！");
				if (ld.isShowing()) {
					ld.dismiss();
				}
				// submit runs only when at least one compressed file exists.
				if (files1.size()>0) {
					submit();
				} else {
					ToastUtil.showToast(ctx, "图片压缩失败");
				}
			};
		}.execute();
	}
	
	/**
	 * Maps the leave-type text to the server code 1–6, in the order 事假, 病假, 调休, 婚假, 丧假, 产假.
	 * Unknown or unselected text gives an empty string.
	 */
	private String typeStrTonum(String str){
		if ("事假".equals(str)) {
			return "1";
		}else if ("病假".equals(str)) {
			return "2";
		}else if ("调休".equals(str)) {
			return "3";
		}else if ("婚假".equals(str)) {
			return "4";
		}else if ("丧假".equals(str)) {
			return "5";
		}else if ("产假".equals(str)) {
			return "6";
		}
		
		return "";
	}
}
