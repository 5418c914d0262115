/*
 * Presents categories as expandable groups, each holding its materials as children. Group rows
 * show the category name with its material count. Child rows show the name, the model with its
 * unit, the stock quantity and a checkbox that mirrors the bean's check flag.
 * notifyDataSetChanged(List) swaps in a new category list before redrawing. Every lookup goes
 * through categoryList, so group and child positions index into whichever list was set last.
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
import cn.alsavan.activity.bean.CategoryBean;
import cn.alsavan.activity.bean.MaterialBean;

import java.util.List;

public class MaterialExpandableAdapter extends BaseExpandableListAdapter {
	List<CategoryBean> categoryList;
	Activity activity;
    public MaterialExpandableAdapter (Activity activity,List<CategoryBean> list) {
        this.activity = activity;
        this.categoryList = list;
    }
    /**
     * Replaces the whole data set, and the old list is no longer read.
     */
    public void notifyDataSetChanged(List<CategoryBean> list) {
        this.categoryList = list;
        super.notifyDataSetChanged();
    }
    public Object getChild(int groupPosition, int childPosition) {
        return categoryList.get(groupPosition).getMaterialList().get(childPosition);
    }
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain indices, which matches hasStableIds returning false.
        return childPosition;
    }
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Only the inflated layout is reused; no holder is cached, so the child views are looked
		// up again on each bind.
		if (convertView == null) {
			LayoutInflater inflate = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflate.inflate(R.layout.material_level_two_item, null);
		}
        TextView text1 = (TextView)convertView.findViewById(R.id.material_level_two_name);
        TextView text2 = (TextView)convertView.findViewById(R.id.material_level_two_model);
        TextView material_num = (TextView) convertView.findViewById(R.id.material_num);
        CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.material_level_two_check);
        text1.setText(((MaterialBean) categoryList.get(groupPosition).getMaterialList().get(childPosition)).getName());
        String model = ((MaterialBean) categoryList.get(groupPosition).getMaterialList().get(childPosition)).getModel();
        // A null model becomes empty so the text reads "(unit)" rather than "null(unit)"; for
        // example, model "M8" with unit "pcs" gives "M8(pcs)".
        if (model == null) model = "";
        text2.setText(model+"("+((MaterialBean) categoryList.get(groupPosition).getMaterialList().get(childPosition)).getQtyUnitName()+")");
        material_num.setText(((MaterialBean) categoryList.get(groupPosition).getMaterialList().get(childPosition)).getStkQty());
        // The checkbox is set both ways because a recycled row may still show the previous child's
        // state; this adapter attaches no listener to it.
        if (((MaterialBean) categoryList.get(groupPosition).getMaterialList().get(childPosition)).isCheck())
            checkBox.setChecked(true);
        else checkBox.setChecked(false);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return categoryList.get(groupPosition).getMaterialList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return categoryList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return categoryList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflate = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflate.inflate(R.layout.material_level_one_item, null);
		}
        TextView text = (TextView)convertView.findViewById(R.id.material_level_one_item);
        // The label is the name plus the child count; a category named "Pipes" with three
        // materials shows "Pipes(3)".
        text.setText(categoryList.get(groupPosition).getName()+"("+getChildrenCount(groupPosition)+")");
        return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Returning true lets the expandable list deliver child click events to its listener.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
