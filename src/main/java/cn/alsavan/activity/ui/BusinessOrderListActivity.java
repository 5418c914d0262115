/*
 * Shows the user's order list for business handling, first filled from a per-user cache and then
 * replaced by pages fetched from the server. PAGE is shared state. Refresh, the retry link and a
 * result code of 100 from the detail screen reset it to 1, while load-more reuses its current
 * value. Each successful non-empty reply advances it by one. Only page-1 replies rewrite the
 * cache. isHaveCache decides whether a network failure hides the list behind a retry panel or
 * leaves the rows already shown.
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

public class BusinessOrderListActivity extends BaseActivity implements View.OnClickListener {

	RefleshListView listView;
	LoadDialog ld;
	List<ApplyOrderBean> list;
	BusinessListAdapter adapter;
	private ImageView back_img;
	private TextView top_text;
	LinearLayout ll_nodata;
	TextView tv_clickload, tv_tipshow;
	/**
	 * PAGE is the next page to request, starting at 1; PERPAGE is both the page size sent to the
	 * server and the threshold used to detect the last page.
	 */
	int PAGE = 1, PERPAGE = 20;
	/**
	 * True while the list holds rows from the cache or from a non-empty page 1; failures then keep
	 * those rows visible instead of showing the retry panel.
	 */
	boolean isHaveCache = false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view);
		init();
		initView();
	}

	private AsyncHttpClient client = new AsyncHttpClient();

	private void init()
	{
		ld = new LoadDialog(this);
		userId = getUserId_2();
		list = new ArrayList<ApplyOrderBean>();
	}

	private void initView()
	{
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(this);
		top_text = (TextView) findViewById(R.id.top_text);
		top_text.setText("业务办理");
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		ll_nodata.setVisibility(View.GONE);
		tv_clickload = (TextView) findViewById(R.id.tv_clickload);
		tv_tipshow = (TextView) findViewById(R.id.tv_tipshow);
		tv_clickload.setOnClickListener(this);
		// The cache key is built from the user id, so each user reads and writes a separate cached
		// list.
		cache_business_order_list=ACacheUtil.getCacheName("cache_business_order_list",getUserId_2());
		listView = (RefleshListView) findViewById(R.id.listview);
		listView.setOnRefreshListener(new RefleshListView.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				PAGE = 1;
				getListData(true);
			}
		});
		listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener()
		{

			@Override
			public void onLoadMore()
			{
				getListData(true);

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent it = new Intent();
				it.setClass(BusinessOrderListActivity.this, BusinessDetailActivity.class);
				it.putExtra("order_state", "0");
				// The clicked position is reduced by one before indexing list, whereas the adapter
				// callback below indexes with its value as given; the detail screen is opened for
				// a result so onActivityResult can reload.
				it.putExtra("order_info", list.get(position - 1));
				ActivityManager.getManager().goFoResult(BusinessOrderListActivity.this, it);

			}
		});
		adapter = new BusinessListAdapter(this, this, list, new BusinessListAdapter.OnDetailClickLister()
		{

			@Override
			public void btnClickLister(int index)
			{
				Intent it = new Intent();
				it.setClass(BusinessOrderListActivity.this, BusinessDetailActivity.class);
				it.putExtra("order_state", "0");
				it.putExtra("order_info", list.get(index));
				ActivityManager.getManager().goTo(BusinessOrderListActivity.this, it);

			}
		});
		listView.setAdapter(adapter);
		// Cached rows are loaded first so something shows while page 1 is requested; a later
		// page-1 reply clears and replaces them.
		getLocationData();
		getListData(true);
	}
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.back_img:
				this.finish();
				break;
			case R.id.tv_clickload:
				listView.setVisibility(View.VISIBLE);
				ll_nodata.setVisibility(View.GONE);
				ld.show();
				ld.setMessage("加载中...");
				list.clear();
				adapter.notifyDataSetChanged();
				PAGE = 1;
				getListData(true);
				break;
		}

	}

	private void SetDialogVisibity(boolean flag)
	{
		listView.setVisibility(View.VISIBLE);
		if (flag) listView.setRefleshHeadVisibility();
	}

	private void getListData(boolean flag)
	{
		SetDialogVisibity(flag);
		// Load-more is switched on again before every request; only a short page in
		// dataAjaxCallBack turns it off.
		listView.setLoadMoreable(true);
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("pageNumber", "" + PAGE);
		params.put("pageSize", "" + PERPAGE);
		client.post(UrlPath.GETNOCHECKAPPLY, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody)
			{
				dataAjaxCallBack(responseBody);
				super.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFinish()
			{
				// If the failure handler has shown the retry panel, the list stays hidden; both
				// the refresh and the load-more indicators are stopped whatever the outcome.
				if (ll_nodata.getVisibility() != View.VISIBLE) listView.setVisibility(View.VISIBLE);
				listView.refreshCompleted();
				listView.loadMoreCompleted();
				if (ld.isShowing()) ld.dismiss();
				super.onFinish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error)
			{
				showErrorTip("网络不给力");
				super.onFailure(statusCode, headers, responseBody, error);
			}

		});
	}

	void showErrorTip(String msg)
	{
		if (!isHaveCache)
		{
			listView.setVisibility(View.GONE);
			ll_nodata.setVisibility(View.VISIBLE);
			tv_tipshow.setText(msg + ",点击重新加载");
		}
	}

	/**
	 * 用于处理列表的数据回调
	 * 
	 * @param json
	 */
	private void dataAjaxCallBack(String json)
	{
		DataParser<ApplyOrderBean> pd = new DataParser<ApplyOrderBean>(ApplyOrderBean.class);

		List<ApplyOrderBean> lis = pd.getDatas(json);

		// An empty reply changes nothing, except on page 1: the list (and its cache) is then empty.
		if (lis.size() != 0 || PAGE == 1)
		{
			// Example with PERPAGE 20: page 1 returns 20 rows, so load-more stays on and PAGE
			// becomes 2; page 2 returns 7, so the no-more toast shows, load-more turns off, the
			// list holds 27 rows and PAGE becomes 3.
			if (lis.size() < PERPAGE)
			{
				if (PAGE > 1)
					ToastUtil.showToast(BusinessOrderListActivity.this, "没有更多数据啦");
				listView.setLoadMoreable(false);// 不能加载更多
			}

			if (PAGE == 1) list.clear();
			list.addAll(lis);
			if (PAGE == 1){
				addCacheData();
				// An empty page 1 clears isHaveCache, so a later failure shows the retry panel.
				isHaveCache = !list.isEmpty();
			}
			adapter.notifyDataSetChanged();
			PAGE++;
		}

	}
	private String cache_business_order_list;
	private void getLocationData()  
	{  
		try
		{
			list.clear();
			 // The cached object is cast unchecked; a missing or empty cached list leaves list
			 // empty and isHaveCache unchanged, and any exception is swallowed.
			 List<ApplyOrderBean> locList = (List<ApplyOrderBean>) ACacheUtil.get(cache_business_order_list);
			 if (StringUtil.isListNoNull(locList))
			 {
				 isHaveCache=true;
				 list.clear();
				 list.addAll(locList);
			 }
			 adapter.notifyDataSetChanged();
		}
		catch (Exception e)
		{ 
			
		}
	}
	private void addCacheData()
	{
		ACacheUtil.put(cache_business_order_list,(Serializable) list);
	}
	private void removeCacheData()
	{
		ACacheUtil.clear(cache_business_order_list);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only result code 100 triggers a reload from page 1 behind the loading dialog.
		if (resultCode == 100)
		{
			PAGE = 1;
			ld.show();
			ld.setMessage("正在加载");

			getListData(true);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
