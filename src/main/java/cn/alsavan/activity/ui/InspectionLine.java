/*
 * Lists patrol lines as an expandable list. Each group is a line name with its point count, each
 * child is a point name, and tapping a point opens InspectionPoint. onCreate starts getData, which
 * posts userId to UrlPath.GETSPLINE. dataAjaxCallBack parses the reply into SpLineBean objects,
 * copies the names and point lists into the parallel list_group and list_item, and sends message 0
 * so that listInitView attaches the listeners and the adapter. Only one group stays expanded at a
 * time.
 */
package cn.alsavan.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.SpLineBean;
import cn.alsavan.activity.bean.SpLinePointBean;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;

import com.base.net.util.Result;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

// 巡查线路
public class InspectionLine extends BaseActivity {

	private ExpandableListView exListView;// 分类
	private ImageView back_img;
	private TextView top_text;
	private LoadDialog ld;
	/**
	 * Parsed lines; dataAjaxCallBack replaces this reference with the parse result, which can be
	 * null.
	 */
	private List<SpLineBean> list = new ArrayList<>();
	/**
	 * list_group.get(i) is the name of line i and list_item.get(i) holds its points. Both lists
	 * must keep the same length and order, because the adapter and the child-click listener index
	 * them with one group position.
	 */
	private List<String> list_group = new ArrayList<>();
	private List<List<SpLinePointBean>>  list_item = new ArrayList<>();
	private Handler handler;
	private Context context;
	private SpLineAdapter adapter;
	/**
	 * Line name to point list, rebuilt on each parse and read back in insertion order.
	 */
	private Map<String, List<SpLinePointBean>> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selecet_project);
		context = InspectionLine.this;
		initView();
		getData();

		// handler is assigned after getData has started. This works because the response callback
		// runs only after onCreate returns, and handler is first read inside it.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case 0:
					listInitView();
					break;
				}
			}
		};
	}

	private void initView() {
		ld = new LoadDialog(this);
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(this);
		top_text = (TextView) findViewById(R.id.top_text);
		top_text.setText("巡检线路列表");
		exListView = (ExpandableListView) findViewById(R.id.expendlist);
	}

	/**
	 * 初始化Expandablelist
	 */
	private void listInitView() {
		exListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {  
		    public void onGroupExpand(int groupPosition) {  
		    	 // Collapses every group except the one just expanded. For example, expanding
		    	 // group 2 of 4 collapses groups 0, 1 and 3.
		    	 for (int i = 0; i < list_group.size(); i++) {  
	                   if (groupPosition != i) {// 关闭其他分组  
	                	   exListView.collapseGroup(i);  
	                   }  
	              }  
		    }  
		});
		// 子选项点击事件
		exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
				
				// Positions index list_item directly, the same way the adapter does.
				SpLinePointBean bean = list_item.get(groupPosition).get(childPosition);
				Intent intent = new Intent(context,InspectionPoint.class);
				// The tapped point's own id is passed under the "spLineId" extra.
				intent.putExtra("spLineId",bean.getId());
				startActivity(intent);
				// Returning false leaves the click unconsumed after InspectionPoint is started.
				return false;

			}
		});

		// When no lines came back, no adapter is set and the list stays blank.
		if (list_group.size() > 0 && list_item.size() > 0) {
			adapter = new SpLineAdapter(context, list_group, list_item);
			exListView.setAdapter(adapter);
		}

	}

	public class SpLineAdapter extends BaseExpandableListAdapter {
		private List<String> list_group;
		private List<List<SpLinePointBean>> list_item;
		private Context ctx;

		public SpLineAdapter(Context ctx, List<String> list_group, List<List<SpLinePointBean>> list_item) {
			this.ctx = ctx;
			this.list_group = list_group;
			this.list_item = list_item;
		}

		@Override
		public int getGroupCount() {
			return list_group.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Group i has as many children as its point list has entries.
			return list_item.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return list_group.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return list_item.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder groupHolder = null;

			// View-holder pattern: a row is inflated once and its TextViews are kept in the tag,
			// so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.project_exlist_group, null);
				groupHolder = new GroupHolder();
				groupHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				groupHolder.tv_num = (TextView) convertView
						.findViewById(R.id.tv_num);

				convertView.setTag(groupHolder);

			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}

			// tv_num shows the child count; a line with 5 points shows "5", and the "" prefix
			// turns the int into text.
			int total = list_item.get(groupPosition).size();

			groupHolder.tv_num.setText("" + total);

			groupHolder.tv_time.setText(list_group.get(groupPosition));
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ItemHolder itemHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.project_exlist_item, null);
				itemHolder = new ItemHolder();

				itemHolder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);

				convertView.setTag(itemHolder);

			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}
			// Each child row shows only the point's name.
			String content = list_item.get(groupPosition).get(childPosition).getSpLinePointName();
			itemHolder.tv_content.setText(content);

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class GroupHolder {
			public TextView tv_time;
			public TextView tv_num;

		}

		class ItemHolder {
			public TextView tv_content;
		}
	}

	/**
	 * Ajax请求方法
	 */
	private void getData() {

		// The loading dialog is dismissed in both the success and the failure callbacks.
		ld.show();
		ld.setMessage("正在加载");

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

        params.put("userId",getUserId_2());

		client.post(UrlPath.GETSPLINE,params,new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString) {
						if (ld.isShowing()) {
							ld.dismiss();
						}
						Log.e("result===", responseString);
						// The body is parsed before the base handler runs; parsing does not check
						// statusCode.
						dataAjaxCallBack(responseString);
						super.onSuccess(statusCode, headers, responseString);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						if (ld.isShowing()) {
							ld.dismiss();
						}
						// Failure shows a generic network toast and does not retry, so the list
						// stays empty.
						ToastUtil.showToast(context, "网络不给力");
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}
				});
	}

	private void dataAjaxCallBack(String json) {
		DataParser<SpLineBean> pd = new DataParser<SpLineBean>(SpLineBean.class);

		// The message info is parsed up front but only shown when the object list is missing.
		Result.MessageInfo messageinfo = new DataParser<Result.MessageInfo>(Result.MessageInfo.class).getDatas(json,"messageInfo");
		// The old list is cleared and then replaced by the new parse result.
		list.clear();
		list = pd.getListDatas(json, "object");

		if (null != list) {
			// LinkedHashMap keeps the server's order of lines. Two lines with the same name share
			// one key, so the later point list replaces the earlier one and the group appears
			// once, at the first line's position.
			map = new LinkedHashMap<>();

			if (null != list && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {

					String name = list.get(i).getSpLineName();
					List<SpLinePointBean> list1 = list.get(i).getPointList();

					map.put(name, list1);

				}
			}
			Iterator<Map.Entry<String, List<SpLinePointBean>>> iterator = map.entrySet().iterator();

			while (iterator.hasNext()) {
				Map.Entry<String, List<SpLinePointBean>> entry = iterator
						.next();
				// These calls append without clearing, so the lists are filled once per activity
				// because getData runs only from onCreate.
				list_group.add(entry.getKey());
				list_item.add(entry.getValue());
			}

			Message msg = handler.obtainMessage();
			msg.what = 0;
			handler.sendMessage(msg);
		} else if(list==null){
			// Reached only when the parse returned null; the server's own message explains why.
			ToastUtil.showToast(context, messageinfo.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_img:
				finish();
				break;

			default:
				break;
		}
		// Clicks are forwarded to BaseActivity after local handling, as in the other screens.
		super.onClick(v);
	}

}
