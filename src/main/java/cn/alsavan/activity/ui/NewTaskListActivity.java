/*
 * Shows a paged list of orders fetched from the server and lets the user grab one after
 * confirming. init builds the views and adapter over the shared list, fills the list from a
 * per-user cache, and then requests page 1. Pull-to-refresh, load-more, the retry link and a
 * result from the detail screen all go through getListData. dataAjaxCallBack appends or replaces
 * pages according to PAGE. A grab goes from the row button's confirm dialog to getOrder and then
 * callBack, which marks the stored row with status "2".
 */
package cn.alsavan.activity.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.NewTaskAdapter;
import cn.alsavan.activity.bean.OrderBean;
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

public class NewTaskListActivity extends BaseActivity {
	ImageView back_img, top_new_img;
	TextView tv_title, tv_tipshow, tv_clickload;
	RefleshListView listView;
	View rootView;
	List<OrderBean> list;
	/**
	 * PAGE is the next page number to request. It starts at 1, is reset to 1 by refresh, retry and
	 * a returned result, and advances only after a non-empty page arrives. A page shorter than
	 * PERPAGE turns load-more off.
	 */
	int PAGE = 1, PERPAGE = 10;
	int tag = -1;
	NewTaskAdapter adapter;
	LoadDialog ld;
	private AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Set once the cache yields a non-empty list; while true, showErrorTip leaves the list on
	 * screen instead of the no-data panel.
	 */
	boolean isHaveCache = false;
	private String cache_new_list_key;
	
