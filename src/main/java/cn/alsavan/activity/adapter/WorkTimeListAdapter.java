/*
 * Fills item_work_time rows from a list of strings, one row per entry. A HolderView kept in the
 * tag avoids repeated view lookups on recycled rows.
 */
package cn.alsavan.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.alsavan.activity.R;

/**
 * Rows of the work-time (工时) query: the row number and the row's text.
 */
public class WorkTimeListAdapter extends BaseAdapter {

	private Context ctx;
	private Activity activity;
	private List<String> list;

	public WorkTimeListAdapter(Context ctx, Activity activity, List<String> list) {
		this.ctx = ctx;
		this.activity = activity;
		this.list = list;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_work_time, null);
			holderView = new HolderView();
			holderView.tv_index = (TextView) convertView.findViewById(R.id.tv_index);
			holderView.tv_work_time = (TextView) convertView.findViewById(R.id.tv_work_time);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// Row numbers start at 1: position 0 shows "1" and position 9 shows "10". The number comes
		// from the position, not the string, so it stays continuous after items are removed.
		holderView.tv_index.setText(String.valueOf(position + 1));
		holderView.tv_work_time.setText(list.get(position));
		return convertView;
	}

	class HolderView {
		TextView tv_index;
		TextView tv_work_time;
	}
}
