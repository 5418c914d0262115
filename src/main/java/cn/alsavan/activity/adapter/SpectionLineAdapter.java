/*
 * Lists SpLineBean entries in list_spline_item rows, filling only the line name and its task
 * frequency. Tapping the item_seletor area passes the row position to CallBackLister.gotoDetail.
 * Row views are recycled through a HolderView kept in the view tag, so each bind reuses the cached
 * widgets.
 */
package cn.alsavan.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.SpLineBean;

import java.util.List;

public class SpectionLineAdapter extends BaseAdapter {
	Context ctx;
	List<SpLineBean> list;

	private CallBackLister callBackLister;

	public SpectionLineAdapter(Context context, List<SpLineBean> list, CallBackLister callBackLister) {
		this.ctx = context;
		this.list = list;
		this.callBackLister = callBackLister;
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

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		HolderView holderView = null;
		if (view == null) {
			view = LayoutInflater.from(ctx).inflate(R.layout.list_spline_item, null);
			holderView = new HolderView();
			holderView.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holderView.tv_percent = (TextView) view.findViewById(R.id.tv_percent);
			holderView.tv_startDate = (TextView) view.findViewById(R.id.tv_startDate);
			holderView.tv_endDate = (TextView) view.findViewById(R.id.tv_endDate);
			holderView.tv_frequency = (TextView) view.findViewById(R.id.tv_frequency);
			holderView.btn_state = (Button) view.findViewById(R.id.btn_state);
			holderView.item_seletor = (LinearLayout) view.findViewById(R.id.item_seletor);
			view.setTag(holderView);
		}
		// Read back on both paths, so a recycled convertView must hold this adapter's HolderView.
		holderView = (HolderView) view.getTag();

		SpLineBean bean = list.get(position);

		holderView.tv_name.setText(bean.getSpLineName());
		// The frequency reads number, then 次/, then unit. For example, 2 and unit X give "2次/X"
		// after the bold dark label.
		holderView.tv_frequency.setText(Html.fromHtml("<font color='#030303'><b>任务频次：</b></font>"+bean.getFrequencyNum()+"次/"+bean.getFrequencyUnit()));
		// The listener is replaced on each bind so the captured position matches the row now
		// shown.
		holderView.item_seletor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callBackLister.gotoDetail(position);
			}
		});

		return view;
	}

	class HolderView {
		TextView tv_name;
		TextView tv_percent;
		TextView tv_startDate;
		TextView tv_endDate;
		TextView tv_frequency;
		Button btn_state;
		LinearLayout item_seletor;
	}

	/**
	 * gotoDetail receives the adapter position, which indexes the list given to the constructor.
	 */
	public interface CallBackLister {
		void gotoDetail(int postion);
	}

}
