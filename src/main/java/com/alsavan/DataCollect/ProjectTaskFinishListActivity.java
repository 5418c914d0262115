/*
 * Shows a project's inspection records as a paged list that the user can refresh, extend and
 * filter. Filters live in searchMap: onCreate fills it from the last cached search (SearchCache)
 * and the project id, the search dialog rebuilds it, and loadData adds the page fields before
 * getListFromServer posts it. Each reply is appended to listItem, which the adapter shows, and a
 * copy of each row goes to qpiTaskFinishList at the same index for the detail screen. userList,
 * built from the project's roles, must be ready before any filter is turned into request fields.
 */
package com.alsavan.DataCollect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.ActivityManagerUtil;
import cn.alsavan.activity.util.MyApplication;

import com.base.net.util.ActivityManager;
import com.alsavan.DataCollect.Common.NetCommon;
import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.Common.TimeUtils;
import com.alsavan.DataCollect.Db.Model.AcRoleUser;
import com.alsavan.DataCollect.Db.Model.GdpmQpiRole;
import com.alsavan.DataCollect.Db.Model.QpiTaskFinishInfo;
import com.alsavan.DataCollect.Db.Model.QpiTaskFinishInfo1;
import com.alsavan.DataCollect.Db.Model.SearchCache;
import com.alsavan.DataCollect.Db.Model.UserInfo;
import com.alsavan.DataCollect.Db.dao.AcRoleUserDao;
import com.alsavan.DataCollect.Db.dao.GdpmProjectDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiRoleDao;
import com.alsavan.DataCollect.Db.dao.UserInfoDao;
import com.alsavan.DataCollect.Layout.FormInsertLayout;
import com.alsavan.DataCollect.Layout.RefleshListView;
import com.alsavan.DataCollect.Net.HttpTask;
import com.alsavan.DataCollect.RequestListener.DefaultRequestListener;
import com.alsavan.DataCollect.RequestListener.IRequestListener;
import com.alsavan.DataCollect.Service.BaseActivitySevice;
import com.alsavan.DataCollect.Service.QpiTaskFinishService;
import com.alsavan.DataCollect.UserInfo.ContentInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * 项目核查任务List展示
 */
public class ProjectTaskFinishListActivity extends Activity {

	public ImageButton mBack;
	public ImageButton mHome;
	public TextView mTitle;
	public TextView mToBack;
	public TextView mToSearch;

	public BaseActivitySevice baseActivitySevice;

	private QpiTaskFinishService qpiTaskFinishService = null;

	private MylstAdapter adapter ;
	/**
	 * Holds the request fields posted to the server. The same map is reused for every page, so
	 * paging only overwrites pageNo and pageSize.
	 */
	private Map<String, String> searchMap = new HashMap<String, String>();//查询语句集合
	private FormInsertLayout<QpiTaskFinishInfo> searchFormset;
	private QpiTaskFinishInfo searchObj = new QpiTaskFinishInfo();//分装查询条件
	private List<UserInfo> userList = new ArrayList<UserInfo>();

	private GdpmProjectDao gdpmProjectDao ;
	private GdpmQpiRoleDao gdpmQpiRoleDao;
	private AcRoleUserDao acRoleUserDao;
	private UserInfoDao userInfoDao;

	/**
	 * Kept in step with listItem: setDataToBean appends the same rows in the same order, so both
	 * lists share indexes.
	 */
	private List<QpiTaskFinishInfo> qpiTaskFinishList = new ArrayList<QpiTaskFinishInfo>();
	private List<QpiTaskFinishInfo1> listItem = new ArrayList<QpiTaskFinishInfo1>();//定义一个集合---适配器数据集合
	private RefleshListView record_listView ;
	private LoadDialog ld;//加载对话框

	/**
	 * 1-based page index sent as pageNo. It is reset to 1 on refresh or a new search and raised by
	 * one for each load-more.
	 */
	public int pageNumber = 1;
	public int pageSize = 20;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 隐藏输入法
		ActivityManager.getManager().addActivity(this);
		ActivityManagerUtil.getInstance().addActivity(this);

