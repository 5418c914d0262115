/*
 * Lists the current user's orders for search type "14" in a pull-to-refresh, load-more list, 20
 * per page, with no caching. getListData posts userId, PAGE, PERPAGE and searchType to
 * UrlPath.SEARCHORDER, and dataAjaxCallBack replaces or appends rows and advances PAGE. Adapter
 * callbacks open the phone dialer for an order's number or open TaskDetailActivity for it. On a
 * network failure the list is swapped for a reload prompt, and tapping it resets to page 1 and
 * reloads. ld is created in onActivityCreated, before the first request, because the response
 * handler's onFinish uses it.
 */
package cn.alsavan.activity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.OrederFinishedAdapter;
import cn.alsavan.activity.bean.OrderBean;
import cn.alsavan.activity.ui.TaskDetailActivity;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.RefleshListView;

import com.base.net.util.ActivityManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 已验证页面
 */
public class OrderCheckedFragment extends BaseFragment {

	RefleshListView listView;
	LinearLayout ll_nodata;
	TextView tv_clickload;
	TextView tv_tipshow;
	TextView tv_title;
	ImageView back_img;
	ImageView top_new_img;
	
	
	int PAGE = 1;
	/**
	 * Page size sent to the server; a page with fewer rows than this is treated as the last one.
	 */
	int PERPAGE = 20;
	LoadDialog ld;
	
	List<OrderBean> list;
	OrederFinishedAdapter adapter;
	View rootView;

	private AsyncHttpClient client = new AsyncHttpClient();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView runs here, before onActivityCreated, so that the list view and adapter exist
		// when the first request's callbacks arrive.
		rootView = inflater.inflate(R.layout.fragment_list_view, container,false);
		initView();
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		ld = new LoadDialog(getActivity());
		getListData(true);
		super.onActivityCreated(savedInstanceState);
	}
	

	 private void initView() {
		// userId is read here, before any request is built.
		userId = getUserId();
		list = new ArrayList<OrderBean>();
		ll_nodata = (LinearLayout) rootView.findViewById(R.id.ll_nodata);
		ll_nodata.setVisibility(View.GONE);

		tv_clickload = (TextView) rootView.findViewById(R.id.tv_clickload);
		tv_tipshow = (TextView) rootView.findViewById(R.id.tv_tipshow);
		tv_clickload.setOnClickListener(this);

		top_new_img = (ImageView) rootView.findViewById(R.id.top_new_img);
		top_new_img.setVisibility(View.VISIBLE);
		top_new_img.setOnClickListener(this);

		listView = (RefleshListView) rootView.findViewById(R.id.listview);
		// Load-more starts enabled; each successful response enables it again before
		// dataAjaxCallBack decides whether to turn it off.
		listView.setLoadMoreable(true);
		listView.refreshCompleted();
		listView.loadMoreCompleted();
		listView.setOnRefreshListener(
				new RefleshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						tag = 1;
						// Pull-to-refresh restarts at page 1, so the next non-empty response
						// replaces the list instead of appending to it.
						PAGE = 1;
						getListData(false);

					}
				});

		listView.setOnLoadMoreListener(
				new RefleshListView.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						tag = 0;
						// PAGE is not reset, so the request asks for the page after the last
						// non-empty one.
						getListData(false);
					}
				});
		
		adapter = new OrederFinishedAdapter(getActivity(), getActivity(), list,new OrederFinishedAdapter.GetOrderBtnLister(){

			@Override
			public void gotoCall(int position) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL);    
				String tel = list.get(position).getTelephone();
				// The order's telephone value is put after "tel:" without any formatting.
				Uri data = Uri.parse("tel:" + tel);
				intent.setData(data);
				startActivity(intent);
			}

			@Override
			public void gotoDetail(int position) {
				Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
				// The adapter passes a list index directly, so no header offset is applied here.
				intent.putExtra("order_info", list.get(position));
				// The detail screen gets order state "0" and the receive_in flag set to "yes".
				intent.putExtra("order_state", "0");
				intent.putExtra("receive_in", "yes");
				ActivityManager.getManager().goFoResult(getActivity(), intent);
			}
			
		});
		listView.setAdapter(adapter);
	}
	
	private void SetDialogVisibity(boolean flag) {
		listView.setVisibility(View.VISIBLE);
		if(flag){
			listView.setRefleshHeadVisibility();
		}
		
	}
	
	// 加载列表数据
	private void getListData(boolean flag) {
		// true shows the refresh header as the loading indicator; the refresh and load-more
		// listeners pass false because the list view already shows its own.
		SetDialogVisibity(flag);
		RequestParams params = new RequestParams();
		params.put("userId",  userId);
		params.put("pageNumber", "" + PAGE);
		params.put("pageSize", "" + PERPAGE);
		params.put("searchType", "14");
		client.post(UrlPath.SEARCHORDER, params, 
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
						// Both indicators are stopped on every outcome, because onFinish runs
						// after both success and failure.
						listView.refreshCompleted();
						listView.loadMoreCompleted();

						super.onFinish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable error) {
						showErrorTip("网络不给力");
						super.onFailure(statusCode, headers, responseBody, error);
					}

				});
	}


	// 网络不给力，只提示重新加载，不做缓存
	 void showErrorTip(String msg) {
		 // The error panel replaces the list until the reload is tapped.
		 tv_tipshow.setText(msg + ",点击重新加载");
		 // Unlike a successful load, the list stays hidden here even after onFinish, until the
		 // reload prompt is tapped.
		 listView.setVisibility(View.GONE);
		 ll_nodata.setVisibility(View.VISIBLE);
	}
	 
	private void dataAjaxCallBack(String json) {
		DataParser<OrderBean> pd = new DataParser<OrderBean>(OrderBean.class);
		List<OrderBean> lis = pd.getDatas(json);
		// An empty page leaves PAGE unchanged; on page 1 it also empties the list.
		if (lis.size() != 0) {
			// Example: with PERPAGE 20, a page of 5 rows on PAGE 3 shows the no-more toast,
			// disables load-more, appends the rows and moves PAGE to 4, while a full page of 20 on
			// page 1 just replaces the list.
			if (lis.size() < PERPAGE) {

				if (PAGE > 1)
					ToastUtil.showToast(getActivity(), "没有更多数据啦");

				listView.setLoadMoreable(false);
			}

			if (PAGE == 1) {
				list.clear();
			}

			list.addAll(lis);
			adapter.notifyDataSetChanged();
			// Advanced only after a non-empty page, so the next load-more asks for the following
			// page.
			PAGE++;

		} else if (PAGE == 1) {
			list.clear();
			adapter.notifyDataSetChanged();
		}
	}

	@Override public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_clickload:
				listView.setVisibility(View.VISIBLE);
				ll_nodata.setVisibility(View.GONE);
				ld.show();
				ld.setMessage("加载中...");
				// Clears the old rows and restarts at page 1; the dialog stays up until onFinish
				// dismisses it.
				list.clear();
				adapter.notifyDataSetChanged();
				PAGE = 1;
				getListData(true);
				break;

		}
	}
	
	 int tag = 0;
	 int position = -1;

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result with request code and result code both 100 reloads from page 1; the
		// current rows stay until the response arrives.
		if (requestCode == 100 && resultCode == 100) {
			PAGE = 1;
			getListData(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override public void onResume() {
		super.onResume();
	}
}