	LinearLayout ll_nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		ld = new LoadDialog(this);
		// userId must be set before init, because init derives the cache key from it.
		this.userId = getUserId_2();
		init();
	}

	private void init() {
		list = new ArrayList<OrderBean>();
		// The key combines a base name with the user id, so each user reads and writes a separate
		// cached first page.
		this.cache_new_list_key = ACacheUtil.getCacheName("cache_new_task_list",
				this.userId);
		this.ll_nodata = (LinearLayout) this.findViewById(R.id.ll_nodata);
		this.ll_nodata.setVisibility(View.GONE);
		this.tv_clickload = (TextView) this.findViewById(R.id.tv_clickload);
		this.tv_tipshow = (TextView) this.findViewById(R.id.tv_tipshow);
		this.tv_clickload.setOnClickListener(this);
		
		tv_title = (TextView) this.findViewById(R.id.top_text);
		tv_title.setText("自选工单");
		top_new_img = (ImageView) this.findViewById(R.id.top_new_img);
		top_new_img.setVisibility(View.VISIBLE);
		top_new_img.setOnClickListener(this);
		back_img = (ImageView) this.findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(this);
		listView = (RefleshListView) findViewById(R.id.listview);
		// Enables load-more and clears any leftover refresh and load-more indicators before the
		// first request.
		listView.setLoadMoreable(true);
		listView.refreshCompleted();
		listView.loadMoreCompleted();
		listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				tag = 1;
				// Resetting PAGE to 1 makes dataAjaxCallBack replace the list and rewrite the
				// cache rather than append.
				PAGE = 1;
				getListData(false);
			}
		});
		listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				tag = 2;
				// PAGE is left as is, because it already points one past the last page that
				// loaded.
				getListData(false);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Intent it = new Intent();
				it.setClass(NewTaskListActivity.this, TaskDetailActivity.class);
				it.putExtra("order_state", "2");
				// The clicked position is one ahead of the list index, so position 1 opens
				// list.get(0). Request code 100 is the one onActivityResult checks.
				it.putExtra("order_info", list.get(position - 1));
				startActivityForResult(it, 100);
			}
		});
		adapter = new NewTaskAdapter(this, this, list,
				new NewTaskAdapter.GetOrderBtnLister() {
					@Override
					public void getOrderlister(int position) {
						final OrderBean bean = list.get(position);
						// Stored so callBack can update this row after the server answers. The
						// bean itself is captured here for the confirm button.
						NewTaskListActivity.this.position = position;
						new AlertDialog.Builder(NewTaskListActivity.this)
								.setTitle("提示").setMessage("确定抢该工单吗？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										getOrder(bean);
										dialog.dismiss();
									}
								})
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).setCancelable(false).create().show();
					}
				});

		
		listView.setAdapter(adapter);
		// The cached list is shown first, so rows appear before the network reply. The request
		// that follows shows the pull header.
		getLocationData();
		getListData(true);
	}

	/**
	 * Always shows the list; with flag true it also shows the refresh header, as on first load,
	 * retry and returning results.
	 */
	private void SetDialogVisibity(boolean flag) {
		listView.setVisibility(View.VISIBLE);
		if (flag) {
			listView.setRefleshHeadVisibility();
		}
	}
	/**
	 * Posts userId, pageNumber and pageSize. Success re-enables load-more before parsing, so a
	 * short page can turn it off again. onFinish runs after success or failure and clears all
	 * spinners.
	 */
	private void getListData(boolean flag) {
		SetDialogVisibity(flag);
		RequestParams params = new RequestParams();
		params.put("userId", "" + this.userId);
		params.put("pageNumber", "" + PAGE);
		params.put("pageSize", "" + PERPAGE);
		client.post(UrlPath.GETGRABORDERURL, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseBody) {
						listView.setLoadMoreable(true);
						dataAjaxCallBack(responseBody);
						super.onSuccess(statusCode, headers, responseBody);
					}
					@Override
					public void onFinish() {
						if (ld.isShowing()) {
							ld.dismiss();
						}
						// While the no-data panel is up after a failure, the list stays hidden.
						if (ll_nodata.getVisibility() != View.VISIBLE) listView.setVisibility(View.VISIBLE);
						listView.refreshCompleted();
						listView.loadMoreCompleted();
						super.onFinish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable error) {
						showErrorTip("网络不给力");
						super.onFailure(statusCode, headers, responseBody,
								error);
					}
				});
	}
	void showErrorTip(String msg) {
		if (!isHaveCache && list.isEmpty()) {// 没有缓存，则显示的提示语
			listView.setVisibility(View.GONE);
			ll_nodata.setVisibility(View.VISIBLE);
			tv_tipshow.setText(msg + ",点击重新加载");
		}
	}
	/**
	 * Example with PERPAGE 10: page 1 returns 10 items, so the list is replaced, cached, and PAGE
	 * becomes 2. Page 2 returns 4 items, so a toast appears, load-more turns off, the items are
	 * appended, and PAGE becomes 3. An empty reply changes nothing, and PAGE stays the same.
	 */
	private void dataAjaxCallBack(String json) {
		DataParser<OrderBean> pd = new DataParser<OrderBean>(OrderBean.class);
		List<OrderBean> lis = pd.getDatas(json);
		if (lis.size() != 0) {
			if (lis.size() < PERPAGE) {
				if(PAGE>1){
					ToastUtil.showToast(this, "没有更多数据啦");
				}
				listView.setLoadMoreable(false);
			}
			if (PAGE == 1) {
				list.clear();
			}
			list.addAll(lis);
			// Only page 1 is written to the cache, so the cache holds the latest first page and
			// not later appended pages.
			if (PAGE == 1) {
				addCacheData();
			}
			adapter.notifyDataSetChanged();
			PAGE++;
		}
	}

	/**
	 * -1 until a row's grab button is used; callBack skips the row update while it is negative.
	 */
	private int position = -1;
	private void getOrder(OrderBean bean) {
		// Shows a blocking dialog and posts userId and orderId; both handlers dismiss the dialog.
		ld.show();
		ld.setMessage("请求中...");
		RequestParams params = new RequestParams();
		params.put("userId", "" + this.userId);
		params.put("orderId", bean.getId());
		client.post(UrlPath.GRADORDERURL, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseBody) {
						Log.e("responseBody===",responseBody);
						if (ld.isShowing()) {
							ld.dismiss();
						}
						callBack(responseBody);
						super.onSuccess(statusCode, headers, responseBody);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable error) {
						if (ld.isShowing()) {
							ld.dismiss();
						}
						ToastUtil.showToast(NewTaskListActivity.this, "网络不给力");
						super.onFailure(statusCode, headers, responseBody,
								error);
					}
				});
	}

	/**
	 * Reads the "messageInfo" object from the reply. State "1" shows a confirm dialog and marks
	 * the stored row with status "2" in place. Any non-null reply also shows its message as a
	 * toast.
	 */
	private void callBack(String json) {
		Result.MessageInfo info = (Result.MessageInfo) new DataParser<Result.MessageInfo>(
				Result.MessageInfo.class).getDatas(json, "messageInfo");

		if (info != null) {
			if ("1".equals(info.getState())) {
				new AlertDialog.Builder(NewTaskListActivity.this)
				.setTitle("提示").setMessage(info.getMessage()+",请回到首页刷新列表开工吧！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				})
				.setCancelable(false).create().show();
				if (position >= 0) {
					list.get(position).setStatus("2");
					adapter.notifyDataSetChanged();
				}
			}
		 ToastUtil.showToast(NewTaskListActivity.this, info.getMessage());
		}
	}

	/**
	 * Replaces the list with the cached copy only if that copy is non-empty. Any exception from
	 * reading the cache is swallowed, which leaves the list empty.
	 */
	private void getLocationData() {

		try {
			list.clear();
			@SuppressWarnings("unchecked")
			List<OrderBean> locList = (List<OrderBean>) ACacheUtil.get(this.cache_new_list_key);
			if (StringUtil.isListNoNull(locList)) {
				
				isHaveCache = true;
				list.clear();
				list.addAll(locList);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	private void addCacheData() {
		// The cast relies on the list being an ArrayList, which is Serializable.
		ACacheUtil.put(this.cache_new_list_key, (Serializable) list);
	}
	private void removeCacheData() {
		ACacheUtil.clear(this.cache_new_list_key);
	}
	void initTestData() {

		for (int i = 0; i < 10; i++) {
			list.add(new OrderBean());
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.top_new_img:
			ActivityManager.getManager().goTo(this, CreateOrderAcitivity.class);
			break;
		case R.id.tv_clickload:
			// Retry hides the error panel, clears the rows and restarts from page 1 with a loading
			// dialog that onFinish dismisses.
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
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads page 1 only when the detail screen started from a row click returns with result
		// code 100.
		if (requestCode == 100 && resultCode == 100) {
			PAGE = 1;
			getListData(true);
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
