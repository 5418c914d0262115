/*
 * Shows the repair workers for one order's region and project as an expandable list of groups, and
 * lets the user tick workers to hand back to the calling screen. `init` must run before
 * `initView`, because `initView` and the first load use `order`, `list` and `ld`. `getListData`
 * posts the region and project ids, and `dataAjaxCallBack` parses the reply into `list`, caches
 * the first page and refreshes `adapter`. Tick state lives only in each `WorkerBean`'s select flag
 * inside `list`. The child-click listener, the save handler and `hasTickedWorker` all read that
 * flag.
 */
package cn.alsavan.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.WorkerExpandableAdapter;
import cn.alsavan.activity.bean.BusinessWorkerBean;
import cn.alsavan.activity.bean.OrderBean;
import cn.alsavan.activity.bean.WorkerBean;
import cn.alsavan.activity.util.ACacheUtil;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ProjectWorkerListActivity extends BaseActivity {
	private ImageView back_img;
	ExpandableListView listView;// 添加listView
	private TextView top_text;
	private ImageView top_ok_img;// 点击保存按钮

	TextView tv_clickload;
	TextView tv_tipshow;
	LinearLayout ll_nodata;

	/**
	 * PAGE starts at 1 and rises after every non-empty reply; page 1 clears and replaces `list`
	 * and is the only page cached, and PERPAGE only serves to spot a short later page.
	 */
	int PAGE = 1;
	int PERPAGE = 20;
	// 判断是否缓存中有数据
	boolean isHaveCache = false;
	String user_name = "";
	/**
	 * Upper limit on ticked workers counted across all groups, taken from the "type" extra and
	 * defaulting to 10.
	 */
	int type = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.worker_list_view);
		init();
		initView();

	}

	// 初始化工作
	private void init() {
		ld = new LoadDialog(this);

		// The order extra has to be present: the next lines read its main handler name, and
		// `getListData` reads its region and project ids.
		order = (OrderBean) getIntent().getSerializableExtra("order_info");

		type = getIntent().getIntExtra("type", 10);

		this.userId = getUserId_2();
		user_name = order.getMtcWkUserName();
		list = new ArrayList<BusinessWorkerBean>();
		isSelect = new ArrayList<WorkerBean>();
		isSelectCheck = new ArrayList<WorkerBean>();
		// The cache key is a fixed prefix combined with the user id, so each user gets a separate
		// cached worker list.
		cache_worker_list_key = ACacheUtil
				.getCacheName("cache_worktime_list", getUserId_2());
	}

	// 初始化界面
	private void initView() {
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(this);

		// 设置顶部标题栏内容
		top_text = (TextView) findViewById(R.id.top_text);
		if (order != null) {
			top_text.setText(order.getRegionName());
		} else {
			top_text.setText("片区维修人员");
		}

		top_ok_img = (ImageView) findViewById(R.id.top_ok_img);
		top_ok_img.setOnClickListener(this);
		top_ok_img.setVisibility(View.VISIBLE);

		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		ll_nodata.setVisibility(View.GONE);

		tv_clickload = (TextView) findViewById(R.id.tv_clickload);
		tv_tipshow = (TextView) findViewById(R.id.tv_tipshow);
		tv_clickload.setOnClickListener(this);
		listView = (ExpandableListView) findViewById(R.id.listview);

		// Toggles the tapped worker's flag and checkbox, then undoes the tick on a name clash or
		// when the limit is passed. For example, with type 2 and two workers ticked, ticking a
		// third gives selectNum 3 > 2, so that worker is unticked again and a toast appears.
		// Returning true marks the click as handled.
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				boolean isSame = false;
				boolean isCheck = list.get(groupPosition).getList()
						.get(childPosition).isSelect();
				CheckBox checkBox = (CheckBox) v.findViewById(R.id.cb_ischeck);
				// isSame ends true exactly when the tapped worker's user name equals the order's
				// main handler name; the number of loop passes does not change that.
				for (int i = 0; i < list.get(groupPosition).getList().size(); i++) {
					String name = list.get(groupPosition).getList()
							.get(childPosition).getUserName();
					// 判断是否主办和协办重名
					if (user_name != null && user_name.equals(name)) {
						isSame = true;
					}
				}
				if (isCheck) {
					list.get(groupPosition).getList().get(childPosition)
							.setSelect(false);
					checkBox.setChecked(false);
				} else {
					list.get(groupPosition).getList().get(childPosition)
							.setSelect(true);
					checkBox.setChecked(true);
				}
				// Because this runs after the toggle, a worker who clashes with the main handler
				// is always left unticked.
				if (isSame) {
					ToastUtil.showToast(ProjectWorkerListActivity.this,
							"协办人不能选择该工单主办人");
					list.get(groupPosition).getList().get(childPosition)
							.setSelect(false);
					checkBox.setChecked(false);
				}
				// The count is rebuilt over every group on each tap, so the limit applies to the
				// total rather than per group.
				int selectNum = 0;
				for (int i = 0; i < list.size(); i++) {
					for (int j = 0; j < list.get(i).getList().size(); j++) {
						if (list.get(i).getList().get(j).isSelect()) {
							selectNum++;
						}
					}
				}
				if (selectNum > type) {
					ToastUtil.showToast(ProjectWorkerListActivity.this,
							"人数已经超过数量限制，不能再选");
					list.get(groupPosition).getList().get(childPosition)
							.setSelect(false);
					checkBox.setChecked(false);
				}

				return true;
			}
		});
		adapter = new WorkerExpandableAdapter(this, this, list);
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
		// Gathers every ticked worker from all groups into isSelect and returns them as the
		// "worker_list" extra with isSuccess true and result code 101.
		case R.id.top_ok_img:
			for (int i = 0; i < list.size(); i++) {
				for (int j = 0; j < list.get(i).getList().size(); j++) {
					if (list.get(i).getList().get(j).isSelect()) {
						isSelect.add(list.get(i).getList().get(j));
					}
				}
			}

			Intent intent = new Intent();
			intent.putExtra("worker_list", (Serializable) isSelect);
			intent.putExtra("isSuccess", true);
			setResult(101, intent);
			finish();
			break;
		// Retry from the no-data panel: shows the list again, hides the panel and reloads.
		case R.id.tv_clickload:
			listView.setVisibility(View.VISIBLE);
			ll_nodata.setVisibility(View.GONE);
			ld.show();
			ld.setMessage("加载中...");
			getListData(true);

			break;
		}
	}

	// 从服务器获取数据
	private void getListData(final boolean flag) {
		ld.show();
		ld.setMessage("正在加载");
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("regionId", order.getRegionId());
		params.put("projectId", order.getProjectId());
		Log.e("eeee", params.toString());

		client.post(UrlPath.GETREPAIRER, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseBody) {
						// The dialog is dismissed in both callbacks before the reply is handled.
						if (ld.isShowing()) {
							ld.dismiss();
						}
						dataAjaxCallBack(responseBody);
						super.onSuccess(statusCode, headers, responseBody);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable error) {
						if (ld.isShowing()) {
							ld.dismiss();
						}
						showErrorTip("网络不给力");
						super.onFailure(statusCode, headers, responseBody,
								error);
					}
				});
	}

	void showErrorTip(String msg) {
		// isHaveCache is set only by getLocationData; while it is false, an error hides the list
		// and shows the retry panel.
		if (!isHaveCache) {
			listView.setVisibility(View.GONE);
			ll_nodata.setVisibility(View.VISIBLE);
			tv_tipshow.setText(msg + "," + "点击重新加载");
		}
	}

	WorkerExpandableAdapter adapter;
	List<BusinessWorkerBean> list;
	List<WorkerBean> isSelect;
	List<WorkerBean> isSelectCheck;
	LoadDialog ld;
	OrderBean order;// 工单信息
	private String cache_worker_list_key;

	// json 数据转化为list集合
	private void dataAjaxCallBack(String json) {
		DataParser<BusinessWorkerBean> pd = new DataParser<BusinessWorkerBean>(
				BusinessWorkerBean.class);
		// Reads the array under the "object" key into group beans; an empty result leaves list,
		// adapter and PAGE unchanged.
		List<BusinessWorkerBean> lis = pd.getListDatas(json, "object");
		if (lis.size() != 0) {
			// Warns only when a later page comes back shorter than PERPAGE, for example PAGE 2
			// with 5 items.
			if (lis.size() < PERPAGE && PAGE > 1) {
				ToastUtil.showToast(this, "没有更多数据啦");

			}
			if (PAGE == 1) {
				list.clear();
			}
			list.addAll(lis);
			// Only page 1 is written, after list has been replaced, so the cache holds the latest
			// first page.
			if (PAGE == 1)
				addCacheData();
			adapter.notifyDataSetChanged();
			PAGE++;
		}
	}

	// 获取缓存数据
	@SuppressWarnings("unchecked")
	private void getLocationData() {
		try {
			list.clear();
			// When the cache is non-empty this sets isHaveCache and clears every cached select
			// flag; list is left empty, and any exception is ignored.
			List<WorkerBean> locList = (List<WorkerBean>) ACacheUtil
					.get(cache_worker_list_key);
			if (StringUtil.isListNoNull(locList)) {
				isHaveCache = true;
				list.clear();
				for (int i = 0; i < locList.size(); i++) {
					if (locList.get(i).isSelect()) {
						locList.get(i).setSelect(false);
					}
				}
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	// 添加缓存数据
	private void addCacheData() {
		ACacheUtil.put(cache_worker_list_key, (Serializable) list);
	}

	// 清楚本地数据
	private void removeCacheData() {
		ACacheUtil.clear(cache_worker_list_key);
	}

	@Override
	public void onBackPressed() {
		// Any ticked worker brings up a prompt toast, but super.onBackPressed still runs
		// afterwards in both branches.
		if (hasTickedWorker()) {
			ToastUtil.showToast(this, "要保存吗");
		} else {
			finish();
		}
		super.onBackPressed();
	}

	/**
	 * Returns true at the first ticked worker in any group, and false when list is empty.
	 */
	private boolean hasTickedWorker() {
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.get(i).getList().size(); j++) {
				if (list.get(i).getList().get(j).isSelect()) {
					return true;
				}
			}
		}
		return false;
	}
}
