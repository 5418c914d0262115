/*
 * Shows the user's function menu, fetched from the server, as a pull-to-refresh list and opens the
 * screen that matches each tapped entry. On creation the layout is built and its views wired, then
 * once the activity exists a POST sends the user id to the menu URL. A successful reply is parsed
 * into TaskMenuBean items that replace the contents of the single list shared with the adapter,
 * while a failure swaps the list for a retry panel. Tapping an entry passes its function code to
 * go(), which maps each known code to a screen and sends anything unmatched, or project-bound
 * codes with no saved project name, to project selection.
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
import cn.alsavan.activity.attendance.activity.ApplicantSelect;
import cn.alsavan.activity.attendance.activity.MyApplyTaskActivity;
import cn.alsavan.activity.attendance.activity.MyApprovalTaskActivity;
import cn.alsavan.activity.bean.TaskMenuBean;
import cn.alsavan.activity.ui.ApplyMeterialActivity;
import cn.alsavan.activity.ui.BusinessOrderListActivity;
import cn.alsavan.activity.ui.ConfirmTimeListActivity;
import cn.alsavan.activity.ui.CreateOrderAcitivity;
import cn.alsavan.activity.ui.DailyRecord;
import cn.alsavan.activity.ui.FindOrderAcitivity;
import cn.alsavan.activity.ui.HistoryListActivity;
import cn.alsavan.activity.ui.InspectionHome;
import cn.alsavan.activity.ui.NewTaskListActivity;
import cn.alsavan.activity.ui.OrderFinishTaskActivity;
import cn.alsavan.activity.ui.OrderTaskListActivity;
import cn.alsavan.activity.ui.SelectOrderListActivity;
import cn.alsavan.activity.ui.SelectProjectActivity;
import cn.alsavan.activity.ui.StatisticalAnalysisActivity;
import cn.alsavan.activity.ui.StatisticsActivity;
import cn.alsavan.activity.ui.VIPCarActivity;
import cn.alsavan.activity.ui.VisitEvaluationActivity;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.MyApplication;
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

public class HomeFragment extends BaseFragment {
	View rootView;
	LinearLayout ll_nodata;
	TextView tv_clickload,tv_tipshow;
	ImageView top_new_img;
	RefleshListView listView;
	/**
	 * Menu entries shown by the list; the adapter holds this same instance, so it must only be
	 * changed in place.
	 */
	List<TaskMenuBean> list;
	private TaskListAdapter adapter;
	/**
	 * One client instance serves the first load, pull-to-refresh and retry.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();

	int position = -1;
	/**
	 * Recomputed at the start of each go() call: true only when the saved user configuration has a
	 * non-empty project name.
	 */
	private boolean myflg = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_list_view, container,
				false);
		init();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		getData(true);
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Does nothing when flag is false, so a pull-to-refresh or retry leaves the list's visibility
	 * as it already is.
	 */
	private void SetDialogVisibity(boolean flag) {
		if(flag){
			listView.setVisibility(View.VISIBLE);
			listView.setRefleshHeadVisibility();
		}
	}

	//显示错误提示
	void showErrorTip(String msg) {
		// Hides the list and shows the no-data panel, whose tv_clickload view triggers the retry
		// in onClick.
		listView.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.VISIBLE);
		tv_tipshow.setText(msg + ",点击重新加载");
	}
	/**
	 * 获取服务器数据
	 */
	private void getData(final boolean flag) {
		// Adjusts visibility before the request is sent, so the list and header are already
		// showing while the reply is awaited.
		SetDialogVisibity(flag);

		RequestParams  params= new RequestParams();
		// The menu is requested per user; the only parameter sent is the current user id.
		params.put("userId", getUserId());
		client.post(UrlPath.GETMENU, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseBody) {
						dataAjaxCallBack(responseBody);
						super.onSuccess(statusCode, headers, responseBody);
					}
					@Override
					public void onFinish() {
						// onFinish runs after both success and failure, so the list's refresh and
						// load-more states are always ended whatever the outcome.
						listView.refreshCompleted();
						listView.loadMoreCompleted();
						super.onFinish();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable error) {
						// Any failed request, whatever the status code, replaces the list with the
						// retry panel and a fixed message.
						showErrorTip("网络不给力");
						super.onFailure(statusCode, headers, responseBody, error);
					}
		 } );
	}

	private void dataAjaxCallBack(String json) {
		// Reads the entries from the "DB" child under the "object" element of the reply.
		List<TaskMenuBean> lis = new DataParser<TaskMenuBean>(TaskMenuBean.class)
				.getChildListDatas(json, "object", "DB");
		// The list is cleared and refilled rather than reassigned, because the adapter keeps a
		// reference to this instance; a new list would not reach the adapter.
		list.clear();
		list.addAll(lis);
		adapter.notifyDataSetChanged();
	}

	private void init() {
		// Created before the adapter so both share the same list from the start.
		list = new ArrayList<TaskMenuBean>();
	
		ll_nodata=(LinearLayout)rootView.findViewById(R.id.ll_nodata);
		// The no-data panel starts hidden and appears only after a failed request.
		ll_nodata.setVisibility(View.GONE);
		tv_clickload=(TextView)rootView.findViewById(R.id.tv_clickload);
		tv_tipshow=(TextView)rootView.findViewById(R.id.tv_tipshow);
		tv_clickload.setOnClickListener(this);
		
		top_new_img = (ImageView) rootView.findViewById(R.id.top_new_img);
		top_new_img.setVisibility(View.VISIBLE);
		top_new_img.setOnClickListener(this);

		listView = (RefleshListView) rootView.findViewById(R.id.listview);
		listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-to-refresh re-requests the menu with flag false, leaving visibility
				// unchanged.
				getData(false); // 刷新的时候重新请求网络
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The click position is one more than the index in list, so a click reported at
				// position 1 opens list.get(0).
				String ss = list.get(position - 1).getFuncCode();
				go(ss);
			}
		});
		adapter = new TaskListAdapter(getActivity(), list);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		//重试
		case R.id.tv_clickload:
			// Retry restores the list, empties it and redraws before fetching again, so stale
			// entries are not shown while the new request runs.
			listView.setVisibility(View.VISIBLE);
			ll_nodata.setVisibility(View.GONE);
			list.clear();
			adapter.notifyDataSetChanged();
			getData(false);
			break;
		}
	}

	private void go(String str) {
		// The saved project name decides whether codes that need a project can open their screen.
		String name = SPUtils.findUserConfig(MyApplication.getmAppContext()).getProjectName();
		// A null or empty name sets myflg false, so every branch that also tests myflg is skipped
		// for this call.
		if(name!=null && !"".equals(name)){
			myflg= true;
		}else{
			myflg= false;
		}

		// Codes tested together with myflg fall to the final else when no project is saved; for
		// example "APP_F_XMHC_DBRW" with an empty project name opens SelectProjectActivity rather
		// than TaskListActivity.
		if ("APP_F_XMHC_WTSB".equals(str) && myflg) {
			Intent it=new Intent(getActivity(),ProblemUploadFormActivity.class);
			it.putExtra("fromWhere",2);
			startActivity(it);
		} else if ("APP_F_XMHC_DBRW".equals(str) && myflg) {
			ActivityManager.getManager().goTo(getActivity(),TaskListActivity.class);
		} else if ("APP_F_XMHC_DBWT".equals(str) && myflg) {
			Intent it = new Intent(getActivity(),ProblemListActivity.class);
			it.putExtra("pType","1");
			startActivity(it);
		} else if ("APP_F_XMHC_GZWT".equals(str) && myflg) {
			Intent it = new Intent(getActivity(),ProblemListActivity.class);
			it.putExtra("pType","2");
			startActivity(it);
		} else if ("APP_F_XMHC_BZCX".equals(str) && myflg) {
			ActivityManager.getManager().goTo(getActivity(),QPIStanderListActivity.class);
		} else if ("APP_F_XMHC_RWTJ".equals(str) && myflg) {
			ActivityManager.getManager().goTo(getActivity(),StatisticalAnalysisActivity.class);
		} else if ("APP_F_GSHC_XMTJ".equals(str) && myflg) {//公司统计
			ActivityManager.getManager().goTo(getActivity(),UserProjectListActivity.class);
		} else if ("APP_F_GSHC_HCSB".equals(str)) {//指定项目验证核查
			Intent it=new Intent(getActivity(),ProblemUploadFormActivity.class);
			it.putExtra("fromWhere",2);
			startActivity(it);
		} else if ("APP_F_GSHC_HCJL".equals(str) && myflg) {
			ActivityManager.getManager().goTo(getActivity(),ProjectTaskFinishListActivity.class);
		} else if ("APP_F_GSHC_WTJL".equals(str) && myflg) {
			ActivityManager.getManager().goTo(getActivity(),ProjectProblemFinishListActivity.class);
		} else if ("APP_F_GCWX_XJGD".equals(str)) {//新建工单,
			ActivityManager.getManager().goTo(getActivity(),CreateOrderAcitivity.class);
		}else if ("APP_F_GCWX_DBGDRW".equals(str)) {//待办任务
			ActivityManager.getManager().goTo(getActivity(),OrderTaskListActivity.class);
		}else if ("APP_F_GCWX_YBGDRW".equals(str)) {//已办任务
			ActivityManager.getManager().goTo(getActivity(),OrderFinishTaskActivity.class);
		}else if ("APP_F_GCWX_GDLC".equals(str)) {//工单流程
			ActivityManager.getManager().goTo(getActivity(),SelectOrderListActivity.class);
		}else if ("APP_F_GCWX_ZXGD".equals(str)) {//执行工单
			ActivityManager.getManager().goTo(getActivity(),NewTaskListActivity.class);
		}else if ("APP_F_GCWX_WLSQ".equals(str)) {//物料申请
			ActivityManager.getManager().goTo(getActivity(),ApplyMeterialActivity.class);
		}else if ("APP_F_GCWX_WLSP".equals(str)) {//物料审批
			ActivityManager.getManager().goTo(getActivity(),BusinessOrderListActivity.class);
		}else if ("APP_F_GCWX_GSSH".equals(str)) {//工时审核
			ActivityManager.getManager().goTo(getActivity(),ConfirmTimeListActivity.class);
		}else if ("APP_F_GCWX_LSGD".equals(str)) {//历史工单
			ActivityManager.getManager().goTo(getActivity(),HistoryListActivity.class);
		}else if ("APP_F_GCWX_CZGD".equals(str)) {//查找工单
			ActivityManager.getManager().goTo(getActivity(),FindOrderAcitivity.class);
		}else if ("APP_F_GCWX_TJBB".equals(str)) {//统计报表
			ActivityManager.getManager().goTo(getActivity(),StatisticsActivity.class);
		}else if ("APP_F_GZFW_HFPJ".equals(str)) {//回访评价
			ActivityManager.getManager().goTo(getActivity(),VisitEvaluationActivity.class);
		}else if ("APP_F_GZFW_TSJY".equals(str)) {//投诉建议,不跳转
		}else if ("APP_F_GZFW_FKDJ".equals(str)) {// 服务登记,不跳转
		}else if ("APP_M_JCGN_GZRZ".equals(str)) {//工作日志
			ActivityManager.getManager().goTo(getActivity(),DailyRecord.class);
		}else if ("APP_M_JCGN_CYRZ".equals(str)) {//成员日志
			ActivityManager.getManager().goTo(getActivity(),ApplicantSelect.class);
		}else if ("APP_M_JCGN_SPJK".equals(str)) {//不跳转
		}else if ("APP_M_JCGN_VIPCAR".equals(str)) {//重点车辆
			ActivityManager.getManager().goTo(getActivity(),VIPCarActivity.class);
		}else if ("APP_M_JCGN_HZTJ".equals(str)) {//汇总统计
			ActivityManager.getManager().goTo(getActivity(),StatisticsActivity.class);
		}else if ("APP_M_JCGN_ABXG".equals(str)) {//安保巡更
			ActivityManager.getManager().goTo(getActivity(),InspectionHome.class);
		}else if ("APP_M_JCGN_MYAPPLY".equals(str)) {//我申请的
			ActivityManager.getManager().goTo(getActivity(),MyApplyTaskActivity.class);
		}else if ("APP_M_JCGN_APPROVAL".equals(str)) {//我审批的
			ActivityManager.getManager().goTo(getActivity(),MyApprovalTaskActivity.class);
		}
		else {
			Intent it = new Intent(getActivity(),SelectProjectActivity.class);
			it.putExtra("fromFunc", 1);
			startActivity(it);
		}

	}

	/**
	 * Binds each TaskMenuBean to a row with a title, description, count and a cover tile showing
	 * the first characters of the title.
	 */
	public class TaskListAdapter extends BaseAdapter {
		List<TaskMenuBean> list;
		Context ctx;

		public TaskListAdapter(Context ctx,List<TaskMenuBean> list){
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
			// The row id is the position itself, with no link to the bean.
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView = null;
			// A new row view is inflated only when none is offered for reuse; its child views are
			// stored in a HolderView tag so reused rows skip the lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.list_project_item2, null);
				holderView = new HolderView();
				holderView.projectName = (TextView) convertView
						.findViewById(R.id.projectName);
				holderView.img_cover = (TextView) convertView
						.findViewById(R.id.img_cover); //封面
				holderView.tv_detail = (TextView) convertView
						.findViewById(R.id.tv_detail); //描述
				holderView.task_numbers = (TextView) convertView
						.findViewById(R.id.task_numbers); //任务的数量
				holderView.tv_text_num = (TextView) convertView
						.findViewById(R.id.tv_text_num); //文字 已办
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			
			
			TaskMenuBean bean = list.get(position);
			String projectName = bean.getAppTitle();
			holderView.projectName.setText(projectName);
			holderView.tv_detail.setText(bean.getAppMemo());	//详细描述
			// The count is set as given; when it is null the label beside it is hidden, otherwise
			// that label is shown again, which matters for reused rows.
			holderView.task_numbers.setText(bean.getAppTaskCount());	//已办数量
			
			if(bean.getAppTaskCount()==null){
				holderView.tv_text_num.setVisibility(View.GONE);
			}else{
				holderView.tv_text_num.setVisibility(View.VISIBLE);
			}
			
			
			String nameStr;
			// The cover text is at most the first two characters of the title, so "ABCD" gives
			// "AB" and "A" stays "A".
			if (projectName.length()>2) {
				nameStr = projectName.substring(0, 2);
			} else {
				nameStr = projectName;
			}
			
			//随机选择封面背景色
			int  s = PublicMethod.returnRandomIntNum(7);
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
			// Any value outside 0 to 6 takes the same colour as case 3.
			default:
				holderView.img_cover.setBackgroundColor(0xfff06455);
				break;
			}
			holderView.img_cover.setText(nameStr);
			return convertView;
		}

		/**
		 * Caches a row's child views so getView can look them up once per inflated row.
		 */
		class HolderView {
			TextView projectName; //标题
			TextView tv_detail;	//详细情况
			TextView task_numbers;	//数量
			TextView tv_text_num;	//数量
			TextView img_cover;
		}
	}

}