		// The four DAOs are built with callbacks that do nothing; here they are only used for
		// direct lookups.
		gdpmProjectDao = new GdpmProjectDao(ProjectTaskFinishListActivity.this,
				new GdpmProjectDao.CallBack() {
					@Override
					public void callback(int flag) {
					}
				});
		gdpmQpiRoleDao = new GdpmQpiRoleDao(ProjectTaskFinishListActivity.this,
				new GdpmQpiRoleDao.CallBack() {
					@Override
					public void callback(int flag) {
					}
				});
		acRoleUserDao = new AcRoleUserDao(ProjectTaskFinishListActivity.this,
				new AcRoleUserDao.CallBack() {
					@Override
					public void callback(int flag) {
					}
				});
		userInfoDao = new UserInfoDao(ProjectTaskFinishListActivity.this,
				new UserInfoDao.CallBack() {
					@Override
					public void callback(int flag) {
					}
				});

		setContentView(R.layout.task_list_activity);

		baseActivitySevice = new BaseActivitySevice(this);

		qpiTaskFinishService = new QpiTaskFinishService();

		mHome = (ImageButton) findViewById(R.id.task_list_home);
		mBack = (ImageButton) findViewById(R.id.task_list_stop);
		mTitle = (TextView) findViewById(R.id.task_list_title);
		mToSearch = (TextView) findViewById(R.id.task_list_search);
		mToBack = (TextView) findViewById(R.id.task_list_back);

		mTitle.setText("核查记录");

		mBack.setOnClickListener(baseActivitySevice.listener_home);
		mToBack.setOnClickListener(baseActivitySevice.listener_back);
		mHome.setOnClickListener(baseActivitySevice.listener_home);
		mToSearch.setOnClickListener(queryListener);

		String projectId = SPUtils.findUserConfig(MyApplication.getmAppContext()).getProjectId();
		// userList is filled first: initSearchMap maps the chosen 上报人 through it.
		initProjectUserList(projectId);

		// A search confirmed earlier is kept in SearchCache, so reopening this screen restores
		// both the dialog values and the request fields.
		if(SearchCache.taskFinishInfo != null){
			searchObj = SearchCache.taskFinishInfo;
			initSearchMap(searchObj);
		}

		//加载与项目管理有关的信息
		searchMap.put("projectId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getProjectId());

		//如果没有开始时间条件的话做时间限制查询操作
		if(searchMap.get("startFinishTime") == null){
			initTimeSearch();
		}

		// Must run last: it creates the dialog and adapter and starts the first request with the
		// map built above.
		initView();//加载完成，初始化列表数据
	}

	//===========获取项目人员姓名列表
	private List<String> findProjectUserList(String projectId) {
		// Returns the full names in userList order, the same strings initSearchMap later matches
		// to get a login name. The projectId argument is not read.
		List<String> returnList = new ArrayList<String>();
		for(UserInfo ui:userList){
			returnList.add(ui.getUserFullName());
		}
		return returnList;
	}
	private void initProjectUserList(String projectId){
		// Finds users through project → project type → roles for that type → users in each role.
		// If the project is not found, userList keeps its previous contents.
		if(gdpmProjectDao.findGdpmProjectById(projectId)!= null){//先根据projectId查询出ProjectType   
			String qpiTypeId = gdpmProjectDao.findGdpmProjectById(projectId).getProjectType();
			//根据ProjectType去查询GdpmQpiRole表，再取到roleId
			List<GdpmQpiRole> list=gdpmQpiRoleDao.findByQpiTypeId(qpiTypeId);
			//根据roleId查询AcRoleUser表，取到userId
			userList =  new ArrayList<UserInfo>();
			// Keyed by userId, so a user who holds several of the roles is added once. The
			// resulting order follows the HashMap and is not fixed.
			Map m = new HashMap();//用来去重
			for(GdpmQpiRole gqr : list){
				List<AcRoleUser> roleUserList = acRoleUserDao.findByRoleId(gqr.getRoleId());
				for(AcRoleUser aru : roleUserList){
					m.put(aru.getUserId(), aru);
				}
			}
			//根据userId取查找UserList
			Set<String> keyset =m.keySet();
			for(String userId : keyset){
				UserInfo ui = userInfoDao.findUserById(userId);
				userList.add(ui);
			}
		}
	}

	private void loadData() {
		// The dialog is created in initView, so this must not run before it.
		ld.show();

		searchMap.put("pageNo", String.valueOf(pageNumber));
		searchMap.put("pageSize", String.valueOf(pageSize));
		getListFromServer();
	}

