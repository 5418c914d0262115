/*
 * Shows the user's task menu as a pull-to-refresh list and opens a screen for the tapped entry.
 * onCreateView inflates the layout and init wires the views, the shared list and the adapter.
 * onActivityCreated then creates the loading dialog and makes the first request, so init has
 * already run before getData touches listView and adapter. getData posts the user id to the menu
 * endpoint, stores each successful body in shared preferences and reads that stored copy back when
 * a request fails; both paths go through dataAjaxCallBack, which refills the list the adapter
 * reads. Tapping an item passes the entry's function code to go, which picks the activity to open.
 */
package cn.alsavan.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.TaskMenuBean;
import cn.alsavan.activity.ui.ApplyMeterialActivity;
import cn.alsavan.activity.ui.BusinessOrderListActivity;
import cn.alsavan.activity.ui.ConfirmTimeListActivity;
import cn.alsavan.activity.ui.CreateOrderAcitivity;
import cn.alsavan.activity.ui.DailyRecord;
import cn.alsavan.activity.ui.FindOrderAcitivity;
import cn.alsavan.activity.ui.HistoryListActivity;
import cn.alsavan.activity.ui.NewTaskListActivity;
import cn.alsavan.activity.ui.OrderFinishTaskActivity;
import cn.alsavan.activity.ui.OrderTaskListActivity;
import cn.alsavan.activity.ui.SelectOrderListActivity;
import cn.alsavan.activity.ui.StatisticalAnalysisActivity;
import cn.alsavan.activity.ui.VisitEvaluationActivity;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.PublicMethod;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.RefleshListView;

