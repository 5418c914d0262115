/*
 * Shows one row per VisitorBean with the visitor's name and phone, reusing rows through a
 * HolderView kept in the view tag. Taps on each row's delete button go to ListBtnListener with
 * that row's position.
 */
package cn.alsavan.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.VisitorBean;

import java.util.List;

public class VisitorListAdapter extends BaseAdapter {

	private Context ctx;
	private List<VisitorBean> list;
	private ListBtnListener gotoListener;

	/**
	 * gotoListener must be non-null, because the delete handler calls it without a check.
	 */
	public VisitorListAdapter(Context ctx, List<VisitorBean> list,
			ListBtnListener gotoListener) {
		this.ctx = ctx;
		this.list = list;
		this.gotoListener = gotoListener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.activity_visitor_list_item, null);
			holderView = new HolderView();
			holderView.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holderView.tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);
			holderView.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
			
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView) convertView.getTag();
		}
		
		VisitorBean bean = list.get(position);
		holderView.tv_name.setText(bean.getVisitorName());
		holderView.tv_tel.setText(bean.getVisitorTel());
		
		// Set again on each call so a recycled row reports the position it now shows rather than
		// the one it was inflated for.
		holderView.btn_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoListener.gotoDelete(position);
				
			}
		});

		return convertView;
	}

	class HolderView {
		// 1、访客名称2、手机号
		TextView tv_name;
		TextView tv_tel;
		Button btn_delete;

	}

	/**
	 * Receives the adapter position of the row whose delete button was tapped.
	 */
	public interface ListBtnListener {
		void gotoDelete(int position);
	}

}
