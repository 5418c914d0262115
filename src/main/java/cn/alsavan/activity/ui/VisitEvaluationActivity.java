/*
 * Lists the current user's return-visit orders page by page and opens an evaluation or
 * time-confirmation screen for a chosen one. Pull-to-refresh resets PAGE to 1, and load-more
 * requests the current PAGE. Every reply passes through dataAjaxCallBack, which fills the list,
 * decides whether more pages exist and advances PAGE. A network failure swaps the list for a retry
 * tip. onActivityResult reloads from the first page when an opened screen returns code 100.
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
import cn.alsavan.activity.adapter.HistoryListAdapter;
import cn.alsavan.activity.bean.OrderBean;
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
 * 回访评价列表，评价
 * 
 */
public class VisitEvaluationActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView  back_img;
	private TextView top_text;
	LoadDialog ld;
	HistoryListAdapter adapter;
	LinearLayout  ll_nodata;
	TextView tv_clickload,tv_tipshow;

	RefleshListView listView;
	/**
	 * PAGE is the next page number to request, starting at 1. PERPAGE is the page size and is also
	 * the threshold for judging whether a page was the last.
	 */
	int PAGE =1;int PERPAGE = 20;
	/**
	 * Backing list shared with the adapter. It is cleared when page 1 arrives and again after a
	 * returned evaluation.
	 */
	List<OrderBean>  list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view);

		init();
		initView();
	}

	private void init() {
		ld = new LoadDialog(this);
		userId=getUserId_2();
		list=new ArrayList<OrderBean>();
	}

	private void initView() {
		
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(this);
		top_text = (TextView) findViewById(R.id.top_text);
		top_text.setText("回访工单列表");
		
		ll_nodata=(LinearLayout) findViewById(R.id.ll_nodata);
		ll_nodata.setVisibility(View.GONE);
		tv_clickload=(TextView) findViewById(R.id.tv_clickload);
		tv_tipshow=(TextView) findViewById(R.id.tv_tipshow);
		tv_clickload.setOnClickListener(this);

		listView = (RefleshListView) findViewById(R.id.listview);
		listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {
			public void onRefresh() {
				// Refresh restarts at page 1. The old rows stay until page 1 arrives and clears
				// them.
				PAGE = 1;
				getListData(true);
			}
		});
		
		listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {
					public void onLoadMore() {
						// Load-more keeps PAGE as dataAjaxCallBack last advanced it, so it fetches
						// the next unread page.
						getListData(true);
					}
				});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent it=new Intent();
				it.setClass(VisitEvaluationActivity.this, OrderEvaluate.class);
				it.putExtra("order_state", "0");
				// The row position is reduced by one to index list, so positions are taken as
				// running one ahead of list indices. The adapter button below uses its index
				// unchanged.
				it.putExtra("order_info", list.get(position-1));
				ActivityManager.getManager().goFoResult(VisitEvaluationActivity.this,it);
			}
		});
		
		// The row button opens the time-confirmation detail instead of the evaluation screen, with
		// the same extras.
		adapter = new HistoryListAdapter(this,"confirmTimeList", list,new HistoryListAdapter.OnDetailClickLister() {
					public void btnClickLister(int index) {
						Intent it=new Intent();
						it.setClass(VisitEvaluationActivity.this, ConfirmOrderTimeDetailActivity.class);
						it.putExtra("order_state", "0");
						it.putExtra("order_info", list.get(index));
						ActivityManager.getManager().goFoResult(VisitEvaluationActivity.this,it);
					}
				});
		
		listView.setAdapter(adapter);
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
			// Retry restores the list and reloads with PAGE unchanged, so a failed load-more is
			// retried at the same page.
			listView.setVisibility(View.VISIBLE);
			ll_nodata.setVisibility(View.GONE);
			ld.show();
			ld.setMessage("加载中...");
			getListData(true);
			break;
		}
	}

	/**
	 * Makes the list visible and, when flag is true, shows its refresh header. Every caller here
	 * passes true.
	 */
	private void SetDialogVisibity(boolean flag) {
		listView.setVisibility(View.VISIBLE);
		if (flag) {
			listView.setRefleshHeadVisibility();
		}
	}

	/* 获取列表数据 */
	private void getListData(final boolean flag) {
		SetDialogVisibity(flag);

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("pageNumber", PAGE+"");
		params.put("pageSize", PERPAGE+"");
		client.post(UrlPath.EVALUATE, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				dataAjaxCallBack(responseBody);
				super.onSuccess(statusCode, headers, responseBody);
			}
			@Override
			public void onFinish() {
				// Runs after either outcome. The list is shown again unless the error tip is up,
				// both the refresh and load-more indicators stop, and the loading dialog closes.
				if (ll_nodata.getVisibility() != View.VISIBLE)
					listView.setVisibility(View.VISIBLE);
				listView.refreshCompleted();
				listView.loadMoreCompleted();
				if(ld.isShowing())
					ld.dismiss();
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
	
	/*显示错误提示*/
	void showErrorTip(String msg){
		listView.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.VISIBLE);
		tv_tipshow.setText(msg+",点击重新加载");
	}
	
	private void dataAjaxCallBack(String json) {
		List<OrderBean>  lis = new DataParser<OrderBean>(OrderBean.class).getListDatas(json,"object");
		// An empty later page returns early. The list is neither cleared nor is PAGE advanced; an
		// empty page 1 empties the list.
		if(lis.size()==0&&PAGE>1)
			return;
		// Example with PERPAGE 20: page 1 returns 20 rows, so load-more stays on and PAGE becomes
		// 2. Page 2 then returns 5 rows, so the toast shows, load-more turns off, the list holds
		// 25 rows and PAGE becomes 3.
		if(lis.size()<PERPAGE){
		    if(PAGE>1)
				ToastUtil.showToast(this, "没有更多数据啦");
		    listView.setLoadMoreable(false);
		}else{
		    listView.setLoadMoreable(true);
		}
		if(PAGE==1)list.clear();  
		list.addAll(lis);
		adapter.notifyDataSetChanged();
		PAGE++;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Clears the rows at once and reloads from page 1 so the evaluated order's new state
		// appears.
		if (requestCode == 100&&resultCode==100) {// 评价完成后刷新
			list.clear();  
			adapter.notifyDataSetChanged();
			PAGE = 1;
			getListData(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
