/*
 * Shows SpLineAddBean entries as list_spline_add_item rows with the line name, project, frequency,
 * start time and end time, plus a fixed start button. Taps on the button and on either date field
 * pass the row position to the matching CallBackLister method. A missing start time is filled with
 * the current time while binding and written back into the bean. Once a row has been shown, its
 * bean therefore always carries a start time, even if the user never picked one.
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
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.SpLineAddBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SpectionAddLineAdapter extends BaseAdapter {
	Context ctx;
	List<SpLineAddBean> list;

	private CallBackLister callBackLister;

	public SpectionAddLineAdapter(Context context, List<SpLineAddBean> list, CallBackLister callBackLister) {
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
			view = LayoutInflater.from(ctx).inflate(R.layout.list_spline_add_item, null);
			holderView = new HolderView();
			holderView.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holderView.tv_projectName = (TextView) view.findViewById(R.id.tv_projectName);
			holderView.tv_frequency = (TextView) view.findViewById(R.id.tv_frequency);
			holderView.tv_startDate = (TextView) view.findViewById(R.id.tv_startDate);
			holderView.tv_endDate = (TextView) view.findViewById(R.id.tv_endDate);
			holderView.btn_state = (Button) view.findViewById(R.id.btn_state);
			view.setTag(holderView);
		}
		// The tag is read back on both paths, so a recycled view must already hold this adapter's
		// HolderView.
		holderView = (HolderView) view.getTag();

		SpLineAddBean bean = list.get(position);

		holderView.tv_name.setText(bean.getSpLineName());
		holderView.tv_projectName.setText(Html.fromHtml("<font color='#030303'><b>所属项目：</b></font>"+bean.getProjectName()));
		// Builds the frequency from number and unit with 次/ between them, so a number of 3 and
		// unit X read "3次/X". The bold dark label comes from the font and b tags.
		holderView.tv_frequency.setText(Html.fromHtml("<font color='#030303'><b>任务频次：</b></font>"+bean.getFrequencyNum()+"次/"+bean.getFrequencyUnit()));
		
		// A fresh Date and formatter are made on each bind. The pattern gives a four-digit year,
		// two-digit month and day, and a 24-hour time down to seconds.
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Only null triggers the default, so an empty string is shown as an empty underlined
		// value.
		if(bean.getStartTimeStr()!=null){
			holderView.tv_startDate.setText(Html.fromHtml("<font color='#030303'><b>开始时间：</b></font><u>"+ bean.getStartTimeStr() +"</u>"));
		}else{
			// Both format calls use the same Date, so the text shown and the value stored are
			// identical.
			holderView.tv_startDate.setText(Html.fromHtml("<font color='#030303'><b>开始时间：</b></font><u>"+ sdf.format(date) +"</u>"));
			// The write-back makes later binds of this row take the first branch, so they keep the
			// time from the first display rather than a newer one. Anyone reading the bean
			// afterwards sees this value.
			bean.setStartTimeStr(sdf.format(date));
		}
		// With no end time, the field shows an underlined prompt instead of a default, and tapping
		// it still goes to gotoSelectEndDate.
		if(bean.getEndTimeStr()!=null){
			holderView.tv_endDate.setText(Html.fromHtml("<font color='#030303'><b>结束时间：</b></font><u>"+ bean.getEndTimeStr() +"</u>"));
		}else{
			holderView.tv_endDate.setText(Html.fromHtml("<font color='#030303'><b>结束时间：</b></font><u>点击选择时间</u>"));
		}
		holderView.btn_state.setText("启动线路");

		// A new listener is created per bind so it carries this row's final position rather than
		// the one from an earlier bind of the recycled view.
		holderView.btn_state.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callBackLister.gotoStart(position);
			}
		});
		
		holderView.tv_startDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callBackLister.gotoSelectStartDate(position);
			}
		});
		
		holderView.tv_endDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callBackLister.gotoSelectEndDate(position);
			}
		});

		return view;
	}

	class HolderView {
		TextView tv_name;
		TextView tv_projectName;
		TextView tv_frequency;
		TextView tv_startDate;
		TextView tv_endDate;
		Button btn_state;
	}

	public interface CallBackLister {
		void gotoStart(int postion);
		void gotoSelectStartDate(int postion);
		void gotoSelectEndDate(int postion);
	}

}
