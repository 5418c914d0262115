/*
 * Shows a paged list of scheduling notices for the user and opens SchedulingDetailActivity for a
 * tapped row. Each request posts the user id, page number and page size to the scheduling list
 * URL. The user id comes from the saved config, or from the intent's "userId" extra when the
 * config has none. The tag field decides whether the reply replaces the list (refresh) or is
 * appended (load-more), and pageNumber counts the non-empty pages loaded. Replies are JSON whose
 * "object" array is parsed into ScheduingInfo items with Gson.
 */
package com.alsavan.DataCollect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.SchedulingAdapter;
import cn.alsavan.activity.util.ActivityManagerUtil;
import cn.alsavan.activity.util.MyApplication;

import com.base.net.util.ActivityManager;
import com.alsavan.DataCollect.Common.NetCommon;
import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.Layout.RefleshListView;
import com.alsavan.DataCollect.Net.HttpTask;
import com.alsavan.DataCollect.RequestListener.DefaultRequestListener;
import com.alsavan.DataCollect.UserInfo.ScheduingInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchedulingInfoListActivity extends Activity {

	private ImageButton home;
	private RefleshListView scheduling_listView;
	public List<ScheduingInfo> sche_list;
	private LoadDialog ld;
	private SchedulingAdapter adapter;
	/**
	 * Zero-based page counter sent with load-more; it equals the number of non-empty pages loaded
	 * since the last refresh.
	 */
	public int pageNumber = 0; // 第几页
	/**
	 * Sent as pageSize; dataCallBack checks page fullness against the literal 10, not this field.
	 */
	public int pageSize = 10; // 分页个数

	/**
	 * 2 marks a refresh, which asks for page 0 and replaces the list; 0 marks a load-more, which
	 * appends. The value stays set until the next pull.
	 */
	private int tag = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scheduling_list_activity);
		ActivityManager.getManager().addActivity(this); // 添加Activity方法
		ActivityManagerUtil.getInstance().addActivity(this); // 添加Activity方法
		initView();
	}

	private void initView() {
		sche_list = new ArrayList<ScheduingInfo>();
		ld = new LoadDialog(this);

		home = (ImageButton) findViewById(R.id.home);

		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		scheduling_listView = (RefleshListView) findViewById(R.id.scheduling_listView);

		scheduling_listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				tag = 2;
				initSchedulingInfoList(false);
			}
		});

		scheduling_listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				tag = 0;
				// 到达底部
				initSchedulingInfoList(false);
			}
		});

		// Resets the list's loading state and allows load-more before any data arrives.
		scheduling_listView.loadCompleted(); // 结束
		scheduling_listView.setLoadMoreable(true); // 允许加载更多

		adapter = new SchedulingAdapter(this, sche_list);
		scheduling_listView.setAdapter(adapter);

		scheduling_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View currentView, int position, long _id) {
				// 减去头部视图数量，得到数据列表中的真实位置
				position = position - scheduling_listView.getHeaderViewsCount();

				Intent it = new Intent();
				it.setClass(SchedulingInfoListActivity.this, SchedulingDetailActivity.class);
				it.putExtra("scheduingInfo", sche_list.get(position));
				startActivity(it);
			}
		});
		// The first load passes true so that the loading dialog is shown.
		initSchedulingInfoList(true);
	}

	/**
	 * Acts only when flag is true, and then toggles the dialog: a showing dialog is dismissed and
	 * a hidden one is shown. With false nothing happens.
	 */
	private void SetDialogVisibity(boolean flag) {
		if (flag) {
			if (ld.isShowing()) {
				ld.dismiss();
			} else {
				ld.show();
				ld.setMessage("正在加载");
			}

		}
	}

	public void initSchedulingInfoList(boolean flag) {
		DefaultRequestListener requestListener = new DefaultRequestListener(this, "正在加载...") {

			@Override
			public void onExecute(String... msg) {

			}

			@Override
			public void doWhenComplete(Object obj) {
				scheduling_listView.setVisibility(View.VISIBLE);
				String json = (String) obj;
				// A null body only opens the error dialog; a "false" body opens it and is also
				// passed to dataCallBack.
				if (json == null || json.equals("false")) {
					dataError();
				}
				if (json != null) {
					dataCallBack(json);
				}
				// The loading dialog is dismissed after every reply, whatever the outcome.
				ld.dismiss();
			}

			@Override
			public Object doInBackgrand() {
				return null;
			}
		};
		SetDialogVisibity(flag);
		String url = NetCommon.getURL(this) + MyApplication.getmAppContext().getSchedulingList();
		Map<String, String> map = new HashMap<String, String>();
		// The saved config's user id is preferred; otherwise the id is read from the intent
		// extras.
		if (SPUtils.findUserConfig(MyApplication.getmAppContext()) != null && SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId() != null) {
			String userId = SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId();
			map.put("userId", userId);
		} else {
			String userId = (String) super.getIntent().getExtras().get("userId");
			map.put("userId", userId);
		}
		// A refresh always asks for page 0; for example, after two loads a load-more asks for page
		// 2 and a refresh for page 0.
		map.put("pageNumber", "" + (tag == 2 ? 0 : pageNumber));
		map.put("pageSize", "" + pageSize);

		HttpTask.doPost(url, map, requestListener);
	}

	private void dataCallBack(String json) {
		List<ScheduingInfo> lis = getDatas(json);
		scheduling_listView.loadCompleted();
		if (lis != null) {
			if (lis.size() != 0) {
				// A refresh clears the rows and resets the counter before it is increased, so
				// pageNumber is 1 afterwards.
				if (tag == 2) {
					sche_list.clear();
					pageNumber = 0;
				}
				pageNumber++;
				sche_list.addAll(lis);
				// A page of fewer than 10 items is reported as the last page; a full page turns
				// load-more on.
				if (lis.size() < 10) {
					Toast.makeText(this, "最后一页", 2000).show();
				} else {
					scheduling_listView.setLoadMoreable(true);
				}
				adapter.notifyDataSetChanged();
			} else {
				// An empty page leaves the list and pageNumber as they were.
				Toast.makeText(this, "没有数据！", 2000).show();
			}
		} else {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("数据解析出错!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			}).setCancelable(false).create().show();
		}
	}

	/**
	 * 数据出错
	 */
	private void dataError() {
		// Confirming retries with the dialog shown and the current tag, so a failed refresh is
		// retried as a refresh.
		new AlertDialog.Builder(this).setTitle("提示").setMessage("加载出错,点击确定重新加载!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				initSchedulingInfoList(true);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		}).setCancelable(false).create().show();
	}

	/**
	 * Parses the top-level "object" array one element at a time; on a JSONException it returns the
	 * items parsed so far, possibly none.
	 */
	public List<ScheduingInfo> getDatas(String json) {
		List<ScheduingInfo> list = new ArrayList<ScheduingInfo>();
		try {
			JSONObject parsejob = new JSONObject(json);
			JSONArray seriesArray = parsejob.getJSONArray("object");
			for (int i = 0; i < seriesArray.length(); i++) {
				Gson gson = new Gson();
				list.add(gson.fromJson(seriesArray.getJSONObject(i).toString(), ScheduingInfo.class));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Back closes the screen as the home button does.
	 */
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

}
