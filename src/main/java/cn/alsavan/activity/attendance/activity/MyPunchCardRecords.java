/*
 * Shows the user's attendance records in a pull-to-refresh expandable list, fetched by POST to
 * FINDATTENDANCELIST in pages of 40. A pull-down resets PAGE to 1 so the response replaces the
 * list, and a pull-up increments PAGE so the response is appended. The listener and the response
 * callbacks share PAGE, isRefresh, isLoadMore and the two handlers; the callbacks end each gesture
 * by sending message 1000 to the matching handler, and 1001 when load-more finds nothing.
 */
package cn.alsavan.activity.attendance.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.MyCardRecordsAdapter;
import cn.alsavan.activity.bean.StartWorkBean;
import cn.alsavan.activity.ui.BaseActivity;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.PullToRefreshLayout;
import cn.alsavan.activity.view.PullableExpandableListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
* 我的打卡记录
* @ClassName: MyPunchCardRecords
*/
public class MyPunchCardRecords extends BaseActivity{

	private PullableExpandableListView exListView;
	private List<StartWorkBean> list;
	private MyCardRecordsAdapter adapter;
	private ImageView iv_back;
	private PullToRefreshLayout refresh_view;
	/**
	 * These flags tell the response callbacks which gesture started the request, and so which
	 * handler to signal.
	 */
	private Boolean isLoadMore = false;
	private Boolean isRefresh = false;
	/**
	 * Each is created in MyListener on the first refresh or load-more, so both are null until
	 * then; onFailure checks for that.
	 */
	private Handler handler1;
	private Handler handler2;

	private String userId;
	/**
	 * Current 1-based page; load-more raises it before the request, and a failure or an empty page
	 * lowers it back.
	 */
	int PAGE = 1;
	int PERPAGE = 40;
	private LoadDialog ld;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_records);
		// init must come first: initView builds the adapter over list and immediately requests
		// data using userId.
		init();
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		userId = getUserId_2();
		list = new ArrayList<>();
		ld= new LoadDialog(this);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
	}

	/**
	 * 加载网络数据
	 */
	private void getListData() {

		// A new client is built per call; page values go as string form fields, for example
		// pageNumber=2 and pageSize=40.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userId",userId);
		params.put("pageNumber",PAGE+"");
		params.put("pageSize",PERPAGE+"");
		client.post(UrlPath.FINDATTENDANCELIST, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String responseBody) {
				dataAjaxCallBack(responseBody);
				super.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFinish() {

				// onFinish follows both success and failure, so the loading dialog is closed
				// either way.
				if(ld.isShowing())
					ld.dismiss();
				super.onFinish();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// Undoes the increment from onLoadMore so the next pull asks for the same page
				// again; a failed page 3 leaves PAGE at 2.
				if (isLoadMore == true && PAGE > 1) {
					PAGE = PAGE - 1;
				}
				// Ends the pull animation even though no data arrived.
				if (isRefresh == true && handler1 != null) {
					handler1.sendEmptyMessage(1000);
				}
				if (isLoadMore == true && handler2 != null) {
					handler2.sendEmptyMessage(1000);
				}
				ToastUtil.showToast(MyPunchCardRecords.this, "网络请求失败");
			}
		});

}

	private void dataAjaxCallBack(String result) {

		DataParser<StartWorkBean> pd = new DataParser<>(StartWorkBean.class);
		List<StartWorkBean> lis = pd.getDatas(result);
		// A null or empty result leaves the rows already shown untouched.
		if(lis !=null && lis.size() !=0){
			// Only page 1 replaces the list and later pages append, which is how refresh and
			// load-more share this method.
			if (PAGE == 1) {
				list.clear();
			}
			list.addAll(lis);
			adapter.notifyDataSetChanged();
		}
		// Message 1000 ends the matching gesture through the handler created in MyListener.
		if (isRefresh == true) {
			Message msg = new Message();
			msg.what = 1000;
			handler1.sendMessage(msg);
		}
		if (isLoadMore == true) {
			Message msg = new Message();
			msg.what = 1000;
			handler2.sendMessage(msg);
			if(PERPAGE > 1){
				// An empty page means no more records: 1001 shows a toast, PAGE steps back so a
				// later pull retries that number (an empty page 3 returns PAGE to 2), and
				// isLoadMore is cleared.
				if(lis == null || lis.size() == 0){
				Message message  =new Message();
				message.what=1001;
				handler2.sendMessage(message);
				if (PAGE > 1) {
					PAGE = PAGE - 1;
				}
				isLoadMore=false;
			}
			}

		}

		}




	//初始化View
	private void initView() {

		exListView=(PullableExpandableListView) findViewById(R.id.expendlist);
		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new  MyListener());
		exListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapses every other group so at most one record stays expanded, walking the
				// indices of list, the data the adapter is built from.
				for (int i = 0; i < list.size(); i++) {
					if (groupPosition != i) {
						exListView.collapseGroup(i);
					}
				}
			}
		});
		adapter=new MyCardRecordsAdapter(this,list);
		exListView.setAdapter(adapter);
		// The first load runs with neither flag set, so no pull handler is signalled.
		getListData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
		super.onClick(v);
	}

	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			// The page is reset before the request, so the response replaces the list with the
			// first page.
			PAGE = 1;
			// 获取最新数据,重新设置数据
			getListData();
			// The flag and handler are set after the request is sent; the callbacks read them only
			// when the response comes back.
			isRefresh = true;
			handler1 = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case 1000:
							pullToRefreshLayout.refreshFinish(0);
							break;
						default:
							break;
					}
					super.handleMessage(msg);
				}

			};

		}

		/**
		 * Page is raised before the request, so with page 1 shown the request asks for page 2 and
		 * its rows are appended.
		 */
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 上拉加载操作
			PAGE = PAGE + 1;
			// 获取更多数据,添加更多操作
			getListData();
			isLoadMore = true;
			handler2 = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case 1000:
							pullToRefreshLayout.loadmoreFinish(0);
							break;
						// Sent by dataAjaxCallBack when a load-more returns no records.
						case 1001:
								ToastUtil.showToast(MyPunchCardRecords.this,"没有更多数据啦。");
							break;
						default:
							break;
					}
					super.handleMessage(msg);
				}
			};

		}
	}
	

}
