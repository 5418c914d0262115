/*
 * Feeds a list of OrderBean records into a list view, inflating one received_orders_item row per
 * order and filling its labels and buttons from the bean. Rows are recycled through a HolderView
 * kept as the view tag, so every getView call rewrites each text, enabled state and listener it
 * uses. Every button and clickable area hands only the row position to the CallBackLister given to
 * the constructor, and that callback looks the order up and acts on it. The type string is held
 * separately and exposed through getType and setType.
 */
package cn.alsavan.activity.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.OrderBean;

import java.util.List;

public class ReceivedOredersAdapter extends BaseAdapter {
	Context ctx;
    /**
     * The caller's list is stored without copying, and getCount, getItem and getView all read it
     * by position. Changes the caller makes to that list show up here once the view refreshes.
     */
    List<OrderBean> list;
    private Activity ac;
    /**
     * Starts as "1" until setType replaces it.
     */
    private String type = "1";

    private CallBackLister callBackLister;

	public ReceivedOredersAdapter(Context context, Activity ac,List<OrderBean> list, CallBackLister callBackLister) {
		this.ctx = context;
		this.list = list;
		this.ac = ac;
		this.callBackLister = callBackLister;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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
		// The id is simply the position, so an order's id changes whenever items before it are
		// inserted or removed.
		return position;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		HolderView holderView = null;
		if (view == null) {
			view = LayoutInflater.from(ctx).inflate(R.layout.received_orders_item, null);
			holderView = new HolderView();
			holderView.tv_back = (TextView) view.findViewById(R.id.tv_back);
			holderView.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holderView.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holderView.tv_content2 = (TextView) view.findViewById(R.id.tv_content2);
			holderView.layout_detail = (RelativeLayout) view.findViewById(R.id.layout_detail);
			holderView.bt_function = (Button) view.findViewById(R.id.bt_function);
			holderView.tv_address = (TextView) view.findViewById(R.id.tv_address);
			holderView.tv_tel = (TextView) view.findViewById(R.id.tv_tel);
			holderView.tv_creator = (TextView) view.findViewById(R.id.tv_creator);
			holderView.tv_arrived = (Button) view.findViewById(R.id.tv_arrived);
			holderView.tv_stop = (Button) view.findViewById(R.id.tv_stop);
			holderView.tv_apply = (Button) view.findViewById(R.id.tv_apply);
			holderView.tv_change = (Button) view.findViewById(R.id.tv_change);
			holderView.tv_paidan = (TextView) view.findViewById(R.id.tv_paidan);
			holderView.tv_switch_order = (Button) view.findViewById(R.id.tv_switch_order);
			view.setTag(holderView);
		}
		// The tag is read back on both the fresh and the recycled path, so any convertView passed
		// in must carry a HolderView from this adapter.
		holderView = (HolderView) view.getTag();

		final OrderBean bean = list.get(position);

		holderView.tv_address.setText(bean.getAddr());
		// The phone number is wrapped in a u tag and parsed with Html.fromHtml, so it shows
		// underlined. Taps on it go to gotoCall.
		holderView.tv_tel.setText(Html.fromHtml("<u>" + bean.getTelephone() + "</u>"));
		holderView.tv_paidan.setText(bean.getCreatorName());
		holderView.tv_creator.setText(bean.getLxr());

        String nameStr = "";
        if (bean.getCategoryName() != null) {
            if (bean.getCategoryName().length() > 4) {
                nameStr = bean.getCategoryName().substring(0, 4);
            } else {
                nameStr = bean.getCategoryName();
            }
        }
		
		String eventNameId = bean.getEventNameId();
		// The colour is picked by comparing the event id with one fixed identifier. Calling equals
		// on the literal means a null id takes the else branch instead of throwing.
		if ("59a2f8ed-81f3-4e82-8836-0c8ebfedf527".equals(eventNameId)) {
			holderView.tv_back.setBackgroundColor(0xFF5ECDDF);
		} else {
			holderView.tv_back.setBackgroundColor(0xFFF06455);
		}
		
		// Only the exact string "1" selects the first label, and null or any other value shows the
		// second. Either way a click still goes to handOrderLister.
		if("1".equals(bean.getIsHangup())){
		    holderView.tv_stop.setText("取消挂起");
		}else{
		    holderView.tv_stop.setText("挂起");
		}
		
		// A non-null, non-empty arrive time shows the arrived label and disables the button. Both
		// branches set the enabled state explicitly, so a recycled row never keeps a previous
		// order's disabled button.
		if(bean.getArriveTimeStr()!=null && !"".equals(bean.getArriveTimeStr())){
			holderView.tv_arrived.setText("已到场");
			holderView.tv_arrived.setEnabled(false);
		}else{
			holderView.tv_arrived.setText("到场");
			holderView.tv_arrived.setEnabled(true);
		}
		holderView.tv_back.setText(nameStr);
		holderView.tv_name.setText(bean.getName());
		holderView.tv_time.setText(bean.getSendTimeStr());
		holderView.tv_content2.setText(bean.getDescription());
		
		// Listeners are rebuilt on every bind because each one captures this call's final
		// position. A listener kept from an earlier bind would report the previous row's index.
		holderView.tv_switch_order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callBackLister.switchOrder(position);
			}
		});
		
		
		holderView.layout_detail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callBackLister.gotoDetail(position);
			}
		});
		
		holderView.tv_stop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callBackLister.handOrderLister(position);
			}
		});
		
		holderView.tv_tel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callBackLister.gotoCall(position);
			}
		});
		
		holderView.tv_arrived.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callBackLister.gotoArrived(position);
			}
		});
		
		holderView.tv_apply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				callBackLister.applyResource(position);
			}
		});
		
		holderView.bt_function.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callBackLister.operateLister(position);
			}
		});
		
		holderView.tv_change.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callBackLister.gotoChagne(position);
			}
		});
		
		return view;
	}

	/**
	 * Caches the findViewById results for one row so a recycled view skips the lookups.
	 */
	class HolderView {
		TextView tv_back;
		TextView tv_name;
		TextView tv_time;
		TextView tv_content2;
		TextView tv_address;
		TextView tv_tel;
		RelativeLayout layout_detail;
		Button bt_function;
		Button tv_arrived;
		Button tv_apply;
		TextView tv_creator,tv_paidan;
		Button tv_stop;
		Button tv_change;
		Button tv_switch_order;
	}
	
	/**
	 * Every method receives the adapter position, which the implementer uses to index the same
	 * list passed to the constructor.
	 */
	public interface CallBackLister{
		void gotoChagne(int postion);
		void gotoDetail(int postion);
		void handOrderLister(int postion);
		void gotoCall(int postion);
		void gotoArrived(int postion);
		void applyResource(int postion);
		void operateLister(int postion);
		void switchOrder(int postion);
	}

}
