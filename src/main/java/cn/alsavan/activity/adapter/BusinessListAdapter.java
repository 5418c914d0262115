/*
 * Backs a list view with ApplyOrderBean rows. getView inflates or reuses a row and caches its text
 * views in a HolderView tag. It then fills in the creator name, apply date and apply name, a
 * relative time, and a short badge whose background color is picked on each bind. A tap on a row's
 * detail button goes back by position through the OnDetailClickLister given to the constructor, so
 * the caller looks the item up in its own list.
 */
package cn.alsavan.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.ApplyOrderBean;
import cn.alsavan.activity.util.PublicMethod;
import cn.alsavan.activity.util.TimeFormatUitl;

import java.util.List;

public class BusinessListAdapter extends BaseAdapter
{
	Context ctx;
	List<ApplyOrderBean> list;
	OnDetailClickLister onDetailClickLister;
	private Activity ac;

	public BusinessListAdapter(Context ctx, Activity ac,
			List<ApplyOrderBean> list, OnDetailClickLister onDetailClickLister)
	{
		this.ctx = ctx;
		this.list = list;
		this.ac = ac;
		this.onDetailClickLister = onDetailClickLister;
	}

	class HolderView
	{
		TextView tv_apply_name;
		TextView tv_back;
		TextView tv_name;
		TextView tv_time;
		TextView tv_content2;
		TextView tv_btn_detail;
		TextView tv_sent_time;
		TextView tv_finish_time;

	}

	@Override
	public int getCount()
	{
		// The list is kept by reference, so the caller's later edits show up only after
		// notifyDataSetChanged.
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		// getItem and getItemId give no real data, so callers must index their own list by
		// position.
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
		// A null convertView means a fresh row is inflated and its views are looked up once; a
		// recycled row gets them back from the tag set below.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.business_list_item, null);
			holderView = new HolderView();
			holderView.tv_apply_name = (TextView) convertView
					.findViewById(R.id.tv_apply_name);
			holderView.tv_btn_detail = (TextView) convertView
					.findViewById(R.id.tv_btn_detail);
			holderView.tv_sent_time = (TextView) convertView
					.findViewById(R.id.tv_sent_time);
			holderView.tv_finish_time = (TextView) convertView
					.findViewById(R.id.tv_finish_time);
			holderView.tv_back = (TextView) convertView
					.findViewById(R.id.tv_back);
			holderView.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holderView.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			holderView.tv_content2 = (TextView) convertView
					.findViewById(R.id.tv_content2);
			convertView.setTag(holderView);
		}
		else
		{
			holderView = (HolderView) convertView.getTag();
		}
		final ApplyOrderBean bean = list.get(position);
		holderView.tv_apply_name.setText(bean.getCreatorName());
		holderView.tv_sent_time.setText(bean.getApplyDateStr());
		// The listener is replaced on every bind so that a recycled row reports its current
		// position, not the one it was first built for.
		holderView.tv_btn_detail.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onDetailClickLister.btnClickLister(position);
			}
		});

		// The badge text is at most the first two characters of the creator name, for example
		// "Zhangsan" gives "Zh"; an empty name falls back to the fixed text instead.
		String temp = bean.getCreatorName() + "";
		if (temp.length() > 2)
		{
			temp = temp.substring(0, 2);

		}
		else
		{

			if(temp.length()==0){
				temp="申请";
			}
		}

		// The color comes from returnRandomIntNum(7) and not from the item. Cases 0 to 6 map to
		// fixed ARGB ints, and any other value uses the default color.
		int number = PublicMethod.returnRandomIntNum(7);
		switch (number)
		{
			case 0:
				holderView.tv_back.setBackgroundColor(-12275719);
				break;
			case 1:
				holderView.tv_back.setBackgroundColor(-10564129);
				break;
			case 2:
				holderView.tv_back.setBackgroundColor(-4361925);
				break;
			case 3:
				holderView.tv_back.setBackgroundColor(-1022891);
				break;
			case 4:
				holderView.tv_back.setBackgroundColor(-10564129);
				break;
			case 5:
				holderView.tv_back.setBackgroundColor(-1001148);
				break;
			case 6:
				holderView.tv_back.setBackgroundColor(-19093);
				break;
			default:
				holderView.tv_back.setBackgroundColor(-1022891);
				break;
		}
		holderView.tv_back.setText(temp);
		holderView.tv_name.setText(bean.getCreatorName());
		// The apply date string is turned into seconds, made a string, and handed to formatTimeNow
		// for a time shown relative to now.
		String tempTime = TimeFormatUitl.getSecondsFromDate(bean.getApplyDateStr()) + "";
		holderView.tv_time.setText(TimeFormatUitl.formatTimeNow(tempTime));

		holderView.tv_content2.setText(bean.getApplyName());

		return convertView;
	}

	public interface OnDetailClickLister
	{
		void btnClickLister(int position);
	}

}
