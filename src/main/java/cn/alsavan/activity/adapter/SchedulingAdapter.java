/*
 * Binds ScheduingInfo items to item_scheduling rows, reusing recycled rows through a HolderView
 * kept in the tag. The read state sets both the title weight and the colour of the status mark.
 */
package cn.alsavan.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsavan.DataCollect.UserInfo.ScheduingInfo;

import java.util.List;

import cn.alsavan.activity.R;

/**
 * Notice (公告) rows: title, sender and time; an unread notice (hadRead "0") has a bold title
 * and the mark 未读.
 */
public class SchedulingAdapter extends BaseAdapter {

	private Context ctx;
	private List<ScheduingInfo> list;

	public SchedulingAdapter(Context ctx, List<ScheduingInfo> list) {
		this.ctx = ctx;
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
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_scheduling, null);
			holderView = new HolderView();
			holderView.tv_bro_title = (TextView) convertView.findViewById(R.id.tv_bro_title);
			holderView.tv_from_user = (TextView) convertView.findViewById(R.id.tv_from_user);
			holderView.tv_bro_time = (TextView) convertView.findViewById(R.id.tv_bro_time);
			holderView.tv_read_state = (TextView) convertView.findViewById(R.id.tv_read_state);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		ScheduingInfo info = list.get(position);
		// Only the exact string "0" counts as unread; null or any other value, such as "1", shows
		// 已读 in gray. Calling equals on the constant keeps a null hadRead from throwing.
		boolean unread = "0".equals(info.getHadRead());
		holderView.tv_bro_title.setText(info.getBroTitle());
		// Set on every bind, not only for unread rows, so a recycled row that was bold turns plain
		// again.
		holderView.tv_bro_title.getPaint().setFakeBoldText(unread);
		// A missing sender still shows the label prefix on its own, not the text "null".
		holderView.tv_from_user.setText("发布人：" + (info.getFromUserName() == null ? "" : info.getFromUserName()));
		holderView.tv_bro_time.setText(info.getBroTime());
		holderView.tv_read_state.setText(unread ? "未读" : "已读");
		holderView.tv_read_state.setTextColor(unread ? Color.RED : Color.GRAY);
		return convertView;
	}

	class HolderView {
		TextView tv_bro_title;
		TextView tv_from_user;
		TextView tv_bro_time;
		TextView tv_read_state;
	}
}
