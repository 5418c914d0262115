/*
 * Shows editable material rows. Each row gets the item name, the unit name and a quantity editor,
 * and the item's isSelect flag decides whether the quantity can be edited and the delete icon
 * shown. The caller swaps in data through notifyDataSetChanged(List). It hears delete taps by
 * position through CallBackLister, since the adapter removes nothing itself.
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
import cn.alsavan.activity.bean.MaterialItem;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.view.EditNumView;

import java.util.List;

public class BusinessMaterialListAdapter extends BaseAdapter
{
	Context ctx;
	List<MaterialItem> list;
	CallBackLister callBackLister;
	private Activity ac;

	/**
	 * The list reference is replaced before the base notify, so getCount and getView read the new
	 * list on redraw.
	 */
	public void notifyDataSetChanged(List<MaterialItem> list)
	{
		this.list = list;
		super.notifyDataSetChanged();
	}

	public BusinessMaterialListAdapter(Context ctx, Activity ac,
			List<MaterialItem> list, CallBackLister callBackLister)
	{
		this.ctx = ctx;
		this.list = list;
		this.ac = ac;
		this.callBackLister = callBackLister;
	}

	class HolderView
	{
		ImageView deleteBtn;
		TextView name;
		TextView model;
		EditNumView editNum;

	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		HolderView holderView = null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.material_item, null);
			holderView = new HolderView();
			holderView.deleteBtn = (ImageView) convertView
					.findViewById(R.id.confirm_material_item_delete_btn);
			holderView.name = (TextView) convertView
					.findViewById(R.id.confirm_material_item_name);
			holderView.model = (TextView) convertView
					.findViewById(R.id.confirm_material_item_model);
			holderView.editNum = (EditNumView) convertView
					.findViewById(R.id.confirm_material_item_num);
			convertView.setTag(holderView);
		}
		else
		{
			holderView = (HolderView) convertView.getTag();
		}
		final MaterialItem bean = list.get(position);
		holderView.name.setText(bean.getItemskuName());
		holderView.model.setText(bean.getQtyUnitName());
		// The quantity is set only when applyQty has text, and that text must parse as an int or
		// Integer.valueOf throws NumberFormatException.
		if (!StringUtil.isNull(bean.getApplyQty()))
		{
			int applyNum = Integer.valueOf(bean.getApplyQty());
			holderView.editNum.setTextNum(applyNum);
		}
		
		// Both branches set the editor, the enabled flag and the visibility, so a recycled row
		// never keeps the previous item's selection state.
		if(bean.isSelect())
		{
			holderView.editNum.setAble(true);
			holderView.deleteBtn.setEnabled(true);
			holderView.deleteBtn.setVisibility(View.VISIBLE);
		}else{
			holderView.editNum.setAble(false);
			holderView.deleteBtn.setEnabled(false);
			holderView.deleteBtn.setVisibility(View.INVISIBLE);
		}

		// Only the position is reported. The caller must remove the item from its list and pass
		// the new list back through notifyDataSetChanged(List).
		holderView.deleteBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				callBackLister.deleteMaterialLister(position);
			}
		});
		return convertView;
	}

	public interface CallBackLister
	{
		void deleteMaterialLister(int position);
	}

}
