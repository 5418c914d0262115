/*
 * Shows the current user's grabbable work orders in a pull-to-refresh, load-more list, starting
 * from a per-user cached first page and then fetching pages from the server. getListData posts
 * userId, PAGE and PERPAGE, and dataAjaxCallBack replaces or appends rows, advances PAGE and
 * caches page 1 through ACacheUtil. The grab button records the row index, asks for confirmation,
 * then getOrder posts the order id and callBack marks that row with status "2" when the server
 * answers state "1". PAGE, list and adapter are shared by the refresh, load-more, reload-tap and
 * activity-result paths, and only load-more keeps PAGE instead of resetting it to 1.
 */
package cn.alsavan.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import cn.alsavan.activity.adapter.NewTaskAdapter;
import cn.alsavan.activity.bean.OrderBean;
import cn.alsavan.activity.ui.CreateOrderAcitivity;
import cn.alsavan.activity.ui.TaskDetailActivity;
import cn.alsavan.activity.util.ACacheUtil;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.RefleshListView;

import com.base.net.util.ActivityManager;
import com.base.net.util.Result;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 新工单列表界面
 */

public class NewTaskListFragment extends BaseFragment {

	RefleshListView listView;
	LinearLayout ll_nodata;
	TextView tv_clickload;
	TextView tv_tipshow;
	ImageView top_new_img;

	/**
	 * Next page number to request; dataAjaxCallBack increments it after each non-empty page.
	 */
	int PAGE = 1;
	/**
	 * Page size sent to the server, and also the threshold below which a page counts as the last
	 * one.
	 */
	int PERPAGE = 10;
	LoadDialog ld;
	/**
	 * Set once a non-empty cached list is restored; while true, network failures leave the cached
	 * rows visible instead of showing the reload panel.
	 */
	boolean isHaveCache = false;
	List<OrderBean> list;
	NewTaskAdapter adapter;
	View rootView;
	/**
	 * Per-user cache key built from userId; it is built again in onActivityCreated after userId is
	 * read from getUserId.
	 */
	private String cache_new_list_key;

	private AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static NewTaskListFragment newInstance(int sectionNumber) {
		// Stores sectionNumber in the fragment arguments under the key "newtask".
		NewTaskListFragment fragment = new NewTaskListFragment();
		Bundle args = new Bundle();
		args.putInt("newtask", sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	public NewTaskListFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_list_view, container, false);
		init();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The dialog must exist before getListData, because its onFinish callback calls
		// ld.isShowing().
		ld = new LoadDialog(getActivity());
		userId = getUserId();
		cache_new_list_key = ACacheUtil.getCacheName("cache_new_task_list", userId);
		// Cached rows are shown first so the list is not empty while page 1 is fetched; the
		// network result then replaces them.
		getLocationData();
		getListData(true);
		super.onActivityCreated(savedInstanceState);

	}

