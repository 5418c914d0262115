/*
 * Shows a paged list of applications, first from a per-user cache and then from the
 * GETNOCHECKAPPLY endpoint through AsyncHttpClient, PERPAGE rows per request. list is shared by
 * the adapter, the cache and the item handlers. PAGE is the next page to request: it moves forward
 * only after a non-empty response, and refresh, the retry tap and result code 100 reset it to 1 so
 * the response replaces the list. Tapping an item opens BusinessDetailActivity with that row.
 */
package cn.alsavan.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.BusinessListAdapter;
import cn.alsavan.activity.bean.ApplyOrderBean;
import cn.alsavan.activity.ui.BusinessDetailActivity;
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

/** 待办任务 */
public class BussinessFragment extends  BaseFragment{

	List<ApplyOrderBean> list;
	BusinessListAdapter adapter;
	View rootView;
	LoadDialog ld;
	TextView tv_clickload, tv_tipshow;// 加载失败的时候显示
	ImageView top_new_img;
    RefleshListView listView;
	private String task_list_key;
	int tag = 0;
	int position = -1;
	private AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * One-based number of the next page to fetch.
	 */
	int PAGE = 1;
	int PERPAGE = 20;
	/**
	 * Set when a non-empty cache has been shown. While it is true, a network failure keeps the
	 * cached rows visible instead of swapping in the error panel.
	 */
	boolean isHaveCache = false;
	private TextView top_text;
	private ImageView back_img;
	LinearLayout ll_nodata;
	private String cache_business_order_list;

	public static BussinessFragment newInstance(int sectionNumber) {
		BussinessFragment fragment = new BussinessFragment();
		Bundle args = new Bundle();
		args.putInt("bus", sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_list_view, container,
				false);
		// init must run before initView because initView hands the list created in init to the
		// adapter.
		init();
		initView();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The cache is loaded first, so rows appear while the network request is still in flight.
		getLocationData();
		getListData(true);
		super.onActivityCreated(savedInstanceState);
	}

	private void init() {
		ld = new LoadDialog(getActivity());
		userId = getUserId();
		list = new ArrayList<ApplyOrderBean>();
		userId=getUserId();
	}

