/*
 * Shows the current user's work-order approval list, paging it from the server and keeping the
 * first page in a local cache for that user. On creation the cached rows are loaded into list
 * first, then page 1 is requested. getListData posts the user id, page number and page size, and
 * dataAjaxCallBack merges each non-empty page into list, which the adapter shares. PAGE and
 * isHaveCache carry state between requests: PAGE is the next page to fetch, and isHaveCache
 * decides whether a network failure replaces the rows with the retry panel. Pull-to-refresh, the
 * retry text and a result code of 100 all reset PAGE to 1 and reload.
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
import cn.alsavan.activity.adapter.BusinessListAdapter;
import cn.alsavan.activity.bean.ApplyOrderBean;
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

/**
 * 工单审批列表
 */
public class ApprovalOrderListActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back_img;
	private TextView top_text;
	LoadDialog ld;
	RefleshListView listView;
	List<ApplyOrderBean> list;
	LinearLayout ll_nodata;
	TextView tv_clickload, tv_tipshow;
	BusinessListAdapter adapter;
	/**
	 * Next page number to request. It starts at 1 and advances only after a non-empty page is
	 * merged, so after an empty or failed response the next load-more asks for the same page
	 * again.
	 */
	int PAGE = 1;
	/**
	 * Page size sent to the server, and also the threshold for the last page: a page shorter than
	 * this turns load-more off.
	 */
	int PERPAGE = 20;
	/**
	 * Set once cached or freshly fetched page-1 data is in the list. While true, showErrorTip
	 * leaves the existing rows on screen instead of showing the retry panel.
	 */
	boolean isHaveCache = false;
	/**
	 * Cache key built from a fixed prefix and the user id, so each user reads and writes a
	 * separate cached list.
	 */
	private String cache_business_order_list;
	private AsyncHttpClient client = new AsyncHttpClient();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view);
		init();
		initView();
	}

	private void init() {
		ld = new LoadDialog(this);
		// getUserId_2 already stores its result in the inherited userId field, which getListData
		// sends as the userId parameter.
		userId=getUserId_2();
		list = new ArrayList<ApplyOrderBean>();
	}

	private void initView() {
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(this);
		top_text = (TextView) findViewById(R.id.top_text);
		top_text.setText("工单审批");
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		ll_nodata.setVisibility(View.GONE);
		tv_clickload = (TextView) findViewById(R.id.tv_clickload);
		tv_tipshow = (TextView) findViewById(R.id.tv_tipshow);
		tv_clickload.setOnClickListener(this);
		cache_business_order_list=ACacheUtil.getCacheName("cache_approval_order_list", getUserId_2());
		listView = (RefleshListView) findViewById(R.id.listview);
		listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts from page 1 so that the response replaces the list rather than
				// appending to it.
				PAGE = 1;
				getListData(true);
			}
		});
		listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Load-more keeps the current PAGE, which dataAjaxCallBack has already advanced
				// past the last merged page.
				getListData(true);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent();
				it.setClass(ApprovalOrderListActivity.this, BusinessDetailActivity.class);
				it.putExtra("order_state", "0");
				// The click position is one ahead of the index into list: position 1 reads
				// list.get(0).
				it.putExtra("order_info", list.get(position - 1));
				it.putExtra("isDoneBus","true");
				// Started for a result so that coming back with code 100 triggers the reload in
				// onActivityResult.
				ActivityManager.getManager().goFoResult(ApprovalOrderListActivity.this, it);
			}
		});

		adapter = new BusinessListAdapter(this,this, list, new BusinessListAdapter.OnDetailClickLister() {
			@Override
			public void btnClickLister(int index) {
				Intent it = new Intent();
				it.setClass(ApprovalOrderListActivity.this, BusinessDetailActivity.class);
				it.putExtra("order_state", "0");
				it.putExtra("order_info", list.get(index));
				// The adapter's own button passes a direct list index and opens the detail without
				// waiting for a result, so returning from it does not reload the list.
				ActivityManager.getManager().goTo(ApprovalOrderListActivity.this, it);
			}
		});
		listView.setAdapter(adapter);
		// Cached rows are shown first so the screen is not empty while page 1 is fetched.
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
			listView.setVisibility(View.VISIBLE);
			ll_nodata.setVisibility(View.GONE);
			ld.show();
			ld.setMessage("加载中...");
			// Clearing before the request keeps stale rows from showing if page 1 comes back
			// empty.
			list.clear();
			adapter.notifyDataSetChanged();
			PAGE = 1;
			getListData(true);
			break;
		default:
			break;
		}
	}

	private void SetDialogVisibity(boolean flag) {
		listView.setVisibility(View.VISIBLE);
		// Every caller passes true, so the refresh header is shown for load-more as well as for
		// refresh.
		if (flag)
			listView.setRefleshHeadVisibility();
	}

	private void getListData(boolean flag) {
		SetDialogVisibity(flag);
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("pageNumber", "" + PAGE);
		params.put("pageSize", "" + PERPAGE);
		
		client.post(UrlPath.GETAPPROVAL, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				// Load-more is re-enabled before parsing, and dataAjaxCallBack switches it off
				// again when the page is short.
				listView.setLoadMoreable(true);
				dataAjaxCallBack(responseBody);
				super.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFinish() {
				// Runs after both success and failure, ending the refresh and load-more indicators
				// and hiding the dialog whichever action started the request.
				listView.setVisibility(View.VISIBLE);
				listView.refreshCompleted();
				listView.loadMoreCompleted();
				if (ld.isShowing()) {
					ld.dismiss();
				}
				super.onFinish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				showErrorTip("网络不给力");
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});

	}
	/**
	 * Without cached data the list is hidden and the panel invites the user to tap and reload.
	 */
	void showErrorTip(String msg) {
		if(!isHaveCache){
			listView.setVisibility(View.GONE);
			ll_nodata.setVisibility(View.VISIBLE);
			tv_tipshow.setText(msg + ",点击重新加载");
		}
	}
	/**
	 * 解析json数据
	 * @param json
	 */
	private void dataAjaxCallBack(String json) {
		DataParser<ApplyOrderBean> pd = new DataParser<ApplyOrderBean>(ApplyOrderBean.class);
		List<ApplyOrderBean> lis = pd.getDatas(json);
		// An empty page changes nothing: list, PAGE and load-more stay as they are. Example with
		// 45 orders: pages 1 and 2 return 20 each and PAGE reaches 3, then page 3 returns 5, which
		// is below 20, so the toast shows and load-more stops. With exactly 40 orders the third
		// request returns empty, no toast appears and load-more stays on.
		if (lis.size() != 0) {
			if (lis.size() < PERPAGE) {
				if (PAGE > 1)
					ToastUtil.showToast(this, "没有更多数据啦");
				listView.setLoadMoreable(false);
			}
			// Page 1 replaces the list, and later pages append to it.
			if (PAGE == 1)
				list.clear();
			list.addAll(lis);
			if (PAGE == 1) {//增加缓存
				// Only the first page is ever cached, because this branch runs only while PAGE is
				// 1.
				addCacheData();
				isHaveCache = true;
			}
			adapter.notifyDataSetChanged();
			PAGE++;
		}
	}
	/**
	 * 获取本地缓存数据
	 */
	private void getLocationData() {
		// An exception while reading the cache skips the rest of this block, so the screen simply
		// waits for the network data.
		try {
			list.clear();
			@SuppressWarnings("unchecked")
			List<ApplyOrderBean> locList = (List<ApplyOrderBean>) ACacheUtil.get(cache_business_order_list);
			if (StringUtil.isListNoNull(locList)) {
				isHaveCache = true;
				list.clear();
				list.addAll(locList);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}
	/**
	 * 缓存数据
	 */
	private void addCacheData() {
		// The shared list is an ArrayList, which is serializable, so it can be stored directly
		// under the per-user key.
		ACacheUtil.put(cache_business_order_list, (Serializable) list);
	}
	/**
	 * 清除缓存数据
	 */
	private void removeCacheData() {
		ACacheUtil.clear(cache_business_order_list);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 100 reloads from page 1 with the loading dialog; any other code leaves
		// the list as it is.
		if (resultCode == 100) {
			PAGE = 1;
			ld.show();
			ld.setMessage("正在加载");
			getListData(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
