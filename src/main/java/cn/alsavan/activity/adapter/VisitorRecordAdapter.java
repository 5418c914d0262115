/*
 * Binds a list of InviteBean invitation records to rows of the invite record layout, using a
 * holder cached in the row's tag so that recycled rows skip the view lookups. Each row shows the
 * visitor type and status from their codes, and parses the timeDesc JSON into start and end dates,
 * times and repeat weekdays. Taps on the detail area and on the action button are passed to the
 * CallBackLister with the row position, and the button's current text decides whether a tap
 * reports a cancel or a continue.
 */
package cn.alsavan.activity.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.InviteBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorRecordAdapter extends BaseAdapter {
	
	Context ctx;
	/**
	 * Read by position in getCount and getView, so its size and order define the rows.
	 */
	List<InviteBean> list;
	
	private CallBackLister callBackLister;

	
	public  VisitorRecordAdapter(Context ctx,List<InviteBean> list,CallBackLister callBackLister){
		this.ctx = ctx;
		this.list = list;
		this.callBackLister = callBackLister;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position); 
	}

	/**
	 * Ids are the positions themselves.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		// A fresh row is inflated and its child views are looked up once; the holder stored as the
		// tag lets later reuse of this row skip findViewById.
		if(convertView == null){
			convertView = LayoutInflater.from(ctx).inflate(R.layout.list_invite_record_item, null);
			holderView = new HolderView();
			holderView.tv_status = (TextView)convertView.findViewById(R.id.tv_status);
			holderView.tv_visitorType = (TextView)convertView.findViewById(R.id.tv_visitorType);
			holderView.tv_startDate = (TextView)convertView.findViewById(R.id.tv_startDate);
			holderView.tv_endDate = (TextView)convertView.findViewById(R.id.tv_endDate);
			holderView.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			holderView.tv_week = (TextView)convertView.findViewById(R.id.tv_week);
			holderView.btn_cancel =(Button)convertView.findViewById(R.id.btn_cancel);
			holderView.layout_detail = (RelativeLayout)convertView.findViewById(R.id.layout_detail);
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView)convertView.getTag();
		}
		// Type, status and timeDesc all come from the record's invite history.
		final InviteBean bean = list.get(position);
		String visitorType = bean.getInviteHistory().getVisitorType();
		//0：客户来访，1：外卖快递，2: 应聘面试 ，3：其他
		if(visitorType !=null){
			if("0".equals(visitorType)){
				holderView.tv_visitorType.setText("客户来访");
			}else if("1".equals(visitorType)){
				holderView.tv_visitorType.setText("外卖快递");
			}else if("2".equals(visitorType)){
				holderView.tv_visitorType.setText("应聘面试");
			}else if("3".equals(visitorType)){
				holderView.tv_visitorType.setText("其他");
			}
		}
		//状态 0：未到访，1：访问中，2：访问结束
		String status = bean.getInviteHistory().getStatus();
		if(status !=null){
			// Status sets both the badge colour and the button: 0 offers cancelling, 1 offers
			// extending, and 2 hides the button.
			if("0".equals(status)){
				holderView.tv_status.setText("未到访");
				holderView.tv_status.setBackgroundColor(0xff44aff9);
				holderView.btn_cancel.setVisibility(View.VISIBLE);
				holderView.btn_cancel.setText("取消邀请");
			}else if("1".equals(status)){
				holderView.tv_status.setText("访问中");
				holderView.tv_status.setBackgroundColor(0xfff06455);
				holderView.btn_cancel.setVisibility(View.VISIBLE);
				holderView.btn_cancel.setText("续时邀请");
			}else if("2".equals(status)){
				holderView.tv_status.setText("访问结束");
				holderView.tv_status.setBackgroundColor(0xffc2c2c2);
				holderView.btn_cancel.setVisibility(View.INVISIBLE);
			}
		}
		String time = bean.getInviteHistory().getTimeDesc();
		//sd开始日期，ed结束日期，st开始时间，et结束时间，w是每位为0或1的串，倒序后依次对应周一到周日
		try {
			// A malformed timeDesc or a missing key throws JSONException, so all four date and
			// time views are cleared.
			JSONObject jsonObject = new JSONObject(time);
			String sd = jsonObject.getString("sd");
			String ed = jsonObject.getString("ed");
			String st = jsonObject.getString("st");
			String et = jsonObject.getString("et");
			String week = jsonObject.getString("w");
			//倒序
			String [] weekArr = new String[week.length()];
			int j = week.length() - 1 ;
			for (int i = 0; i < week.length(); i++) {
				weekArr[j] = String.valueOf(week.charAt(i));
				j--;
			}
			String[] weeks={"周一","周二","周三","周四","周五","周六","周日"};
			String weekStr = "";
			for (int i = 0; i < weekArr.length; i++) {
				if("1".equals(weekArr[i])){
					weekStr +=weeks[i]+" ";
				}
				
			}
			
			// Each label is bolded and coloured through Html.fromHtml, and the raw value is
			// appended after it.
			holderView.tv_startDate.setText(Html.fromHtml("<font color='#030303'><b>开始：</b></font>" + sd));
			holderView.tv_endDate.setText(Html.fromHtml("<font color='#030303'><b>结束：</b></font>" + ed));
			holderView.tv_time.setText(Html.fromHtml("<font color='#030303'><b>时间：</b></font>" + st + " ~ " + et));
			holderView.tv_week.setText(Html.fromHtml("<font color='#030303'><b>重复：</b></font>" + weekStr));
		} catch (JSONException e) {
			e.printStackTrace();
			holderView.tv_startDate.setText("");
			holderView.tv_endDate.setText("");
			holderView.tv_time.setText("");
			holderView.tv_week.setText("");
		}
		// Listeners are reattached on every call so that a recycled row reports its current
		// position, not the one it was first built for.
		holderView.layout_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBackLister.gotoDetail(position);
			}
		});
		// The choice follows the text set above, so a not-yet-visited row is wired to gotoCancel
		// and any other row, including one whose button is hidden, is wired to gotoContinue.
		if("取消邀请".equals(holderView.btn_cancel.getText().toString())){
			holderView.btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBackLister.gotoCancel(position);
				}
			});
		}else{
			holderView.btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBackLister.gotoContinue(position);
				}
			});
		}
		return convertView; 
	}
	
	/**
	 * Caches the row's child views and is stored as the row view's tag.
	 */
	class HolderView {
		TextView tv_status;
		TextView tv_visitorType;
		TextView tv_startDate;
		TextView tv_endDate;
		TextView tv_time;
		TextView tv_week;
		Button btn_cancel;
		RelativeLayout layout_detail;
	}
	
	/**回调监听*/
	public interface CallBackLister {
		//点击查看邀请详情
		void gotoDetail(int position);
		//点击取消邀请
		void gotoCancel(int position);
		//点击续时邀请
		void gotoContinue(int position);
	}

}