	private void initView() {
		back_img = (ImageView) rootView.findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(this);
		top_text = (TextView) rootView.findViewById(R.id.top_text);
		top_text.setText("业务办理");
		ll_nodata=(LinearLayout) rootView.findViewById(R.id.ll_nodata);
		ll_nodata.setVisibility(View.GONE);
		tv_clickload = (TextView) rootView.findViewById(R.id.tv_clickload);
		tv_tipshow = (TextView) rootView.findViewById(R.id.tv_tipshow);
		tv_clickload.setOnClickListener(this);
		// The cache key is built from a fixed name and the current user id.
		cache_business_order_list = ACacheUtil.getCacheName(
				"cache_business_order_list", getUserId());
		listView = (RefleshListView) rootView.findViewById(R.id.listview);
		listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				PAGE = 1;
				getListData(true);
			}
		});
		
		listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// Uses the current PAGE, which already points one past the last page loaded.
				getListData(true);
			}
		});
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent();
				it.setClass(getActivity(), BusinessDetailActivity.class);
				it.putExtra("order_state", "0");
				// The click position is shifted down by one before indexing the list, while the
				// button path below uses its index as is.
				it.putExtra("order_info", list.get(position-1));
				// Starting for a result lets onActivityResult reload the list when the detail
				// screen returns code 100. The button path uses goTo, which expects no result.
				ActivityManager.getManager().goFoResult(getActivity(), it);

            }
        });
		adapter = new BusinessListAdapter(getActivity(), getActivity(), list, new BusinessListAdapter.OnDetailClickLister() {
			@Override
			public void btnClickLister(int i) {
				Intent it = new Intent();
				it.setClass(getActivity(), BusinessDetailActivity.class);
				it.putExtra("order_state", "0");
				it.putExtra("order_info", list.get(i));
				ActivityManager.getManager().goTo(getActivity(), it);
			}
		});
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_clickload:
			listView.setVisibility(View.VISIBLE);
			ll_nodata.setVisibility(View.GONE);
			ld.show();
			ld.setMessage("加载中...");
			// The old rows are cleared before the retry, so they are not shown under the loading
			// dialog.
			list.clear();
			adapter.notifyDataSetChanged();
			PAGE = 1;
			getListData(true);
			break;
		}
	}

	private void SetDialogVisibity(boolean flag) {
		listView.setVisibility(View.VISIBLE);
		// flag true also shows the list's refresh header while the request runs.
		if (flag){
			listView.setRefleshHeadVisibility();
			
		}
	}


	/**
	 * 列表数据获取
	 *
	 * @param flag
	 */
	private void getListData(boolean flag) {
		SetDialogVisibity(flag);
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("pageNumber", "" + PAGE);
		params.put("pageSize", "" + PERPAGE);
		client.post(UrlPath.GETNOCHECKAPPLY, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// Load-more is switched back on before parsing. dataAjaxCallBack switches it off
				// again if this page turns out to be the last.
				listView.setLoadMoreable(true);
				dataAjaxCallBack(responseString);
				super.onSuccess(statusCode, headers, responseString);
			}

			@Override
			public void onFinish() {
				// onFinish runs after both success and failure. The check keeps the list hidden
				// while the error panel is showing.
				if (ll_nodata.getVisibility() != View.VISIBLE) listView.setVisibility(View.VISIBLE);
				listView.refreshCompleted();
				listView.loadMoreCompleted();
				if (ld.isShowing())
					ld.dismiss();
				super.onFinish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showErrorTip("网络不给力");
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	/**
	 * 显示简要提示信息
	 */
	void showErrorTip(String msg) {
		// With no cache, the list is hidden and the retry panel shown. With cache, the old rows
		// stay on screen.
		if (!isHaveCache) {
			listView.setVisibility(View.GONE);
			ll_nodata.setVisibility(View.VISIBLE);
			tv_tipshow.setText(msg + ",点击重新加载");
		}
	}

	private void dataAjaxCallBack(String json) {
		List<ApplyOrderBean> lis = new DataParser<ApplyOrderBean>(
				ApplyOrderBean.class).getListDatas(json, "object");
		// An empty page 1 empties the list. Otherwise an empty response changes nothing: the cache
		// and PAGE stay as they were.
		if (lis.size() != 0) {
			// A short page marks the end: with PERPAGE 20, a page of 7 rows disables load-more.
			// The toast appears only past page 1, since a short first page just means a small
			// list.
			if (lis.size() < PERPAGE) {
				if (PAGE > 1)
					ToastUtil.showToast(getActivity(), "没有更多数据啦");
				listView.setLoadMoreable(false);
			}

			if (PAGE == 1) {
				list.clear();
			}
			list.addAll(lis);

			if (PAGE == 1) {
				// The cache is written only when page 1 arrives, right after it replaced the list,
				// so the cache holds that first page.
				addCacheData();
			}
			adapter.notifyDataSetChanged();
			// For example, after page 1 loads PAGE becomes 2, and the next load-more requests page
			// 2.
			PAGE++;
		} else if (PAGE == 1) {
			list.clear();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取缓存数据
	 */
	private void getLocationData() {
		// Any exception while reading the cache is ignored, leaving the list empty and isHaveCache
		// false.
		try {
			list.clear();
			List<ApplyOrderBean> locList = (List<ApplyOrderBean>) ACacheUtil
					.get(cache_business_order_list);
			// An empty or missing cache leaves isHaveCache false, so a later failure shows the
			// error panel.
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
	 * 添加缓存数据
	 */
	private void addCacheData() {
		// The cast holds because list is the ArrayList created in init.
		ACacheUtil.put(cache_business_order_list, (Serializable) list);

	}

	/**
	 * 清除缓存数据
	 */
	private void removeCacheData() {
		ACacheUtil.clear(cache_business_order_list);

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On result code 100 the list reloads from page 1. onFinish dismisses the dialog shown
		// here.
		if (resultCode == 100) {
			PAGE = 1;
			ld.show();
			ld.setMessage("正在加载");
			getListData(true);

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
