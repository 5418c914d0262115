/*
 * Feeds a list view with one row per PeopleNumBean, reusing rows through a holder kept in each
 * row's tag. Each row's 详情 button passes that row's position to the OnDetailClickLister. The list
 * is kept by reference, so changes to it appear once the adapter is notified.
 */
package cn.alsavan.activity.statistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.statistics.bean.PeopleNumBean;

import java.util.List;

/**
 * Head-count rows: title, count ("N人") and a 详情 button that reports the row's position.
 */
public class PeopleNumAdapter extends BaseAdapter {
	Context ctx;
	List<PeopleNumBean> list;
	/**
	 * May be null, in which case detail clicks do nothing.
	 */
	OnDetailClickLister lister;

	public PeopleNumAdapter(Context ctx, List<PeopleNumBean> list, OnDetailClickLister lister) {
		this.ctx = ctx;
		this.list = list;
		this.lister = lister;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Ids are positions, so they do not stay tied to a bean when the list changes.
		return index;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		HolderView holderView;
		// Only a fresh row is inflated and has its views looked up. A recycled row reuses the
		// holder from its tag.
		if (null == convertView) {
			holderView = new HolderView();
			// Inflated with a null parent, so the item root's layout parameters are not applied.
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_people_num, null);
			holderView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holderView.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holderView.btn_detail = (Button) convertView.findViewById(R.id.btn_detail);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		PeopleNumBean p = list.get(index);
		holderView.tv_title.setText(p.title);
		// A null count shows as 0人.
		holderView.tv_num.setText((p.value == null ? 0 : p.value) + "人");
		holderView.btn_detail.setText("详情");
		// Set on every bind so a recycled row reports its current position.
		holderView.btn_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lister != null) {
					// index is the final parameter captured at this bind, e.g. 3 for the fourth
					// row.
					lister.btnClickLister(index);
				}
			}
		});
		return convertView;
	}

	public interface OnDetailClickLister {
		void btnClickLister(int position);
	}

	/**
	 * Caches the three views of one row so they are not looked up again on each bind.
	 */
	class HolderView {
		TextView tv_title;
		TextView tv_num;
		Button btn_detail;
	}
}
