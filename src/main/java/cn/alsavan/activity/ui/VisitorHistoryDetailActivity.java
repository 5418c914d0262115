/*
 * Shows the visitors of one invitation as a read-only list. The InviteBean comes from the intent
 * extra "inviteHistoryDetail", which VisitorListActivity.gotoDetail fills. Its detail list feeds
 * MyVisitorAdapter, and the back image only closes the screen.
 */
package cn.alsavan.activity.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.InviteBean;
import cn.alsavan.activity.bean.InviteHistoryDetail;

import java.util.ArrayList;
import java.util.List;

public class VisitorHistoryDetailActivity extends BaseActivity{
	
	private ImageView back_img;
	private ListView listview;
	private List<InviteHistoryDetail> list;
	private MyVisitorAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visitor_record);
		// getData must run before initView, because initView hands the list field to the adapter;
		// in the other order the adapter would get null.
		getData();
		initView();
	}
	
	
	private void initView(){
		back_img = (ImageView)findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		listview = (ListView)findViewById(R.id.listview);
		adapter = new MyVisitorAdapter(this, list);
		listview.setAdapter(adapter);
	}
	
	private void getData() {	
		InviteBean inviteBean = (InviteBean) getIntent().getSerializableExtra("inviteHistoryDetail");
		list = new ArrayList<InviteHistoryDetail>();
		// The list is replaced by the bean's own detail list, so the adapter reads the same
		// objects the intent carried.
		list = inviteBean.getInviteHistoryDetail();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId())
		{
		case R.id.back_img:
			finish();
			break;
		}
	}
	
	/**
	 * Keeps its own reference to the list it is given, and takes its count and items straight from
	 * it. getItemId uses the position as the id.
	 */
	public class MyVisitorAdapter extends BaseAdapter{
		private List<InviteHistoryDetail> list;
		private Context ctx;
		
		public MyVisitorAdapter(Context ctx,List<InviteHistoryDetail> list){
			this.ctx = ctx;
			this.list = list;
		}
		
		class HolderView{
			TextView tv_name,tv_tel,tv_cardNo,tv_carNo;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			HolderView holderView;
			// Holder pattern: a new row is inflated and its four TextViews cached in the tag only
			// when no recycled view is passed in. Otherwise the cached holder is reused.
			if(view == null){
				view = LayoutInflater.from(ctx).inflate(R.layout.list_invite_detail_item, null);
				holderView = new HolderView();
				holderView.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holderView.tv_tel = (TextView) view.findViewById(R.id.tv_tel);
				holderView.tv_cardNo = (TextView) view.findViewById(R.id.tv_cardNo);
				holderView.tv_carNo = (TextView) view.findViewById(R.id.tv_carNo);
				view.setTag(holderView);
			}
			else{
				holderView = (HolderView) view.getTag();
			}
			InviteHistoryDetail bean = list.get(position);
			// Each label is wrapped in bold dark font markup through Html.fromHtml, and the value
			// is appended after it as plain text.
			holderView.tv_name.setText(Html.fromHtml("<font color='#030303'><b>姓名：</b></font>"+ bean.getVisitorName()));
			holderView.tv_tel.setText(Html.fromHtml("<font color='#030303'><b>电话：</b></font>"+ bean.getVisitorTel()));
			holderView.tv_cardNo.setText(Html.fromHtml("<font color='#030303'><b>卡号：</b></font>"+ bean.getCardNo()));
			String  carNo;
			// A null plate number is shown as 无 rather than the word null, which string
			// concatenation would print.
			if(bean.getCarNo() == null)
			{
				carNo = "无";
			} 
			else {
				carNo = bean.getCarNo();
			}
			holderView.tv_carNo.setText(Html.fromHtml("<font color='#030303'><b>车牌号：</b></font>"+ carNo));
			return view;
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

	}
}
