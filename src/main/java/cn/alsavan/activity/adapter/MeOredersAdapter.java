/*
 * Renders work orders as list rows. getView inflates each row once and caches its views in a
 * HolderView tag. setContent then copies an OrderBean's fields into those views, and the row's
 * work button reports its position to the CallBackLister.
 */
package cn.alsavan.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.OrderBean;

import java.util.List;

public class MeOredersAdapter extends BaseAdapter {
	Context ctx;
	List<OrderBean> list;
	private Activity ac;
	private CallBackLister callBackLister;
    public MeOredersAdapter (Context ctx, Activity ac, List<OrderBean> list, CallBackLister callBackLister) {
    	this.ctx = ctx;
    	this.list = list;
    	this.ac = ac;
    	this.callBackLister = callBackLister;
    }
    public int getCount() {
        return list.size();
    }

    public Object getItem(int item) {
    	return list.get(item);
    }

    /**
     * The item id equals the position.
     */
    public long getItemId(int id) {
    	return id;
    }

	public View getView(final int position, View convertView, ViewGroup viewgroup) {
		HolderView holderView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.me_orders_item,null);
			holderView = new HolderView();
			holderView.item_layout = (LinearLayout)convertView.findViewById(R.id.received_item_layout);
			holderView.item_work_btn = (TextView)convertView.findViewById(R.id.received_item_btn);
			holderView.item_flow_id = (TextView)convertView.findViewById(R.id.received_item_flow_id);
			holderView.item_addr = (TextView)convertView.findViewById(R.id.received_item_addr);
			holderView.item_description = (TextView)convertView.findViewById(R.id.received_item_description);
			holderView.item_fft_name = (TextView)convertView.findViewById(R.id.received_item_fft_name);
			holderView.item_send_time = (TextView)convertView.findViewById(R.id.received_item_send_time);
			holderView.item_receive_time = (TextView)convertView.findViewById(R.id.received_item_receive_time);
			holderView.item_resource_btn = (TextView)convertView.findViewById(R.id.received_item_resourse_btn);
			holderView.item_more_operation_btn = (ImageView)convertView.findViewById(R.id.received_item_more_operation);
			holderView.tv_deal_type = (TextView)convertView.findViewById(R.id.tv_deal_type);
			holderView.tv_sent_person = (TextView)convertView.findViewById(R.id.tv_sent_person);
			holderView.tv_order_status = (TextView)convertView.findViewById(R.id.tv_order_status);
            convertView.setTag(holderView);
		}else
			holderView = (HolderView) convertView.getTag();
		// Row content comes from setContent, which is kept apart from view lookup so that every
		// bind refills all displayed fields on recycled rows.
		OrderBean order = list.get(position);
        setContent(holderView, order);
		// The work button is the only view given a listener here, and the listener is reset on
		// each bind so it carries the current position.
		holderView.item_work_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				callBackLister.operateLister(position);
			}
		});
		return convertView;
	}

	void setContent(HolderView holderView, OrderBean order) {
		// The resource button is hidden on every bind, so no row shows it.
		holderView.item_resource_btn.setVisibility(View.GONE);
        holderView.item_flow_id.setText(order.getFlowId());
        holderView.item_addr.setText(order.getAddr());
        holderView.item_description.setText(order.getDescription());
        // The type name is followed by its default work hours in parentheses; type "Plumbing" with
        // 2 hours gives "Plumbing (2工时)".
        holderView.item_fft_name.setText(order.getFftName()+" ("+order.getDefWorkHours()+"工时)");
        holderView.item_send_time.setText(order.getSendTimeStr());
        holderView.item_receive_time.setText(order.getPlanFinishDateStr());
        // dealType "0" selects the first label, and any other value, including null, selects the
        // second, because equals is called on the literal.
        if ("0".equals(order.getDealType())){
			holderView.tv_deal_type.setText("自主维修");
		}else {
			holderView.tv_deal_type.setText("第三方处理");
		}
		holderView.tv_sent_person.setText(order.getMtcWkUserName());
		// The status text comes ready-made from the bean's getStatusConver, so no status mapping
		// happens here.
		holderView.tv_order_status.setText(order.getStatusConver());
    }
	class HolderView {
		LinearLayout item_layout;
		TextView item_work_btn;
		TextView item_flow_id;
		TextView item_addr;
		TextView item_description;
		TextView item_fft_name;
		TextView item_send_time;
		TextView item_receive_time;
		TextView item_resource_btn;
		ImageView item_more_operation_btn;

		TextView tv_deal_type;
		TextView tv_sent_person;
		TextView tv_order_status;

	}
	
	
	/**
	 * The host screen implements this to act on the work button of the tapped order.
	 */
	public interface CallBackLister {
		public void operateLister(int position);
	}

}
