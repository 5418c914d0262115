package cn.alsavan.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.WorkPlanBean;

import java.util.List;

/**
 * Work plans grouped by day: a group row is the date (yyyy-MM-dd), a child row the plan's time
 * and content. groups and children line up by index. A child tap opens the plan for editing.
 */
public class MyExpandableListViewAdapter extends GroupedChildrenAdapter<WorkPlanBean> {

	public MyExpandableListViewAdapter(Context context, List<String> groups, List<List<WorkPlanBean>> children) {
		super(context, groups, children, R.layout.item_work_plan_group);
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

	class HolderView {
		TextView tv_plan_time;
		TextView tv_plan_content;
	}
}
