package cn.alsavan.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import cn.alsavan.activity.R;

/**
 * 适用人群 choices: one row per entry of all, checked when the entry is in selected.
 * The caller changes selected on a row tap and writes the confirmed choice into resultView.
 */
public class SuitCrowdAdapter extends BaseAdapter {

	private Context ctx;
	private List<String> selected;
	private List<String> all;
	private TextView resultView;

	public SuitCrowdAdapter(Context ctx, List<String> selected, List<String> all, TextView resultView) {
		this.ctx = ctx;
		this.selected = selected;
		this.all = all;
		this.resultView = resultView;
	}

	@Override
	public int getCount() {
		return all.size();
	}

	@Override
	public Object getItem(int position) {
		return all.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_suit_crowd, null);
			holderView = new HolderView();
			holderView.tv_suit_name = (TextView) convertView.findViewById(R.id.tv_suit_name);
			holderView.cb_suit = (CheckBox) convertView.findViewById(R.id.cb_suit);
			// The row takes the tap; the box only shows the state.
			holderView.cb_suit.setClickable(false);
			holderView.cb_suit.setFocusable(false);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		String name = all.get(position);
		holderView.tv_suit_name.setText(name);
		holderView.cb_suit.setChecked(selected.contains(name));
		return convertView;
	}

	class HolderView {
		TextView tv_suit_name;
		CheckBox cb_suit;
	}
}
