/*
 * Shows category names as a single-column list in which at most one row is highlighted. The field
 * position holds the highlighted index, notifyDataSetChanged(int) sets it and redraws, and getView
 * compares each row against it.
 */
package cn.alsavan.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alsavan.activity.R;

import java.util.List;

public class MaterialCategoryAdapter extends BaseAdapter {
	Context ctx;
	List<String> list;
    /**
     * -1 means no row is highlighted, and any index outside the list also highlights nothing.
     */
    int position = -1;	
    public MaterialCategoryAdapter (Context ctx, List<String> list) {
    	this.ctx = ctx;
    	this.list = list;
    }
    public int getCount() {
        return list.size();
    }

    public Object getItem(int item) {
    	return list.get(item);
    }

    public long getItemId(int id) {
    	return id;
    }

	public View getView(int position, View convertView, ViewGroup viewgroup) {
		HolderView holder = null;
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.material_category_item,null);
			holder.material_category_text = (TextView)convertView.findViewById(R.id.material_category_item_text);
            convertView.setTag(holder);
		} else holder = (HolderView) convertView.getTag();
		// The getView parameter shadows this field, so this.position is the highlighted index. For
		// example, after notifyDataSetChanged(2), row 2 gets 22sp bold text on gray7 and every
		// other row gets 18sp regular text on gray11.
		if ((this.position > -1) && this.position == position) {
			holder.material_category_text.setTextSize(22.f);
			holder.material_category_text.getPaint().setFakeBoldText(true);
			holder.material_category_text.setBackgroundResource(R.color.gray7);
		}
		else {
			holder.material_category_text.setTextSize(18.f);
			holder.material_category_text.getPaint().setFakeBoldText(false);
			holder.material_category_text.setBackgroundResource(R.color.gray11);
		}
		holder.material_category_text.setText(list.get(position));
		return convertView;
	}

	class HolderView {
		TextView material_category_text;
	}
	
	/**
	 * Call this with the tapped index to move the highlight; the plain notifyDataSetChanged()
	 * redraws but keeps the previous index.
	 */
	public void notifyDataSetChanged (int pst) {
		this.position = pst;
		super.notifyDataSetChanged();
	}

}
