/*
 * Lists WorkerBean entries with a name, an organisation and a checkbox, and tracks which positions
 * are checked in a static SparseBooleanArray shared by every instance of the adapter. Each
 * checkbox change updates that array and is reported to OnDetailClickLister with the position and
 * the new state.
 */
package cn.alsavan.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.WorkerBean;

import java.util.List;

public class WorkerListAdapter extends BaseAdapter {
	
	Context ctx;
	private Activity ac;
	OnDetailClickLister onDetailClickLister;
	/**
	 * Keyed by list position; only checked positions are stored, and a missing key reads as false.
	 */
	public static SparseBooleanArray checked = new SparseBooleanArray();
	List<WorkerBean> list;
	
	public WorkerListAdapter(Context ctx,Activity ac,List<WorkerBean> list,OnDetailClickLister onDetailClickLister){
		this.ctx = ctx;
		this.list = list;
		this.ac = ac;
		this.onDetailClickLister = onDetailClickLister;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if(convertView == null){
			convertView = LayoutInflater.from(ctx).inflate(R.layout.worker_list_item, null);
			holderView = new HolderView();
			holderView.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holderView.tv_orgName = (TextView)convertView.findViewById(R.id.tv_orgName);
			holderView.cb_ischeck = (CheckBox)convertView.findViewById(R.id.cb_ischeck);
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView)convertView.getTag();
		}
		final WorkerBean bean = list.get(position);
		final int mposition = position;
		holderView.tv_name.setText(bean.getUserName());
		holderView.tv_orgName.setText(bean.getOrgName());
		// The listener is replaced on every bind so that a recycled checkbox records against its
		// new position.
		holderView.cb_ischeck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					checked.put(mposition, isChecked);
				}else{
					checked.delete(mposition);
				}
				onDetailClickLister.btnClickLister(position,isChecked);
			}
		});
		// Because the listener is attached first, restoring the saved state fires it whenever the
		// recycled box held a different state, which writes the same value back and calls
		// btnClickLister for this position.
		holderView.cb_ischeck.setChecked(checked.get(position));
		return convertView;
	}
	
	 class HolderView {
		 TextView tv_name;
		 TextView tv_orgName;
		 CheckBox cb_ischeck;
	 }
	
	/**回调监听*/
	public interface OnDetailClickLister {
		/**
		 * Receives the row position and the checkbox's new state.
		 */
		void btnClickLister(int position,boolean isChecked);
	}

}
