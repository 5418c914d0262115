/*
 * Shows a paged, pull-to-refresh list of orders fetched from the order search endpoint with
 * searchType "3" for getUserId(). Each row can open the submit, resource, modify or detail screen,
 * dial the order's phone number, or toggle the order's hang-up state. PAGE, the list and the
 * adapter are shared by every path: getListData posts the current PAGE, dataAjaxCallBack merges
 * the reply and advances PAGE, and each full reload sets PAGE to 1 first so that page 1 replaces
 * the rows instead of appending. onCreateView must run before onActivityCreated, which creates the
 * progress dialog that the later requests and callbacks use.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.TaskAdapter;
import cn.alsavan.activity.bean.OrderBean;
import cn.alsavan.activity.ui.ConfirmTaskActivity;
import cn.alsavan.activity.ui.ModifyOrderAcitivity;
import cn.alsavan.activity.ui.OrderTaskListActivity;
import cn.alsavan.activity.ui.SubmitOrderActivity;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TaskListFragment extends BaseFragment {
	/**
	 * Rows shown by the adapter; they are replaced when page 1 arrives and appended to for later
	 * pages, and every adapter callback index points into this list.
	 */
	List<OrderBean> list;
	TaskAdapter adapter;
	RefleshListView listView;
	View rootView;
	/**
	 * Next page to request, counted from 1; dataAjaxCallBack increments it after each merged page,
	 * and every full reload resets it to 1 before fetching.
	 */
	int PAGE = 1; // 当前页数

	/**
	 * Page size sent to the server, and also the threshold: a reply shorter than this turns
	 * load-more off.
	 */
	int PERPAGE = 20;

	int tag = 0; // 0 代表加载数据 1 代表刷新

	/**
	 * Row index last chosen by getOrderlister, gotoCall or gotoDetail; it stays -1 until one of
	 * them runs.
	 */
	int position = -1;
	/**
	 * Cleared when a fetch fails, so that showErrorTip replaces the list with the retry panel.
	 */
	boolean isHaveCache = false; // 是否在离线缓存

	private OrderTaskListActivity mActivity;
	private AsyncHttpClient client = new AsyncHttpClient();
	LoadDialog ld;// 进度框
	TextView tv_clickload, tv_tipshow;
	LinearLayout ll_nodata;
	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static TaskListFragment newInstance(int sectionNumber) {
		// The section number is kept only in the arguments bundle, under the key "task".
		TaskListFragment fragment = new TaskListFragment();
		Bundle args = new Bundle();
		args.putInt("task", sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	public TaskListFragment() {
	}

	/**
	 * Becomes true after the first successful fetch, so setUserVisibleHint cannot reload before
	 * the views and the progress dialog exist.
	 */
	private boolean ishasLoad = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_list_view, container,
				false);
		// The host must be an OrderTaskListActivity or this cast throws; onActivityResult later
		// calls toFlash on it.
		mActivity = (OrderTaskListActivity) getActivity();
		init();

		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the tab becomes visible, page 1 is fetched again, but only after an initial
		// load has succeeded.
		if (isVisibleToUser && ishasLoad) {
			PAGE = 1;
			getListData(true);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The dialog is created only here, after onCreateView, so any code that shows or dismisses
		// ld must run after this point.
		ld = new LoadDialog(getActivity());
		getListData(true);
	}

	private void init() {
		list = new ArrayList<OrderBean>();

		ll_nodata = ((LinearLayout) rootView.findViewById(R.id.ll_nodata));
		ll_nodata.setVisibility(View.GONE);
		tv_clickload = (TextView) rootView.findViewById(R.id.tv_clickload);
		tv_tipshow = (TextView) rootView.findViewById(R.id.tv_tipshow);
		tv_clickload.setOnClickListener(this);
		listView = (RefleshListView) rootView.findViewById(R.id.listview);

		// Start with load-more enabled and with both the refresh and the load-more indicators
		// reset.
		listView.setLoadMoreable(true);
		listView.refreshCompleted();
		listView.loadMoreCompleted();

		listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts at page 1; the old rows stay on screen until the reply
				// arrives and dataAjaxCallBack clears them.
				tag = 1;
				PAGE = 1;

				getListData(false);

			}
		});
		listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Load-more leaves PAGE as the last merge set it, which already points at the next
				// page.
				tag = 0;

				getListData(false);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 列表带有刷新头，位置需减一
				Intent it = new Intent(getActivity(), TaskDetailActivity.class);
				it.putExtra("order_info", list.get(arg2 - 1));
				it.putExtra("order_state", "1");
				ActivityManager.getManager().goFoResult(getActivity(), it);

			}
		});
		// Screens started here with request code 100 cause a full reload in onActivityResult when
		// they return result code 100.
		adapter = new TaskAdapter(getActivity(), getActivity(), list,
				new TaskAdapter.GetOrderBtnLister() {

					@Override
					public void getOrderlister(int index) {
						position = index;

						Intent it = new Intent(getActivity(),
								SubmitOrderActivity.class);
						it.putExtra("order_info", list.get(position));
						startActivityForResult(it, 100);
					}

					@Override
					public void gotoCall(int index) {
						position = index;
						// ACTION_DIAL only opens the dialer with the number filled in; it does not
						// place the call.
						Intent intent = new Intent(Intent.ACTION_DIAL);
						String tel = list.get(position).getTelephone();
						Uri data = Uri.parse("tel:" + tel);
						intent.setData(data);
						startActivity(intent);
					}

					@Override
					public void gotoDetail(int index) {
						position = index;
						Intent intent = new Intent(getActivity(),
								TaskDetailActivity.class);
						intent.putExtra("order_info", list.get(position));
						intent.putExtra("order_state", "0");
						intent.putExtra("receive_in", "yes");
						ActivityManager.getManager().goFoResult(getActivity(),
								intent);
					}

					@Override
					public void gotoPause(int position) {
						String status = list.get(position).getIsHangup();
						// A hang-up flag of "0" means the order is not hung up, so the user picks
						// a reason and flag "1" is sent; any other value sends flag "0" with an
						// empty reason. The local array hides the list field only inside this
						// branch.
						if ("0".equals(status)) {
							String[] list = { "材料不足", "其他" };
							dialog1(list, position);
						} else {
							requestHandOrderStatus("0", position, "");
						}
					}

					@Override
					public void applyResource(int position) {
						Intent intent = new Intent(getActivity(),
								ConfirmTaskActivity.class);
						intent.putExtra("order_info", list.get(position));
						intent.putExtra("order_state", "0");

						startActivityForResult(intent, 100);
					}

					@Override
					public void gotoChangeOrder(int position) {
						Intent intent = new Intent(getActivity(),
								ModifyOrderAcitivity.class);
						intent.putExtra("order_info", list.get(position));
						intent.putExtra("order_state", "3");

						startActivityForResult(intent, 100);
					}
				});
		listView.setAdapter(adapter);
	}

	/**
	 * 挂起、取消挂起工单接口
	 */
	private void requestHandOrderStatus(final String flag, int position,
			String reason) {
		// Shows the blocking dialog, then posts the user, the order id and the flag, adding the
		// reason only for flag "1". On failure the dialog is dismissed and no message is shown.
		ld.show();
		ld.setMessage("请求中...");
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		String orderId = list.get(position).getId();
		params.put("orderId", orderId);
		params.put("flag", flag);
		if ("1".equals(flag))
			params.put("hangupReason", reason);// 挂起理由

		client.post(UrlPath.HANGUPWORK, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {

				if (ld.isShowing()) {
					ld.dismiss();
				}
				handOrderAjaxCallBack(responseBody, flag);
				super.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				if (ld.isShowing())
					ld.dismiss();
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}

	/** 挂起、取消挂起返回 */
	private void handOrderAjaxCallBack(String json, String status) {
		// The messageInfo object is parsed from the reply; state "1" means success, and any other
		// state shows the server's message as a toast.
		Result.MessageInfo info = new DataParser<Result.MessageInfo>(Result.MessageInfo.class)
				.getDatas(json, "messageInfo");
		if ("1".equals(info.getState())) {
			if ("1".equals(status))
				ToastUtil.showToast(getActivity(), "挂起工单成功");
			else
				ToastUtil.showToast(getActivity(), "取消挂起成功");
			// On success the list reloads from page 1 so the changed hang-up state is redrawn.
			PAGE = 1;
			getListData(false);
		} else
			ToastUtil.showToast(getActivity(), info.getMessage());
	}

	/**
	 * 显示对话框
	 * 
	 * @param list
	 *            数据集合
	 */
	private void dialog1(final String[] list, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("选择挂起方式");
		// The text of the tapped item becomes the hang-up reason sent with flag "1".
		builder.setItems(list, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				requestHandOrderStatus("1", position, list[which]);
			}
		});

		builder.show();

	}

	private void getListData(boolean flag) {
		// Only onActivityCreated and setUserVisibleHint pass true; refresh, load-more, retry and
		// reloads after an action pass false.
		SetDialogVisibity(flag);

		RequestParams params = new RequestParams();
		params.put("userId", getUserId());
		// The paging values are sent as strings, for example pageNumber "3" with pageSize "20".
		params.put("pageNumber", "" + PAGE);
		params.put("pageSize", "" + PERPAGE);
		params.put("searchType", "3");
		client.post(UrlPath.SEARCHORDER, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseBody) {
						// Load-more is switched back on before the merge, and dataAjaxCallBack
						// turns it off again if this page is short.
						listView.setLoadMoreable(true);
						dataAjaxCallBack(responseBody);
						ishasLoad = true;
						super.onSuccess(statusCode, headers, responseBody);
					}

					@Override
					public void onFinish() {

						// onFinish runs after either success or failure, so this is where the
						// dialog and both list indicators are reset.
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
						// Clearing the flag first makes showErrorTip hide the list and show the
						// retry panel.
						isHaveCache = false;
						showErrorTip("网络不给力");
						super.onFailure(statusCode, headers, responseBody,
								error);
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
	 * 提示错误网络信息
	 * 
	 * @param msg
	 *            错误信息
	 */
	void showErrorTip(String msg) {
		if (!isHaveCache) {
			listView.setVisibility(View.GONE);
			ll_nodata.setVisibility(View.VISIBLE);

			tv_tipshow.setText(msg + ",点击重新加载");

		}

	}

	private void dataAjaxCallBack(String json) {

		DataParser<OrderBean> pd = new DataParser<OrderBean>(OrderBean.class);
		List<OrderBean> lis = pd.getDatas(json);
		// An empty later page leaves the rows and PAGE unchanged; an empty page 1 empties the list.
		if (lis.size() != 0 || PAGE == 1) {

			// Example with PERPAGE 20: page 1 returns 20 rows, so the list is replaced and PAGE
			// becomes 2. Page 2 then returns 7 rows, so the no-more toast shows, load-more is
			// disabled, 27 rows remain and PAGE becomes 3.
			if (lis.size() < PERPAGE) {
				if (PAGE > 1) {
					ToastUtil.showToast(getActivity(), "没有更多数据啦");
				}
				listView.setLoadMoreable(false);
			}
			// Clearing only when the reply arrives keeps the old rows visible while a refresh is
			// in flight.
			if (PAGE == 1)
				list.clear();

			list.addAll(lis);
			adapter.notifyDataSetChanged();
			PAGE++;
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 is used by the submit, resource and modify screens. When one of them
		// returns result code 100, the list reloads from page 1 and toFlash("2") is called on the
		// host.
		if (requestCode == 100 && resultCode == 100) {
			list.clear();
			adapter.notifyDataSetChanged();
			PAGE = 1;
			getListData(false);
			mActivity.toFlash("2");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
