/*
 * Supplies a list or grid widget with one TextView per string in list, with each string's position
 * as its row id; the adapter keeps the caller's list reference, so edits to it show once the
 * widget is refreshed.
 */
package cn.alsavan.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.alsavan.activity.R;

/**
 * Cells of the GirdPop menu: one text per label. The caller handles the clicks.
 */
public class GirdPopViewAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater inflater;
	private List<String> list;

	public GirdPopViewAdapter(Context ctx, List<String> list) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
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
		// The cast assumes every recycled view came from this adapter's layout, whose root must be
		// a TextView; a layout with another root would throw ClassCastException here.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = (TextView) inflater.inflate(R.layout.item_gird_pop, null);
		}
		textView.setText(list.get(position));
		return textView;
	}
}
