/*
 * Shows a repair-category statistics table for one project, filtered by area, charge type, year
 * and month. initView fills the filter labels with defaults (the stored project, the current year
 * and month) and gives each label its own drop-down of choices. getData reads those labels, turns
 * them into request parameters and posts them. dataAjaxCallBack then appends the returned rows
 * after a fixed heading row in the shared list and messages the handler, which sets a new adapter.
 * The search controls rerun getData, while choosing a project through SelectProjectActivity only
 * updates the label and id used by the next search.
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
import cn.alsavan.activity.bean.StatisticRepairSortBean;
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

public class RepairSortChartActivity extends BaseActivity{

	private ImageView back_img;
	private TextView top_text;
	private ListView listview;
	private TextView table_title;
	private TextView tv_01;//项目
	private TextView tv_02;//区域
	private TextView tv_03;//收费类型
	private TextView tv_04;//年
	private TextView tv_05;//月
	private Button btn_search;	
	private ImageView img_search;
	
	private SpinerPopWindow mSpinerPopWindow; 
	/**
	 * Rows shown in the table: index 0 is the heading row built in getData, followed by the rows
	 * from the latest response.
	 */
	private List<StatisticRepairSortBean> list;
	private AsyncHttpClient client= new AsyncHttpClient();  
	/**
	 * Rows parsed from the last response; it is reassigned on every callback and its contents are
	 * copied into list.
	 */
	private List<StatisticRepairSortBean> list_item;
	/**
	 * Receives what 0 after a successful parse and sets a fresh MyAdapter over list.
	 */
	private Handler handler;
	/**
	 * Sent as projectId; starts as the stored default project and is replaced when a project is
	 * picked in onActivityResult.
	 */
	private String MyProjectId;//当前项目Id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charts);
		
		initView();
		// getData only starts an asynchronous post, and its response is delivered after onCreate
		// returns, so the handler assigned below is set by then.
		getData();
		setListenser();
		
		handler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					// A new adapter each time, so the table redraws with the heading row plus the
					// new rows.
					listview.setAdapter(new MyAdapter(RepairSortChartActivity.this, list));
					break;
				}
				super.handleMessage(msg);
			};
		};
		
	}
	
	private void initView() {
		
		list=new ArrayList<StatisticRepairSortBean>();
		list_item=new ArrayList<StatisticRepairSortBean>();
		mSpinerPopWindow = new SpinerPopWindow(this);
		
		back_img =(ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		top_text =(TextView) findViewById(R.id.top_text);
		top_text.setText("报修分类统计");
		table_title =(TextView) findViewById(R.id.table_title);
		table_title.setText("报修分类统计表");
		
		btn_search=(Button) findViewById(R.id.btn_search);
		img_search = (ImageView) findViewById(R.id.img_search);
		listview = (ListView) findViewById(R.id.listview);
		
		//当前选择项目（我的默认项目）
		tv_01 =(TextView) findViewById(R.id.tv_01);//项目
		String name = getProjectName();
		String id = getProjectId();
		// With no stored project name, the label shows a prompt instead.
		if(name!=null&&!"".equals(name)){
			tv_01.setText(name);
			}
		else{
			tv_01.setText("选择项目");
		}
		if(id!=null||!"".equals(name)){
			MyProjectId = id;
		}
		
		//区域
		tv_02=(TextView) findViewById(R.id.tv_02);
		// The first entry is a placeholder; leaving or picking it makes getData send an empty
		// areCode.
		List<String> list=new ArrayList<String>();
		list.add("区域");
		list.add("中区");
		list.add("北区");
		list.add("A区");
		list.add("B区");
		textListenser(tv_02,list);//设置监听
		
		//收费类型
		tv_03=(TextView) findViewById(R.id.tv_03);
		List<String> list3=new ArrayList<String>();
		list3.add("收费类型");
		list3.add("无偿");
		list3.add("有偿");
		textListenser(tv_03,list3);//设置监听
		
		//年份
		Calendar now = Calendar.getInstance();
		tv_04=(TextView) findViewById(R.id.tv_04);
		// The label starts at the current calendar year rather than at an entry of this list;
		// choosing the first entry sends that placeholder text as year.
		final String[] arr4={"年份","2015","2016","2017","2018","2019","2020","2021","2022"};
		String yearNow = String.valueOf(now.get(Calendar.YEAR));
		tv_04.setText(yearNow);
		List<String> list4=new ArrayList<String>();
		for(int i=0;i<arr4.length;i++){
			list4.add(arr4[i]);
		}
		textListenser(tv_04,list4);//设置监听
		
		//月份
		tv_05=(TextView) findViewById(R.id.tv_05);
		final String[] arr5={"月份","01","02","03","04","05","06","07","08","09","10","11","12"};
		// Calendar months start at 0, so 1 is added; e.g. March gives 2, then 3, padded to "03" to
		// match the drop-down entries.
		String monthNow = String.valueOf(now.get(Calendar.MONTH) + 1);
		if(monthNow.length()==1){
			monthNow = "0"+monthNow;
		}
		tv_05.setText(monthNow);
		List<String> list5=new ArrayList<String>();
		for(int i=0;i<arr5.length;i++){
			list5.add(arr5[i]);
		}
		textListenser(tv_05,list5);//设置监听
	}
	
	/**
	 * Each label keeps its own choice list; the single shared popup is refilled on every click.
	 */
	private void textListenser(final TextView tv, final List<String> mlist) {
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					showSpinWindow(mlist,tv);
			}

		});
		
	}
	
	/**
	 * 显示popupWindow监听
	 */
	private void showSpinWindow(final List<String> nameList,final TextView mTView) {
		
		// Refills the shared popup with this label's choices and replaces its item listener, so a
		// selection writes only into the label that opened it.
		mSpinerPopWindow.refreshData(nameList, 0);
		mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener(){

			@Override
			public void onItemClick(int pos) {
				if (pos >= 0 && pos <= nameList.size()){
					String value = nameList.get(pos);
					mTView.setText(value);
				}
			}
			
		});
		// The popup takes the label's width and drops down below it.
		mSpinerPopWindow.setWidth(mTView.getWidth());
		mSpinerPopWindow.showAsDropDown(mTView);
	}
	
	
	/**
	 * These four views route to onClick; the area, type, year and month labels keep the drop-down
	 * listeners set in initView.
	 */
	private void setListenser() {
		back_img.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		tv_01.setOnClickListener(this);
		img_search.setOnClickListener(this);
		
	}
	
	
	private void getData() {
		//首行
		StatisticRepairSortBean repairBean=new StatisticRepairSortBean("月份","报修项","供配电(项)","弱电(项)","电梯(项)","消防(项)","空调(项)","给排水(项)","房屋土建(项)","其他(项)");
		// The list is reset to just the heading row before the request, so old rows disappear even
		// if the request fails.
		list.clear();
		list.add(repairBean);
		if (listview.getAdapter() instanceof BaseAdapter) {
			((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
		}
		
		RequestParams params = new RequestParams();
		params.put("projectId", MyProjectId);//项目ID
		
		// Area label text maps to a code: e.g. 北区 sends areCode "2", while the placeholder 区域 or
		// any other text sends an empty code.
		String area = tv_02.getText().toString();
		if("中区".equals(area)){
			params.put("areCode", "1");//区域
		}else if("北区".equals(area)){
			params.put("areCode", "2");//区域
		}else if("A区".equals(area)){
			params.put("areCode", "3");//区域
		}else if("B区".equals(area)){
			params.put("areCode", "4");//区域
		}else{
			params.put("areCode", "");//区域
		}
		
		// Charge type is sent as one of two fixed identifier strings, or empty when the
		// placeholder is shown.
		String wf = tv_03.getText().toString();
		if("有偿".equals(wf)){
			params.put("ywc", "ac85f840-d221-4da3-86bb-7b4ea5ec0d5a");//有无偿
		}else if("无偿".equals(wf)){
			params.put("ywc", "59a2f8ed-81f3-4e82-8836-0c8ebfedf527");//有无偿
		}else{
			params.put("ywc", "");
		}
	
		params.put("year",  tv_04.getText().toString());//年
		params.put("month", tv_05.getText().toString());//月
		// On failure only a toast is shown, and the table keeps the lone heading row.
		client.post(UrlPath.BXFLTJ, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseBody) {
				dataAjaxCallBack(responseBody);
				super.onSuccess(statusCode, headers, responseBody);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseBody, Throwable error) {
				ToastUtil.showToast(RepairSortChartActivity.this, "获取数据失败");
				super.onFailure(statusCode, headers, responseBody, error);
			}
		
		});
		
	}
	
	/**
	 * Reads messageInfo and the row list under "object" from the same response; a null row list
	 * shows the server message instead of updating the table.
	 */
	private void dataAjaxCallBack(String response) {
		DataParser<StatisticRepairSortBean> pd=new DataParser<StatisticRepairSortBean>(
				StatisticRepairSortBean.class);
		Result.MessageInfo messageinfo = (Result.MessageInfo) new DataParser<Result.MessageInfo>(Result.MessageInfo.class).getDatas(response, "messageInfo");
		if (list_item != null) {
			list_item.clear();
		}
		list_item=pd.getListDatas(response, "object");
		if(list_item==null){
			ToastUtil.showToast(this, messageinfo.getMessage());
		}else{
			// Rows are appended after the heading row, then the handler swaps in a new adapter on
			// the UI thread.
			list.addAll(list_item);	
			Message msg=new Message();
			msg.what=0;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_01:
			// Opens the project picker with request code 100; its result arrives in
			// onActivityResult.
			Intent intent = new Intent(RepairSortChartActivity.this,SelectProjectActivity.class);
			ActivityManager.getManager().goFoResult(this, intent, 100);
			break;
		case R.id.btn_search:
			// isFastClick filters rapid repeated taps, so a quick double tap issues one request.
			if (!NoDoubleClickUtils.isFastClick()){
				getData();
			}
            break;
		case R.id.img_search:
			if(!NoDoubleClickUtils.isFastClick()){
				getData();
			}
            break;
		case R.id.back_img:
			finish();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 101 is handled, whatever the request code; name and id are read back
		// from SPUtils storage, and the table is not refreshed until the next search.
		switch (resultCode) {
		case 101:
			String proName=SPUtils.get(this, "projectName", "").toString();
			tv_01.setText(proName);
			MyProjectId = SPUtils.get(this, "projectId", "").toString();
			break;
		}
	
	}

	/**
	 * Renders every entry of list, the heading row included, with the same item layout.
	 */
	public class MyAdapter extends BaseAdapter{
		Context ctx;
		List<StatisticRepairSortBean> list;
		
		public MyAdapter(Context ctx,List<StatisticRepairSortBean> list){
			this.ctx=ctx;
			this.list=list;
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
			// Rows are recycled: a new row inflates the layout and caches its ten TextViews in a
			// HolderView tag, and a reused row reads them back.
			if(convertView==null){
				convertView=LayoutInflater.from(ctx).inflate(
						R.layout.statistic_repair_sort_item, null);
				holderView=new HolderView();
				
				holderView.tv_month=(TextView) convertView.findViewById(R.id.tv_month);//月份
				holderView.tv_bxx=(TextView) convertView.findViewById(R.id.tv_bxx);//报修项
				
				holderView.tv_gpdx=(TextView) convertView.findViewById(R.id.tv_gpdx);//供配电
				holderView.tv_rdx=(TextView) convertView.findViewById(R.id.tv_rdx);//弱电
				holderView.tv_dtx=(TextView) convertView.findViewById(R.id.tv_dtx);//电梯
				holderView.tv_xfx=(TextView) convertView.findViewById(R.id.tv_xfx);//消防
				holderView.tv_ktx=(TextView) convertView.findViewById(R.id.tv_ktx);//空调
				holderView.tv_jpsx=(TextView) convertView.findViewById(R.id.tv_jpsx);//给排水
				holderView.tv_fwtjx=(TextView) convertView.findViewById(R.id.tv_fwtjx);//房屋土建
				holderView.tv_qtx=(TextView) convertView.findViewById(R.id.tv_qtx);//其他
				
				convertView.setTag(holderView);
			}else{
				holderView=(HolderView) convertView.getTag();
			}
			StatisticRepairSortBean bean=list.get(position);
			// A null bean leaves the recycled row's previous texts in place.
			if (bean!=null) {
				holderView.tv_month.setText(bean.getMoth());
				holderView.tv_bxx.setText(bean.getBxx());
				holderView.tv_gpdx.setText(bean.getGpdx());
				holderView.tv_rdx.setText(bean.getRdx());
				holderView.tv_dtx.setText(bean.getDtx());
				holderView.tv_xfx.setText(bean.getXfx());
				holderView.tv_ktx.setText(bean.getKtx());
				holderView.tv_jpsx.setText(bean.getJpsx());
				holderView.tv_fwtjx.setText(bean.getFwtjx());
				holderView.tv_qtx.setText(bean.getQtx());
			}
			return convertView;
		}
		
		class HolderView{
			TextView tv_month;//月份
			TextView tv_bxx;//报修项
			TextView tv_gpdx;//供配电
			TextView tv_rdx;//弱电
			TextView tv_dtx;//电梯
			TextView tv_xfx;//消防
			TextView tv_ktx;//空调
			TextView tv_jpsx;//给排水
			TextView tv_fwtjx;//房屋土建
			TextView tv_qtx;//其他
		}
		
		
	}
	
}
