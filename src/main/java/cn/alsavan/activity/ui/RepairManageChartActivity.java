/*
 * Shows repair statistics for a project as a list, filtered by area, charge type, year and month.
 * initView fills the filter labels, and each filter label opens one shared dropdown popup that
 * writes the chosen option back into that label. getData turns the current label texts into
 * request parameters and posts them through AsyncHttpClient. The parsed rows are added after a
 * fixed header row, and a Handler message puts a new adapter on the list. The project comes from
 * SelectProjectActivity, whose choice is read back from SPUtils when that activity returns.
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
import cn.alsavan.activity.bean.StatisticRepairBean;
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

/**
 * Clicks on the back icon, search button, search icon and project label all go to onClick, which
 * setListenser registers.
 */
public class RepairManageChartActivity extends BaseActivity{
	private ImageView back_img ;
	private TextView top_text ;
	/**
	 * One client instance is reused for every search request this screen sends.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();
	private ListView listview;
	private SpinerPopWindow mSpinerPopWindow;
	private Button btn_search;
	/**
	 * Holds only the rows parsed from the latest response. It is replaced on each callback.
	 */
	private List<StatisticRepairBean> list_item;
	/**
	 * Holds the header row followed by every parsed row. MyAdapter is given this same list
	 * instance.
	 */
	private List<StatisticRepairBean> list;
	private Handler handler;
	/**
	 * Sent as the projectId parameter. It is set from getProjectId in initView, then from SPUtils
	 * after a project is picked.
	 */
	private String MyProjectId;
	private TextView tv_01, tv_02, tv_03, tv_04 ,tv_05 ;
	private ImageView img_search ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charts);
		initView() ;
		// getData reads tv_02 to tv_05 and listview, so it must run after initView.
		getData() ;
		setListenser();
		
		// Message 0 replaces the list's adapter with a new MyAdapter over list.
		handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					listview.setAdapter(new MyAdapter(RepairManageChartActivity.this, list));
					break;
				default:
					break;
				}
				
				super.handleMessage(msg);
			}
		};
	}
	
	private void initView() {
		list = new ArrayList<StatisticRepairBean>();
		list_item = new ArrayList<StatisticRepairBean>();
		mSpinerPopWindow = new SpinerPopWindow(this);
		
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		top_text =(TextView) findViewById(R.id.top_text);
		top_text.setText("报修管理统计");
		
		btn_search =(Button) findViewById(R.id.btn_search);
		img_search =(ImageView) findViewById(R.id.img_search);
		listview =(ListView) findViewById(R.id.listview);
		
		//初始化数据
		tv_01 =(TextView) findViewById(R.id.tv_01);
		// The project label falls back to the "选择项目" prompt when no project name is available.
		String name = getProjectName();
		String id =getProjectId();
		if(name !=null && !"".equals(name)){
			tv_01.setText(name);
		}else{
			tv_01.setText("选择项目");
		}
		if(id !=null ||!"".equals(name)){
			MyProjectId =id;
		}
		
		tv_02 =(TextView) findViewById(R.id.tv_02);
		// In each option list the first entry is the placeholder label. getData maps any text it
		// does not recognise to an empty parameter.
		final List<String> list_02 = new ArrayList<String>();
		list_02.add("区域");
		list_02.add("中区");
		list_02.add("北区");
		list_02.add("A区");
		list_02.add("B区");
		textListenser(tv_02, list_02);
		
		tv_03 =(TextView) findViewById(R.id.tv_03);
		final List<String> list_03 = new ArrayList<String>();
		list_03.add("收费类型");
		list_03.add("无偿");
		list_03.add("有偿");
		textListenser(tv_03, list_03);
		
		Calendar canlendar = Calendar.getInstance(); // 当前日期
		
		tv_04 =(TextView) findViewById(R.id.tv_04);
		String[] d_04 = new String[]{"年份", "2015", "2016", "2017", "2018", "2019", "2020", "2021", "2022"};
		// The year label starts at the current year. Its text is sent unchanged as the year
		// parameter.
		String year = String.valueOf(canlendar.get(canlendar.YEAR)) ;
		tv_04.setText(year);
		final List<String> list_year = new ArrayList<String>();
		for(int i = 0; i < d_04.length; i++){
			list_year.add(d_04[i]);
		}
		textListenser(tv_04, list_year);
		
		tv_05 =(TextView) findViewById(R.id.tv_05);
		String[] d_05 = new String[]{"月份", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"} ;		 
		// Calendar.MONTH is zero-based
		String month = String.valueOf(canlendar.get(canlendar.MONTH) + 1) ;
		// For March, MONTH is 2, so month becomes "3" and then "03", matching the entries in
		// list_month.
		if(month.length() ==1){
			month ="0"+month;
		}
		tv_05.setText(month);
		final List<String> list_month = new ArrayList<String>();
		for(int i = 0; i < d_05.length; i++){
			list_month.add(d_05[i]);
		}
		textListenser(tv_05, list_month);
	}
	/**
	 * Each tap reopens the shared popup with this label's own options.
	 */
	private void textListenser(final TextView tv,	final List<String> mlist) {
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showSpinWindow(mlist, tv);
			}
		});
	}
	
	/**
	 * 显示下拉框
	 */
	private void showSpinWindow(final List<String> nameList,
			final TextView mTView) {
		// The popup is refilled and its item listener replaced on every call, so a selection
		// always writes to the label that opened it.
		mSpinerPopWindow.refreshData(nameList, 0);
	    mSpinerPopWindow
		.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
			public void onItemClick(int pos) {
				if (pos >= 0 && pos <= nameList.size()) {
					String value = nameList.get(pos);
					mTView.setText(value);
				}
			}
		});
	    
		// The dropdown takes the width of the label it hangs under.
		mSpinerPopWindow.setWidth(mTView.getWidth());
		mSpinerPopWindow.showAsDropDown(mTView);
	}
	private void setListenser() {
		back_img.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		tv_01.setOnClickListener(this);
		img_search.setOnClickListener(this);
	}
	
	private void getData(){
		// The header row is always item 0. Its area code "0" matches no branch in MyAdapter, so
		// that row's area column shows "区域".
		StatisticRepairBean sBean = new StatisticRepairBean("年份", "月份", "0", "维修(项)", "待修(项)", "返修(项)", "回访(项)");
		list.clear();
		list.add(sBean);
		// Clearing before the request removes old rows from screen at once. The adapter shares
		// this list, so notifying it is enough.
		if(listview.getAdapter() != null){
			((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
		}
		
 		RequestParams params = new RequestParams();
		params.put("projectId", MyProjectId);
		
		String tv_2 =tv_02.getText().toString();
		// Area text becomes a code, for example "北区" becomes "2". The placeholder or any other
		// text becomes "".
		if("中区".equals(tv_2)){
			params.put("areCode", "1");
		}else if("北区".equals(tv_2)){
			params.put("areCode", "2");
		}else if("A区".equals(tv_2)){
			params.put("areCode", "3");
		}else if("B区".equals(tv_2)){
			params.put("areCode", "4");
		}else{
			params.put("areCode", "");
		}
		
		String tv_3 = tv_03.getText().toString();
		// The charge type maps to one of two fixed identifiers. Any other text sends "".
		if("有偿".equals(tv_3)){
			params.put("ywc", "ac85f840-d221-4da3-86bb-7b4ea5ec0d5a");
		}else if("无偿".equals(tv_3)){
			params.put("ywc", "59a2f8ed-81f3-4e82-8836-0c8ebfedf527");
		}else{
			params.put("ywc", "");
		}
		
		String tv_4 =tv_04.getText().toString();
		params.put("year", tv_4);
		String tv_5 =tv_05.getText().toString();
		params.put("month", tv_5);
		
		
		 // On success the body goes to dataAjaxCallBack. On failure only a toast is shown, and
		 // list keeps just the header row.
		 client.post(UrlPath.BXGDTJ, params,new TextHttpResponseHandler() {
		    	
		    	@Override
		    	public void onSuccess(int statusCode, Header[] headers,
		    			String responseBody) {
		    		dataAjaxCallBack(responseBody) ;
		    		super.onSuccess(statusCode, headers, responseBody);
		    	}
		    	@Override
		    	public void onFailure(int statusCode, Header[] headers,
		    			String responseBody, Throwable error) {
		    		ToastUtil.showToast(RepairManageChartActivity.this, "网络请求失败");
		    		super.onFailure(statusCode, headers, responseBody, error);
		    	}
		    });
	}
	
	/**
	 * Parses the "object" array into rows and "messageInfo" into a message. A null row list shows
	 * that message instead of updating the list.
	 */
	private void dataAjaxCallBack(String str){
		DataParser<StatisticRepairBean> dp =new DataParser<StatisticRepairBean>(StatisticRepairBean.class) ;
		Result.MessageInfo m =(Result.MessageInfo) new DataParser<Result.MessageInfo>(Result.MessageInfo.class).getDatas(str, "messageInfo");
		
		// Empties the previous batch before the field is pointed at the new parse result.
		if(list_item !=null){
			list_item.clear();
		}
		list_item =dp.getListDatas(str, "object");
		if(list_item ==null){
			ToastUtil.showToast(this, m.getMessage());
		}else{
			list.addAll(list_item);
			// The list is updated through the Handler with what 0 rather than by calling
			// setAdapter here.
			Message msg = new Message();
			msg.what =0 ;
			handler.sendMessage(msg);	
		}
	}

	/**
	 * The project label starts the chooser with request code 100. Both search controls go through
	 * the fast-click guard before querying.
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_01:
			Intent intent = new Intent(RepairManageChartActivity.this, SelectProjectActivity.class);
			ActivityManager.getManager().goFoResult(this, intent, 100);
			break;
		case R.id.btn_search:
			if(!NoDoubleClickUtils.isFastClick()){
				getData();
			}
			break;
		case R.id.img_search:
			if(!NoDoubleClickUtils.isFastClick()){
				getData();
			}
			break;
		case R.id.back_img:
			finish() ;
			break ;
		default:
			break;
		}
		
	}
	
	/**
	 * Only result code 101 is handled, and the request code is not checked. The name and id come
	 * from SPUtils, not from the Intent. No new query is sent until search is tapped.
	 */
	protected void onActivityResult(int rqCode, int rsCode, Intent data) {
		super.onActivityResult(rqCode, rsCode, data);
		if(rsCode ==101){
			String proName =SPUtils.get(this, "projectName", "").toString();
			tv_01.setText(proName);
			MyProjectId = SPUtils.get(this, "projectId", "").toString() ;
			
		}
	}
	
	/**
	 * Because it holds the activity's list instance, the clear and addAll in getData change what
	 * this adapter shows.
	 */
	public class MyAdapter extends BaseAdapter{
		Context ctx;
		List<StatisticRepairBean> list ;
		public MyAdapter(Context ctx,List<StatisticRepairBean> list) {
			super();
			this.ctx = ctx;
			this.list = list;
		}

		public View getView(int position, View view, ViewGroup parent) {
			HolderView holder;
			// Row views are reused: a new layout is inflated only when none is passed in, and its
			// holder is kept in the view tag.
			if (view == null) {
				view = LayoutInflater.from(ctx).inflate(R.layout.statistic_repair_item, null);
				holder = new HolderView();
				
				holder.tv_year =(TextView) view.findViewById(R.id.tv_year);
				holder.tv_month =(TextView) view.findViewById(R.id.tv_month);
				holder.tv_area =(TextView) view.findViewById(R.id.tv_area);
				holder.tv_wx =(TextView) view.findViewById(R.id.tv_wx);
				holder.tv_dx =(TextView) view.findViewById(R.id.tv_dx);
				holder.tv_fx =(TextView) view.findViewById(R.id.tv_fx);
				holder.tv_hf =(TextView) view.findViewById(R.id.tv_hf);
				
				view.setTag(holder);
			}else{
				holder = (HolderView) view.getTag();
			}
			
			StatisticRepairBean sBean =this.list.get(position);
			if(sBean !=null){
				holder.tv_year.setText(sBean.getYear());
				holder.tv_month.setText(sBean.getMonth());
				holder.tv_wx.setText(sBean.getWx());
				holder.tv_dx.setText(sBean.getDx());
				holder.tv_fx.setText(sBean.getFx());
				holder.tv_hf.setText(sBean.getHf());
				
				// Reverses the area mapping in getData. Codes other than 1 to 4 show the
				// placeholder text.
				String code =sBean.getArea_code();
				if("1".equals(code)){
					holder.tv_area.setText("中区");
				}else if("2".equals(code)){
					holder.tv_area.setText("北区");
				}else if("3".equals(code)){
					holder.tv_area.setText("A区");
				}else if("4".equals(code)){
					holder.tv_area.setText("B区");
				}else{
					holder.tv_area.setText("区域");
				}
			}
			return view;
		}
		
		class HolderView {
			TextView tv_year ;
			TextView tv_month ;
			TextView tv_area ;
			TextView tv_wx ;
			TextView tv_dx ;
			TextView tv_fx ;
			TextView tv_hf ;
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
			// The row id is simply its position in the list.
			return position;
		}
	}
}
