/*
 * Shows finished and archived orders as rows of the new_task_list_item layout. getView inflates a
 * row or reuses a recycled one, keeping its child views in a HolderView stored as the row's tag,
 * then fills them through setContent. It also attaches click handlers that pass the row position
 * to the GetOrderBtnLister supplied by the caller, which handles dialing and opening the detail
 * view. The caller's list is read on every call, so the row count and contents follow whatever
 * that list currently holds.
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

public class OrederFinishedAdapter extends BaseAdapter {

	Context ctx;
	List<OrderBean> list;
	/**
	 * Both click handlers call this listener without a null check, so a listener must be passed
	 * whenever rows can be tapped.
	 */
	private GetOrderBtnLister getOrderBtnLister;
	private Activity ac;

	public OrederFinishedAdapter(Context ctx, Activity ac,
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
		// getItem returns null and getItemId returns 0 for every row, so callers must look the
		// bean up in their own list using the position the listener receives.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		// A null convertView means there is no recycled row, so children are looked up once and
		// cached in the tag, and reused rows skip findViewById.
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
			holderView.tv_content2 = (TextView) convertView.findViewById(R.id.tv_content2);
			holderView.bt_function = (Button) convertView
					.findViewById(R.id.bt_function);
			holderView.tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);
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
		// The position indexes the list directly, so the list must hold at least position + 1
		// entries.
		OrderBean bean = list.get(position);
		setContent(holderView, bean);

		// Listeners are set again on every bind so that a recycled row reports its current
		// position, not the one it had when it was inflated.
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
		// Only status "6" gets the first label, and every other status gets the second. Calling
		// equals on the literal also sends a null status to the else branch.
		if ("6".equals(bean.getStatus())) {
			holderView.bt_function.setText("已归档");
		} else {
			holderView.bt_function.setText("已完工");
		}
		// 施工地址
		holderView.tv_address.setText(bean.getAddr());

		holderView.tv_paidan.setText(bean.getCreatorName());

		// 创建人
		holderView.tv_creator.setText(bean.getLxr());
		// The category badge holds at most four characters: a six-character name shows its first
		// four, and a null name leaves the badge empty.
		String nameStr = "";
		if (bean.getCategoryName() != null) {
			if (bean.getCategoryName().length() > 4) {
				nameStr = bean.getCategoryName().substring(0, 4);
			} else {
				nameStr = bean.getCategoryName();
			}
		}
		String eventNameId = bean.getEventNameId();
		// One fixed event id selects the first opaque ARGB background, and any other id, including
		// null, selects the second.
		if ("59a2f8ed-81f3-4e82-8836-0c8ebfedf527".equals(eventNameId)) {
			holderView.tv_back.setBackgroundColor(0xff5ecddf);
		} else {
			holderView.tv_back.setBackgroundColor(0xfff06455);
		}
		holderView.tv_back.setText(nameStr);
		// The telephone is wrapped in u tags and parsed as HTML so that it renders underlined. A
		// null telephone concatenates to the text "null".
		holderView.tv_tel.setText(Html.fromHtml("<u>" + bean.getTelephone()
				+ "</u>"));
		holderView.tv_name.setText(bean.getName());
		holderView.tv_time.setText(bean.getSendTimeStr());
		holderView.tv_content2.setText(bean.getDescription());
	}

	/**
	 * Caches a row's child views so they are found only once per inflated row.
	 */
	class HolderView {
		TextView tv_back, tv_name, tv_time,tv_content2;
		RelativeLayout layout_detail;
		Button bt_function;
		TextView tv_tel, tv_address, tv_creator,tv_paidan;
	}

	/**
	 * Both callbacks receive the list position of the tapped row.
	 */
	public interface GetOrderBtnLister {
		void gotoCall(int position);

		void gotoDetail(int position);
	}
}
