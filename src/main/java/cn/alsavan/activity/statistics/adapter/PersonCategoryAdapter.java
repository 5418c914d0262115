/*
 * Lists PersonsListBean groups as text rows showing each title with its member count, and
 * highlights one selected row. The selection lives in the position field:
 * notifyDataSetChanged(int) sets it and redraws, and getView compares each row index against it to
 * pick the styling.
 */
package cn.alsavan.activity.statistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.statistics.bean.PersonsListBean;

import java.util.List;

public class PersonCategoryAdapter extends BaseAdapter {
	Context ctx;
	/**
	 * Index of the highlighted row; -1, or any index outside the list, leaves every row in the
	 * normal style.
	 */
	int position = -1;
	List<PersonsListBean> list;
	public PersonCategoryAdapter(Context ctx,List<PersonsListBean> list){
		this.ctx=ctx;
		this.list=list;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int index) {
		return list.get(index);
	}
	@Override
	public long getItemId(int index) {
		return index;
	}
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		HolderView holderView;
		if(null==convertView){
			holderView = new HolderView();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.person_category_item, null);
			holderView.material_category_text = (TextView)convertView.findViewById(R.id.material_category_item_text);
			convertView.setTag(holderView);
		}else {
			holderView = (HolderView)convertView.getTag();
		}
		// Both branches set size, bold and background, so a recycled row never keeps the styling
		// of the row it last showed.
		if(position>-1&&position==index){
			holderView.material_category_text.setTextSize(16);
			holderView.material_category_text.getPaint().setFakeBoldText(true);
			holderView.material_category_text.setBackgroundColor(0xfff4f4f4);
		}else{
			holderView.material_category_text.setTextSize(14);
			holderView.material_category_text.getPaint().setFakeBoldText(false);
			holderView.material_category_text.setBackgroundColor(0xffe7e7e7);
		}
		PersonsListBean p=list.get(index);
		// A group titled A holding 3 people shows as A(3); emps must be non-null here, or size()
		// throws.
		holderView.material_category_text.setText(p.title+"("+p.emps.size()+")");
		return convertView;
	}
	public void notifyDataSetChanged(int selectPosition){
		this.position=selectPosition;
		super.notifyDataSetChanged();
		
	}

	class HolderView{
		TextView material_category_text;
	}

}
