/*
 * Fills a list of orders, one new_task_list_item row per OrderBean, reusing rows through a
 * HolderView kept in the view tag. getView fetches the bean, lets setContent write texts, colours
 * and button states, then binds six click handlers that pass the row position to
 * GetOrderBtnLister. When a row is first inflated, its holder records the function button's text
 * and the visibility of the three extra buttons, so setContent can put them back for rows whose
 * status is not "3".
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

public class TaskAdapter extends BaseAdapter {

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
	 * The listener must be non-null, because every click handler calls it without a check. The
	 * list is kept by reference and read on each getCount and getView.
	 */
	public TaskAdapter(Context ctx, Activity ac, List<OrderBean> list,
			GetOrderBtnLister getOrderBtnLister) {
		this.ctx = ctx;
		this.list = list;
		this.ac = ac;
		this.getOrderBtnLister = getOrderBtnLister;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns null here and 0 from getItemId for every row, so callbacks receive only a position
	 * and must look the bean up in their own list.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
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
			holderView.tv_stop = (Button) convertView
					.findViewById(R.id.tv_stop);
			holderView.tv_apply = (Button) convertView
					.findViewById(R.id.tv_apply);
			holderView.tv_change = (Button) convertView
					.findViewById(R.id.tv_change);
			// Taken right after inflation, before any setContent call, so the values are the
			// layout's own and not those left by an earlier status-3 row.
			holderView.functionText = holderView.bt_function.getText();
			holderView.stopVisibility = holderView.tv_stop.getVisibility();
			holderView.applyVisibility = holderView.tv_apply.getVisibility();
			holderView.changeVisibility = holderView.tv_change.getVisibility();
			convertView.setTag(holderView);
		} else {

			holderView = (HolderView) convertView.getTag();
		}

		OrderBean bean = list.get(position);
		setContent(holderView, bean);
		// Handlers are set again on every call because a reused row now shows a different
		// position, and each anonymous class captures the position of this call.
		holderView.tv_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getOrderBtnLister.gotoChangeOrder(position);

			}
		});
		holderView.bt_function.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getOrderBtnLister.getOrderlister(position);
			}
		});

		holderView.layout_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getOrderBtnLister.gotoDetail(position);
			}
		});

		holderView.tv_tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getOrderBtnLister.gotoCall(position);
			}
		});

		holderView.tv_stop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getOrderBtnLister.gotoPause(position);
			}
		});

		holderView.tv_apply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getOrderBtnLister.applyResource(position);
			}
		});

		return convertView;
	}

	void setContent(HolderView holderView, OrderBean bean) {
		// Only status "3" changes the button text and the extra buttons. For any other status they
		// are restored to what the layout set when the row was inflated.
		if("3".equals(bean.getStatus())){
			holderView.bt_function.setText("完工");
			holderView.tv_stop.setVisibility(View.VISIBLE);
			holderView.tv_apply.setVisibility(View.VISIBLE);
			holderView.tv_change.setVisibility(View.VISIBLE);
		}else{
			holderView.bt_function.setText(holderView.functionText);
			holderView.tv_stop.setVisibility(holderView.stopVisibility);
			holderView.tv_apply.setVisibility(holderView.applyVisibility);
			holderView.tv_change.setVisibility(holderView.changeVisibility);
		}
		// The stop button's label depends only on isHangup: "1" picks one label, and any other
		// value, null included, picks the other.
		if("1".equals(bean.getIsHangup())){
			holderView.tv_stop.setText("取消挂起");
		}else{
			holderView.tv_stop.setText("挂起");
		}
		holderView.tv_address.setText(bean.getAddr());
		holderView.tv_paidan.setText(bean.getCreatorName());
		holderView.tv_creator.setText(bean.getLxr());
		String temp = "";
		// Keeps at most the first four characters for the tag, so a six-character name shows its
		// first four and a three-character name shows whole; a null name throws
		// NullPointerException here.
		if (bean.getCategoryName().length() > 4) {
			temp = bean.getCategoryName().substring(0, 4);
		} else {
			temp = bean.getCategoryName();
		}
		String typeId = bean.getEventNameId();

		// Two fixed event ids pick the two tag colours; any other id leaves the background the
		// view already had.
		if ("59a2f8ed-81f3-4e82-8836-0c8ebfedf527".equals(typeId)) {
			holderView.tv_back.setBackgroundColor(0xff5ECDDF);
		} else if ("ac85f840-d221-4da3-86bb-7b4ea5ec0d5a".equals(typeId)) {
			holderView.tv_back.setBackgroundColor(0xffF06455);
		}
		holderView.tv_back.setText(temp);
		// The phone number is wrapped in <u> and parsed with Html.fromHtml so it shows underlined;
		// a null number is concatenated as the text "null".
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
		Button tv_stop;
		Button tv_apply;
		Button tv_change;
		/**
		 * Defaults read from the inflated layout in getView and reused by setContent for rows
		 * whose status is not "3".
		 */
		CharSequence functionText;
		int stopVisibility;
		int applyVisibility;
		int changeVisibility;

		RelativeLayout layout_detail;

	}

	/**
	 * One method per clickable control in a row; each receives the adapter position of the row
	 * that was tapped.
	 */
	public interface GetOrderBtnLister {
		void getOrderlister(int position);

		void gotoChangeOrder(int position);

		void gotoDetail(int position);

		void gotoCall(int position);

		void gotoPause(int position);

		void applyResource(int position);
	}

	public interface CancleAttention {
		void cancle(int position);

		void add(int position);
	}
}