	private void initTimeSearch() {
		//初始化ListView查询时间，默认只设置截止时间为当天
		Calendar cal=Calendar.getInstance();
		// Calendar months start at 0. For example, index 2 becomes 3 and is padded to "03".
		int month = cal.get(Calendar.MONTH)+1;
		String startMonth ="";
		if(month<10){
			startMonth = "0"+month;
		}else {
			startMonth = month+"";
		}
		String endMonth ="";
		if(month+1<10){
			endMonth = "0"+(month+1);
		}else {
			endMonth = (month+1)+"";
		}
		String startTime = cal.get(Calendar.YEAR)+"-"+startMonth+"-"+"01";
		String endTime = cal.get(Calendar.YEAR)+"-"+startMonth+"-"+cal.get(Calendar.DAY_OF_MONTH);
		// Only the end time goes into the request. The locally computed start time and next month
		// are not used.
		searchMap.put("endFinishTime", endTime);
	}

	private void initSearchMap(QpiTaskFinishInfo searchObj) {
		//加载与项目管理有关的信息
		searchMap.put("projectId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getProjectId());
		// Any value that still contains the "请选择" prompt means nothing was chosen, so that field
		// is left out of the request.
		if (searchObj.getQpiProfessional() != null && searchObj.getQpiProfessional().indexOf("请选择") == -1) {
			searchMap.put("qpiProfessional", searchObj.getQpiProfessional());
		}
		if (searchObj.getQpiType() != null && searchObj.getQpiType().indexOf("请选择") == -1) {
			searchMap.put("qpiType", searchObj.getQpiType());
		}
		if (searchObj.getQpiTypeRemark() != null && searchObj.getQpiTypeRemark().indexOf("请选择") == -1) {
			searchMap.put("qpiTypeRemark", searchObj.getQpiTypeRemark());
		}
		if (searchObj.getUserId() != null && searchObj.getUserId().indexOf("请选择") == -1) {
			// The form stores the chosen full name. This sends the matching user's loginName
			// instead, and if two users share a name, the later one in userList wins. If no name
			// matches, no user filter is sent.
			for(UserInfo ui : userList ){
				if(ui.getUserFullName().equals(searchObj.getUserId())){
					searchMap.put("loginName", ui.getLoginName());
				}
			}
		}
		// Dates are turned into text with TimeUtils.date2String before they are posted.
		if (searchObj.getStartFinishTime() != null) {//将Date类型的时间转化格式为String类型
			searchMap.put("startFinishTime", TimeUtils.date2String(searchObj.getStartFinishTime()));
		}
		if (searchObj.getEndFinishTime() != null) {
			searchMap.put("endFinishTime", TimeUtils.date2String(searchObj.getEndFinishTime()));
		}
		Set<String> s = searchMap.keySet();
		for(String str:s){
			System.out.println(str+"====="+searchMap.get(str));
		}
	}

	/**
	 * 从服务器获取List列表
	 */
	private void getListFromServer() {
		IRequestListener listener = new DefaultRequestListener(this, "正在查询，请等待...") {	
			@Override
			public void onExecute(String... msg) {// 访问之前
			}
			@Override
			public void doWhenComplete(Object result) {//访问完成之后
				String json = (String) result;
				// TypeToken keeps the generic element type so the JSON array is read as
				// QpiTaskFinishInfo1 rows.
				Type type = new TypeToken<ContentInfo<List<QpiTaskFinishInfo1>>>() {}.getType();
				ContentInfo<List<QpiTaskFinishInfo1>> info = (ContentInfo) NetCommon.Json2Object(json, type);
				if (info != null){
					if(info.getObject() != null && info.getObject().size() > 0){
						//当数据少于一页的时候，设置不能再加载更多
						if(info.getObject().size() < pageSize){
							record_listView.setLoadMoreable(false);
							if(pageNumber > 1){
								Toast.makeText(ProjectTaskFinishListActivity.this, "最后一页", Toast.LENGTH_LONG).show();
							}
						}
						listItem.addAll(info.getObject());
						setDataToBean(info.getObject());
						adapter.notifyDataSetChanged();
						record_listView.loadCompleted();
						ld.dismiss();
					}else if(pageNumber > 1){
						record_listView.setLoadMoreable(false);
						record_listView.loadCompleted();
						ld.dismiss();
						Toast.makeText(ProjectTaskFinishListActivity.this, "最后一页", Toast.LENGTH_LONG).show();
					}else{
						// An empty reply to the first page, or an unparsable reply on any page,
						// clears all rows shown so far.
						qpiTaskFinishList.clear();
						listItem.clear();
						adapter.notifyDataSetChanged();
						record_listView.loadCompleted();
						ld.dismiss();
						Toast.makeText(ProjectTaskFinishListActivity.this, "没有获取到数据！", Toast.LENGTH_LONG).show();
					}
				}else{
					qpiTaskFinishList.clear();
					listItem.clear();
					adapter.notifyDataSetChanged();
					record_listView.loadCompleted();
					ld.dismiss();
					Toast.makeText(ProjectTaskFinishListActivity.this, "没有获取到数据！", Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public Object doInBackgrand() {
				return null;
			}
		};
		// The server base from NetCommon is joined with the list path kept by the application
		// object.
		String url = NetCommon.getURL(this) + MyApplication.getmAppContext().getQpiTaskFinishListUrl();
		Set<String> s = searchMap.keySet();
		for(String str:s){
			System.out.println(str+"=========="+searchMap.get(str));
		}
		// The request is a POST of searchMap. The result reaches the listener's doWhenComplete,
		// which also closes the loading dialog in each branch.
		HttpTask.doPost(url, searchMap, listener);
	}

	private void setDataToBean(List<QpiTaskFinishInfo1> lis) {
		// Copies each server row into the QpiTaskFinishInfo form that the detail screen receives,
		// keeping the reply's order.
		for(QpiTaskFinishInfo1 p : lis){//转换
			QpiTaskFinishInfo pro = new QpiTaskFinishInfo();
			pro.setId(p.getId());
			pro.setQpiId(p.getQpiId());
			pro.setQpiProjectId(p.getQpiProjectId());
			pro.setQpiProfessional(p.getQpiProfessional());
			pro.setQpiType(p.getQpiType());
			pro.setQpiTypeRemark(p.getQpiTypeRemark());
			pro.setFrequency(p.getFrequency());//核查频率
			pro.setFrequencyNum(p.getFrequencyNum());//核查次数
			pro.setContent(p.getContent());//核查内容
			pro.setFinishTimeString(p.getFinishTimeString());//核查时间
			pro.setTaskState(p.getTaskState());//核查状态
			pro.setAddress(p.getAddress());//核查地址
			pro.setLocation(p.getLocation());
			qpiTaskFinishList.add(pro);
		}
	}

	private void initView() {
		ld = new LoadDialog(this);
		record_listView = (RefleshListView)findViewById(R.id.task_listView);
		// The adapter holds the listItem reference itself, so clearing or appending to listItem
		// and calling notifyDataSetChanged updates the view.
		adapter = new MylstAdapter(this,listItem);
		record_listView.setAdapter(adapter);
		record_listView.loadCompleted();
		record_listView.setLoadMoreable(true);//默认允许加载更多
		// 加载刷新
		record_listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {
			public void onRefresh() {
				// Both lists are cleared together so their indexes stay aligned, and paging starts
				// again from page 1.
				listItem.clear();
				qpiTaskFinishList.clear();
				pageNumber = 1;
				record_listView.setLoadMoreable(true);
				loadData();
			}
		});
		// 加载更多
		record_listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {
			public void onLoadMore() {
				// The page number is raised before the request, so the rows from the reply are
				// appended after those already shown.
				pageNumber++;
				loadData();
			}
		});
		// 设置单击事件
		record_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click position is one higher than the data index: list position 1 maps to
				// index 0 of qpiTaskFinishList.
				QpiTaskFinishInfo qti = qpiTaskFinishList.get(arg2-1);
				Intent intent = new Intent();
				// The whole row object is passed to TaskFinishInfoActivity under the key
				// "taskFinishInfo".
				intent.putExtra("taskFinishInfo", qti);
				intent.setClass(ProjectTaskFinishListActivity.this, TaskFinishInfoActivity.class);
				startActivity(intent);
			}
		});
		loadData();
	}

	private View.OnClickListener queryListener = new View.OnClickListener() {// 查询监听器
		@Override
		public void onClick(View v) {
			LinearLayout linearLayout = new LinearLayout(ProjectTaskFinishListActivity.this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,// 宽填充满，高自适应
					ViewGroup.LayoutParams.WRAP_CONTENT);
			linearLayout.setLayoutParams(params);
			linearLayout.setBackgroundColor(Color.rgb(232, 232, 255));

			// Each click builds a new form bound to searchObj. The service fills in the form's
			// fields and the user-name choices before InitFormData loads the values.
			searchFormset = new FormInsertLayout<QpiTaskFinishInfo>(searchObj,
					QpiTaskFinishInfo.class, ProjectTaskFinishListActivity.this, linearLayout);

			qpiTaskFinishService.setForminset(searchFormset);
			qpiTaskFinishService.setProjectUserList(findProjectUserList(SPUtils.findUserConfig(MyApplication.getmAppContext()).getProjectId()));
			qpiTaskFinishService.setQtfi(searchObj);
			qpiTaskFinishService.createTaskSearch();
			searchFormset.InitFormData();
			
			ScrollView scrollview = new ScrollView(ProjectTaskFinishListActivity.this);
			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			scrollview.setLayoutParams(param);
			scrollview.addView(linearLayout);

			AlertDialog dg = new AlertDialog.Builder(ProjectTaskFinishListActivity.this).setTitle("项目核查任务查询")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Clearing drops the default end time as well as old filters, so the
							// new request uses only the form values plus the project id that
							// initSearchMap adds back.
							searchMap.clear();
							QpiTaskFinishInfo searchObj = (QpiTaskFinishInfo) searchFormset.getFormData();
							// The form result is cached for later visits to this screen. It is
							// stored in a local variable, and the searchObj field is not
							// reassigned here.
							SearchCache.taskFinishInfo = searchObj;//将封装类放入内存缓存

							// Paging and both row lists are reset before the new query, so results
							// from the old filter are not mixed in.
							pageNumber = 1;
							listItem.clear();
							qpiTaskFinishList.clear();
							record_listView.setLoadMoreable(true);

							// 根据结果执行查询动作
							initSearchMap(searchObj);
							loadData();
						}
					}).setNegativeButton("取消", null).create();
			dg.setView(scrollview, 0, 0, 0, 0);
			dg.show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	//--------------------------------------内部类----------------------------------

	//定义一个适配器的类，类中包括了获取数据的源以及初始化
	public class MylstAdapter extends BaseAdapter{
		Context ctx;
		List<QpiTaskFinishInfo1> list;//维护用来获取数据的变量
		public MylstAdapter(Context ctx,List<QpiTaskFinishInfo1> list){
			this.ctx = ctx;
			this.list = list;
		}	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView = null;
			// Recycled rows reuse the holder saved in the view's tag, which avoids repeated
			// findViewById calls.
			if(convertView == null){
				convertView = LayoutInflater.from(ctx).inflate(R.layout.list_qpi_finish_record_item, null);
				holderView = new HolderView();
				holderView.tv_img = (TextView) convertView.findViewById(R.id.tv_img);
				holderView.tv_11 = (TextView) convertView.findViewById(R.id.tv11);
				holderView.tv_12 = (TextView) convertView.findViewById(R.id.tv_12);
				holderView.tv_21 = (TextView) convertView.findViewById(R.id.tv_21);
				holderView.tv_22 = (TextView) convertView.findViewById(R.id.tv_22);
				holderView.tv_31 = (TextView) convertView.findViewById(R.id.tv_31);
				holderView.tv_32 = (TextView) convertView.findViewById(R.id.tv_32);
				convertView.setTag(holderView);
			}else{
				holderView = (HolderView)convertView.getTag();
			}
			QpiTaskFinishInfo1 bean = list.get(position);
			String name;
			// The badge shows at most the first two characters of the professional name.
			if(bean.getQpiProfessional().length()>2){
				name = bean.getQpiProfessional().substring(0, 2);
			}else{
				name = bean.getQpiProfessional();
			}
			holderView.tv_img.setText(name);//专业名称
			holderView.tv_img.setBackgroundColor(0xff44aff9);
			holderView.tv_11.setText(bean.getQpiProfessional());//专业
			holderView.tv_12.setText(bean.getQpiType());//类别
			// Long texts are cut for the row: the type remark after 10 characters and the content
			// after 5. For example, "abcdefg" shows as "abcde...".
			holderView.tv_21.setText((bean.getQpiTypeRemark().length()>10)?(bean.getQpiTypeRemark().substring(0, 10)+"..."):bean.getQpiTypeRemark());
			// The frequency text is joined directly to its count and "次", with no separator.
			holderView.tv_22.setText(bean.getFrequency()+bean.getFrequencyNum()+"次");//频率次数
			holderView.tv_31.setText((bean.getContent().length()>5)?(bean.getContent().substring(0, 5)+"..."):(bean.getContent()));//描述
			holderView.tv_32.setText(bean.getFinishTimeString());//核查时间
			return convertView;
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
	}

	public class HolderView{
		TextView tv_img;//图片
		TextView tv_11,tv_12,tv_21,tv_22,tv_31,tv_32;//子项
	}
}
