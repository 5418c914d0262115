/*
 * Shows the user's inspection projects from the local database as a paged list with
 * pull-to-refresh, filtered by a search map built from the shared SearchCache.taskSearchCache and
 * the intent's "isChuli" extra. onCreate fills searchMap and creates the adapter over listItem,
 * then initView wires the list listeners and loads the first page. loadData appends each page to
 * listItem and builds a matching QpiTaskInfo in qpiTaskInfoList, but only for projects whose
 * standard is found. A tap opens TaskInfoActivity with that detail object, and a long press on a
 * finished, unsynced task offers to delete its unsynced records. The search dialog rewrites both
 * the cache and searchMap, then reloads from page zero.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.upload.common.TimeUtils;
import cn.alsavan.activity.util.ActivityManagerUtil;
import cn.alsavan.activity.util.MyApplication;
import cn.alsavan.activity.util.ToastUtil;

import com.base.net.util.ActivityManager;
import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.Company.AttributeItem;
import com.alsavan.DataCollect.Company.SearchAttirbuteUtils;
import com.alsavan.DataCollect.Db.Model.GdpmQpiProject;
import com.alsavan.DataCollect.Db.Model.GdpmQpiProjectRecord;
import com.alsavan.DataCollect.Db.Model.GdpmQpiStander;
import com.alsavan.DataCollect.Db.Model.QpiTaskInfo;
import com.alsavan.DataCollect.Db.Model.SearchCache;
import com.alsavan.DataCollect.Db.dao.GdpmQpiProjectDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiProjectRecordDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiStanderDao;
import com.alsavan.DataCollect.Layout.MySelectLayout;
import com.alsavan.DataCollect.Layout.RefleshListView;
import com.alsavan.DataCollect.Service.BaseActivitySevice;
import com.alsavan.DataCollect.Task.QpiTaskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 任务列表的Activity
 */
public class TaskListActivity  extends Activity {
	
	
	/**
	 * 返回主页按钮
	 */
	public ImageButton mHome;
	/**
	 * 返回按钮
	 */
	public ImageButton mStop;
	/**
	 * 动态标题
	 */
	public TextView mTitle;
	/**
	 * 查询按钮
	 */
	public TextView mSearch;
	/**
	 * 返回按钮
	 */
	public TextView mBack;
	
    /**
     * Holds the same list instance as listItem, so rows change by editing listItem and then
     * calling notifyDataSetChanged.
     */
    private BaseAdapter adapter;
    
    private GdpmQpiProjectDao gdpmQpiProjectDao;
    
    private GdpmQpiStanderDao gdpmQpiStanderDao;
    
	/**
	 * Progress dialog shown while deleteNotSysTaskInfo removes records.
	 */
	private LoadDialog ld;
	
    
    public BaseActivitySevice baseActivitySevice;
    
    /**
     * Header-based list whose item positions are offset from listItem indexes, which is why the
     * click handlers subtract one.
     */
    private RefleshListView task_listView;
  //查询类
  	private QpiTaskService qpiTaskService=null;
  	//属性显示类型
  	private SearchAttirbuteUtils attirbuteUtils = null;
  	//分页页码及每页显示的行数
  	public int pageNumber=0;
  	/**
  	 * pageNumber is zero-based and each query skips pageNumber * pageSize rows, so page 2 with
  	 * size 20 starts at offset 40.
  	 */
  	public int pageSize=20;
  	//查询条件
  	private Map<String,Object> searchMap=new HashMap<String,Object>();
  	//需要加载的数据
  	List<GdpmQpiProject> listItem = new ArrayList<GdpmQpiProject>();
  	
  	//用于传递数据
  	ArrayList<QpiTaskInfo >  qpiTaskInfoList= new ArrayList<QpiTaskInfo>();
  	
  	//判断是否是已处理
  	private String isChuli="";
  	
