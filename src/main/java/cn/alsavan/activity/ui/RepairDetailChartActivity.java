/*
 * Shows a repair-detail statistics table under a filter bar for project, area, charge type, year
 * and month. `getData` resets `list` to a single header row, builds the request from the filters'
 * current text and posts it. `dataAjaxCallBack` parses the reply and appends its rows to `list`.
 * Then `handler` gets message 0 and sets a fresh `MyAdapter` on the list view. `initView` must
 * come before `getData`, since `getData` reads the filter views and `list`. The project comes from
 * `SelectProjectActivity`, and its result is read back from shared preferences.
 */
package cn.alsavan.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.StatisticRepairDetailBean;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.NoDoubleClickUtils;
import cn.alsavan.activity.util.SPUtils;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.AbstractSpinerAdapter;
import cn.alsavan.activity.view.SpinerPopWindow;

import com.base.net.util.ActivityManager;
import com.base.net.util.Result;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;

public class RepairDetailChartActivity extends BaseActivity {

	
	/**
	 * The only place that sets listview's adapter, in reply to message 0, which both the success
	 * and failure paths send.
	 */
	private Handler handler;
	private TextView table_title;
	private ImageView back_img;
	private TextView top_text;
	private Button btn_search;
	private ImageView img_search;
	private TextView tv_01;
	private TextView tv_02;
	private TextView tv_03;
	private TextView tv_04;
	private TextView tv_05;
	private SpinerPopWindow mSpinerPopWindow;
	