	private void init() {
		list = new ArrayList<OrderBean>();
		cache_new_list_key = ACacheUtil.getCacheName("cache_new_task_list", userId);
		ll_nodata = (LinearLayout) rootView.findViewById(R.id.ll_nodata);
		ll_nodata.setVisibility(View.GONE);

		tv_clickload = (TextView) rootView.findViewById(R.id.tv_clickload);
		tv_tipshow = (TextView) rootView.findViewById(R.id.tv_tipshow);
		tv_clickload.setOnClickListener(this);

		top_new_img = (ImageView) rootView.findViewById(R.id.top_new_img);
		top_new_img.setVisibility(View.VISIBLE);
		top_new_img.setOnClickListener(this);

		listView = (RefleshListView) rootView.findViewById(R.id.listview);
		// Load-more starts enabled; each successful response enables it again, and
		// dataAjaxCallBack turns it off after a short page.
		listView.setLoadMoreable(true);
		listView.refreshCompleted();
		listView.loadMoreCompleted();
		listView.setOnRefreshListener(
				new RefleshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						tag = 1;
						PAGE = 1;
						getListData(false);
					}
		});

		listView.setOnLoadMoreListener(
				new RefleshListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						tag = 2;
						getListData(false);
					}
		});

		listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				Intent it = new Intent();
				it.setClass(getActivity(), TaskDetailActivity.class);
				it.putExtra("order_state","2");
				// Item positions are one ahead of list indices, so position 1 maps to list.get(0).
				it.putExtra("order_info", list.get(position - 1));
				// Request code 100 is the one onActivityResult checks to reload after the detail
				// screen returns.
				startActivityForResult(it, 100);
			}
		});

		adapter = new NewTaskAdapter(getActivity(), getActivity(), list, new NewTaskAdapter.GetOrderBtnLister() {
			@Override
			public void getOrderlister(int index) {
				final OrderBean bean = list.get(index);
				// Remembered so that callBack can update the right row after the grab request
				// answers.
				position = index;
				new AlertDialog.Builder(getActivity()).
						setTitle("提示").
						setMessage("确定抢该工单吗？").
						setPositiveButton("确定",
								new DialogInterface.OnClickListener(){
							@Override public void onClick(DialogInterface dialog, int which) {
								getOrder(bean);
								dialog.dismiss();
							}
						}).
						setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setCancelable(false).create().show();
				
			}
		});
		listView.setAdapter(adapter);
	}

	/**
	 * Keeps the list visible and, when flag is true, shows the pull-to-refresh header as the
	 * loading indicator.
	 */
	private void SetDialogVisibity(boolean flag) {
		listView.setVisibility(View.VISIBLE);
		if(flag){
			listView.setRefleshHeadVisibility();
		}

	}

	// 加载列表数据
	private void getListData(boolean flag) {
		// true comes from the first load, the reload tap and the activity result; refresh and
		// load-more pass false because the list view is already showing its own indicator.
		SetDialogVisibity(flag);

		RequestParams params = new RequestParams();
		params.put("userId", "" + userId);
		params.put("pageNumber", "" + PAGE);
		params.put("pageSize", "" + PERPAGE);

		client.post(UrlPath.GETGRABORDERURL, params, new TextHttpResponseHandler() {
			@Override public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				// Re-enabled before parsing so that a full page keeps load-more on, while a short
				// page can turn it off in dataAjaxCallBack.
				listView.setLoadMoreable(true);
				dataAjaxCallBack(responseBody);
				super.onSuccess(statusCode, headers, responseBody);
			}

			@Override public void onFinish() {
				if (ld.isShowing()) {
					ld.dismiss();
				}

				// The list is shown again only if onFailure did not just switch to the no-data
				// panel, so the reload prompt stays up after a failure.
				if (ll_nodata.getVisibility() != View.VISIBLE) listView.setVisibility(View.VISIBLE);
				listView.refreshCompleted();
				listView.loadMoreCompleted();

				super.onFinish();
			}

			@Override public void onFailure(int statusCode, Header[] headers, String responseBody,
					Throwable error) {
				showErrorTip("网络不给力");
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}

	// 列表数据无缓存时,才能显示加载提示
	void showErrorTip(String msg) {
		// With cached data the failure is silent and the old rows stay on screen; without it, the
		// list is swapped for the reload prompt.
		if (!isHaveCache) {
			listView.setVisibility(View.GONE);
			ll_nodata.setVisibility(View.VISIBLE);
			tv_tipshow.setText(msg + ",点击重新加载");

		}

	}

	private void dataAjaxCallBack(String json) {

		DataParser<OrderBean> pd = new DataParser<OrderBean>(OrderBean.class);
		List<OrderBean> lis = pd.getDatas(json);
		// An empty page 1 empties the list. Otherwise an empty page changes nothing: PAGE does not
		// advance, so the next load-more asks for the same page again.
		if (lis.size() != 0) {
			// Example: with PERPAGE 10, a page of 7 rows on PAGE 2 shows the no-more toast,
			// disables load-more, appends the 7 rows and moves PAGE to 3.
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
				// Only the first page is cached, taken right after the list was cleared and
				// refilled, so the cache holds exactly the newest first page.
				addCacheData();
			}

			adapter.notifyDataSetChanged();
			// Advanced only after a non-empty page, so the next load-more asks for the following
			// page.
			PAGE++;
		} else if (PAGE == 1) {
			list.clear();
			adapter.notifyDataSetChanged();
		}

	}
	
	private void getOrder(OrderBean bean) {
		// The dialog is dismissed in both onSuccess and onFailure, so it closes whatever the
		// outcome.
		ld.show();
		ld.setMessage("请求中...");
		RequestParams params = new RequestParams();
		params.put("userId", "" + userId);
		params.put("orderId", bean.getId());

		client.post(UrlPath.GRADORDERURL, params, new TextHttpResponseHandler() {
			@Override public void onSuccess(int statusCode, Header[] headers, String responseBody) {

				if (ld.isShowing()) {
					ld.dismiss();
				}
				callBack(responseBody);
				super.onSuccess(statusCode, headers, responseBody);
			}

			@Override public void onFailure(int statusCode, Header[] headers, String responseBody,
					Throwable error) {
				if (ld.isShowing()) {
					ld.dismiss();
				}
				ToastUtil.showToast(getActivity(), "网络不给力");
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}

	/**
	 * Index of the row whose grab is pending; -1 until a grab button is pressed.
	 */
	private int position = -1;

	private void callBack(String json) {
		DataParser<Result.MessageInfo> pd = new DataParser<Result.MessageInfo>(Result.MessageInfo.class);
		Result.MessageInfo info = (Result.MessageInfo) pd.getDatas(json, "messageInfo");
		if (info != null) {
			// State "1" means the grab succeeded: a dialog tells the user to go back to the home
			// list, and the row is marked with status "2".
			if ("1".equals(info.getState())) {
				new AlertDialog.Builder(getActivity()).
						setTitle("提示").
						setMessage(info.getMessage() + ",请回到首页刷新列表开工吧！").
						setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).setCancelable(false).create().show();
				if (position >= 0) {
					list.get(position).setStatus("2");
					adapter.notifyDataSetChanged();
				}

			}
			// The server message is toasted whether or not the grab succeeded, as long as a
			// messageInfo was parsed.
			ToastUtil.showToast(getActivity(), info.getMessage());
		}
	}
	
	int tag = -1;
	
	private void getLocationData() {
		try {
			list.clear();
			// Reads the list saved by addCacheData under the same per-user key.
			List<OrderBean> locList = (List<OrderBean>) ACacheUtil.get(cache_new_list_key);
			// Cached rows are used only when StringUtil.isListNoNull accepts the list; otherwise
			// the list stays cleared and isHaveCache stays false.
			if (StringUtil.isListNoNull(locList)) {
				isHaveCache = true;
				list.clear();
				list.addAll(locList);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {

		}
	}

	// 添加缓存
	private void addCacheData() {
		// The cast works because list is created as an ArrayList in init.
		ACacheUtil.put(cache_new_list_key, (Serializable) list);
	}

	// 清除缓存
	@SuppressWarnings("unused") private void removeCacheData() {
		ACacheUtil.clear(cache_new_list_key);
	}

	@SuppressWarnings("unused")
	void initTestData() {
		for (int i = 0; i < 10; i++) {
			list.add(new OrderBean());
		}
		adapter.notifyDataSetChanged();

	}

	@Override public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.top_new_img:
				ActivityManager.getManager().goTo(getActivity(), CreateOrderAcitivity.class);
				break;
			case R.id.tv_clickload:
				listView.setVisibility(View.VISIBLE);
				ll_nodata.setVisibility(View.GONE);
				ld.show();
				ld.setMessage("加载中...");
				// Clears the old rows and restarts at page 1, with the dialog as the loading
				// indicator until onFinish dismisses it.
				list.clear();
				adapter.notifyDataSetChanged();
				PAGE = 1;
				getListData(true);
				break;

		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must be 100; the reload starts at page 1, and the current rows stay until
		// dataAjaxCallBack clears them on a non-empty or empty first page.
		if(requestCode == 100 && resultCode == 100){
			PAGE = 1;
			getListData(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override public void onResume() {
		super.onResume();
	}
}
