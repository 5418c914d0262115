/*
 * Lists chosen materials, each stored as a string map with the keys "name", "model" and "count".
 * Each row shows the count in an EditNumView and has a delete icon. Deleting is handed to the
 * CallBackLister along with the row position. A replacement list is installed through
 * notifyDataSetChanged(List), which redraws the rows from it.
 */
package cn.alsavan.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.view.EditNumView;

import java.util.List;
import java.util.Map;

public class MaterialListAdapter extends BaseAdapter {
	Context ctx;
	List<Map<String, String>> list;
	CallBackLister callBackLister;
	private Activity ac;
    public MaterialListAdapter (Context ctx, Activity ac, List<Map<String, String>> list,CallBackLister callBackLister) {
    	this.ctx = ctx;
    	this.list = list;
    	this.ac = ac;
    	this.callBackLister = callBackLister;
    }
    /**
     * Swaps the backing list before redrawing, so the rows are rebuilt from the list passed in
     * here.
     */
    public void notifyDataSetChanged(List<Map<String, String>> list) {
        this.list = list;
        super.notifyDataSetChanged();
    }
    public int getCount() {
        return list.size();
    }

    /**
     * getItem returns null and getItemId returns 0 for every row, so row data is reached only
     * through the list by position.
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
			convertView = LayoutInflater.from(ctx).inflate(R.layout.material_item,null);
			holderView = new HolderView();
			holderView.deleteBtn = (ImageView)convertView.findViewById(R.id.confirm_material_item_delete_btn);
			holderView.name = (TextView)convertView.findViewById(R.id.confirm_material_item_name);
			holderView.model = (TextView)convertView.findViewById(R.id.confirm_material_item_model);
			holderView.editNum = (EditNumView)convertView.findViewById(R.id.confirm_material_item_num);
            convertView.setTag(holderView);
		} else holderView = (HolderView) convertView.getTag();
		// The name and model values go straight to setText, so a missing key shows an empty view.
		holderView.name.setText(list.get(position).get("name"));
		holderView.model.setText(list.get(position).get("model"));
		// count must hold a decimal integer; a null or non-numeric value makes Integer.valueOf
		// throw NumberFormatException, and the row fails to bind.
		holderView.editNum.setTextNum(Integer.valueOf(list.get(position).get("count")));
		// The listener is rebound on each call so that a recycled row's delete action stays tied
		// to its current position.
		holderView.deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				callBackLister.deleteMaterialLister(position);
			}
		});
		return convertView;
	}
	
	class HolderView {
		ImageView deleteBtn;
		TextView name;
        TextView model;
        EditNumView editNum;
	}
	
	
	
	public interface CallBackLister {
		public void deleteMaterialLister(int position);
	}

}