import com.base.net.util.ActivityManager;
import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.ProblemListActivity;
import com.alsavan.DataCollect.ProblemUploadFormActivity;
import com.alsavan.DataCollect.ProjectProblemFinishListActivity;
import com.alsavan.DataCollect.ProjectTaskFinishListActivity;
import com.alsavan.DataCollect.QPIStanderListActivity;
import com.alsavan.DataCollect.TaskListActivity;
import com.alsavan.DataCollect.UserProjectListActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TaskDoneFragment extends BaseFragment {
	
	/**
	 * One client instance serves the first load and every later pull-to-refresh request.
	 */
	private  AsyncHttpClient client = new AsyncHttpClient();
	View rootView ;
	RefleshListView listView;
	/**
	 * The same instance is handed to the adapter in init, so changes made in dataAjaxCallBack are
	 * what the adapter displays.
	 */
	List<TaskMenuBean> list;
	private TaskListAdapter adapter;
	LoadDialog ld;
	TextView tv_clickload;
	TextView tv_tipshow;
	ImageView top_new_img;
	LinearLayout ll_nodata;
	int tag = 0;
	int position = -1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_list_view, container, false);
		init();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The dialog must exist before any response arrives, because onFinish calls ld.isShowing
		// unconditionally.
		ld = new LoadDialog(getActivity());
		getData(true);
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * Makes the list visible; when the flag is true it also shows the refresh header. The first
	 * load passes true, while the pull-to-refresh listener passes false.
	 */
	private void SetDialogVisibity(boolean falg) {
		listView.setVisibility(View.VISIBLE);
		if (falg) {
			listView.setRefleshHeadVisibility();
		}
	}
	private void getData(boolean falg) {
		SetDialogVisibity(falg);
		RequestParams params = new RequestParams();
		params.put("userId", getUserId());
		// Each response runs onSuccess or onFailure first and then onFinish, so the list is
		// refilled before the refresh indicators are reset.
		client.post(UrlPath.GETMENU, params, new TextHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				dataAjaxCallBack(responseBody);
				Context context = getActivity();
				// getActivity returns null once the fragment is detached; in that case the body is
				// still shown but not stored.
				if (context != null) {
					SPUtils.put(context, "task_menu", "");
					// Overwrites the stored menu under the "task_menu" key with the latest body,
					// which onFailure later reads back.
					SPUtils.put(context, "task_menu", responseBody);
				}
				super.onSuccess(statusCode, headers, responseBody);
			}
			@Override
			public void onFinish() {
				// Runs for both outcomes. It closes the dialog, turns load-more on (init turned it
				// off) and ends both the refresh and load-more states.
				if(ld.isShowing()){
					ld.dismiss();
				}
				listView.setLoadMoreable(true);
				listView.refreshCompleted();
				listView.loadMoreCompleted();
				super.onFinish();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				// fall back to the last cached menu
				Context context = getActivity();
				// A detached fragment yields null here, which skips parsing; otherwise the last
				// stored body is parsed as if it had just arrived.
				String task_menu = context == null ? null : SPUtils.get(context, "task_menu", "").toString();
				if(task_menu!=null){
					dataAjaxCallBack(task_menu);
				}
				super.onFailure(statusCode, headers, responseBody, error);
			}
			
		});
	}
	private void dataAjaxCallBack(String json) {
		// Extracts TaskMenuBean entries from the JSON using the "object" and "YB" keys.
		List<TaskMenuBean> lis = new DataParser<TaskMenuBean>(TaskMenuBean.class).getChildListDatas(json, "object", "YB");		
		// Clearing before adding makes each response replace the menu instead of appending a
		// second copy of it.
		list.clear();
		list.addAll(lis);
		// Without this notification the list view would keep drawing the previous rows.
		adapter.notifyDataSetChanged();
	}
	private void init() {
		list =new ArrayList<TaskMenuBean>();
		ll_nodata =(LinearLayout)rootView.findViewById(R.id.ll_nodata);
		ll_nodata.setVisibility(View.GONE);
		tv_clickload = (TextView) rootView.findViewById(R.id.tv_clickload);
		tv_tipshow = (TextView) rootView.findViewById(R.id.tv_tipshow);
		// Clicks on the reload text and the top image go to this fragment's own click handler,
		// passed as this.
		tv_clickload.setOnClickListener(this);
		top_new_img = (ImageView) rootView.findViewById(R.id.top_new_img);
		top_new_img.setVisibility(View.VISIBLE);
		top_new_img.setOnClickListener(this);
		listView = (RefleshListView) rootView.findViewById(R.id.listview);
		// A pull on the list re-requests the menu without forcing the header visible, as
		// getData(false).
		listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
					getData(false);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// position 0 is the refresh header
				go(list.get(position-1).getFuncCode());
			}
		});
		// The adapter receives the fragment's own list instance, so both share one backing
		// collection.
		adapter = new TaskListAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		// Load-more stays off until the first request finishes and onFinish enables it.
		listView.setLoadMoreable(false);
		listView.refreshCompleted();
		listView.loadMoreCompleted();
	}
	/**
	 * Maps a function code to a screen by comparing each constant with equals, so a null or
	 * unmatched code falls through and opens nothing. Several codes share a target: the two report
	 * codes both open ProblemUploadFormActivity with fromWhere 2, and the two statistics codes
	 * both open StatisticalAnalysisActivity. The two codes that open ProblemListActivity differ
	 * only in the pType extra, "1" or "2".
	 */
	private void go(String str) {
		if ("APP_F_XMHC_WTSB".equals(str)) {//问题上报
			Intent intent = new Intent(getActivity(), ProblemUploadFormActivity.class);
			intent.putExtra("fromWhere", 2);
			startActivity(intent);
		} else if ("APP_F_XMHC_DBRW".equals(str)) {//待办任务
			ActivityManager.getManager().goTo(getActivity(), TaskListActivity.class);
		} else if ("APP_F_XMHC_DBWT".equals(str)) {//待办问题
			Intent intent = new Intent(getActivity(), ProblemListActivity.class);
			intent.putExtra("pType", "1");//设置问题类型
			startActivity(intent);
		} else if ("APP_F_XMHC_GZWT".equals(str)) {//故障问题
			Intent intent = new Intent(getActivity(), ProblemListActivity.class);
			intent.putExtra("pType", "2");//设置问题类型
			startActivity(intent);
		} else if ("APP_F_XMHC_BZCX".equals(str)) {//标准查询
			ActivityManager.getManager().goTo(getActivity(), QPIStanderListActivity.class);
		} else if ("APP_F_XMHC_RWTJ".equals(str)) {//任务统计
			ActivityManager.getManager().goTo(getActivity(), StatisticalAnalysisActivity.class);
		} else if ("APP_F_GSHC_XMTJ".equals(str)) {//项目统计
			ActivityManager.getManager().goTo(getActivity(), UserProjectListActivity.class);
		} else if ("APP_F_GSHC_HCSB".equals(str)) {//公司上报
			Intent intent = new Intent(getActivity(), ProblemUploadFormActivity.class);
			intent.putExtra("fromWhere", 2);
			startActivity(intent);
		} else if ("APP_F_GSHC_HCJL".equals(str)) {//公司任务完成记录
			ActivityManager.getManager().goTo(getActivity(), ProjectTaskFinishListActivity.class);
		} else if ("APP_F_GSHC_WTJL".equals(str)) {//问题完成情况
			ActivityManager.getManager().goTo(getActivity(), ProjectProblemFinishListActivity.class);
		} else if ("APP_F_GCWX_XJGD".equals(str)) {//新建工单
			ActivityManager.getManager().goTo(getActivity(), CreateOrderAcitivity.class);
		} else if ("APP_F_GCWX_DBGDRW".equals(str)) {//待办工单任务
			ActivityManager.getManager().goTo(getActivity(), OrderTaskListActivity.class);
		} else if ("APP_F_GCWX_YBGDRW".equals(str)) {//已办工单
			ActivityManager.getManager().goTo(getActivity(), OrderFinishTaskActivity.class);
		} else if ("APP_F_GCWX_GDLC".equals(str)) {//工单流程
			ActivityManager.getManager().goTo(getActivity(), SelectOrderListActivity.class);
		} else if ("APP_F_GCWX_ZXGD".equals(str)) {//在线工单
			ActivityManager.getManager().goTo(getActivity(), NewTaskListActivity.class);
		} else if ("APP_F_GCWX_WLSQ".equals(str)) {//物料申请
			ActivityManager.getManager().goTo(getActivity(), ApplyMeterialActivity.class);
		} else if ("APP_F_GCWX_WLSP".equals(str)) {//物料审批
			ActivityManager.getManager().goTo(getActivity(), BusinessOrderListActivity.class);
		} else if ("APP_F_GCWX_GSSH".equals(str)) {//工时审核
			ActivityManager.getManager().goTo(getActivity(), ConfirmTimeListActivity.class);
		} else if ("APP_F_GCWX_LSGD".equals(str)) {//历史工单
			ActivityManager.getManager().goTo(getActivity(), HistoryListActivity.class);
		} else if ("APP_F_GCWX_CZGD".equals(str)) {//查找工单
			ActivityManager.getManager().goTo(getActivity(), FindOrderAcitivity.class);
		} else if ("APP_F_GCWX_TJBB".equals(str)) {//统计报表
			ActivityManager.getManager().goTo(getActivity(), StatisticalAnalysisActivity.class);
		} else if ("APP_F_GZFW_HFPJ".equals(str)) {//回访评价
			ActivityManager.getManager().goTo(getActivity(), VisitEvaluationActivity.class);
		} else if ("APP_M_JCGN_GZRZ".equals(str)) {//工作日志
			ActivityManager.getManager().goTo(getActivity(), DailyRecord.class);
		} else if ("APP_F_GZFW_TSJY".equals(str)) {//投诉建议
		} else if ("APP_F_GZFW_FKDJ".equals(str)) {//反馈登记
		}
	}
	/**
	 * Caches one row's child views. It is stored as the row's tag so that a recycled row skips the
	 * findViewById lookups.
	 */
	class HolderView{
		TextView img_cover;
		TextView projectName;
		TextView tv_detail;
		TextView task_numbers;
		TextView tv_text_num;
	}
	/**
	 * Row adapter over the menu list; each row shows a title, a memo, a task count and a
	 * two-character cover label.
	 */
	public class TaskListAdapter extends BaseAdapter{
		List<TaskMenuBean> list;
		Context ctx;
		public TaskListAdapter(Context ctx,List<TaskMenuBean> list) {
			this.list = list;
			this.ctx = ctx;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			// The row position doubles as the item id.
			return arg0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView = null;
			// A new row is inflated only when the list view offers no recycled one to reuse.
			if(convertView==null){
				convertView = LayoutInflater.from(ctx).inflate(R.layout.list_project_item2, null);
				holderView = new HolderView();
				holderView.projectName = (TextView) convertView.findViewById(R.id.projectName);
				holderView.img_cover = (TextView) convertView.findViewById(R.id.img_cover);
				holderView.tv_detail =  (TextView) convertView.findViewById(R.id.tv_detail);
				holderView.task_numbers =  (TextView) convertView.findViewById(R.id.task_numbers);
				holderView.tv_text_num =  (TextView) convertView.findViewById(R.id.tv_text_num);
				convertView.setTag(holderView);
			}else{
				holderView =(HolderView) convertView.getTag();
			}
			TaskMenuBean bean = list.get(position);
			String projectName = bean.getAppTitle();
			holderView.projectName.setText(projectName);
			holderView.tv_detail.setText(bean.getAppMemo());
			holderView.task_numbers.setText(bean.getAppTaskCount());
			// The count text is set even when the count is null; only tv_text_num is hidden in
			// that case and shown for any other value.
			if(bean.getAppTaskCount()==null){
				holderView.tv_text_num.setVisibility(View.GONE);
			}else{
				holderView.tv_text_num.setVisibility(View.VISIBLE);
			}
			// first two characters of the title as the cover text
			String nameStr = projectName;
			// Titles longer than two characters are cut to their first two. For example, "工作日志"
			// becomes "工作", while a two-character title is used whole.
			if(projectName.length()>2){
				nameStr =projectName.substring(0, 2);
			}
			// A new value is drawn every time the row is bound, so a row's cover color can change
			// when it is scrolled back into view or refreshed. Any value without its own case uses
			// the default branch.
			int s = PublicMethod.returnRandomIntNum(7);
			switch (s) {
			case 0:
				holderView.img_cover.setBackgroundColor(0xff44aff9);
				break;
			case 1:
				holderView.img_cover.setBackgroundColor(0xff5ecddf);
				break;
			case 2:
				holderView.img_cover.setBackgroundColor(0xffbd713b);
				break;
			case 3:
				holderView.img_cover.setBackgroundColor(0xfff06455);
				break;
			case 4:
				holderView.img_cover.setBackgroundColor(0xff5ecddf);
				break;
			case 5:
				holderView.img_cover.setBackgroundColor(0xfff0b944);
				break;
			case 6:
				holderView.img_cover.setBackgroundColor(0xffffb56b);
				break;
			default:
				holderView.img_cover.setBackgroundColor(0xfff06455);
				break;
			}
			holderView.img_cover.setText(nameStr);
			return convertView;
		}
	}
}
