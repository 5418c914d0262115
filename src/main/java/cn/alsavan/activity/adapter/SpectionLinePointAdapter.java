/*
 * Binds SpLinePointBean records to list_spline_point_item rows showing the point name, its line,
 * finish time, executing user, an execution state and, when present, the executed content. Each
 * bind sets the visibility of every optional section explicitly, so a recycled row never keeps the
 * shown or hidden state of the row it last displayed. The scan and arrival buttons are set to GONE
 * on each bind. The arrival button's click handler forwards the position to
 * CallBackLister.gotoDetail.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.SpLinePointBean;

import java.util.List;

public class SpectionLinePointAdapter extends BaseAdapter {
	Context ctx;
	List<SpLinePointBean> list;

	private CallBackLister callBackLister;

	public SpectionLinePointAdapter(Context context, List<SpLinePointBean> list, CallBackLister callBackLister) {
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
			view = LayoutInflater.from(ctx).inflate(R.layout.list_spline_point_item, null);
			holderView = new HolderView();
			holderView.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holderView.tv_line = (TextView) view.findViewById(R.id.tv_line);
			holderView.tv_finishState = (TextView) view.findViewById(R.id.tv_finishState);
			holderView.tv_finishTime = (TextView) view.findViewById(R.id.tv_finishTime);
			holderView.rl_finishTime = (RelativeLayout) view.findViewById(R.id.rl_finishTime);
			holderView.tv_userName = (TextView) view.findViewById(R.id.tv_userName);
			holderView.rl_userName = (RelativeLayout) view.findViewById(R.id.rl_userName);
			holderView.tv_state = (TextView) view.findViewById(R.id.tv_state);
			holderView.rl_state = (RelativeLayout) view.findViewById(R.id.rl_state);

			holderView.btn_scan = (Button) view.findViewById(R.id.btn_scan);
			holderView.btn_arrival = (Button) view.findViewById(R.id.btn_arrival);
			holderView.iv_line = (ImageView) view.findViewById(R.id.iv_line);
			view.setTag(holderView);
		}
		// The tag is read back on both paths, so any convertView passed in must carry this
		// adapter's HolderView.
		holderView = (HolderView) view.getTag();

		SpLinePointBean bean = list.get(position);

		holderView.tv_name.setText(bean.getSpLinePointName());
		// Each field label uses font and b tags so Html.fromHtml renders it bold in dark grey,
		// followed by the plain value.
		holderView.tv_line.setText(Html.fromHtml("<font color='#030303'><b>巡检线路：</b></font>" + bean.getSpLineName()));
		bean.getFinishState();

		// The finish-time, user and state sections are made visible on every bind, whatever the
		// bean holds.
		holderView.rl_finishTime.setVisibility(View.VISIBLE);
		holderView.tv_finishTime.setText(Html.fromHtml("<font color='#030303'><b>完成时间：</b></font>"+bean.getFinishTimeStr()));
		holderView.rl_userName.setVisibility(View.VISIBLE);
		holderView.tv_userName.setText(Html.fromHtml("<font color='#030303'><b>执行用户：</b></font>"+bean.getUserName()));
		holderView.rl_state.setVisibility(View.VISIBLE);
		// Only the exact string "1" shows the first state word. Null or any other value shows the
		// second.
		if("1".equals(bean.getState())){						
			holderView.tv_state.setText(Html.fromHtml("<font color='#030303'><b>执行状态：</b></font>" + "正常"));
		}else{
			holderView.tv_state.setText(Html.fromHtml("<font color='#030303'><b>执行状态：</b></font>" + "异常"));
		}
		
		// A non-null content shows the content line. Null hides it with GONE, so it takes no
		// space, and an empty string still shows the bare label.
		if(bean.getContent()!=null){						
			holderView.tv_finishState.setVisibility(View.VISIBLE);
			holderView.tv_finishState.setText(Html.fromHtml("<font color='#030303'><b>执行内容：</b></font>" + bean.getContent()));
		}else{
			holderView.tv_finishState.setVisibility(View.GONE);
		}

		// Both buttons are hidden on every row, which also clears any visibility a recycled view
		// carried.
		holderView.btn_scan.setVisibility(View.GONE);
		holderView.btn_arrival.setVisibility(View.GONE);
		
		// The listener is attached on each bind with this row's final position, so it stays
		// correct for recycled views.
		holderView.btn_arrival.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callBackLister.gotoDetail(position);
			}
		});

		return view;
	}

	/**
	 * Caches the row's widget lookups, including the layout wrappers whose visibility getView
	 * toggles.
	 */
	class HolderView {
		TextView tv_name;
		TextView tv_line;
		TextView tv_finishState;
		TextView tv_finishTime;
		RelativeLayout rl_finishTime;
		TextView tv_userName;
		RelativeLayout rl_userName;
		TextView tv_state;
		RelativeLayout rl_state;

		Button btn_scan;
		Button btn_arrival;
		ImageView iv_line;
	}

	public interface CallBackLister {
		void gotoDetail(int postion);
	}

}
