/*
 * Fills a list of orders with new_task_list_item rows, reusing each row through a HolderView kept
 * in the view tag. getView looks up the bean, has setContent write its texts and tag colour, and
 * binds three click handlers, for the function button, the phone text and the detail area, that
 * pass the row position to GetOrderBtnLister. Unlike the task list, getItem returns the bean
 * itself and getItemId returns the position.
 */
package cn.alsavan.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.OrderBean;

import java.util.List;

public class UnReceiveOredersAdapter extends BaseAdapter {

	Context ctx;
	List<OrderBean> list;
	private Activity ac;
	private GetOrderBtnLister getOrderBtnLister;
	private String type = "1";

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The listener must be non-null, since each click handler calls it without a check.
	 */
	public UnReceiveOredersAdapter(Context ctx, Activity ac,
			List<OrderBean> list, GetOrderBtnLister getOrderBtnLister) {
		this.ctx = ctx;
		this.list = list;
		this.ac = ac;
		this.getOrderBtnLister = getOrderBtnLister;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.new_task_list_item, null);
			holderView = new HolderView();
			holderView.tv_back = (TextView) convertView
					.findViewById(R.id.tv_back);
			holderView.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holderView.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			holderView.tv_content2 = (TextView) convertView
					.findViewById(R.id.tv_content2);
			holderView.bt_function = (Button) convertView
					.findViewById(R.id.bt_function);
			holderView.tv_tel = (TextView) convertView
					.findViewById(R.id.tv_tel);
			holderView.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			holderView.tv_creator = (TextView) convertView
					.findViewById(R.id.tv_creator);
			holderView.layout_detail = (RelativeLayout) convertView
					.findViewById(R.id.layout_detail);
			holderView.tv_paidan = (TextView) convertView
					.findViewById(R.id.tv_paidan);

			convertView.setTag(holderView);
		} else {

			holderView = (HolderView) convertView.getTag();
		}

		OrderBean bean = list.get(position);
		setContent(holderView, bean);

		// Handlers are rebound on every call so a reused row reports the position it shows now.
		holderView.bt_function.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getOrderBtnLister.getOrderlister(position);
			}
		});

		holderView.tv_tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getOrderBtnLister.gotoCall(position);
			}
		});

		holderView.layout_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getOrderBtnLister.gotoDetail(position);
				
			}
		});

		return convertView;
	}

	void setContent(HolderView holderView, OrderBean bean) {
		// Only status "1" sets the button label; for any other status the button keeps whatever
		// text it already had, either the layout's default or one set for an earlier row.
		if("1".equals(bean.getStatus())){
			holderView.bt_function.setText("接单");
		}
		holderView.tv_address.setText(bean.getAddr());
		holderView.tv_paidan.setText(bean.getCreatorName());
		holderView.tv_creator.setText(bean.getLxr());
		String temp = "";
		// A null category name leaves the tag text empty; longer names are cut to their first four
		// characters, so a five-character name shows four.
		if(bean.getCategoryName()!=null){
		
			if (bean.getCategoryName().length() > 4) {
				temp = bean.getCategoryName().substring(0, 4);
			} else {
				temp = bean.getCategoryName();
			}
		}
		
		String typeId = bean.getEventNameId();

		// One fixed event id selects the first colour and every other id, null included, the
		// second, so each row gets a background.
		if ("59a2f8ed-81f3-4e82-8836-0c8ebfedf527".equals(typeId)) {
			holderView.tv_back.setBackgroundColor(0xff5ECDDF);
		} else {
			holderView.tv_back.setBackgroundColor(0xffF06455);
		}
		holderView.tv_back.setText(temp);
		// Underlined through Html.fromHtml; a null number appears as the text "null".
		holderView.tv_tel.setText(Html
				.fromHtml("<u>" + bean.getTelephone() + "</u>"));

		holderView.tv_name.setText(bean.getName());

		holderView.tv_time.setText(bean.getSendTimeStr());

		holderView.tv_content2.setText(bean.getDescription());

	}

	class HolderView {
		TextView tv_back;
		TextView tv_name;
		TextView tv_time;
		TextView tv_content2;
		Button bt_function;
		TextView tv_tel;
		TextView tv_address;
		TextView tv_creator;
		TextView tv_paidan;
		RelativeLayout layout_detail;

	}

	/**
	 * The three actions a row offers here, each given the tapped row's position.
	 */
	public interface GetOrderBtnLister {
		void getOrderlister(int position);

		void gotoDetail(int position);

		void gotoCall(int position);
	}
}
