/*
 * Shows a list of orders as my_orders_item rows, each with a status label, a two-character name
 * badge, the name, the send time and the description. Rows are reused through a HolderView kept as
 * the view tag, so each bind only overwrites text and colours. Unlike the finished-orders adapter,
 * getItem returns the actual bean and getItemId returns the position.
 */
package cn.alsavan.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.OrderBean;
import cn.alsavan.activity.util.PublicMethod;

import java.util.List;

public class OredersListAdapter extends BaseAdapter {

	Context ctx;

	List<OrderBean> list;

	public OredersListAdapter(Context ctx, List<OrderBean> list) {
		this.ctx = ctx;
		this.list = list;
	}

	private String type = "1";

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
	 * Returns the bean itself, so callers can read the row's order from the adapter.
	 */
	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		HolderView holderView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.my_orders_item, null);
			holderView = new HolderView();
			holderView.tv_back = (TextView) convertView
					.findViewById(R.id.tv_back);
			holderView.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holderView.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			holderView.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holderView.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		OrderBean order = list.get(position);
		// Status codes "2" to "6" each map to a label. Any other code sets nothing, so the status
		// view keeps whatever text it held before, including text from a recycled row.
		if ("2".equals(order.getStatus())) {
			holderView.tv_status.setText("已接单");
		} else if ("3".equals(order.getStatus())) {
			holderView.tv_status.setText("处理中");
		} else if ("4".equals(order.getStatus())) {
			holderView.tv_status.setText("已挂起");
		} else if ("5".equals(order.getStatus())) {
			holderView.tv_status.setText("已完工");
		} else if ("6".equals(order.getStatus())) {
			holderView.tv_status.setText("已闭环");
		}
		String nameStr = "";
		// getName must not be null because length is called on it. For example, a four-character
		// name yields a badge of its first two characters.
		if (order.getName().length() > 2) {
			nameStr = order.getName().substring(0, 2);
		} else {
			nameStr = order.getName();
		}
		// The value from PublicMethod.returnRandomIntNum(7) picks the badge colour. Cases 0 to 6
		// each set one, with 1 and 4 sharing the same colour, and any other value falls to
		// default, which repeats the colour of case 3.
		int s = PublicMethod.returnRandomIntNum(7);
		switch (s) {
		case 0:
			holderView.tv_back.setBackgroundColor(0xff44aff9);
			break;
		case 1:
			holderView.tv_back.setBackgroundColor(0xff5ecddf);
			break;
		case 2:
			holderView.tv_back.setBackgroundColor(0xffbd713b);
			break;
		case 3:
			holderView.tv_back.setBackgroundColor(0xfff06455);
			break;
		case 4:
			holderView.tv_back.setBackgroundColor(0xff5ecddf);
			break;
		case 5:
			holderView.tv_back.setBackgroundColor(0xfff0b944);
			break;
		case 6:
			holderView.tv_back.setBackgroundColor(0xffffb56b);
			break;
		default:
			holderView.tv_back.setBackgroundColor(0xfff06455);
			break;
		}
		holderView.tv_back.setText(nameStr);
		holderView.tv_name.setText(order.getName());
		holderView.tv_time.setText(order.getSendTimeStr());
		holderView.tv_content.setText(order.getDescription());
		return convertView;
	}

	/**
	 * Child views cached once per inflated row.
	 */
	class HolderView {
		TextView tv_back, tv_name, tv_time, tv_content, tv_status;
	}
}
