/*
 * Shows the processing steps of one work order in a grid. onCreate reads the OrderBean passed
 * under "order_info" and posts its id to the order-process endpoint. On success the parsed steps
 * replace list and ACCESS_OK is sent to handler, which sets a GridViewAdapter over them. Each cell
 * shows a step's task name in parentheses and its remark, and shows tv_flow on every step except
 * the last.
 */
package cn.alsavan.activity.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.OrderBean;
import cn.alsavan.activity.bean.OrderProcessBean;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.MyGridView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 工单流程
 * 
 *
 */
public class OrderProcessActivity extends BaseActivity {
	
	private TextView tv_title;
	private ImageView top_new_img, back_img;
	private MyGridView order_gridview;
	
	private AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Steps of the order; gridViewInit passes this reference to the adapter, so the list assigned
	 * by the response is the one shown.
	 */
	private List<OrderProcessBean> list = new ArrayList<OrderProcessBean>();
	protected static final int ACCESS_OK = 0;
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_process);
		initView();

		// The starting intent must carry an OrderBean under "order_info". The request is sent only
		// when its id is not null; otherwise the grid stays empty.
		OrderBean bean = (OrderBean)getIntent().getSerializableExtra("order_info");
		String id = bean.getId();
		Log.e("id===", String.valueOf(id));
		if(id!=null){
			getListData(id);
		}
		
		// Created after the request starts; the success callback sends through it, so it has to be
		// set before the response arrives.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
			switch (msg.what) {
				case ACCESS_OK:
					gridViewInit();
				break;
			}
			super.handleMessage(msg);
			}
		};
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.top_text);
		tv_title.setText("工单操作流程");
		top_new_img = (ImageView) findViewById(R.id.top_new_img);
		top_new_img.setVisibility(View.GONE);
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(this);
		
		order_gridview = (MyGridView) findViewById(R.id.order_gridview);
	}
	
	private void gridViewInit(){
		// A new adapter is built on each call and takes the list as it is at that moment.
		order_gridview.setAdapter(new GridViewAdapter(this,list));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		}
	}
	
	private void getListData(String id) {
		
		RequestParams params = new RequestParams();
		params.put("orderId",id);
		client.post(UrlPath.ORDERPROCESS, params, new TextHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				
				DataParser<OrderProcessBean> pd = new DataParser<OrderProcessBean>(OrderProcessBean.class);
				
					list.clear();
					// Takes the array under the "object" key of the response; the cleared list is
					// replaced, not filled.
					list = pd.getListDatas(responseString,"object");
					Message msg = new Message();
					msg.what = ACCESS_OK;
					handler.sendMessage(msg);
				
				super.onSuccess(statusCode, headers, responseString);
			}

			// A failed request only calls the superclass, so nothing is shown and no message is
			// sent.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,Throwable error) {
				
				super.onFailure(statusCode, headers, responseString, error);
			}
		});
		
	}
	
	/**
	 * grigview，适配器
	 * 
	 */
	public class GridViewAdapter extends BaseAdapter {

		Context ctx;
		List<OrderProcessBean> list;

		public GridViewAdapter(Context ctx, List<OrderProcessBean> list) {
			super();
			this.ctx = ctx;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId give no per-item data; getView reads list directly by
			// position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView;
			// Views are inflated and looked up once per cell; recycled cells reuse the HolderView
			// stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.gridview_order_item, null);
				holderView = new HolderView();
				holderView.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holderView.tv_remark = (TextView)convertView
						.findViewById(R.id.tv_remark);
				holderView.tv_flow = (TextView)convertView
						.findViewById(R.id.tv_flow);
				convertView.setTag(holderView);
			}else {
				holderView = (HolderView) convertView.getTag();
			}
			
			OrderProcessBean bean = list.get(position);
			
			holderView.tv_name.setText("("+bean.getTaskName()+")");
			holderView.tv_remark.setText(bean.getRemark());
			
			int len = list.size();
			// Visibility is set in both branches because a recycled cell may arrive in either
			// state. For three steps, positions 0 and 1 show tv_flow and position 2 hides it.
			if(len > 0){
				if(position == len-1){
					holderView.tv_flow.setVisibility(View.INVISIBLE);
				}else{
					holderView.tv_flow.setVisibility(View.VISIBLE);
				}
			}
			
			return convertView;
		}

	}

	/**
	 * Holds the three TextViews of one grid cell, so getView does not look them up again.
	 */
	class HolderView {
		TextView tv_name;
		TextView tv_remark;
		TextView tv_flow;
	}
	
}
