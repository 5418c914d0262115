package cn.alsavan.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.ProjcetLstItemBean;

import java.util.List;

/**
 * Projects grouped by organisation: a group row is the org name, a child row the project name.
 * groups and children line up by index.
 */
public class SelectProjectExlistViewAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<String> groups;
	private List<List<ProjcetLstItemBean>> children;

	public SelectProjectExlistViewAdapter(Context context, List<String> groups,
			List<List<ProjcetLstItemBean>> children) {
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
		// A group without a child list shows as empty.
		if (groupPosition >= children.size() || children.get(groupPosition) == null) {
			return 0;
		}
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
			groupView = (TextView) inflater.inflate(R.layout.item_select_project_group, null);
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
		TextView childView = (TextView) convertView;
		if (childView == null) {
			childView = (TextView) inflater.inflate(R.layout.item_select_project_child, null);
			int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
			childView.setPadding(pad * 6, pad, pad, pad);
		}
		ProjcetLstItemBean bean = children.get(groupPosition).get(childPosition);
		childView.setText(bean.getProjectName());
		return childView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child taps pick the project, so children must be selectable.
		return true;
	}
}
