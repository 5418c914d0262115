/*
 * Binds a list of iBeaconbean records to list rows, one row per record, showing name, rssi, major,
 * minor, tx power and proximity UUID. getView inflates a row once, caches its views in a
 * HolderView stored as the view's tag, and refills them whenever the row is reused. Tapping a
 * row's detail area passes the row position to the CallBackLister given at construction, so the
 * owner decides what happens next. The adapter keeps the caller's list reference, so changes to
 * that list appear after notifyDataSetChanged.
 */
package cn.alsavan.activity.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.iBeaconbean;

import java.util.List;

public class IbeaconListAdapter extends BaseAdapter {
	Context ctx;
	List<iBeaconbean> list;
	private CallBackLister callBackLister;
    public IbeaconListAdapter (Context ctx, List<iBeaconbean> list, CallBackLister callBackLister) {
    	this.ctx = ctx;
    	this.list = list;
    	this.callBackLister = callBackLister;
    }
    public int getCount() {
        return list.size();
    }

    public Object getItem(int item) {
    	return list.get(item);
    }

    public long getItemId(int id) {
    	// The item id is the position itself, so ids shift when items are inserted or removed.
    	return id;
    }
	public View getView(final int position, View convertView, ViewGroup viewgroup) {
		HolderView holderView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.list_ibeacon_item,null);
			holderView = new HolderView();
			holderView.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holderView.tv_rssi = (TextView)convertView.findViewById(R.id.tv_rssi);
			holderView.tv_major = (TextView)convertView.findViewById(R.id.tv_major);
			holderView.tv_minor = (TextView)convertView.findViewById(R.id.tv_minor);
			holderView.tv_txpower = (TextView)convertView.findViewById(R.id.tv_txpower);
			holderView.tv_proximityUuid = (TextView)convertView.findViewById(R.id.tv_proximityUuid);
			holderView.layout_detail = (RelativeLayout)convertView.findViewById(R.id.layout_detail);
            convertView.setTag(holderView);
		} else holderView = (HolderView) convertView.getTag();
		// The record is read fresh from the list on every bind, so the row always matches the
		// list's current contents at that position.
		iBeaconbean bean = list.get(position);
		holderView.tv_name.setText(bean.getName());
		// Each field is drawn as a bold dark label followed by the raw value through HTML; for
		// example, an rssi of -60 becomes a bold "rssi：" followed by "-60".
		holderView.tv_rssi.setText(Html.fromHtml("<font color='#030303'><b>rssi：</b></font>" + bean.getRssi()));
		holderView.tv_major.setText(Html.fromHtml("<font color='#030303'><b>major：</b></font>"+bean.getMajor()));
		holderView.tv_minor.setText(Html.fromHtml("<font color='#030303'><b>minor：</b></font>"+bean.getMinor()));
		holderView.tv_txpower.setText(Html.fromHtml("<font color='#030303'><b>txpower：</b></font>"+bean.getTxPower()));
		holderView.tv_proximityUuid.setText(Html.fromHtml("<font color='#030303'><b>proximityUuid：</b></font>"+bean.getProximityUuid()));
		// The listener is replaced on every bind so that a recycled row reports its current
		// position, not the one it was first built for.
		holderView.layout_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				callBackLister.gotoDetail(position);
			}
		});
		return convertView;
	}
	
	/**
	 * Caches the row's views so findViewById runs only when a row is first inflated.
	 */
	class HolderView {
		TextView tv_name;
		TextView tv_rssi;
		TextView tv_major;
		TextView tv_minor;
		TextView tv_txpower;
		TextView tv_proximityUuid;
		RelativeLayout layout_detail;
	}
	
	
	/**
	 * The hosting screen implements this to react when a row's detail area is tapped.
	 */
	public interface CallBackLister {
		public void gotoDetail(int position);
	}

}
