/*
 * Shows the review records for one task-finish record and offers a button that opens the review
 * form. onCreate builds the views and a SimpleAdapter bound to listItem, then init reads the task
 * objects from the Intent, and getListFromDB sends a GET for the records. The reply callback
 * replaces checkedList, and InitListData turns each record into one row map before telling the
 * adapter. The button passes the same two Intent extras on to GsCheckedUploadFormActivity, which
 * sends the user back here after a save.
 */
package com.alsavan.DataCollect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.MyApplication;

import com.alsavan.DataCollect.Common.NetCommon;
import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.Db.Model.CheckedInfo;
import com.alsavan.DataCollect.Db.Model.ProblemInfo;
import com.alsavan.DataCollect.Db.Model.QpiTaskFinishInfo;
import com.alsavan.DataCollect.Db.Model.QpiTaskInfo;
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

public class GsCheckedListActivity extends BaseQpiActivity {

	private MyApplication application;
	/**
	 * Replaced whole by the server reply, then read only by InitListData to build the rows.
	 */
	private List<CheckedInfo> checkedList = new ArrayList<CheckedInfo>();
	public TextView mToBack, mToSearch, mTitle;
	public BaseActivitySevice baseActivitySevice;
	public ImageButton mBack, mHome;
	private ListView list;
	private SimpleAdapter listItemAdapter;
	private ProblemInfo pi;
	private ProgressDialog progressDialog = null;
	private QpiTaskFinishInfo pb = null;// 任务发起表的对象
	private QpiTaskInfo qti = null;
	/**
	 * Data source of listItemAdapter, changed in place so the adapter sees it; each map holds the
	 * six keys named in the adapter's from array.
	 */
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		application = (MyApplication) getApplication();
		baseActivitySevice = new BaseActivitySevice(this);

		mToSearch = (TextView) this.findViewById(R.id.footer_btn_1);
		mToBack = (TextView) this.findViewById(R.id.footer_btn_2);
		mToBack.setVisibility(View.GONE);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("审阅记录");

		LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		mLinearLayout.setVisibility(View.VISIBLE);
		mToSearch.setVisibility(View.VISIBLE);

		mToSearch.setText("我要审阅");
		mToSearch.setOnClickListener(checkedListener);

		LinearLayout mFormLayout = (LinearLayout) findViewById(R.id.FormLayout);
		MyListView mMyListView = new MyListView(this);
		list = mMyListView.getListView();
		mFormLayout.addView(mMyListView);

		// 生成适配器的Item和动态数组对应的元素
		// SimpleAdapter数据绑定
		listItemAdapter = new SimpleAdapter(this, listItem,// 数据源
				R.layout.list_checked_item,// 显示布局
				new String[] { "book_image", "checkedName", "checkedTime",
						"checkedResult", "checkedContent", "checkedReason" },// 数组对应的元素
				new int[] { R.id.book_image, R.id.checkedName,
						R.id.checkedTime, R.id.checkedResult,
						R.id.checkedContent, R.id.checkedReason });// list_checked_item的ID
		// 添加并且显示
		list.setAdapter(listItemAdapter);

		// init has to run before the next line, because pb is assigned only inside init.
		init();

		getListFromDB(pb.getQpiProjectId());

	}

	/**
	 * Passes qti and pb on under the keys "pblist" and "taskFinishInfo", which the form activity
	 * reads back under the same keys.
	 */
	private View.OnClickListener checkedListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.putExtra("pblist", qti);
			intent.putExtra("taskFinishInfo", pb);

			intent.setClass(GsCheckedListActivity.this,
					GsCheckedUploadFormActivity.class);
			startActivity(intent);
		}
	};

	private void init() {
		// The Intent extras are read only for user type "2"; for any other type qti and pb stay
		// null.
		String c = SPUtils.findUserConfig(application).getType();
		if (c.equals("2")) {
			qti = (QpiTaskInfo) getIntent().getSerializableExtra("pblist");
			pb = (QpiTaskFinishInfo) getIntent().getSerializableExtra(
					"taskFinishInfo");
			super.initGshcToolbarLayout(pb, qti, 2);
		}

	}

	/*
	 * 加载审阅记录list
	 */
	@SuppressWarnings("unchecked")
	private void getListFromDB(String recordId) {
		// Empties the rows first so that a new load does not add the same records a second time.
		listItem.clear();
		IRequestListener listener = new DefaultRequestListener(this,
				"正在查询，请等待...") {

			@Override
			public void onExecute(String... msg) {
			}

			@Override
			public void doWhenComplete(Object result) {

				String json = (String) result;
				// The anonymous TypeToken subclass keeps the full generic type
				// ContentInfo<List<CheckedInfo>> at runtime, so the JSON can be read into typed
				// CheckedInfo objects.
				Type type = new TypeToken<ContentInfo<List<CheckedInfo>>>() {
				}.getType();
				ContentInfo<List<CheckedInfo>> info = (ContentInfo<List<CheckedInfo>>) NetCommon.Json2Object(
						json, type);
				// A null reply and an empty record list both show the same toast and leave the
				// list empty.
				if (info != null) {
					if (info.getObject() != null && info.getObject().size() > 0) {
						checkedList = info.getObject();
						InitListData();

					} else {
						Toast.makeText(GsCheckedListActivity.this, "没有获取到数据！",
								Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(GsCheckedListActivity.this, "没有获取到数据！",
							Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public Object doInBackgrand() {
				return null;
			}
		};
		// The request path is the base URL, then the check-list path from the application, then
		// "/" and the record id.
		String url = NetCommon.getURL(this) + application.getGsCheckList()
				+ "/" + recordId;
		System.out.println("---------" + url);
		HttpTask.doGet(url, listener);
	}

	/*
	 * 初始化自定义list
	 */
	private void InitListData() {

		// A checkResult of "1" gives the normal image and 合格. Any other value gives the other
		// image and 不合格. The reason text is added only for "0", so a value of "2" shows 不合格 with
		// an empty reason.
		for (int i = 0; i < checkedList.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("book_image",
					checkedList.get(i).getCheckResult().equals("1") ? R.drawable.btn_normal
							: R.drawable.btn_style_zero_normal);
			map.put("checkedName",
					"审核人：" + checkedList.get(i).getCheckUserName());
			map.put("checkedTime", checkedList.get(i).getCheckTimeStr());
			map.put("checkedResult",
					checkedList.get(i).getCheckResult().equals("1") ? "合格"
							: "不合格");
			map.put("checkedContent", checkedList.get(i).getCheckRemark());
			map.put("checkedReason",
					checkedList.get(i).getCheckResult().equals("0") ? "原因："
							+ findReason(checkedList.get(i).getCheckReason())
							: "");
			listItem.add(map);
		}
		// The adapter is notified once, after every row map has been added.
		listItemAdapter.notifyDataSetChanged();

	}

	/**
	 * Turns the six codes CHECK_REASON_01 to CHECK_REASON_06 into their display labels. A null
	 * code, or any other code, is returned as it is.
	 */
	private String findReason(String code) {
		if (code != null) {
			if (code.equals("CHECK_REASON_01"))
				code = "抽样记录过于简略";
			else if (code.equals("CHECK_REASON_02"))
				code = "核查内容与标准不符";
			else if (code.equals("CHECK_REASON_03"))
				code = "核查方法与要求不符";
			else if (code.equals("CHECK_REASON_04"))
				code = "核查结论与抽样记录不符";
			else if (code.equals("CHECK_REASON_05"))
				code = "核查附件漏缺";
			else if (code.equals("CHECK_REASON_06"))
				code = "其他";
		}
		return code;
	}

}
