/*
 * Shows workers grouped by organisation in an expandable list: each BusinessWorkerBean is a group
 * headed by its orgName, and the entries of its getList() are WorkerBean child rows with name,
 * organisation, role and a checkbox. Group and child views are filled from the list on each call,
 * reusing the row view when one is handed in.
 */
package cn.alsavan.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.BusinessWorkerBean;
import cn.alsavan.activity.bean.WorkerBean;

import java.util.List;

public class WorkerExpandableAdapter extends BaseExpandableListAdapter {
	
	Context context;
	
	Activity activity;
	
	List<BusinessWorkerBean> workerList;
	
	public WorkerExpandableAdapter(Activity activity, Context context, List<BusinessWorkerBean> workerList) {
		this.activity = activity;
		this.context = context;
		this.workerList = workerList;
	}
	
	/**
	 * Swaps in the new group list before asking the base class to refresh, so the views redraw
	 * from the replaced data.
	 */
	public void notifyDataSetChanged(List<BusinessWorkerBean> workerList) {
	    this.workerList = workerList;
	    super.notifyDataSetChanged();
	}
	
	
	@Override
	public int getGroupCount() {
		return workerList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return workerList.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Child counts and lookups go through the group's own list, so that list must be non-null
		// for any group that is shown.
		return workerList.get(groupPosition).getList().size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return workerList.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within their group, so the same id appears in different groups.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.material_level_one_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.material_level_one_item);
		text.setText(workerList.get(groupPosition).getOrgName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.worker_list_item, null);
		}
		TextView tv_name = (TextView)convertView.findViewById(R.id.tv_name);
		TextView tv_orgName = (TextView)convertView.findViewById(R.id.tv_orgName);
		TextView tv_roleName = (TextView)convertView.findViewById(R.id.tv_roleName);
		CheckBox cb_ischeck = (CheckBox)convertView.findViewById(R.id.cb_ischeck);
		// Children are cast to WorkerBean, so each group's list must hold only WorkerBean items.
		WorkerBean bean = (WorkerBean) workerList.get(groupPosition).getList().get(childPosition);
		tv_name.setText(bean.getUserName());
		tv_orgName.setText(bean.getOrgName());
		tv_roleName.setText(bean.getRoleName());
		// The checkbox only mirrors the bean's isSelect flag; no listener here writes it back.
		cb_ischeck.setChecked(bean.isSelect());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
