/*
 * Shows the user's completed work orders as a paged list loaded by POST from
 * UrlPath.GETDONEOREDERURL, with a per-user cached copy of the first page. onCreate runs init,
 * then initView, which wires the list and adapter, shows cached rows via getLocationData and
 * requests page one. Refresh, load-more and retry all call getListData, whose handler passes the
 * body to dataAjaxCallBack; that method fills the shared list, advances PAGE and re-caches page
 * one. On failure the retry panel appears only while nothing is cached or loaded.
 */
package cn.alsavan.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.HistoryListAdapter;
import cn.alsavan.activity.bean.OrderBean;
import cn.alsavan.activity.util.ACacheUtil;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.RefleshListView;

import com.base.net.util.ActivityManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class HistoryListActivity extends BaseActivity implements View.OnClickListener {

	RefleshListView listView;
	LoadDialog ld;
	List<OrderBean> list;
	HistoryListAdapter adapter;
	/**
	 * Next 1-based page to request; dataAjaxCallBack advances it only after a non-empty page, so
	 * an empty or failed response asks for the same page again.
	 */
	int PAGE = 1;
	/**
	 * Page size sent to the server; a reply with fewer rows than this is taken as the last page.
	 */
	int PERPAGE = 20;
	private ImageView back_img;

	private TextView top_text;
	TextView tv_clickload,tv_tipshow;
	LinearLayout ll_nodata;

	/** 历史工单缓存Key */
	private String cache_history_key;
	/** 是否有缓存 */
	boolean isHaveCache = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view);
		init();
		initView();
	}

	/**
	 * Must run before initView, whose listeners, getLocationData and getListData use ld, userId
	 * and list.
	 */
	private void init() {

		ld = new LoadDialog(this);
		userId = getUserId_2();
		list = new ArrayList<OrderBean>();
	}

	private void initView() {
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(this);
		top_text = (TextView) findViewById(R.id.top_text);
		top_text.setText("历史工单");
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		ll_nodata.setVisibility(View.GONE);
		tv_clickload = (TextView) findViewById(R.id.tv_clickload);
		tv_tipshow = (TextView) findViewById(R.id.tv_tipshow);
		tv_clickload.setOnClickListener(this);
		
		// The key is built from a fixed name and the user id, so each user's cached first page is
		// kept apart.
		cache_history_key = ACacheUtil.getCacheName("cache_history_list", getUserId_2());

		listView = (RefleshListView) findViewById(R.id.listview);
		listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// With PAGE back at 1, the next non-empty reply clears list before adding, so a
				// refresh replaces rows instead of appending.
				PAGE = 1;
				getListData(true);
			}
		});
		listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// PAGE already points past the last loaded page, so load-more fetches the
				// following one.
				getListData(true);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent();
				it.setClass(HistoryListActivity.this, TaskDetailActivity.class);
				it.putExtra("order_state", "0");
				// Row positions here are one higher than list indexes: position 1 opens
				// list.get(0).
				it.putExtra("order_info", list.get(position - 1));
				ActivityManager.getManager().goTo(HistoryListActivity.this, it);
			}
		});
		// The adapter's detail button passes an index straight into list, so no offset applies;
		// both paths open TaskDetailActivity with order_state "0".
		adapter = new HistoryListAdapter(this, "historylist", list, new HistoryListAdapter.OnDetailClickLister() {
			@Override
			public void btnClickLister(int index) {
				Intent it = new Intent();
				it.setClass(HistoryListActivity.this, TaskDetailActivity.class);
				it.putExtra("order_state", "0");
				it.putExtra("order_info", list.get(index));
				ActivityManager.getManager().goTo(HistoryListActivity.this, it);
			}
		});
		listView.setAdapter(adapter);

		// Runs after setAdapter so its notifyDataSetChanged reaches the adapter; cached rows stay
		// visible until page one arrives and replaces them.
		getLocationData();
		getListData(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.tv_clickload:
			// Retry hides the no-data panel and requests the current PAGE again.
			listView.setVisibility(View.VISIBLE);
			ll_nodata.setVisibility(View.GONE);
			ld.show();
			ld.setMessage("加载中...");
			getListData(true);
			break;
		}
	}

	// 设置加载框显示
	private void SetDialogVisibity(boolean visibility) {
		// The list is always made visible; the flag only controls whether the refresh header is
		// shown.
		listView.setVisibility(View.VISIBLE);
		if (visibility == true) {
			listView.setRefleshHeadVisibility();
		}
	}

	// 初始化，执行获取数据
	private void getListData(boolean visibility) {
		SetDialogVisibity(visibility);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("pageNumber", "" + PAGE);
		params.put("pageSize", "" + PERPAGE);
		Log.e("userId==", userId);
		Log.e("url==", UrlPath.GETDONEOREDERURL);
		client.post(UrlPath.GETDONEOREDERURL, params, new TextHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				// Load-more is re-enabled before parsing so that dataAjaxCallBack can switch it
				// off again for a short page.
				listView.setLoadMoreable(true);
				dataAjaxCallBack(responseBody);
				super.onSuccess(statusCode, headers, responseBody);
			}
			@Override
			public void onFinish() {
				if (ld.isShowing())
					ld.dismiss();

				// onFinish follows both success and failure; the list is shown unless showErrorTip
				// has just put up the no-data panel, and both refresh and load-more indicators are
				// ended.
				if (ll_nodata.getVisibility() != View.VISIBLE)
					listView.setVisibility(View.VISIBLE);
				listView.refreshCompleted();
				listView.loadMoreCompleted();
				super.onFinish();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				showErrorTip("网络不给力");
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}

	void showErrorTip(String msg) {
		// When rows are cached or loaded, a failed request leaves them on screen and shows
		// nothing.
		if (!isHaveCache) {
			listView.setVisibility(View.GONE);
			ll_nodata.setVisibility(View.VISIBLE);
			tv_tipshow.setText(msg + ",点击重新加载");
		}
	}

	// 历史工单 回调
	private void dataAjaxCallBack(String json) {
		// Rows come from the "object" field of the reply.
		List<OrderBean> lis = new DataParser<OrderBean>(OrderBean.class).getListDatas(json, "object");
		// An empty page changes nothing: list, PAGE and load-more stay as they were. Example with
		// PERPAGE 20: page 3 returning 7 rows toasts "no more", disables load-more, appends the 7
		// rows and sets PAGE to 4; page 1 with 7 rows disables load-more without the toast.
		if (lis.size() != 0) {
			if (lis.size() < PERPAGE) {
				if(PAGE>1)
					ToastUtil.showToast(this, "没有更多数据啦");
				listView.setLoadMoreable(false);
			}
			if (PAGE == 1) {
				list.clear();
			}
			list.addAll(lis);
			// Only page one is cached; list was cleared above, so it holds exactly that page's
			// rows here.
			if (PAGE==1) {
				addCacheData();
				isHaveCache = !list.isEmpty();
			}
			adapter.notifyDataSetChanged();
			PAGE++;
		}
	}

	/**
	 * 获取本地已缓存的信息
	 */
	private void getLocationData() {
		try {
			list.clear();

			// Any exception from reading or casting the cache is swallowed, leaving list empty and
			// isHaveCache false.
			List<OrderBean> locList = (List<OrderBean>) ACacheUtil.get(cache_history_key);
			if (StringUtil.isListNoNull(locList)) {
				isHaveCache = true;
				list.clear();
				list.addAll(locList);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/** 添加缓存数据 */
	private void addCacheData() {
		// list is an ArrayList, which makes the Serializable cast succeed.
		ACacheUtil.put(cache_history_key, (Serializable) list);
	}

	/** 删除缓存数据 */
	private void removeCacheData() {
		ACacheUtil.clear(cache_history_key);
	}

	void initTestData() {
		for (int i = 0; i < 20; i++) {
			list.add(new OrderBean());
		}
		adapter.notifyDataSetChanged();
	}
}