 	/**
 	 * Merges the cached search criteria with the intent's task kind before the first load, so
 	 * searchMap must be complete before initView runs.
 	 */
 	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 		// Must come before setContentView, because Android rejects window features requested after
 		// content is added.
 		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.task_list_activity);
		ActivityManager.getManager().addActivity(this);
		ActivityManagerUtil.getInstance().addActivity(this);
		// May be null when the extra is absent; "1" and "2" are the only values checked below.
		isChuli=this.getIntent().getStringExtra("isChuli");
		mHome=(ImageButton)findViewById(R.id.task_list_home);
		mStop=(ImageButton)findViewById(R.id.task_list_stop);
		mTitle=(TextView)findViewById(R.id.task_list_title);
		mSearch=(TextView)findViewById(R.id.task_list_search);
		mBack=(TextView)findViewById(R.id.task_list_back);
		baseActivitySevice=new BaseActivitySevice(this);
		qpiTaskService = new QpiTaskService();
		mTitle.setText("待办任务（"+SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserName()+"）");
		mHome.setOnClickListener(baseActivitySevice.listener_home);
		mStop.setOnClickListener(baseActivitySevice.listener_back);
		mBack.setOnClickListener(baseActivitySevice.listener_back);
		mSearch.setOnClickListener(queryListener);
		gdpmQpiProjectDao = new GdpmQpiProjectDao(this, null);
		gdpmQpiStanderDao = new GdpmQpiStanderDao(this, new GdpmQpiStanderDao.CallBack() {
			@Override
			public void callback(int flag) {
			}
		});
		// Seeds the user filter; a cached "userId" copied in the loop below would replace it, and
		// loadData sets it again anyway.
		searchMap.put("userId",SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId());
		// Both branches end the same way: isChuli "2" stores state "2", and any other value, null
		// included, stores state "0".
		if(SearchCache.taskSearchCache.size()==0||SearchCache.taskSearchCache.get("state")==null){
			if("1".equals(isChuli)){
				//待办任务
				SearchCache.taskSearchCache.put("state", "0");
			}else if("2".equals(isChuli)){
				//已处理任务
				SearchCache.taskSearchCache.put("state", "2");
			}else{
				SearchCache.taskSearchCache.put("state", "0");
			}
		
		}else{
			if("1".equals(isChuli)){
				//待办任务
				SearchCache.taskSearchCache.put("state", "0");
			}else if("2".equals(isChuli)){
				//已处理任务
				SearchCache.taskSearchCache.put("state", "2");
			}else{
				SearchCache.taskSearchCache.put("state", "0");
			}
		}
		// The cache always holds at least "state" by this point, so every cached criterion,
		// including that state, is copied into searchMap.
		if (SearchCache.taskSearchCache.size()>0) {
			Set<String> keys = SearchCache.taskSearchCache.keySet();
			for (String key : keys) {
				searchMap.put(key, SearchCache.taskSearchCache.get(key));
			}
		}
		
		
		// The adapter must exist before initView, which attaches it to the list.
		adapter = new MylstAdapter(this,listItem);
		
		initView();
	}
	
	private void initView(){
		ld = new LoadDialog(this);
        
		task_listView=(RefleshListView)findViewById(R.id.task_listView);
		task_listView.setAdapter(adapter);
		// Marks the list idle before the first load so it starts out able to take refresh and
		// load-more gestures.
		task_listView.loadCompleted();
		task_listView.setLoadMoreable(true);
		// A refresh empties both lists and resets paging before reloading, so stale detail objects
		// cannot match new rows.
		task_listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				listItem.clear();
				qpiTaskInfoList.clear();
				pageNumber=0;
				task_listView.setLoadMoreable(true);
				loadData();
			}
		});
		// Advances the page before querying; loadData turns load-more off once a short page
		// arrives.
		task_listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				pageNumber++;
				loadData();
			}
		});
		task_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// List positions run one ahead of listItem. qpiTaskInfoList only holds the tasks
				// whose standard was found, so the row's task is looked up by its id.
				QpiTaskInfo qti = findTaskInfo(arg2 - 1);
				// A null result means the project's standard was not in the local database, so no
				// detail object was built for it.
				if(qti != null){
					Intent intent = new Intent();
					intent.putExtra("pblist", qti);
					intent.setClass(TaskListActivity.this, TaskInfoActivity.class);
					startActivity(intent);
				}else{
					ToastUtil.showToast(TaskListActivity.this, "您还没有同步用户信息哦");
				}
				
			}
		});
		task_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Only tasks that are finished and not yet synced can be deleted; returning true
				// consumes the press so the normal click does not also fire.
				final QpiTaskInfo qti = findTaskInfo(arg2 - 1);
				if(qti != null && isFinishAndNotSys(qti)) {
					deleteTask(qti);
				}
				return true;
			}
		});
		this.loadData();
	}
	
	
	/**
	 * Asks for confirmation in a dialog that cannot be dismissed by tapping outside; on confirm it
	 * deletes the local data and then asks the list to refresh.
	 */
	private void deleteTask(final QpiTaskInfo qti) {
		new AlertDialog.Builder(TaskListActivity.this).setTitle("提示").setMessage("确定要删除这个没有同步的任务吗？").setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	
                    	deleteNotSysTaskInfo(qti); 
                    	task_listView.refresh();
                    }
                }).setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	
                    }
                }).setCancelable(false).create().show();
	}
	/**
	 * The detail object of the task in listItem at index, or null when its standard is not held locally.
	 */
	private QpiTaskInfo findTaskInfo(int index) {
		// Matches by project id rather than by position, because qpiTaskInfoList skips projects
		// without a standard and so can be shorter than listItem.
		for (QpiTaskInfo qti : qpiTaskInfoList) {
			if (qti.getQpiProjectId().equals(listItem.get(index).getId())) {
				return qti;
			}
		}
		return null;
	}
	/**
	 * True only when the sync flag is "0" and the state is "2"; a missing sync flag counts as
	 * synced and gives false.
	 */
	private boolean isFinishAndNotSys(QpiTaskInfo qti) {
		if(qti.getIsSys() != null) {
			return qti.getIsSys().equals("0") && qti.getState().equals("2");
		}
		return false;
	}
	/**
	 * Runs its database work synchronously between showing and dismissing the dialog, and rolls
	 * the project back to pending.
	 */
	private void deleteNotSysTaskInfo(QpiTaskInfo qti) {
		ld.show();
		ld.setMessage("删除中");
		GdpmQpiProjectRecordDao grDao = new GdpmQpiProjectRecordDao(this, null);
		GdpmQpiProjectDao gpDao = new GdpmQpiProjectDao(this, null);
		//删除所有未同步的记录
		List<GdpmQpiProjectRecord> list = grDao.findGdpmQpiProjectRecord(qti.getQpiProjectId());
		// Deletes only records whose sync flag is "0"; already synced records stay, as do records
		// with no flag.
		for(GdpmQpiProjectRecord gqpr : list) {
			if(gqpr.getSysFlag() != null && gqpr.getSysFlag().equals("0")) {
				grDao.deleteRecordById(gqpr.getId());
			}
		}
		//更新gdpmQpiProject
		GdpmQpiProject gqp = gpDao.findGdpmQpiProjectById(qti.getQpiProjectId());
		Integer doneNum = gqp.getDoneNum();
		// Lowers the done count by one and never below zero. For example, 3 becomes 2, and 1, 0 or
		// no count becomes 0.
		if( doneNum != null && doneNum > 1) {
			gqp.setDoneNum(gqp.getDoneNum() - 1);
		} else {
			gqp.setDoneNum(0);
		}
		// Sync flag "1" and state "0" stop isFinishAndNotSys from matching this task, so it cannot
		// be offered for deletion again right away.
		gqp.setSysFlag("1");
		gqp.setState("0");
		gpDao.updateData(gqp);
		ld.dismiss();
	}
  	/**
  	 * 加载数据
  	 */
  	private void loadData() {
  	
  		// The search dialog clears searchMap, so the user id, limit and offset are written again
  		// on every load.
  		searchMap.put("userId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId());
  		searchMap.put("limit", pageSize);
  		searchMap.put("offset", pageNumber * pageSize);
  		List<GdpmQpiProject> gqpList = gdpmQpiProjectDao.findGdpmQpiProjectByMap(searchMap);
  		// Each row is converted before it is added, keeping qpiTaskInfoList in the same order as
  		// listItem for the rows that have a standard.
  		for(GdpmQpiProject f : gqpList) {
  			converGdpmQpiProjectToQpiTaskInfo(f);
  			listItem.add(f);
  		}
		// A page shorter than pageSize ends paging. For example, 13 rows on page 0 turn load-more
		// off with no toast, and 0 rows on page 3 turn it off and show "最后一页". A full last page
		// needs one more, empty load before paging stops.
		if (gqpList.size() < pageSize) {
			task_listView.setLoadMoreable(false);
			if(pageNumber>0){
					Toast.makeText(this, "最后一页", 1).show();
			}
			
		}
  		// Redraws the rows first, then lets the list take new refresh or load-more gestures.
  		adapter.notifyDataSetChanged();
		task_listView.loadCompleted();
	}
  	
  	/**
  	 * Copies the project's display fields into a detail object, filling doneNum with "0" and
  	 * frequencyNum with "" when they are missing. The end time is formatted only when it is set.
  	 */
  	private void converGdpmQpiProjectToQpiTaskInfo(GdpmQpiProject f) {
  		QpiTaskInfo qti = new QpiTaskInfo();
  		GdpmQpiStander gqs = gdpmQpiStanderDao.findGdpmQpiStanderById(f.getQpiId());
  		
  		qti.setQpiProjectId(f.getId());
  		qti.setQpiTypeId(f.getQpiTypeId());
  		qti.setQpiId(f.getQpiId());
  		qti.setQpiProfessional(f.getQpiProfessional());
  		qti.setQpiType(f.getQpiType());
  		qti.setQpiTypeRemark(f.getQpiTypeRemark());
  		qti.setState(f.getState());
  		qti.setIsSys(f.getSysFlag());
  		qti.setDoneNum(f.getDoneNum() != null ? f.getDoneNum().toString() : "0");
  		qti.setFrequency(f.getFrequency());
  		qti.setFrequencyNum(f.getFrequencyNum() != null ? f.getFrequencyNum().toString() : "");
  		if(f.getEndTime() != null) {
  			qti.setEndTimeString(TimeUtils.getFormatTimestamp(f.getEndTime()));
  		}
  		
  		
   		// Adds the detail object only when its standard exists; otherwise the row still shows, but
   		// tapping it gives the not-synced toast.
   		if(gqs != null) {
   			qti.setJxzb(gqs.getQuality());
   			qti.setHcff(gqs.getCheckMethod()); 
   			qti.setScore(gqs.getScore());
   			qpiTaskInfoList.add(qti);
  		}
  	}
	
  	
	/**
	 * 查询按钮的监听事件
	 */
	private View.OnClickListener queryListener  = new View.OnClickListener() {
	 	@Override
		public void onClick(View v) {
	 		// Builds the search form from createQpiTaskSearch inside a vertical layout, prefills
	 		// it from the cache and wraps it in a scroll view, since the field count can exceed
	 		// the screen.
	 		LinearLayout ll = new LinearLayout(TaskListActivity.this);
			ll.setOrientation(LinearLayout.VERTICAL);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			ll.setLayoutParams(params);
			ll.setBackgroundColor(Color.rgb(232, 232, 255));
			attirbuteUtils = new SearchAttirbuteUtils(TaskListActivity.this, ll);
			attirbuteUtils.initAttributeView(qpiTaskService.createQpiTaskSearch());
			attirbuteUtils.setAttributeValuesEx(SearchCache.taskSearchCache);
			ScrollView scrollview = new ScrollView(TaskListActivity.this);
			ViewGroup.LayoutParams param =new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			scrollview.setLayoutParams(param);
			scrollview.addView(ll);
			AlertDialog dg = new AlertDialog.Builder(TaskListActivity.this).setTitle("任务查询")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									// On confirm, the dialog's values replace both the cache and
									// searchMap. The user id goes into the dialog's own map, and
									// loadData restores it in searchMap. Paging then restarts at
									// zero.
									public void onClick(DialogInterface dialog,int which) {
										if (attirbuteUtils != null) {
											Map<String, String> map = attirbuteUtils.getsetAttributeValuesEx();
												Set<String> keys = map.keySet();
												SearchCache.taskSearchCache.clear();
												searchMap.clear();
												for (String key : keys) {
													SearchCache.taskSearchCache.put(key, map.get(key));
													searchMap.put(key, map.get(key));
												}
												map.put("userId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId());
												listItem.clear();
												qpiTaskInfoList.clear();
												pageNumber = 0;
												task_listView.setLoadMoreable(true);
												loadData();
										}
									}
								}).setNegativeButton("取消", null).create();
			
			// Zero padding lets the scroll view fill the dialog's content area.
			dg.setView(scrollview, 0, 0, 0, 0);
			dg.show();
			//专业选择变化时联动更新类型
			MySelectLayout mySelectField= (MySelectLayout)attirbuteUtils.getItemMap().get("qpiProfessional");
			mySelectField.setItemSelectedListener(itemSelectedListener);
		}
	 };
	 
	 
	 /**
	  * When the professional selection changes, the type dropdown's options and the stored values
	  * of the "qpiType" field are both rebuilt from the selected text, so the two stay consistent.
	  */
	 private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> paramAdapterView,View paramView, int paramInt, long paramLong) {
				String sInfo = paramAdapterView.getItemAtPosition(paramInt).toString();
				MySelectLayout mySelectField= (MySelectLayout)attirbuteUtils.getItemMap().get("qpiType");
				mySelectField.setDataSource(qpiTaskService.findQpiProfessionalType(sInfo));
				for(AttributeItem item:attirbuteUtils.getItems()){
					if(item.getMapfield().getName().equals("qpiType")){
						item.getMapfield().setMapFieldValues(qpiTaskService.findQpiType(sInfo));
					}
				}
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> paramAdapterView) {
				
			}
		};
	 
	
    /**
     * Renders rows straight from the shared project list; getItemId returns the row position, not
     * a database id.
     */
    public class MylstAdapter extends BaseAdapter{
    	Context ctx;
    	List<GdpmQpiProject> list;
    	public MylstAdapter(Context ctx,List<GdpmQpiProject> list){
    		this.ctx=ctx;
    		this.list=list;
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
    	
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		HolderView hv;
    		// New rows are inflated once and keep their child views in a HolderView tag; recycled
    		// rows reuse that tag.
    		if (convertView==null) {
    			convertView=LayoutInflater.from(ctx).inflate(R.layout.list_qpi_task_item, null);
    			hv=new HolderView();
    			hv.img_cover=(TextView)convertView.findViewById(R.id.img_cover);
    			hv.professional=(TextView)convertView.findViewById(R.id.professional);
    			hv.type=(TextView)convertView.findViewById(R.id.type);
    			hv.type_remark=(TextView)convertView.findViewById(R.id.type_remark);
    			hv.state_image=(ImageView)convertView.findViewById(R.id.state_image);
    			hv.state_text=(TextView)convertView.findViewById(R.id.state_text);
    			hv.time_create=(TextView)convertView.findViewById(R.id.time_create);
    			hv.frequency=(TextView)convertView.findViewById(R.id.frequency);
    			
    			convertView.setTag(hv);
    		}else{
    			hv = (HolderView) convertView.getTag();
    		}
    		GdpmQpiProject bean = list.get(position);
    		String name = "";
    		// The avatar shows at most two characters, so "环境管理" becomes "环境", and that text also
    		// picks the avatar color below.
    		if(bean.getQpiProfessional().length() > 2) {
    			name = bean.getQpiProfessional().substring(0, 2);
    		} else {
    			name = bean.getQpiProfessional();
    		}
    		hv.img_cover.setText(name);
    		hv.professional.setText(bean.getQpiProfessional());
    		hv.type.setText(bean.getQpiType());
    		
    		String remark = "";
    		// Remarks longer than ten characters are cut to ten plus "...".
    		if(bean.getQpiTypeRemark().length() > 10) {
    			remark = bean.getQpiTypeRemark().substring(0, 10) + "...";
    		} else {
    			remark = bean.getQpiTypeRemark();
    		}
    		hv.type_remark.setText(remark);
    		// State "0" shows red "未完成"; any other state, null included, shows green "已完成".
    		if("0".equals(bean.getState())){
    			hv.state_image.setImageResource(R.drawable.bullet_red);
    			hv.state_text.setText("未完成");
    		}else{
    			hv.state_image.setImageResource(R.drawable.bullet_green);
    			hv.state_text.setText("已完成");
    		}
    		if(bean.getEndTime() != null) {
    			hv.time_create.setText(TimeUtils.date2String(bean.getEndTime()));
    		}
    		String frequencyNum = "";
    		if(bean.getFrequencyNum() != null){
    			frequencyNum = bean.getFrequencyNum().toString() + "次";
    		}
    		// For example, frequency "每月", frequencyNum 2 and doneNum 1 give "每月2次    已完成1次";
    		// missing numbers give "每月    已完成0次".
    		if(bean.getDoneNum() != null) {
    			hv.frequency.setText(bean.getFrequency() + frequencyNum + "    已完成" + bean.getDoneNum().toString() + "次");
    		} else {
    			hv.frequency.setText(bean.getFrequency() + frequencyNum + "    已完成0次");
    		}
    		// The color is chosen by the two-character avatar text, and any name not listed gets
    		// the final default color.
    		if("环境".equals(name)){
    			hv.img_cover.setBackgroundColor(0xff11cd6e);
    		}else if("行政".equals(name)){
    			hv.img_cover.setBackgroundColor(0xff5ecddf);
    		}else if("安防".equals(name)){
    			hv.img_cover.setBackgroundColor(0xffeb4f38);
    		}else if("财务".equals(name)){
    			hv.img_cover.setBackgroundColor(0xfff06455);
    		}else if("工程".equals(name)){
    			hv.img_cover.setBackgroundColor(0xffaf8bea);
    		}else if("客服".equals(name)){
    			hv.img_cover.setBackgroundColor(0xfff0b944);
    		}else if("人力".equals(name)){
    			hv.img_cover.setBackgroundColor(0xffbd713b);
    		}else{
    			hv.img_cover.setBackgroundColor(0xff44aff9);
    		}
    		
    		return convertView;
    	}
    }
    /**
     * Keeps one row's child views so getView can skip repeated findViewById calls.
     */
    public class HolderView{
    	TextView img_cover;
    	TextView professional;
    	TextView type;
    	TextView type_remark;
    	ImageView state_image;
    	TextView state_text;
    	TextView time_create;
    	TextView frequency;
    }
   
    /**
     * Closes this screen explicitly before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
    	finish();
    	super.onBackPressed();
    }


	/**
	 * Result code 1000 triggers a full reload from page zero, the same reset used by refresh and
	 * search.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==1000){
			listItem.clear();
			qpiTaskInfoList.clear();
			pageNumber = 0;
			task_listView.setLoadMoreable(true);
			loadData();
		}
	}

}
