/*
 * Lists orders fetched page by page from the order search endpoint with searchType "1", in a
 * pull-to-refresh, load-more list. Each row lets the user accept the order after a confirmation
 * dialog, dial its phone number, or open its detail screen. getListData posts the current PAGE,
 * dataAjaxCallBack merges the reply into the shared list and advances PAGE, and every reset path
 * sets PAGE to 1 first. A successful accept clears the list, reloads page 1 and calls toFlash("0")
 * on the host activity. The progress dialog is created in onActivityCreated, so accept requests
 * and fetch callbacks depend on that having run.
 */
package cn.alsavan.activity.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.UnReceiveOredersAdapter;
import cn.alsavan.activity.bean.OrderBean;
import cn.alsavan.activity.ui.OrderTaskListActivity;
import cn.alsavan.activity.ui.TaskDetailActivity;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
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

public class UnReceivedOrdersFragment extends BaseFragment {

	/**
	 * Rows shown by the adapter; the adapter callbacks pass indices into this list.
	 */
	private List<OrderBean> list;
	private UnReceiveOredersAdapter adapter;
	private RefleshListView listView;
	View rootView;
	private OrderTaskListActivity mActivity;
	private AsyncHttpClient client = new AsyncHttpClient();
	private LoadDialog ld;// 进度框
	TextView tv_clickload, tv_tipshow;
	LinearLayout ll_nodata;
	/**
	 * Next page to request, counted from 1; it advances only when a non-empty page is merged.
	 */
	int PAGE = 1; // 当前页数

	/**
	 * Page size sent to the server; a shorter reply turns load-more off.
	 */
	int PERPAGE = 20;

	int tag = 0; // 0 代表加载数据 1 代表刷新

	/**
	 * Row chosen by the accept button; the confirm handler reads it later, at the moment it is
	 * tapped.
	 */
	int position = -1;
	TextView tv_title;

	public UnReceivedOrdersFragment() {

	}

	/**
	 * 返回当前fragment对象
	 * 
	 * @param sectionNumber
	 *            当前fragment的showIndex
	 * @return 返回当前fragment对象
	 */
	public static UnReceivedOrdersFragment newInstance(int sectionNumber) {
		UnReceivedOrdersFragment fragment = new UnReceivedOrdersFragment();
		Bundle args = new Bundle();
		// The section number is kept only in the arguments bundle, under the key "un".
		args.putInt("un", sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.fragment_list_view, container, false);
		// The host must be an OrderTaskListActivity or this cast throws; callBack calls toFlash on
		// it.
		mActivity = (OrderTaskListActivity) getActivity();
		initView();

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// The dialog is created before the first fetch because that fetch's onFinish checks it.
		ld = new LoadDialog(getActivity());
		getListData(true);
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Set after the first successful fetch, so setUserVisibleHint does not fetch before the views
	 * and the dialog exist.
	 */
	private boolean ishasLoad = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the tab becomes visible, page 1 is fetched again, but only once an initial
		// load has succeeded.
		if (isVisibleToUser && ishasLoad) {
			PAGE = 1;
			getListData(true);
		}
	}

