package cn.alsavan.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.WorkPlanBean;

import java.util.List;

/**
 * Work plans grouped by day: a group row is the date (yyyy-MM-dd), a child row the plan's time
 * and content. groups and children line up by index.
 */
public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<String> groups;
	private List<List<WorkPlanBean>> children;

	public MyExpandableListViewAdapter(Context context, List<String> groups, List<List<WorkPlanBean>> children) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.groups = groups;
		this.children = children;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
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
			groupView = (TextView) inflater.inflate(R.layout.item_work_plan_group, null);
			// Room on the left for the group indicator.
			int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
			groupView.setPadding(pad * 4, pad, pad, pad);
		}
		groupView.setText(groups.get(groupPosition));
		return groupView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View childView = convertView;
		HolderView holderView;
		if (childView == null) {
			childView = inflater.inflate(R.layout.item_work_plan_child, null);
			holderView = new HolderView();
			holderView.tv_plan_time = (TextView) childView.findViewById(R.id.tv_plan_time);
			holderView.tv_plan_content = (TextView) childView.findViewById(R.id.tv_plan_content);
			childView.setTag(holderView);
		} else {
			holderView = (HolderView) childView.getTag();
		}
		WorkPlanBean bean = children.get(groupPosition).get(childPosition);
		// The group already shows the day; the row shows the time after it ("HH:mm").
		String date = bean.getPlanDateStr();
		holderView.tv_plan_time.setText(date != null && date.length() >= 16 ? date.substring(11, 16) : "");
		holderView.tv_plan_content.setText(bean.getContent());
		return childView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// A child tap opens the plan for editing.
		return true;
	}

	class HolderView {
		TextView tv_plan_time;
		TextView tv_plan_content;
	}
}
