package cn.alsavan.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Named groups with their children (groups and children line up by index): a group row is one
 * TextView with the group's name; the subclass draws the child rows. Child taps pick the child.
 */
abstract class GroupedChildrenAdapter<C> extends BaseExpandableListAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected List<String> groups;
	protected List<List<C>> children;
	private int groupLayout;

	GroupedChildrenAdapter(Context context, List<String> groups, List<List<C>> children, int groupLayout) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.groups = groups;
		this.children = children;
		this.groupLayout = groupLayout;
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
			groupView = (TextView) inflater.inflate(groupLayout, null);
			// Room on the left for the group indicator.
			int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
			groupView.setPadding(pad * 4, pad, pad, pad);
		}
		groupView.setText(groups.get(groupPosition));
		return groupView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
