package cn.alsavan.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.ProjcetLstItemBean;

import java.util.List;

/**
 * Projects grouped by organisation: a group row is the org name, a child row the project name.
 * groups and children line up by index. Child taps pick the project, so children are selectable.
 */
public class SelectProjectExlistViewAdapter extends GroupedChildrenAdapter<ProjcetLstItemBean> {

	public SelectProjectExlistViewAdapter(Context context, List<String> groups,
			List<List<ProjcetLstItemBean>> children) {
		super(context, groups, children, R.layout.item_select_project_group);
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
}