	private ListView listview;
	/**
	 * list holds the rows on screen with the header bean first; list_item holds the rows parsed
	 * from the latest reply.
	 */
	private List<StatisticRepairDetailBean> list;
	private List<StatisticRepairDetailBean> list_item;
	/**
	 * Sent as projectId; starts from the stored project and is replaced after a project is picked.
	 */
	private String MyProjectId;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charts);
		initView();
		getData();
		setListenser();
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					listview.setAdapter(new MyAdapter(RepairDetailChartActivity.this,list));
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	
	private void initView() {
		list = new ArrayList<StatisticRepairDetailBean>();
		list_item = new ArrayList<StatisticRepairDetailBean>();
		mSpinerPopWindow = new SpinerPopWindow(this);
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		top_text = (TextView) findViewById(R.id.top_text);
		top_text.setText("报修详细统计");
		table_title = (TextView) findViewById(R.id.table_title);
		table_title.setText("报修详细统计表");
		btn_search = (Button) findViewById(R.id.btn_search);
		img_search = (ImageView) findViewById(R.id.img_search);
		listview = (ListView) findViewById(R.id.listview);
		tv_01 = (TextView)findViewById(R.id.tv_01);
		String name = getProjectName();
		String id = getProjectId();
		// A null or empty stored name shows the "select project" placeholder instead.
		if (name != null && !"".equals(name)) {
			tv_01.setText(name);
		} else {
			tv_01.setText("选择项目");
		}
		if (id != null || !"".equals(name)) {
			MyProjectId = id;
		}
		
		tv_02 = (TextView)findViewById(R.id.tv_02);
		List<String> list2 = new ArrayList<String>();
		list2.add("区域");
		list2.add("中区");
		list2.add("北区");
		list2.add("A区");
		list2.add("B区");
		textListenser(tv_02, list2);
		
		tv_03 = (TextView)findViewById(R.id.tv_03);
		List<String> list3 = new ArrayList<String>();
		list3.add("收费类型");
		list3.add("无偿");
		list3.add("有偿");
		textListenser(tv_03, list3);
		
		Calendar now = Calendar.getInstance();
		tv_04 = (TextView)findViewById(R.id.tv_04);
		// The first entry is the label; the field starts on the current year from Calendar.
		String[] arr4 = {"年份","2015","2016","2017","2018","2019","2020","2021","2022"};
		String yearNow = String.valueOf(now.get(Calendar.YEAR));
		tv_04.setText(yearNow);
		List<String> list4 = new ArrayList<String>();
		for (int i = 0; i < arr4.length; i++) {
			list4.add(arr4[i]);
		}
		textListenser(tv_04, list4);
		
		tv_05 = (TextView)findViewById(R.id.tv_05);
		String[] arr5 = {"月份","01","02","03","04","05","06","07","08","09","10","11","12"};
		// Calendar.MONTH is zero-based
		String monthNow = String.valueOf(now.get(Calendar.MONTH) + 1);
		// Pads to two digits so the text matches arr5; for March, MONTH 2 gives "3" and then "03".
		if (monthNow.length() == 1) {
			monthNow = "0"+monthNow;
		}
		tv_05.setText(monthNow);
		List<String> list5 = new ArrayList<String>();
		for (int i = 0; i < arr5.length; i++) {
			list5.add(arr5[i]);
		}
		textListenser(tv_05, list5);
		
	}

	/**
	 * Each filter field opens the shared popup with its own option list, whose first entry is the
	 * label.
	 */
	private void textListenser(final TextView tv ,final List<String> mlist) {
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSpinWindow(mlist,tv);
			}
		});
	}
	
	private void showSpinWindow(final List<String> nameList,final TextView mTView) {
		// One popup is shared, so each opening replaces its data and listener; picking the label
		// puts it back, and getData sends an empty value for area and charge type in that case.
		mSpinerPopWindow.refreshData(nameList, 0);
		mSpinerPopWindow
				.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
					@Override
					public void onItemClick(int pos) {
						// Positions outside the option list are ignored.
						if (pos >= 0 && pos < nameList.size()) {
							String value = nameList.get(pos);
							mTView.setText(value);
						}
					}
				});
		// The popup's width matches the tapped field.
		mSpinerPopWindow.setWidth(mTView.getWidth());
		mSpinerPopWindow.showAsDropDown(mTView);
	}

	private void setListenser() {
		back_img.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		tv_01.setOnClickListener(this);
		img_search.setOnClickListener(this);
	}
	
	/**
	 * A single client is reused for every search.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();

	private void getData() {
		// The header is built as an ordinary bean of column titles and drawn by the same adapter;
		// resetting list to it means each search replaces the previous rows.
		StatisticRepairDetailBean repairBean = new StatisticRepairDetailBean("日期", "公司名称/使用人", "区域", "项目及用途", "维修类型", "维修人", "维修用时", "响应用时");
		list.clear();
		list.add(repairBean);
		// Refreshes an existing adapter so the table shrinks to the header at once; on the first
		// call no adapter is set yet.
		if (listview.getAdapter() instanceof BaseAdapter) {
			((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
		}
		RequestParams params = new RequestParams();
		params.put("projectId", MyProjectId);
		
		String area = tv_02.getText().toString();
		// Maps area labels to codes 1 to 4, the reverse of MyAdapter's mapping; the label or any
		// other text sends an empty code.
		if ("中区".equals(area)) {
			params.put("areCode", "1");
		}else if ("北区".equals(area)) {
			params.put("areCode", "2");
		}else if ("A区".equals(area)) {
			params.put("areCode", "3");
		}else if ("B区".equals(area)) {
			params.put("areCode", "4");
		}else {
			params.put("areCode", "");
		}
		
		String wf = tv_03.getText().toString();
		// Each charge type sends its own fixed identifier; the label sends an empty value.
		if ("有偿".equals(wf)) {
			params.put("ywc", "ac85f840-d221-4da3-86bb-7b4ea5ec0d5a");
		}else if ("无偿".equals(wf)) {
			params.put("ywc", "59a2f8ed-81f3-4e82-8836-0c8ebfedf527");
		}else {
			params.put("ywc", "");
		}
		
		// Year and month go as the field text, for example "2016" and "03".
		params.put("year", tv_04.getText().toString());
		
		params.put("month", tv_05.getText().toString());

		client.post(UrlPath.BXDETAILTJ,params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				dataAjaxCallBack(responseBody);
				super.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				ToastUtil.showToast(RepairDetailChartActivity.this, "请求失败");
				// Failure still sends message 0, so the table is rebuilt showing only the header
				// row.
				handler.sendEmptyMessage(0);
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});

	}
	
	private void dataAjaxCallBack(String responseBody) {
		DataParser<StatisticRepairDetailBean> pd = new DataParser<StatisticRepairDetailBean>(StatisticRepairDetailBean.class);
		// messageInfo serves only as the toast text when no row list comes back.
		DataParser<Result.MessageInfo> paerser = new DataParser<Result.MessageInfo>(Result.MessageInfo.class);
		Result.MessageInfo messageinfo = paerser.getDatas(responseBody, "messageInfo");
		// Empties the previous reply's list before the reference is replaced.
		if (list_item != null) {
			list_item.clear();
		}
		list_item = pd.getListDatas(responseBody, "object");
		// A null row list leaves list holding only the header, and the adapter is not set again.
		if (list_item == null) {
			ToastUtil.showToast(this, messageinfo.getMessage());
		} else {
			list.addAll(list_item);
			// Setting the adapter is left to handler.
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_01:
			Intent intent = new Intent(this, SelectProjectActivity.class);
			ActivityManager.getManager().goFoResult(this, intent, 100);
			break;
		case R.id.btn_search:
		case R.id.img_search:
			// isFastClick filters out repeated quick taps so one tap sends one search.
			if (!NoDoubleClickUtils.isFastClick()) {
				getData();
			}
			break;
		case R.id.back_img:
			this.finish();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 101 comes from the project picker; the name and id are read from shared
		// preferences, not from data, and take effect on the next search.
		if (resultCode == 101) {
			String proName = SPUtils.get(this, "projectName", "").toString();
			tv_01.setText(proName);
			MyProjectId = SPUtils.get(this, "projectId", "").toString();
		}
	};
	
	/**
	 * Binds one table row per bean, with row 0 being the header.
	 */
	public class MyAdapter extends BaseAdapter {

		Context ctx;
		List<StatisticRepairDetailBean> list;

		public MyAdapter(Context ctx, List<StatisticRepairDetailBean> list) {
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
			HolderView holderView = null;
			// Inflates only when no view can be reused, and keeps the looked-up views in the tag
			// for later reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.statistic_repair_detail_item, null);
				holderView = new HolderView();
				holderView.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				holderView.tv_company = (TextView) convertView
						.findViewById(R.id.tv_company);
				holderView.tv_area = (TextView) convertView
						.findViewById(R.id.tv_area);
				holderView.tv_project = (TextView) convertView
						.findViewById(R.id.tv_project);
				holderView.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				holderView.tv_wxr = (TextView) convertView
						.findViewById(R.id.tv_wxr);
				holderView.tv_wxtime = (TextView) convertView
						.findViewById(R.id.tv_wxtime);
				holderView.tv_xytime = (TextView) convertView
						.findViewById(R.id.tv_xytime);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}

			StatisticRepairDetailBean bean = list.get(position);
			if (bean != null) {
				holderView.tv_date.setText(bean.getDay());
				holderView.tv_company.setText(bean.getCustomerName());
				holderView.tv_project.setText(bean.getDescription());
				holderView.tv_type.setText(bean.getRuleTypeId());
				holderView.tv_wxr.setText(bean.getDealUserName());
				holderView.tv_wxtime.setText(bean.getWxtime());
				holderView.tv_xytime.setText(bean.getXytime());
				// Turns the area code back into its label, as getData does in reverse; unknown
				// codes show the "区域" label.
				String code = bean.getAreaCode();
				if ("1".equals(code)) {
					holderView.tv_area.setText("中区");
				}else if ("2".equals(code)) {
					holderView.tv_area.setText("北区");
				}else if ("3".equals(code)) {
					holderView.tv_area.setText("A区");
				}else if ("4".equals(code)) {
					holderView.tv_area.setText("B区");
				}else {
					holderView.tv_area.setText("区域");
				}
			}
			return convertView;
		}

		class HolderView {
			TextView tv_date;// 日期
			TextView tv_company;// 公司
			TextView tv_area;// 区域
			TextView tv_project;// 项目
			TextView tv_type;// 维修类型
			TextView tv_wxr;// 维修人
			TextView tv_wxtime;// 维修时长
			TextView tv_xytime;// 响应时长
		}
	}
	
}
