/*
 * Shows a paged list of VIP cars for the current project, with pull-to-refresh and load-more.
 * getData posts projectId, PAGE and PERPAGE. dataAjaxCallBack appends the parsed page to list,
 * which the adapter shares, and then advances PAGE. Refresh, retry and a child result code of 100
 * reset PAGE to 1 before loading, so the first page replaces the old rows. Tapping a row opens the
 * detail screen, and the top new image opens the create screen, both with request code 0. A
 * network failure hides the list and shows a tap-to-retry tip.
 */
package cn.alsavan.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.VIPCarBean;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.RefleshListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class VIPCarActivity extends BaseActivity {
	private RefleshListView listView;
	LoadDialog ld;
	private LinearLayout ll_nodata;// 无数据显示时显示
	private TextView tv_clickload, tv_tipshow;// 数据空的时候显示
	/**
	 * A single client is reused for every page request.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();
	private MylstAdapter adapter;
	/**
	 * Next page to fetch, starting at 1; it only advances after a non-empty page arrives.
	 */
	int PAGE = 1;
	/**
	 * Page size; a page shorter than this marks the end of the data.
	 */
	int PERPAGE = 20;
	/**
	 * The same instance is handed to the adapter, so clearing or appending here followed by
	 * notifyDataSetChanged updates the rows.
	 */
	private List<VIPCarBean> list;
	private TextView top_text;
	private ImageView back_img,top_new_img;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_car);
		listView = (RefleshListView) findViewById(R.id.listview);
		// The first load runs before initView. Its response is delivered after onCreate returns,
		// by which time list and adapter exist. true makes the refresh header visible for this
		// first load.
		getData(true);
		initView();
	}

	private void initView() {
		list = new ArrayList<VIPCarBean>();
		top_text = (TextView) findViewById(R.id.top_text);
		top_text.setText("VIP车辆");
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		ll_nodata.setVisibility(View.GONE);

		tv_clickload = (TextView) findViewById(R.id.tv_clickload);
		tv_tipshow = (TextView) findViewById(R.id.tv_tipshow);
		tv_clickload.setOnClickListener(this);

		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(this);
		
		top_new_img = (ImageView) findViewById(R.id.top_new_img);
		top_new_img.setVisibility(View.VISIBLE);
		top_new_img.setOnClickListener(this);

		listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Resetting to page 1 makes the callback clear the list before adding, so a
				// refresh replaces the rows.
				PAGE = 1;
				getData(false);
			}
		});

		listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Load-more uses the current PAGE, which was already advanced after the last
				// successful page.
				getData(false);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(VIPCarActivity.this,
						VIPCarDetailActivity.class);
				// 列表有下拉刷新头，位置需减一
				intent.putExtra("vip_car", (Serializable) list.get(position - 1));
				startActivityForResult(intent, 0);
			}
		});

		adapter = new MylstAdapter(this, list);
		listView.setAdapter(adapter);
	}

	/**
	 * Makes the list visible again; with flag true it also shows the refresh header, which only
	 * the first load from onCreate asks for.
	 */
	private void SetDialogVisibity(boolean flag) {
		listView.setVisibility(View.VISIBLE);
		if (flag) {
			listView.setRefleshHeadVisibility();
		}

	}

	/**
	 * 请求列表数据
	 */
	private void getData(boolean flag) {
		SetDialogVisibity(flag);
		// Load-more is re-enabled on every request, and dataAjaxCallBack turns it off again when a
		// short page arrives.
		listView.setLoadMoreable(true);
		RequestParams params = new RequestParams();
		params.put("projectId", getProjectId());
		params.put("pageNumber", PAGE + "");
		params.put("pageSize", PERPAGE + "");
		client.post(UrlPath.FINDVIPCAR, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				dataAjaxCallBack(responseBody);
				super.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFinish() {
				// onFinish runs after both success and failure, so the refresh and load-more
				// indicators always stop.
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

	private void showErrorTip(String msg) {
		listView.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.VISIBLE);
		// The tip text is the given message with ",点击重新加载" appended; tv_clickload is what the user
		// taps to retry.
		tv_tipshow.setText(msg + ",点击重新加载");
	}

	/**
	 * 处理列表数据
	 * */
	private void dataAjaxCallBack(String json) {
		DataParser<VIPCarBean> pd = new DataParser<VIPCarBean>(VIPCarBean.class);
		List<VIPCarBean> lis = pd.getDatas(json);
		// An empty page changes nothing: PAGE stays the same and load-more stays enabled.
		if (lis.size() != 0) {
			// Example with PERPAGE 20: if page 3 returns 7 cars, the toast shows and load-more is
			// disabled. If page 1 returns 7, load-more is disabled without a toast.
			if (lis.size() < PERPAGE) {
				if (PAGE > 1) {
					ToastUtil.showToast(VIPCarActivity.this, "没有更多数据啦");
				}
				listView.setLoadMoreable(false);
			}
			// Clearing only on page 1 lets refreshes replace the list while later pages append to
			// it.
			if (PAGE == 1) {
				list.clear();
			}
			list.addAll(lis);
			adapter.notifyDataSetChanged();
			PAGE++;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.top_new_img:
			Intent intent = new Intent(VIPCarActivity.this,
					VIPCarCreateActivity.class);
			startActivityForResult(intent, 0);
			break;
		// Retry hides the tip, empties the list and starts again from page 1.
		case R.id.tv_clickload:
			listView.setVisibility(View.VISIBLE);
			ll_nodata.setVisibility(View.GONE);
			list.clear();
			adapter.notifyDataSetChanged();
			PAGE = 1;
			getData(false);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any child screen returning 100 triggers a full reload, whatever the request code was.
		if (resultCode == 100) {
			list.clear();
			adapter.notifyDataSetChanged();
			PAGE = 1;
			getData(false);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * listview适配器
	 * */
	public class MylstAdapter extends BaseAdapter {
		/**
		 * Same list object as the activity's field, so the adapter reads rows as they are added or
		 * cleared.
		 */
		List<VIPCarBean> list;
		Context ctx;

		public MylstAdapter(Context ctx, List<VIPCarBean> list) {
			this.ctx = ctx;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView;
			// New row views are inflated once and their child views cached in a HolderView tag;
			// recycled views reuse that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.list_vip_car_item, null);
				holderView = new HolderView();
				holderView.img_cover=(TextView) convertView.findViewById(R.id.img_cover);
				holderView.tv_carNo = (TextView) convertView
						.findViewById(R.id.tv_carNo);
				holderView.tv_creater = (TextView) convertView
						.findViewById(R.id.tv_creater);
				holderView.tv_notifyInOut = (TextView) convertView
						.findViewById(R.id.tv_notifyInOut);
				holderView.tv_notifyPhones = (TextView) convertView
						.findViewById(R.id.tv_notifyPhones);
				holderView.tv_notifyType = (TextView) convertView
						.findViewById(R.id.tv_notifyType);
				holderView.tv_valid = (TextView) convertView
						.findViewById(R.id.tv_valid);

				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}

			VIPCarBean bean = list.get(position);
			holderView.tv_carNo.setText(bean.getCarNo());
			holderView.tv_creater.setText(bean.getLxr());
			holderView.tv_notifyPhones.setText(bean.getLxdh());
			String notifyInOut = bean.getNotifyInOut();
			// "1" means notify on entry only, "2" on exit only; any other value, including null,
			// means both.
			if ("1".equals(notifyInOut)) {
				holderView.tv_notifyInOut.setText("只进入通知");
			} else if ("2".equals(notifyInOut)) {
				holderView.tv_notifyInOut.setText("只出去通知");
			} else {
				holderView.tv_notifyInOut.setText("进出同时通知");
			}

			String type = bean.getNotifyType();
			// "1" means temporary and "3" means within a time range; any other value, including
			// "2", is shown as permanent.
			if ("1".equals(type)) {
				holderView.tv_notifyType.setText("临时性通知");
			} else if ("3".equals(type)) {
				holderView.tv_notifyType.setText("时间范围内通知");
			} else {
				holderView.tv_notifyType.setText("永久性通知");
			}

			String valid = bean.getValid();
			// Valid cars get a blue cover strip; anything but "1" is shown as invalid with grey.
			if ("1".equals(valid)) {
				holderView.tv_valid.setText("有效");
				holderView.img_cover.setBackgroundColor(0xFF44AFF9);
			} else {
				holderView.tv_valid.setText("无效");
				holderView.img_cover.setBackgroundColor(0xFFC2C2C2);
			}

			return convertView;
		}

		class HolderView {
			TextView img_cover,tv_carNo, tv_creater, tv_notifyInOut, tv_notifyPhones,
					tv_notifyType, tv_valid;
		}
	}

}
