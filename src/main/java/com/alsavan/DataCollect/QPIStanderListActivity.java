/*
 * Shows a paged list of QPI standards for the current project and lets the user filter it through
 * a search dialog. onCreate wires the buttons and restores the last filter from
 * SearchCache.qpiInfo, then initView binds MyAdapter to qpiTaskList and asks for the first page.
 * getListData posts the project, page and filters, and its listener hands each non-empty page to
 * dataAjaxCallBack, which appends rows and advances PAGE. Pull-to-refresh and a confirmed search
 * reset PAGE to 1, and load-more reuses PAGE as it stands. Tapping a row opens
 * QPIStanderInfoActivity with that item.
 */
package com.alsavan.DataCollect;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.QpiStandard;
import cn.alsavan.activity.ui.BaseActivity;
import cn.alsavan.activity.util.ActivityManagerUtil;
import cn.alsavan.activity.util.MyApplication;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;

import com.base.net.util.ActivityManager;
import com.alsavan.DataCollect.Common.NetCommon;
import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.Db.Model.ProblemInfo;
import com.alsavan.DataCollect.Db.Model.SearchCache;
import com.alsavan.DataCollect.Layout.FormInsertLayout;
import com.alsavan.DataCollect.Layout.MySelectLayout;
import com.alsavan.DataCollect.Layout.RefleshListView;
import com.alsavan.DataCollect.Net.HttpTask;
import com.alsavan.DataCollect.RequestListener.DefaultRequestListener;
import com.alsavan.DataCollect.RequestListener.IRequestListener;
import com.alsavan.DataCollect.Service.BaseActivitySevice;
import com.alsavan.DataCollect.UserInfo.ContentInfo;
import com.alsavan.DataCollect.qpi.QPIStanderService;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QPIStanderListActivity extends BaseActivity {

	public BaseActivitySevice baseActivitySevice;
	public ImageButton mBack;
	public ImageButton mHome;
	public TextView mTitle;
	public TextView mToSearch; // 按钮标题1
	public TextView mToBack; // 按钮标题2

	private RefleshListView listView;

	/**
	 * One list instance is shared with MyAdapter, so every change here must be followed by
	 * notifyDataSetChanged to reach the screen.
	 */
	private List<QpiStandard> qpiTaskList;

	/**
	 * One-based page sent as pageNo; it is raised only after a non-empty page is appended, so it
	 * always names the next page to request.
	 */
	public int PAGE = 1;
	/**
	 * Sent as pageSize; a returned page shorter than this is treated as the last one.
	 */
	public int PERPAGE = 20;

	private MyAdapter adapter;

	private FormInsertLayout<ProblemInfo> forminset;

	private LinearLayout searchLinearLayout;

	private Map<String, String> searchMap = new HashMap<String, String>();

	private QPIStanderService qPIStanderService = null;

	/**
	 * Current filter, used by every request; it comes from SearchCache on create and is replaced
	 * by the search dialog's result.
	 */
	private ProblemInfo searchObj = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		baseActivitySevice = new BaseActivitySevice(this);
		ActivityManager.getManager().addActivity(this); // 添加Activity方法
		ActivityManagerUtil.getInstance().addActivity(this); // 添加Activity方法

		setContentView(R.layout.stander_list_activity);

		mBack = (ImageButton) this.findViewById(R.id.back);
		mTitle = (TextView) this.findViewById(R.id.title);
		mToSearch = (TextView) this.findViewById(R.id.footer_btn_1);
		mToBack = (TextView) this.findViewById(R.id.footer_btn_2);

		mTitle.setText(SPUtils.findUserConfig(MyApplication.getmAppContext())
				.getProjectName());

		mBack.setOnClickListener(baseActivitySevice.listener_back);
		mToBack.setOnClickListener(baseActivitySevice.listener_back);
		mToSearch.setOnClickListener(queryListener);
		// Reusing the cached filter keeps the last search in effect when the screen is opened
		// again.
		if (SearchCache.qpiInfo != null) {
			searchObj = SearchCache.qpiInfo;
		}
		qPIStanderService = new QPIStanderService();
		initView();
	}

	private void initView() {
		qpiTaskList = new ArrayList<QpiStandard>();
		listView = (RefleshListView) findViewById(R.id.stander_listView);

		adapter = new MyAdapter(this, qpiTaskList);
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The rows are emptied at once and PAGE is reset so the reply is handled as page
				// 1.
				qpiTaskList.clear();
				adapter.notifyDataSetChanged();
				PAGE = 1;
				// A short page may have turned load-more off, so a refresh turns it back on.
				listView.setLoadMoreable(true);
				getListData(searchObj);
			}
		});

		listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// 到达底部，PAGE 已在加载成功后指向下一页
				getListData(searchObj);
			}
		});

		// 列表点击
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header rows shift positions, so the header count is subtracted; with one header,
				// a tap at position 1 reads index 0.
				QpiStandard qti = qpiTaskList.get(position - listView.getHeaderViewsCount());
				Intent intent = new Intent();
				// putExtra with an object accepts only Serializable or Parcelable values, so
				// QpiStandard must be one of them.
				intent.putExtra("pblist", qti);
				intent.setClass(QPIStanderListActivity.this,
						QPIStanderInfoActivity.class);
				startActivity(intent);
			}
		});
		// First load, using the restored filter.
		getListData(searchObj);
	}

	// 查询
	private View.OnClickListener queryListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The form is rebuilt in a new layout on every click, so no view state is kept between
			// dialogs.
			searchLinearLayout = new LinearLayout(QPIStanderListActivity.this);
			searchLinearLayout.setOrientation(LinearLayout.VERTICAL);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			searchLinearLayout.setLayoutParams(params);
			searchLinearLayout.setBackgroundColor(Color.rgb(232, 232, 255)); // 设置背景色

			// The form is bound to searchObj; the service adds its fields before InitFormData
			// fills the default choices.
			forminset = new FormInsertLayout<ProblemInfo>(searchObj,
					ProblemInfo.class, QPIStanderListActivity.this,
					searchLinearLayout); // 定义表单对象
			qPIStanderService
					.createSearchQpiForm(forminset, searchObj); // 创建表单
			ScrollView scrollview = new ScrollView(QPIStanderListActivity.this);
			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			scrollview.setLayoutParams(param);
			scrollview.addView(searchLinearLayout);

			forminset.InitFormData(); // 为每个选择框，赋值默认选项

			MySelectLayout layout2 = (MySelectLayout) forminset
					.getLayoutByID("projectName");
			// Runs after InitFormData so that the project name from searchObj replaces the default
			// choice.
			layout2.setSelectText(searchObj.getProjectName());

			AlertDialog dg = new AlertDialog.Builder(QPIStanderListActivity.this)
					.setTitle("QPI查询")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// The list is not cleared here; the reply to page 1 replaces the rows
							// on success, and an empty page 1 clears them.
							searchMap.clear();
							// 获取表单数据
							searchObj = (ProblemInfo) forminset.getFormData();
							// Storing the filter in the static cache lets the next opening of this
							// screen reuse it.
							SearchCache.qpiInfo = searchObj;

							PAGE = 1;
							listView.setLoadMoreable(true);
							getListData(searchObj);
						}
					}).setNegativeButton("取消", null).create();

			// Zero spacing lets the scroll view fill the dialog's content area.
			dg.setView(scrollview, 0, 0, 0, 0);
			dg.show();

		}
	};

	/**
	 * 获取QPI标准列表
	 */
	private void getListData(ProblemInfo searchObj) {

		Map<String, String> map = new HashMap<String, String>();

		// Project and paging are always sent; each filter is added only when it is set and no
		// longer holds the "-请选择" prompt text.
		map.put("projectId", getProjectId());
		map.put("pageNo", "" + PAGE);
		map.put("pageSize", "" + PERPAGE);
		if (searchObj.getQpiType() != null
				&& searchObj.getQpiType().indexOf("-请选择") == -1)
			map.put("qpiType", searchObj.getQpiType());
		if (searchObj.getQpiTypeRemark() != null
				&& searchObj.getQpiTypeRemark().indexOf("-请选择") == -1)
			map.put("qpiTypeRemark", searchObj.getQpiTypeRemark());
		if (searchObj.getQpiProfessional() != null
				&& searchObj.getQpiProfessional().indexOf("-请选择") == -1)
			map.put("qpiProfessional", searchObj.getQpiProfessional());
		// Writes every request parameter to standard output.
		Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			System.out.println("key= " + entry.getKey() + " ==== " + "value= "
					+ entry.getValue());
		}

		IRequestListener listener = new DefaultRequestListener(this, "正在查询，请等待...") {

			@Override
			public void onExecute(String... msg) {
			}

			@Override
			public void doWhenComplete(Object result) {
				// The body is parsed as ContentInfo<List<QpiStandard>>. A null result or an empty
				// list shows a toast and leaves PAGE as it was; an empty page 1 also empties the list.
				String json = (String) result;
				// The anonymous TypeToken subclass keeps the generic type
				// ContentInfo<List<QpiStandard>> so Gson can build the nested list.
				Type type = new TypeToken<ContentInfo<List<QpiStandard>>>() {
				}.getType();
				ContentInfo<List<QpiStandard>> info = (ContentInfo<List<QpiStandard>>) NetCommon
						.Json2Object(json, type);
				if (info != null) {
					if ((info.getObject() != null) && (info.getObject().size() > 0)) {
						List<QpiStandard> lis = info.getObject();
						dataAjaxCallBack(lis);
					} else {
						if (PAGE == 1) {
							qpiTaskList.clear();
							adapter.notifyDataSetChanged();
						}
						Toast.makeText(QPIStanderListActivity.this, "没有获取到数据！",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(QPIStanderListActivity.this, "没有获取到数据！",
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public Object doInBackgrand() {
				// No background work; the result arrives through doWhenComplete.
				return null;
			}

		};
		// Posts to UrlPath.QPISTANDER; the listener above handles the reply.
		HttpTask.doPost(UrlPath.QPISTANDER, map, listener);

	}

	/**
	 * Example with PERPAGE 20: page 3 returning 7 rows shows "没有更多数据啦", turns load-more off,
	 * appends, and PAGE becomes 4; page 1 with 7 rows skips the toast, replaces the list, and PAGE
	 * becomes 2.
	 */
	private void dataAjaxCallBack(List<QpiStandard> lis) {
		if (lis.size() != 0) {
			if (lis.size() < PERPAGE) {
				if (PAGE > 1)
					ToastUtil.showToast(QPIStanderListActivity.this, "没有更多数据啦"); // 如果第一页数据不够
																// 就不提示
				listView.setLoadMoreable(false); // 设置为不能加载更多
			}
			// Clearing on page 1 makes a refresh or search replace the rows instead of appending
			// to them.
			if (PAGE == 1)
				qpiTaskList.clear();
			qpiTaskList.addAll(lis);

			adapter.notifyDataSetChanged();
			PAGE++;
		}

	}

	/**
	 * 适配器
	 */
	public class MyAdapter extends BaseAdapter {
		/**
		 * Holds the same list as qpiTaskList, so the adapter reads the activity's rows directly.
		 */
		Context ctx;
		List<QpiStandard> list;

		public MyAdapter(Context ctx, List<QpiStandard> list) {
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
			// The position doubles as the id; no stable ids are offered.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView;
			// New rows are inflated once and their child views cached in a HolderView tag;
			// recycled rows reuse that tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.list_qpi_item, null);
				holderView = new HolderView();

				holderView.professional = (TextView) convertView
						.findViewById(R.id.professional);

				holderView.type_remark = (TextView) convertView
						.findViewById(R.id.type_remark);
				holderView.type = (TextView) convertView.findViewById(R.id.type);

				holderView.img_cover = (TextView) convertView
						.findViewById(R.id.img_cover);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			QpiStandard bean = list.get(position);
			holderView.professional.setText(bean.getProfessional());
			holderView.type_remark.setText(bean.getTypeRemark());
			holderView.type.setText(bean.getType());

			// 取专业名称前两个字作为图标文字，并按专业设置背景色
			String name = null;
			// For example "环境卫生" gives "环境" and a green cover; names of two characters or fewer
			// are used whole.
			if (bean.getProfessional().length() > 2) {
				name = bean.getProfessional().substring(0, 2);
			} else {
				name = bean.getProfessional();
			}
			holderView.img_cover.setText(name);
			if ("环境".equals(name)) {
				// The colours are ARGB with alpha ff, so every cover is fully opaque.
				holderView.img_cover.setBackgroundColor(0xff11cd6e);
			} else if ("行政".equals(name)) {
				holderView.img_cover.setBackgroundColor(0xff5ecddf);
			} else if ("安防".equals(name)) {
				holderView.img_cover.setBackgroundColor(0xffeb4f38);
			} else if ("财务".equals(name)) {
				holderView.img_cover.setBackgroundColor(0xfff06455);
			} else if ("工程".equals(name)) {
				holderView.img_cover.setBackgroundColor(0xffaf8bea);

			} else if ("客服".equals(name)) {
				holderView.img_cover.setBackgroundColor(0xfff0b944);
			} else if ("人力".equals(name)) {
				holderView.img_cover.setBackgroundColor(0xffbd713b);
			} else {
				// Any other prefix gets this default blue.
				holderView.img_cover.setBackgroundColor(0xff44aff9);
			}
			return convertView;
		}

		/**
		 * Caches a row's four text views so that getView skips findViewById on recycled rows.
		 */
		class HolderView {
			TextView img_cover;
			TextView type_remark;
			TextView professional;
			TextView type;
		}
	}
}
