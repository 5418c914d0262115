/*
 * Shows orders as rows with a grab button, order id, address, description, type with hours, send
 * time and planned finish time. getView builds or reuses a row through a cached HolderView, and
 * setContent fills it from the OrderBean. Tapping the grab button passes the row position to the
 * GetOrderBtnLister. The bean's status decides the button's label and whether the button can be
 * tapped.
 */
package cn.alsavan.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.OrderBean;
import cn.alsavan.activity.util.StringUtil;

import java.util.List;

public class NewTaskAdapter extends BaseAdapter {
	Context ctx;
	List<OrderBean> list;
	private Activity ac;
	private GetOrderBtnLister getOrderBtnLister;
	/**
	 * Starts at "1" and is exposed through getType and setType; row binding does not depend on it.
	 */
	private String type = "1";
    public NewTaskAdapter (Context ctx, Activity ac, List<OrderBean> list, GetOrderBtnLister getOrderBtnLister) {
    	this.ctx = ctx;
    	this.list = list;
    	this.ac = ac;
    	this.getOrderBtnLister = getOrderBtnLister;
    }
    public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getCount() {
        return list.size();
    }

    /**
     * getItem returns null and getItemId returns 0 for every row, so row data is reached through
     * the list by position.
     */
    public Object getItem(int item) {
    	return null;
    }

    public long getItemId(int id) {
    	return 0;
    }

	public View getView(final int position, View convertView, ViewGroup viewgroup) {
		HolderView holderView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.new_task_list_item,null);
			holderView = new HolderView();
			holderView.tv_getorder = (TextView)convertView.findViewById(R.id.tv_getorder);
			holderView.tv_orderid = (TextView)convertView.findViewById(R.id.tv_orderid);
			holderView.tv_address = (TextView)convertView.findViewById(R.id.tv_address);
			holderView.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
			holderView.tv_type = (TextView)convertView.findViewById(R.id.tv_type);
			holderView.tv_sent_time = (TextView)convertView.findViewById(R.id.tv_sent_time);
			holderView.tv_finish_time = (TextView)convertView.findViewById(R.id.tv_finish_time);
            convertView.setTag(holderView);
		}else
			holderView = (HolderView) convertView.getTag();
		OrderBean bean = list.get(position);
		setContent(holderView, bean);
		// The listener is set on each bind so a recycled row reports its current position; a
		// disabled button does not deliver the click.
		holderView.tv_getorder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getOrderBtnLister.getOrderlister(position);
			}
		});
		return convertView;
	}

	void setContent(HolderView holderView, OrderBean bean) {
		// Status "1" shows an enabled grab label, and status "2" shows a disabled already-grabbed
		// label.
		if ("1".equals(bean.getStatus())) {
			holderView.tv_getorder.setText("抢单");
			holderView.tv_getorder.setEnabled(true);
		} else if ("2".equals(bean.getStatus())) {
			holderView.tv_getorder.setText("已抢单");
			holderView.tv_getorder.setEnabled(false);
		}
		// Each field falls back to an empty string when StringUtil.isNull reports it missing, so a
		// recycled row does not keep the previous order's text.
		if (!StringUtil.isNull(bean.getFlowId())) {
			holderView.tv_orderid.setText(bean.getFlowId());
		} else {
			holderView.tv_orderid.setText("");
		}
		if (!StringUtil.isNull(bean.getAddr())) {
			holderView.tv_address.setText(bean.getAddr());
		} else {
			holderView.tv_address.setText("");
		}
		if (!StringUtil.isNull(bean.getDescription())) {
			holderView.tv_content.setText(bean.getDescription());
		} else {
			holderView.tv_content.setText("");
		}
		// The type line appears only when fftId is present; it then joins fftName with the default
		// hours, for example "Repair (3工时)". Without fftId the line is empty.
		if (!StringUtil.isNull(bean.getFftId())) {
			holderView.tv_type.setText(bean.getFftName()+" ("+bean.getDefWorkHours()+"工时)");
		} else {
			holderView.tv_type.setText("");
		}
		if (!StringUtil.isNull(bean.getSendTimeStr())) {
			holderView.tv_sent_time.setText(bean.getSendTimeStr());
		} else {
			holderView.tv_sent_time.setText("");
		}
		if (!StringUtil.isNull(bean.getPlanFinishDateStr())) {
			holderView.tv_finish_time.setText(bean.getPlanFinishDateStr());
		} else {
			holderView.tv_finish_time.setText("");
		}
	}
	class HolderView {
		TextView tv_getorder ;
		TextView tv_orderid ;
		TextView tv_address ;
		TextView tv_content ;
		TextView tv_type ;
		TextView tv_sent_time ;
		TextView tv_finish_time ;
		LinearLayout ll_not_finish ;
		LinearLayout ll_finish ;		
	}
	
	
	
	/**
	 * The host screen implements this to grab the order at the tapped position.
	 */
	public interface GetOrderBtnLister {
		public void getOrderlister(int position);
	}

}
