/*
 * Lists MaterialItem entries, each row showing the item name, unit and applied quantity. Rows are
 * inflated once, and their three text views are cached in a HolderView tag. setContent refills
 * those views on every bind. No click handling is attached, so the rows are display-only.
 */
package cn.alsavan.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.MaterialItem;
import cn.alsavan.activity.util.StringUtil;

import java.util.List;

public class OrderMaterialAdapter extends BaseAdapter {
	Context ctx;
	List<MaterialItem> list;
    public OrderMaterialAdapter (Context ctx, List<MaterialItem> list) {
    	this.ctx = ctx;
    	this.list = list;
    }
    public int getCount() {
        return list.size();
    }

    /**
     * Returns null here and 0 from getItemId for every row, so data is read from the list by
     * position.
     */
    public Object getItem(int item) {
    	return null;
    }

    public long getItemId(int id) {
    	return 0;
    }

	public View getView(final int position, View convertView, ViewGroup viewgroup) {
		HolderView holderView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.order_apply_material_item,null);
			holderView = new HolderView();
			holderView.tv_material_name = (TextView)convertView.findViewById(R.id.tv_material_name);
			holderView.tv_material_size = (TextView)convertView.findViewById(R.id.tv_material_size);
			holderView.tv_material_count = (TextView)convertView.findViewById(R.id.tv_material_count);
            convertView.setTag(holderView);
		}else
			holderView = (HolderView) convertView.getTag();
		// The bean is read straight from the caller's list, so edits to that list appear on the
		// next refresh.
		MaterialItem bean = list.get(position);
		setContent(holderView, bean);
		return convertView;
	}

	void setContent(HolderView holderView, MaterialItem bean) {
		// Every field is set on both branches, using an empty string when StringUtil.isNull
		// reports a value missing, so a recycled row does not show an earlier item's values.
		if (!StringUtil.isNull(bean.getItemskuName())) {
			holderView.tv_material_name.setText(bean.getItemskuName());
		} else {
			holderView.tv_material_name.setText("");
		}
		if (!StringUtil.isNull(bean.getQtyUnitName())) {
			holderView.tv_material_size.setText(bean.getQtyUnitName());
		} else {
			holderView.tv_material_size.setText("");
		}
		if (!StringUtil.isNull(bean.getApplyQty())) {
			holderView.tv_material_count.setText(bean.getApplyQty());
		} else {
			holderView.tv_material_count.setText("");
		}
	}
	/**
	 * Caches the three text views so findViewById runs only when a row is first inflated.
	 */
	class HolderView {
		TextView tv_material_name;
		TextView tv_material_size;
		TextView tv_material_count;
	}

}
