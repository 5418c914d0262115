/*
 * Turns a list of StartWorkBean day records into an expandable list with one group per day and two
 * children per group, both read from that day's bean. Child 0 takes the clock-in fields and child
 * 1 the clock-out fields. Group and child ids are plain positions, and the rows are read-only
 * because children are not selectable.
 */
package cn.alsavan.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.StartWorkBean;

import java.util.List;

/**
 * Punch-card records: one group per day (its date), with two children, 上班 (clock-in) and
 * 下班 (clock-out), each showing time and place, or 未打卡 when there is none.
 */
public class MyCardRecordsAdapter extends BaseExpandableListAdapter {

	/**
	 * Labels for the child rows by child position. Its length fixes every group's child count at
	 * two, so the index 0 or 1 also picks the in or out fields.
	 */
	private static final String[] CARD_TYPES = { "上班", "下班" };

	private Context context;
	private LayoutInflater inflater;
	private List<StartWorkBean> list;

	public MyCardRecordsAdapter(Context context, List<StartWorkBean> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return CARD_TYPES.length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Both children of a day return the whole bean; the child position only matters in
		// getChildView.
		return list.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView groupView = (TextView) convertView;
		if (groupView == null) {
			groupView = (TextView) inflater.inflate(R.layout.item_card_record_group, null);
			// Room on the left for the group indicator.
			int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
			// Ten dp in pixels: at density 2.0, pad is 20 px, giving 80 px on the left and 20 px
			// on the other sides.
			groupView.setPadding(pad * 4, pad, pad, pad);
		}
		groupView.setText(list.get(groupPosition).getAttendanceDate());
		return groupView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View childView = convertView;
		HolderView holderView;
		// findViewById runs only when a row is first inflated; a recycled row gets its TextViews
		// back from the tag.
		if (childView == null) {
			childView = inflater.inflate(R.layout.item_card_record_child, null);
			holderView = new HolderView();
			holderView.tv_card_type = (TextView) childView.findViewById(R.id.tv_card_type);
			holderView.tv_card_time = (TextView) childView.findViewById(R.id.tv_card_time);
			holderView.tv_card_address = (TextView) childView.findViewById(R.id.tv_card_address);
			childView.setTag(holderView);
		} else {
			holderView = (HolderView) childView.getTag();
		}
		StartWorkBean bean = list.get(groupPosition);
		boolean in = childPosition == 0;
		String time = in ? bean.getInTimeStr() : bean.getOutTimeStr();
		String address = in ? bean.getInAddress() : bean.getOutAddress();
		holderView.tv_card_type.setText(CARD_TYPES[childPosition]);
		// A null or empty time means no punch for that half of the day. The address is cleared as
		// well, because a recycled row may still show another day's place.
		if (time == null || time.length() == 0) {
			holderView.tv_card_time.setText("未打卡");
			holderView.tv_card_address.setText("");
		} else {
			holderView.tv_card_time.setText(time);
			holderView.tv_card_address.setText(address == null ? "" : address);
		}
		return childView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child taps do nothing.
		return false;
	}

	class HolderView {
		TextView tv_card_type;
		TextView tv_card_time;
		TextView tv_card_address;
	}
}