	private void initView() {

		list = new ArrayList<OrderBean>();
		ll_nodata = ((LinearLayout) rootView.findViewById(R.id.ll_nodata));
		ll_nodata.setVisibility(View.GONE);
		tv_clickload = (TextView) rootView.findViewById(R.id.tv_clickload);
		tv_tipshow = (TextView) rootView.findViewById(R.id.tv_tipshow);
		tv_clickload.setOnClickListener(this);
		listView = (RefleshListView) rootView.findViewById(R.id.listview);

		listView.setLoadMoreable(true);
		listView.refreshCompleted();
		listView.loadMoreCompleted();

		listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh restarts at page 1; the old rows stay until the reply replaces them, or
				// until an empty page 1 clears them.
				tag = 1;
				PAGE = 1;

				getListData(false);

			}
		});
		listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Load-more requests the PAGE value that the last merge already advanced.
				tag = 0;

				getListData(false);
			}
		});
		adapter = new UnReceiveOredersAdapter(getActivity(), getActivity(),
				list, new UnReceiveOredersAdapter.GetOrderBtnLister() {
					@Override
					public void getOrderlister(int index) {

						position = index;
						// The confirmation cannot be cancelled, so the user must choose a button;
						// only the confirm button sends the accept request for the stored row.
						new AlertDialog.Builder(getActivity())
								.setTitle("提示")
								.setMessage("确定接该工单吗？")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												receiveOrder(list.get(position));
												dialog.dismiss();
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).setCancelable(false).create().show();
					}

					@Override
					public void gotoCall(int position) {
						// Here the adapter's position parameter hides the field; ACTION_DIAL opens
						// the dialer with the number filled in and does not place the call.
						Intent intent = new Intent(Intent.ACTION_DIAL);
						String tel = list.get(position).getTelephone();
						Uri data = Uri.parse("tel:" + tel);
						intent.setData(data);
						startActivity(intent);
					}

					@Override
					public void gotoDetail(int position) {
						Intent intent = new Intent(getActivity(),
								TaskDetailActivity.class);
						intent.putExtra("order_info",
								(Serializable) list.get(position));
						intent.putExtra("order_state", "0");
						intent.putExtra("receive_in", "yes");
						ActivityManager.getManager().goFoResult(getActivity(),
								intent);
					}
				});
		listView.setAdapter(adapter);
	}

	private void getListData(boolean flag) {
		// Only the first load and the tab-visibility reloads pass true; every other reload passes
		// false.
		SetDialogVisibity(flag);

		RequestParams params = new RequestParams();
		params.put("userId", getUserId());
		params.put("pageNumber", "" + PAGE);
		params.put("pageSize", "" + PERPAGE);
		params.put("searchType", "1");
		client.post(UrlPath.SEARCHORDER, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseBody) {
						// Load-more is re-enabled on every success, and a short page turns it off
						// again in dataAjaxCallBack.
						listView.setLoadMoreable(true);
						dataAjaxCallBack(responseBody);
						ishasLoad = true;
						super.onSuccess(statusCode, headers, responseBody);
					}

					@Override
					public void onFinish() {

						// onFinish follows both success and failure, so the dialog and the list
						// indicators are reset here.
						if (ld.isShowing()) {
							ld.dismiss();
						}
						listView.refreshCompleted();
						listView.loadMoreCompleted();
						super.onFinish();

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						showErrorTip("网络不给力");
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

				});
	}

	private void SetDialogVisibity(boolean flag) {
		if (flag) {
			listView.setVisibility(View.VISIBLE);
			listView.setRefleshHeadVisibility();
		}

	}

	/**
	 * The error panel replaces the list until the reload is tapped.
	 */
	void showErrorTip(String msg) {
		tv_tipshow.setText(msg + ",点击重新加载");
		listView.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.VISIBLE);
	}

	private void dataAjaxCallBack(String json) {

		DataParser<OrderBean> pd = new DataParser<OrderBean>(OrderBean.class);
		List<OrderBean> lis = pd.getDatas(json);
		// An empty page leaves PAGE unchanged; on page 1 (a refresh) it also empties the list.
		if (lis.size() != 0) {

			// Example with PERPAGE 20: if page 2 returns 5 rows, the no-more toast shows,
			// load-more is disabled, the 5 rows are appended and PAGE becomes 3. A short page 1
			// disables load-more without the toast.
			if (lis.size() < PERPAGE) {
				if (PAGE > 1) {
					ToastUtil.showToast(getActivity(), "没有更多数据啦");
				}
				listView.setLoadMoreable(false);
			}
			if (PAGE == 1)
				list.clear();

			list.addAll(lis);
			adapter.notifyDataSetChanged();
			PAGE++;
		} else if (PAGE == 1) {
			list.clear();
			adapter.notifyDataSetChanged();
		}
	}

	/** 接单请求 */
	private void receiveOrder(OrderBean bean) {
		// The dialog is shown before posting and dismissed on success or failure; onFinish only
		// resets the list indicators.
		ld.show();
		ld.setMessage("请求中...");
		String url = UrlPath.RECEIVEORDERURL;
		RequestParams params = new RequestParams();
		params.put("userId", "" + userId);
		params.put("orderId", bean.getId());
		client.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				if (ld.isShowing()) {
					ld.dismiss();
				}
				callBack(responseBody);
				super.onSuccess(statusCode, headers, responseBody);

			}

			@Override
			public void onFinish() {
				listView.refreshCompleted();
				listView.loadMoreCompleted();
				super.onFinish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (ld.isShowing()) {
					ld.dismiss();
				}
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});

	}

	/** 接单返回处理 */
	private void callBack(String json) {
		// A reply without messageInfo gives null and is ignored; state "1" means the accept
		// succeeded.
		Result.MessageInfo info = new DataParser<Result.MessageInfo>(Result.MessageInfo.class)
				.getDatas(json, "messageInfo");
		if (info != null) {
			if ("1".equals(info.getState())) {
				new AlertDialog.Builder(getActivity())
						.setTitle("提示")
						.setMessage(info.getMessage() + ",请到已接工单里刷新页面查看！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).setCancelable(false).create().show();
				// After a successful accept, the list is emptied at once and fetched again from
				// page 1, and toFlash("0") is called on the host.
				list.clear();
				adapter.notifyDataSetChanged();
				PAGE = 1;
				getListData(false);
				mActivity.toFlash("0");
			} else {
				ToastUtil.showToast(getActivity(), info.getMessage());
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The retry link brings the list back, drops the old rows and fetches page 1 again.
		case R.id.tv_clickload:
			listView.setVisibility(View.VISIBLE);
			ll_nodata.setVisibility(View.GONE);
			list.clear();
			adapter.notifyDataSetChanged();
			PAGE = 1;
			getListData(false);
			break;

		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 100 together with result code 100 causes the list to be emptied and
		// reloaded from page 1.
		if (requestCode == 100 && resultCode == 100) {
			list.clear();
			adapter.notifyDataSetChanged();
			PAGE = 1;
			getListData(false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
