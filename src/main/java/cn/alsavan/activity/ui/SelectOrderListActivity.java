/*
 * Lists the work orders received by the current user and lets one be chosen. initView shows this
 * user's cached list first, then posts for page 1. Each successful response goes to
 * dataAjaxCallBack, which appends the page, advances PAGE and writes page 1 back to the cache.
 * Pull-to-refresh resets PAGE to 1, load-more requests the current PAGE, and tapping a row opens
 * OrderProcessActivity with that order. When a request fails and no cached rows were shown, the
 * list is replaced by a tap-to-reload panel.
 */
package cn.alsavan.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.OredersListAdapter;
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

public class SelectOrderListActivity extends BaseActivity {
	RefleshListView listView;
	ImageView back_img, top_new_img;
	TextView tv_title;
	LinearLayout ll_nodata;
	TextView tv_clickload, tv_tipshow;
	LoadDialog ld;
	// 工单列表
	List<OrderBean> list;
	String userId;
	/**
	 * PAGE is the next page to request, starting at 1; PERPAGE is the page size and also the
	 * threshold for spotting the last page.
	 */
	int PAGE = 1, PERPAGE = 10;
	OredersListAdapter adapter;
	/**
	 * True once cached or page-1 rows have been shown; it decides whether a failure hides the
	 * list.
	 */
	boolean isHaveCache = false;
	// 工单列表key
	private String receive_orders_key;
	private int currentPosition = -1;
	private AsyncHttpClient client= new AsyncHttpClient(); 
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		// init must run first, because initView starts a request whose completion dismisses ld.
		init();
		initView();
	}

	private void init() {
		ld = new LoadDialog(SelectOrderListActivity.this);
		userId = getUserId_2();
	}

	private void initView() {
		userId = getUserId_2();
		list = new ArrayList<OrderBean>();
		// 用户缓存key
		receive_orders_key = ACacheUtil.getCacheName("cache_received_list", userId);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		ll_nodata.setVisibility(View.GONE);
		tv_clickload = (TextView) findViewById(R.id.tv_clickload);
		tv_tipshow = (TextView) findViewById(R.id.tv_tipshow);
		tv_clickload.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.top_text);
		tv_title.setText("选择工单");
		//工单列表禁止新增工单功能
		top_new_img = (ImageView) findViewById(R.id.top_new_img);
		top_new_img.setVisibility(View.GONE);
		top_new_img.setOnClickListener(this);
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(this);
		listView = (RefleshListView) findViewById(R.id.listview);
		listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh restarts from page 1, so dataAjaxCallBack replaces the rows rather than
				// appending.
				PAGE = 1;
				getListData(false);
			}
		});
		listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				getListData(false);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				currentPosition= (int) (id - listView.getHeaderViewsCount());
				Intent intent=new Intent(SelectOrderListActivity.this,
						OrderProcessActivity.class);
				intent.putExtra("order_info", list.get(position - 1));
				ActivityManager.getManager().goFoResult(SelectOrderListActivity.this, intent);
			}
		});
		// The adapter holds list itself, so each change to list shows up after
		// notifyDataSetChanged.
		adapter = new OredersListAdapter(SelectOrderListActivity.this, list);
		listView.setAdapter(adapter);
		//得到离线数据
		getLocationData();
		//得到在线数据
		getListData(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.top_new_img:
			ActivityManager.getManager().goTo(SelectOrderListActivity.this,
					CreateOrderAcitivity.class);
			break;
		case R.id.tv_clickload:// 点击重新加载
			listView.setVisibility(View.VISIBLE);
			ll_nodata.setVisibility(View.GONE);
			ld.show();
			ld.setMessage("加载中...");
			// Reload empties the list and restarts at page 1 with the loading dialog shown.
			list.clear();
			adapter.notifyDataSetChanged();
			PAGE = 1;
			getListData(true);
			break;
		}
	}

	private void SetDialogVisibity(boolean flag) {
		listView.setVisibility(View.VISIBLE);
		// flag true shows the refresh header while the request runs.
		if (flag) {
			listView.setRefleshHeadVisibility();
		}
	}

	private void getListData(boolean flag) {
		SetDialogVisibity(flag);
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("pageNumber", PAGE + "");
		params.put("pageSize", PERPAGE + "");
		client.post(UrlPath.RECEIVEDORDERURL,params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseBody) {
						// Load-more is re-enabled before parsing; dataAjaxCallBack turns it off
						// again on a short page.
						listView.setLoadMoreable(true);
						dataAjaxCallBack(responseBody);
						super.onSuccess(statusCode, headers, responseBody);
					}

				
					@Override
					public void onFinish() {
						if (ld.isShowing()) {
							ld.dismiss();
						}
						listView.refreshCompleted();
						listView.loadMoreCompleted();
						super.onFinish();
					}


					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable error) {
						if (ld.isShowing()) {
							ld.dismiss();
						}
						showErrorTip("网络不给力");
						super.onFailure(statusCode, headers, responseBody, error);
					}
					
				});
	}

	/**
	 * 如果从来没有缓存显示错误信息，否则正常显示缓存
	 */
	void showErrorTip(String msg) {
		// With cached or loaded rows present, a failure leaves them visible.
		if (isHaveCache == false) {
			listView.setVisibility(View.GONE);
			ll_nodata.setVisibility(View.VISIBLE);
			tv_tipshow.setText(msg + ",点击重新加载");
		}
	}

	private void dataAjaxCallBack(String json) {
		DataParser<OrderBean> pd = new DataParser<OrderBean>(OrderBean.class);
		List<OrderBean> lis = pd.getDatas(json);
		// An empty later page leaves the list and PAGE untouched; an empty page 1 empties the list.
		if (lis.size() != 0) {
			// With PERPAGE 10: page 1 returning 10 rows replaces the list, caches it and sets PAGE
			// to 2; page 2 returning 4 rows shows the no-more toast, disables load-more, leaves 14
			// rows and sets PAGE to 3.
			if (lis.size() < PERPAGE) {
				if (PAGE > 1) {
					ToastUtil.showToast(SelectOrderListActivity.this, "没有更多数据啦");
				}
				listView.setLoadMoreable(false);
			}
			if (PAGE == 1) {
				list.clear();
			}
			list.addAll(lis);
			if (PAGE == 1) {
				addCacheData();
				isHaveCache = !list.isEmpty();
			}
			adapter.notifyDataSetChanged();
			PAGE++;
		} else if (PAGE == 1) {
			list.clear();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取本地缓存数据
	 */
	private void getLocationData() {
		try {
			list.clear();
			// A failure reading or casting the cache is caught and only shown as a toast, leaving
			// the list empty.
			List<OrderBean> locList = (List<OrderBean>) ACacheUtil.get(receive_orders_key);
			if (StringUtil.isListNoNull(locList)) {
				isHaveCache = true;
				list.clear();
				list.addAll(locList);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			ToastUtil.showToast(SelectOrderListActivity.this, "加载本地数据失败！");
		}
	}

	/**
	 * 添加本地缓存数据
	 */
	private void addCacheData() {
		// Called only for page 1, so the cache holds just the first page.
		ACacheUtil.put(receive_orders_key, (Serializable) list);
	}

	/**
	 * 清除本地缓存数据
	 */
	private void removeCacheData() {
		ACacheUtil.clear(receive_orders_key);
	}
}
