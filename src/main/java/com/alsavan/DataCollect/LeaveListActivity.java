/*
 * Shows the current user's leave records as a list and opens the leave request form. onCreate
 * builds the title and footer, wraps a ListView in MyListView, and binds a SimpleAdapter to
 * listItem before posting the user id to the leave-list URL. When the reply arrives,
 * doWhenComplete parses it into userLeaveList, and InitListData turns each record into a row map
 * in listItem, which is the adapter's only data and is refilled and then notified. The footer
 * button replaces this screen with LeaveUploadFormActivity, which opens a fresh list after a
 * successful save.
 */
package com.alsavan.DataCollect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.ui.MainFrame;
import cn.alsavan.activity.util.MyApplication;

import com.alsavan.DataCollect.Common.NetCommon;
import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.Db.Model.GdpmUserLeaveForm;
import com.alsavan.DataCollect.Layout.MyListView;
import com.alsavan.DataCollect.Net.HttpTask;
import com.alsavan.DataCollect.RequestListener.DefaultRequestListener;
import com.alsavan.DataCollect.RequestListener.IRequestListener;
import com.alsavan.DataCollect.Service.BaseActivitySevice;
import com.alsavan.DataCollect.UserInfo.ContentInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaveListActivity extends Activity{
	public TextView mTitle;
	/*底部返回按钮*/
	public TextView mToBack;
	/*底部导航按钮*/
	public TextView mToSearch;
	/*进度条*/
	private ProgressDialog progressDialog = null;
	/**
	 * Request body for the list query; onCreate puts its only key, userId, before the first fetch.
	 */
	private Map searchMap = new HashMap();

	/**
	 * Parsed leave records from the last reply; the whole list is replaced, not appended to, when
	 * the reply carries data.
	 */
	private List<GdpmUserLeaveForm> userLeaveList = new ArrayList<GdpmUserLeaveForm>();
	/*listView*/
	private ListView list;
	/**
	 * Row maps the adapter reads; each key must match an entry of the adapter's from-array to
	 * reach its view.
	 */
	private ArrayList<HashMap<String, Object>> listItem = 
			new ArrayList<HashMap<String, Object>>();
	/*ListItem的适配器*/
	private SimpleAdapter listItemAdapter;

	public ImageButton mBack;
	public ImageButton mHome;
	public BaseActivitySevice baseActivitySevice;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		baseActivitySevice = new BaseActivitySevice(this);	
		setContentView(R.layout.base_list_activity);
		mHome = (ImageButton) findViewById(R.id.home);
		mBack = (ImageButton) findViewById(R.id.stop);
		/*标题栏*/
		mTitle = (TextView) findViewById(R.id.title);
		/*底部导航按钮*/
		mToSearch = (TextView) findViewById(R.id.footer_btn_1);
		/*底部返回按钮*/
		mToBack = (TextView) findViewById(R.id.footer_btn_2);
		// The second footer button is hidden even though it still gets the back listener below.
		mToBack.setVisibility(View.GONE);
		/*设置标题*/
		mTitle.setText(SPUtils.findUserConfig(MyApplication.getmAppContext()).getProjectName() + "（"+ SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserName() +"）");
		/*绑定监听（重新设置监听）*/
		mBack.setOnClickListener(baseActivitySevice.listener_back);
		mToBack.setOnClickListener(baseActivitySevice.listener_back);
		mHome.setOnClickListener(baseActivitySevice.listener_home);
		// The first footer button is reused as the entry to the leave request form.
		mToSearch.setText("我要休假");
		mToSearch.setOnClickListener(leaveListener);
		/*查询条件*/
		searchMap.put("userId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId());
		/*数据列表展示*/
		LinearLayout ll = (LinearLayout) findViewById(R.id.FormLayout);
		// MyListView supplies the ListView, and the wrapper itself is what gets added to
		// FormLayout.
		MyListView mlv = new MyListView(this);
		list = mlv.getListView();
		ll.addView(mlv);
		/*生成适配器，绑定数据*/
		listItemAdapter = new SimpleAdapter(this, listItem, 
				R.layout.list_leave_item, 
				new String[] {
				"ItemImage","leaveName", "leaveType", "leaveContent","leaveStartTime","leaveEndTime",
				"leaveStateImage","leaveStateText" }, 
				new int[] { R.id.book_image, R.id.leaveName,
				R.id.leaveType, R.id.leaveContent,R.id.leaveStartTime,
				R.id.leaveEndTime,R.id.leaveStateImage,R.id.leaveStateText });
		/*添加并且显示 */
		list.setAdapter(listItemAdapter);

		// The fetch runs last, after the adapter is bound, so rows from the reply land in a list
		// that is already attached. The i-th key of the from-array fills the i-th view id; for
		// example, leaveStateText fills R.id.leaveStateText.
		getListFromDB(searchMap);

	}

	/**
	 * 获取列表数据
	 * 
	 * @param searchMap
	 */
	private void getListFromDB(Map searchMap) {
		// Both lists are emptied before the request, so a reply with no data ends with zero rows
		// rather than the old ones.
		listItem.clear();
		userLeaveList.clear();
		// Only doWhenComplete does work here; onExecute and doInBackgrand are left empty.
		IRequestListener listener = new DefaultRequestListener(this,
				"正在查询，请等待...") {

			@Override
			public void onExecute(String... msg) {

			}

			@Override
			public void doWhenComplete(Object result) {

				// The reply is a JSON string wrapped in ContentInfo, whose object field holds the
				// record list.
				String json = (String) result;

				// The anonymous TypeToken subclass keeps the full generic type, so Gson builds
				// GdpmUserLeaveForm items rather than plain maps.
				Type type = new TypeToken<ContentInfo<List<GdpmUserLeaveForm>>>() {
				}.getType();

				ContentInfo<List<GdpmUserLeaveForm>> info = (ContentInfo<List<GdpmUserLeaveForm>>) NetCommon
						.Json2Object(json, type);

				// A null parse result and a reply with a null or empty list both show the same
				// no-data toast and leave userLeaveList empty.
				if (info != null) {

					if (info.getObject()!=null&&info.getObject().size() > 0) {

						userLeaveList = info.getObject();

					} else {
						Toast.makeText(LeaveListActivity.this, "没有获取到数据！",
								Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(LeaveListActivity.this, "没有获取到数据！",
							Toast.LENGTH_LONG).show();
				}
				// Runs on every outcome, so the adapter is notified even when no rows were added.
				InitListData();

			}

			@Override
			public Object doInBackgrand() {

				return null;
			}
		};

		String url = NetCommon.getURL(this)
				+ MyApplication.getmAppContext().getFindUserleaveList();

		// The reply comes back through listener.doWhenComplete.
		HttpTask.doPost(url, searchMap, listener);
	}

	private void InitListData() {
		// Adds one row per record, in reply order; for example, a record with isPass "1" gets the
		// blue bullet and the passed label.
		for (int i = 0; i < userLeaveList.size(); i++) {

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", R.drawable.email1);
			map.put("leaveName", "请假人：" + userLeaveList.get(i).getUserName());
			map.put("leaveType", "请假类型："+userLeaveList.get(i).getLeaveTypeName());
			map.put("leaveContent", "请假内容："+userLeaveList.get(i).getReason());
			map.put("leaveStartTime", "起始："+userLeaveList.get(i).getStartTimeStr());
			map.put("leaveEndTime", "结束："+userLeaveList.get(i).getEndTimeStr());
			map.put("leaveStateImage", getStateImage(userLeaveList.get(i).getIsPass()));
			map.put("leaveStateText", getStateText(userLeaveList.get(i).getIsPass()));

			listItem.add(map);
		}
		/*添加并且显示*/ 
		listItemAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Maps isPass to a bullet: "0" gives red, "1" blue and "-1" green, and any other string keeps
	 * the red default. state must not be null, because equals is called on it.
	 */
	private int getStateImage(String state){

		int image = R.drawable.bullet_red;
		if(state.equals("0")){
			image = R.drawable.bullet_red;
		}else if(state.equals("1")){
			image = R.drawable.bullet_blue;
		}else if(state.equals("-1")){
			image = R.drawable.bullet_green;
		}		
		return image;
	}
	
	/**
	 * Maps isPass to a label: "1" gives passed, "-1" not yet reviewed, and "0" or any other string
	 * gives rejected.
	 */
	private String getStateText(String state){

		String text = "已拒绝";

		if(state.equals("0")){

			text = "已拒绝";
		}else if(state.equals("-1")){

			text = "未审核";
		}else if(state.equals("1")){

			text = "已通过";
		}		
		return text;

	}

	/**
	 * Opens the upload form and finishes this activity, so Back from the form does not return to
	 * this list; the form starts a new list after saving.
	 */
	private View.OnClickListener leaveListener = new View.OnClickListener(){

		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(LeaveListActivity.this, LeaveUploadFormActivity.class);
			startActivity(intent);
			finish();
		}
	};

	private void quit(){
		new AlertDialog.Builder(LeaveListActivity.this)
		.setTitle("提示").setMessage("请选择返回操作")
		.setPositiveButton("返回主页",new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				/*页面跳转*/
				intent.setClass(LeaveListActivity.this, MainFrame.class);
				startActivity(intent);
				finish();
			}
		})
		.setNegativeButton("退出系统",new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				android.os.Process.killProcess(android.os.Process.myPid());
				finish();
			}
		})
		.setNeutralButton("最小化",new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				/*返回系统主页*/
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
			}
		})
		.setCancelable(false).create().show();
	}
}
