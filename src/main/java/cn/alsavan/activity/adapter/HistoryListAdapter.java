/*
 * Lists work orders from OrderBean rows. getView recycles rows through a HolderView tag, then
 * setContent copies into the row the flow id, address, description, type with default work hours,
 * send and planned finish times, a two-character name badge and a relative send time. The type
 * string passed to the constructor decides whether the detail button shows. That button reports
 * clicks by position through OnDetailClickLister.
 */
package cn.alsavan.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.OrderBean;
import cn.alsavan.activity.util.PublicMethod;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.TimeFormatUitl;

import java.util.List;

public class HistoryListAdapter extends BaseAdapter
{
	Context ctx;
	List<OrderBean> list;
	OnDetailClickLister onDetailClickLister;
	/**
	 * Only "confirmTimeList" shows the detail button, labelled "确认工时"; any other value, null
	 * included, hides it.
	 */
	private String type;

	public HistoryListAdapter(Context ctx, String type, List<OrderBean> list,
			OnDetailClickLister onDetailClickLister)
	{
		this.ctx = ctx;
		this.type = type;
		this.list = list;
		this.onDetailClickLister = onDetailClickLister;
	}

	class HolderView
	{
		TextView tv_orderid;
		TextView tv_address;
		TextView tv_content;
		TextView tv_type;
		TextView tv_sent_time;
		TextView tv_back;
		TextView tv_name;
		TextView tv_time;
		TextView tv_content2;
		TextView tv_btn_detail;
		TextView tv_finish_time;
		LinearLayout ll_finish;
		LinearLayout ll_not_finish;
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
		// A fresh row is inflated and its views looked up once; a recycled row gets them back from
		// its tag.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.history_list_item, null);
			holderView = new HolderView();
			holderView.tv_btn_detail = (TextView) convertView
					.findViewById(R.id.tv_btn_detail);
			holderView.tv_orderid = (TextView) convertView
					.findViewById(R.id.tv_orderid);
			holderView.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			holderView.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holderView.tv_type = (TextView) convertView
					.findViewById(R.id.tv_type);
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
		OrderBean bean = list.get(position);
		setContent(holderView, bean);
		// The listener is replaced on each bind so that a recycled row reports its current
		// position.
		holderView.tv_btn_detail.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onDetailClickLister.btnClickLister(position);
			}
		});

		return convertView;
	}

	/**
	 * Each text field is set in both branches, with an empty string when the value is missing, so
	 * a recycled row never shows the previous order's text.
	 */
	void setContent(HolderView holderView, OrderBean bean)
	{
		if ("confirmTimeList".equals(type))
		{
			holderView.tv_btn_detail.setText("确认工时");
			holderView.tv_btn_detail.setVisibility(View.VISIBLE);
		}
		else
		{
			holderView.tv_btn_detail.setVisibility(View.GONE);
		}
		if (!StringUtil.isNull(bean.getFlowId()))
		{
			holderView.tv_orderid.setText(bean.getFlowId());
		}
		else
		{
			holderView.tv_orderid.setText("");
		}
		if (!StringUtil.isNull(bean.getAddr()))
		{
			holderView.tv_address.setText(bean.getAddr());
		}
		else
		{
			holderView.tv_address.setText("");
		}
		if (!StringUtil.isNull(bean.getDescription()))
		{
			holderView.tv_content.setText(bean.getDescription());
		}
		else
		{
			holderView.tv_content.setText("");
		}
		// The type line is gated on fftId but shows fftName plus the default hours, for example
		// name "Repair" with hours 2 gives "Repair (2工时)".
		if (!StringUtil.isNull(bean.getFftId()))
		{
			holderView.tv_type.setText(bean.getFftName() + " ("
					+ bean.getDefWorkHours() + "工时)");
		}
		else
		{
			holderView.tv_type.setText("");
		}

		if (!StringUtil.isNull(bean.getSendTimeStr()))
		{
			holderView.tv_sent_time.setText(bean.getSendTimeStr());
		}
		else
		{
			holderView.tv_sent_time.setText("");
		}
		if (!StringUtil.isNull(bean.getPlanFinishDateStr()))
		{
			holderView.tv_finish_time.setText(bean.getPlanFinishDateStr());
		}
		else
		{
			holderView.tv_finish_time.setText("");
		}

		// The name must not be null here. It is cut to two characters, for example "Wang Wei"
		// gives "Wa", and there is no fallback text, so an empty name gives an empty badge.
		String temp = bean.getName();
		if (temp.length() > 2)
		{
			temp = temp.substring(0, 2);
		}

		// The badge color comes from returnRandomIntNum(7) on each bind and not from the order.
		// Cases 0 to 6 map to fixed ARGB ints, and any other value uses the default.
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
		holderView.tv_name.setText(bean.getName());
		// The send time string is turned into seconds and passed as text to formatTimeNow for a
		// display relative to now.
		String tempTime = TimeFormatUitl.getSecondsFromDate(bean.getSendTimeStr()) + "";
		holderView.tv_time.setText(TimeFormatUitl.formatTimeNow(tempTime));

		// The description is written here without the isNull check used for tv_content above.
		holderView.tv_content2.setText(bean.getDescription());

	}

	public interface OnDetailClickLister
	{
		void btnClickLister(int position);
	}

}
