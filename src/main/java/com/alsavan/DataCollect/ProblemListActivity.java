/*
 * Shows the signed-in user's problem records from the local database as a list, either as to-do
 * items or as tracked items depending on the "pType" extra. onCreate builds a search map from the
 * cached search object and starts GetLocalDataTask. Its background step turns each database row
 * into a ProblemInfo in the shared returnList and then posts GETDATA_SUCCESS to the main-thread
 * handler, which runs initView to attach a fresh MyAdapter. The search dialog and the delete
 * confirmation both rebuild or reuse searchMap and rerun the same task, so every reload follows
 * this one path.
 */
package com.alsavan.DataCollect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.ActivityManagerUtil;
import cn.alsavan.activity.util.MyApplication;
import cn.alsavan.activity.view.RefleshListView;

import com.base.net.util.ActivityManager;
import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.Common.TimeUtils;
import com.alsavan.DataCollect.Db.Model.Attachment;
import com.alsavan.DataCollect.Db.Model.GdpmQpiProjectProblem;
import com.alsavan.DataCollect.Db.Model.ProblemInfo;
import com.alsavan.DataCollect.Db.Model.SearchCache;
import com.alsavan.DataCollect.Db.dao.AttachmentDao;
import com.alsavan.DataCollect.Db.dao.GdpmProjectDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiProjectProblemDao;
import com.alsavan.DataCollect.Layout.FormInsertLayout;
import com.alsavan.DataCollect.Layout.MySelectLayout;
import com.alsavan.DataCollect.Service.BaseActivitySevice;
import com.alsavan.DataCollect.problem.ProblemService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProblemListActivity extends Activity {
	public BaseActivitySevice baseActivitySevice;
	// 数据库Dao相关
	private GdpmQpiProjectProblemDao gdpmQpiProjectProblemDao;
	private GdpmProjectDao gdpmProjectDao;
	private AttachmentDao attachmentDao;
	
	// 标题相关内容
	public ImageButton mHome, mBack;
	public TextView mTitle, mToSearch, mToBack;
	
	/**
	 * Replaced by a new list on every load rather than cleared, so any adapter built on the old
	 * list no longer sees the data; initView therefore creates a new adapter each time.
	 */
	private List<ProblemInfo> problemList = new ArrayList<ProblemInfo>();
	private LoadDialog ld;
	private ProgressDialog progressDialog = null;
	private RefleshListView list;
	private MyAdapter listItemAdapter;
	
	private ProblemService problemService = null;
	private ProblemInfo searchObj = null;// 查询参数
	private FormInsertLayout<ProblemInfo> searchFormset;// 查询表单
	/**
	 * Query criteria passed to the DAO: keys such as state, qpiProfessional, qpiType,
	 * qpiTypeRemark, type, sysFlag, and userId or blUserId, holding codes built by initSearchMap
	 * from the form's display values.
	 */
	private Map searchMap = new HashMap();
	/**
	 * Created in onCreate on the main thread, so messages sent from the background load are
	 * handled on the UI thread, where touching the list view is allowed.
	 */
	private Handler handler;
	protected static final int GETDATA_SUCCESS = 0;
	private static SimpleDateFormat formatDate = new SimpleDateFormat(
			"yyyy-MM-dd");
	private String pType = "1";// 1.待办 2.跟踪
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    private String isChuli="";//0 未处理 1 未处理和处理中 2 已处理
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both extras drive filtering and titles; pType is compared with equals() directly, so
		// this screen expects the caller to always supply it.
		pType = this.getIntent().getStringExtra("pType");
		isChuli = this.getIntent().getStringExtra("isChuli");
		baseActivitySevice = new BaseActivitySevice(this);
		// 将Activity添加到销毁管理器
		ActivityManager.getManager().addActivity(this);
	    ActivityManagerUtil.getInstance().addActivity(this);
		setContentView(R.layout.base_list_activity2);
		
		mHome = (ImageButton) findViewById(R.id.home);
		mBack = (ImageButton) findViewById(R.id.stop);
		mTitle = (TextView) findViewById(R.id.title);
		mToSearch = (TextView) findViewById(R.id.footer_btn_1);
		mToBack = (TextView) findViewById(R.id.footer_btn_2);
		gdpmQpiProjectProblemDao = new GdpmQpiProjectProblemDao(this,
				new GdpmQpiProjectProblemDao.CallBack() {
					@Override
					public void callback(int flag) {
					}
				});
		gdpmProjectDao = new GdpmProjectDao(this, new GdpmProjectDao.CallBack() {
			public void callback(int flag) {
			}
		});
		this.attachmentDao = new AttachmentDao(this);
		// The title shows the current user's name; with pType "1", isChuli "1" or "2" gives the
		// rectification-task title and any other value gives the to-do title.
		if (pType.equals("1")) {
			if(("1").equals(isChuli) || "2".equals(isChuli)){
			    mTitle.setText("问题整改任务" + "(" + SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserName() + ")");
			}else{
				mTitle.setText("待办问题" + "(" + SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserName() + ")");
			}
		} else if (pType.equals("2")) {
			mTitle.setText("跟踪问题" + "(" + SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserName() + ")");
		}
		mBack.setOnClickListener(baseActivitySevice.listener_home);
		mToBack.setOnClickListener(baseActivitySevice.listener_back);
		mHome.setOnClickListener(baseActivitySevice.listener_home);
		mToSearch.setOnClickListener(queryListener);

		// 初始化查询对象
		if (SearchCache.problemInfo == null
				|| SearchCache.problemInfo.getState() == null) {
			SearchCache.problemInfo = new ProblemInfo();
			SearchCache.problemInfo.setState("未处理");
		}
		if (SearchCache.problemInfo != null) {
			searchObj = SearchCache.problemInfo;
			initSearchMap(searchObj);
		}
		
		ld = new LoadDialog(this);
		list = (RefleshListView) findViewById(R.id.list);
		problemService = new ProblemService();
		// GETDATA_SUCCESS is the only message acted on; it rebuilds listeners and the adapter from
		// the freshly loaded problemList.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case GETDATA_SUCCESS:
					initView();
					break;
				default:
					break;
				}

			};
		};
		// The first load uses the map built from the cached search object above.
		new GetLocalDataTask().execute(searchMap);
	}

	/**
	 * 初始化主界面
	 */
	private void initView() {
       // Runs after each load, so the listeners and adapter are replaced every time with ones
       // bound to the current problemList.
       list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list's positions count header views, so the header count is subtracted to
				// index problemList; with one header, tapping the first row gives position 1 and
				// index 0.
				ProblemInfo pi = problemList.get(position - list.getHeaderViewsCount());
				// A tracked item that is not yet synced (sysFlag "0") opens the upload form with
				// fromWhere 3 and keeps this screen; every other item opens the detail screen with
				// pType and finishes this one.
				if(pType.equals("2")&&"0".equals(pi.getSysFlag())){
					Intent intent = new Intent();
					intent.putExtra("fromWhere", 3);
					intent.putExtra("problemInfo", pi);
					intent.setClass(ProblemListActivity.this,ProblemUploadFormActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.putExtra("problemInfo", pi);
					intent.putExtra("pType", pType);
					intent.setClass(ProblemListActivity.this,ProblemInfoActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
		// Long press only offers deletion for items that pass isGzAndNotSys; other items ignore
		// the gesture.
		list.setOnItemLongClickListener(new OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, int position, long id) {
				ProblemInfo pi = problemList.get(position - list.getHeaderViewsCount());
				if(isGzAndNotSys(pi)){
					deleteTask(pi);
				}
				// Returning true consumes the long press so no click is delivered after it.
				return true;
			}
			
		});
		// Built on the new list instance because getListFromLocal swaps problemList for a new
		// ArrayList on every load.
		listItemAdapter = new MyAdapter(this, problemList);
		list.setAdapter(listItemAdapter);
	}
	/**
	 * 弹出确认框,删除未同步的任务
	 * @param pi
	 */
	private void deleteTask(final ProblemInfo pi) {
 		// Not cancelable, so the user must choose confirm or cancel; only confirm deletes, and
 		// cancel does nothing.
 		new AlertDialog.Builder(this).setTitle("提示")
	     .setMessage("确定要删除这个没有同步的任务吗？")
	     .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		      @Override
		      public void onClick(DialogInterface dialog, int which) {
		    	  deleteNotSysProblemInfo(pi);
		    	  }} )
	     .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		          @Override
		          public void onClick(DialogInterface dialog, int which) {
		          }
		     } )
	     .setCancelable( false )
	     .create( )
	     .show( );	
	}
	/**
	 * 判断当前这个任务时关注的并且没有同步过的
	 * @param pi
	 * @return
	 */
	private boolean isGzAndNotSys(ProblemInfo pi){
        String userName = SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserName();
		// All four must hold: tracked mode, sysFlag exactly "0", state "0", and the record's
		// userName equal to the signed-in user's name; a null sysFlag fails the check.
		if(pType.equals("2")&&pi.getSysFlag()!=null&&pi.getSysFlag().equals("0") && pi.getState().equals("0") &&userName.equals(pi.getUserName())) {
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Deletes the row by id synchronously through a separate DAO created with a null callback,
	 * then reloads with the unchanged searchMap so the row disappears from the list.
	 */
	private void deleteNotSysProblemInfo(ProblemInfo qti){
		ld.show();
		ld.setMessage("删除中");
		GdpmQpiProjectProblemDao grDao = new GdpmQpiProjectProblemDao(this, null);
		grDao.deleteRecordById(qti.getId());
		ld.dismiss();
		new GetLocalDataTask().execute(searchMap);
	}
	
	
	/**
	 * 从本地中读取,这是逻辑是将本地的数据插入到集合中,然后将集合再赋值给list集合中.
	 * @param searchMap
	 */
	List<ProblemInfo> returnList;
	/**
	 * Queries the DAO with the map, converts matching rows through initData, which appends to the
	 * returnList field, then publishes the result as problemList and posts GETDATA_SUCCESS. Runs
	 * inside GetLocalDataTask's background step.
	 */
	private void getListFromLocal(Map searchMap) {
		// 本地获取数据
		returnList = null;
		listItem.clear();
		problemList = new ArrayList<ProblemInfo>();
 		List<GdpmQpiProjectProblem> list = gdpmQpiProjectProblemDao
				.findGdpmQpiProjectProblemBySearchMap(searchMap);
		returnList = new ArrayList<ProblemInfo>();
		// isChuli narrows the DAO result further by row state: "0" keeps state 0, "1" keeps states
		// 0 and 1, "2" keeps state 2, and any other value, including null, keeps every row.
		for (GdpmQpiProjectProblem f : list) {
			if("0".equals(isChuli)){
				if("0".equals(f.getState())){
					initData(f);
					}
				}else if("1".equals(isChuli)){
					if("1".equals(f.getState())||"0".equals(f.getState())){
						initData(f);
					}
				}else if("2".equals(isChuli)){
					if("2".equals(f.getState())){
					  initData(f);
				   }
				}else{
					initData(f);
				}
			}
		problemList = (List<ProblemInfo>) returnList;
		InitListData();
	}
	/**
	 * Copies a database row into a display ProblemInfo, deriving formatted times, location text,
	 * project name and grouped attachment URLs, and appends it to returnList, so returnList must
	 * already exist when this is called.
	 */
	private void initData(GdpmQpiProjectProblem f){
		ProblemInfo returnObj = new ProblemInfo();
		returnObj.setId(f.getId());
		returnObj.setQpiProjectId(f.getQpiProjectId());
		returnObj.setQpiId(f.getQpiId());
		returnObj.setQpiProfessional(f.getQpiProfessional());
		returnObj.setQpiType(f.getQpiType());
		returnObj.setQpiTypeRemark(f.getQpiTypeRemark());
		returnObj.setUserId(f.getUserId());
		returnObj.setUserName(f.getUserName());
		returnObj.setContent(f.getContent());
		returnObj.setLon(f.getLon());
		returnObj.setLat(f.getLat());
		// Location is "lon,lat" only when longitude is non-empty; for example lon "113.2" and lat
		// "23.1" give "113.2,23.1", otherwise an empty string.
		if(f.getLon()!=null&&f.getLon().length()>0){
			returnObj.setLocation(f.getLon()+","+f.getLat());
		}else{
			returnObj.setLocation("");
		}
		returnObj.setBlUserId(f.getBlUserId());
		// Creation time is always formatted, while limit and reform times are formatted only when
		// present and otherwise stay unset.
		returnObj.setTimeString(TimeUtils.getFormatTimestamp(f.getTime()));
		if(f.getLimitTime()!=null){
			returnObj.setLimitTimeString(TimeUtils.getFormatTimestamp(f.getLimitTime()));
		}
		returnObj.setValid(f.getValid());
		returnObj.setState(f.getState());
		if(f.getReformTime()!=null){
			returnObj.setReformTimeStr(TimeUtils.getFormatTimestamp(f.getReformTime()));
		}
		returnObj.setReformResult(f.getReformResult());
		// Looks up the project by the row's project id to show its name; the lookup result is used
		// directly.
		returnObj.setProjectName(gdpmProjectDao.findGdpmProjectById(
				f.getProjectId()).getProjectName());
		returnObj.setBlUserName(f.getBlUserName());
		returnObj.setProblemType(f.getProblemType());
		returnObj.setSysFlag(f.getSysFlag());
		returnObj.setAddress(f.getAddress());
		// 添加图片路径
		List<Attachment> list2 = attachmentDao.getAttachmentByPkey(f.getId());
		List<Attachment> imageList = new ArrayList<Attachment>();
		List<Attachment> audioList = new ArrayList<Attachment>();
		List<Attachment> zgimageList = new ArrayList<Attachment>();
		List<Attachment> zgaudioList = new ArrayList<Attachment>();
		String gzImagePath = "";
		String gzRecordPath = "";
		String zgImagePath = "";
		String zgRecordPath = "";
		// A null type or null remark never matches, so an image with no remark goes into the
		// non-rectification image group.
		for (Attachment attachment : list2) {
			if (attachment.getAttachmentType() != null
					&& attachment.getAttachmentType().equals("image")) {
				if (attachment.getRemark() != null
						&& attachment.getRemark().equals("整改")) {
					zgimageList.add(attachment);
				} else {
					imageList.add(attachment);
				}
			} else if (attachment.getAttachmentType() != null
					&& attachment.getAttachmentType().equals("audio")) {
				if (attachment.getRemark() != null
						&& attachment.getRemark().equals("整改")) {
					zgaudioList.add(attachment);
				} else {
					audioList.add(attachment);
				}
			}
		}
		// Each group becomes parallel URL and memo arrays; arrays are set only when the group is
		// non-empty, so empty groups leave those fields unset.
		if (imageList.size() > 0) {
			String[] urls = new String[imageList.size()];
			String[] memos = new String[imageList.size()];
			for (int i = 0; i < imageList.size(); i++) {
				String httpPath = "";
				if (imageList.get(i).getFilePath() != null
						&& imageList.get(i).getFilePath()
								.indexOf("uploadFiles") != -1) {
					httpPath = "http://files.example:8080/att"
							+ imageList.get(i).getFilePath()
									.replaceAll("\\\\", "/");
				} else {
					httpPath = imageList.get(i).getFilePath();
				}
				urls[i] = httpPath;
				// Builds a comma-joined string with a leading comma, such as ",u1,u2" for two
				// images; the leading comma is stripped further down.
				gzImagePath += "," + httpPath;
				memos[i] = imageList.get(i).getRemark();
			}
			returnObj.setImageUrls(urls);
			returnObj.setImageMemos(memos);
		}
		if (audioList.size() > 0) {
			String[] urls = new String[audioList.size()];
			String[] memos = new String[audioList.size()];
			for (int i = 0; i < audioList.size(); i++) {
				String httpPath = "";
				if (audioList.get(i).getFilePath() != null
						&& audioList.get(i).getFilePath()
								.indexOf("uploadFiles") != -1) {
					httpPath = "http://files.example:8080/att"
							+ audioList.get(i).getFilePath()
									.replaceAll("\\\\", "/");
				} else {
					httpPath = audioList.get(i).getFilePath();
				}
				urls[i] = httpPath;
				gzRecordPath += "," + httpPath;
				memos[i] = audioList.get(i).getRemark();
			}
			returnObj.setAudioUrls(urls);
			returnObj.setAudioMemos(memos);
		}

		if (zgimageList.size() > 0) {
			String[] urls = new String[zgimageList.size()];
			String[] memos = new String[zgimageList.size()];
			for (int i = 0; i < zgimageList.size(); i++) {
				String httpPath = "";
				if (zgimageList.get(i).getFilePath() != null
						&& zgimageList.get(i).getFilePath()
								.indexOf("uploadFiles") != -1) {
					httpPath = "http://files.example:8080/att"
							+ zgimageList.get(i).getFilePath()
									.replaceAll("\\\\", "/");
				} else {
					httpPath = zgimageList.get(i).getFilePath();
				}
				urls[i] = httpPath;
				zgImagePath += "," + httpPath;
				memos[i] = zgimageList.get(i).getRemark();
			}
			returnObj.setReformImageUrls(urls);
			returnObj.setReformImageMemos(memos);
		}
		if (zgaudioList.size() > 0) {
			String[] urls = new String[zgaudioList.size()];
			String[] memos = new String[zgaudioList.size()];
			for (int i = 0; i < zgaudioList.size(); i++) {
				String httpPath = "";
				if (zgaudioList.get(i).getFilePath() != null
						&& zgaudioList.get(i).getFilePath()
								.indexOf("uploadFiles") != -1) {
					httpPath = "http://files.example:8080/att"
							+ zgaudioList.get(i).getFilePath()
									.replaceAll("\\\\", "/");
				} else {
					httpPath = zgaudioList.get(i).getFilePath();
				}
				urls[i] = httpPath;
				zgRecordPath += "," + httpPath;
				memos[i] = zgaudioList.get(i).getRemark();
			}
			returnObj.setReformAudioUrls(urls);
			returnObj.setReformAudioMemos(memos);
		}
		// To-do mode exposes the rectification media as path and recordPath, while tracked mode
		// exposes the original media.
		if (pType.equals("1")) {
			if (zgImagePath.length() > 0) {
				// substring(1) drops the leading comma, turning ",u1,u2" into "u1,u2"; the length
				// check skips groups that produced nothing.
				returnObj.setPath(zgImagePath.substring(1,
						zgImagePath.length()));
			}
			if (zgRecordPath.length() > 0) {
				returnObj.setRecordPath(zgRecordPath.substring(1,
						zgRecordPath.length()));
			}
		} else {
			if (gzImagePath.length() > 0) {
				returnObj.setPath(gzImagePath.substring(1, gzImagePath
						.length()));
			}
			if (gzRecordPath.length() > 0) {
				returnObj.setRecordPath(gzRecordPath.substring(1,
						gzRecordPath.length()));
			}
		}
		// Only rows that reach this line appear in the list, so the isChuli filter decides
		// membership by whether initData is called.
		returnList.add(returnObj);
	}

	// 初始化列表数据多线程中调用
	private void InitListData() {
		Message msg = new Message();
		msg.what = GETDATA_SUCCESS;
		handler.sendMessage(msg);
	}

	// 查询按钮事件
	private OnClickListener queryListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			LinearLayout layout = new LinearLayout(ProblemListActivity.this);
			layout.setOrientation(LinearLayout.VERTICAL);
			LayoutParams lay = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(lay);
			layout.setBackgroundColor(Color.rgb(232, 232, 255));
            // The form is bound to searchObj and renders into the vertical layout, which the
            // ScrollView below wraps so long forms can scroll.
            searchFormset = new FormInsertLayout<ProblemInfo>(searchObj, ProblemInfo.class, ProblemListActivity.this, layout);
            problemService.setForminset(searchFormset);
			problemService.createProblemSearch(pType);
			problemService.setPi(searchObj);
			
			searchFormset.InitFormData();
			MySelectLayout mysputive = (MySelectLayout) searchFormset
					.getLayoutByID("qpiProfessional");
			// The qpiProfessional selector's label is set explicitly from searchObj after the form
			// data is initialised.
			mysputive.setSelectText(searchObj.getQpiProfessional());
			ScrollView scrollview = new ScrollView(ProblemListActivity.this);
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			scrollview.setLayoutParams(params);
			scrollview.addView(layout);
			
			 AlertDialog dg = new AlertDialog.Builder(ProblemListActivity.this).setTitle("整改问题查询")
				 				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				 			public void onClick(DialogInterface dialog,int which) {
				 				// The map is cleared before rebuilding because initSearchMap only
				 				// adds keys; without it, criteria left blank in this search would
				 				// keep their earlier values.
				 				searchMap.clear();
				 				ProblemInfo pi = (ProblemInfo) searchFormset.getFormData();
				 				SearchCache.problemInfo = pi;
				 				initSearchMap(pi);
				 				new GetLocalDataTask().execute(searchMap);
					}
				}).setNegativeButton("取消", null).create();
			 dg.setView(scrollview, 0, 0,0, 0);
			 dg.show();
		}
	};
	// 自定义返回按键处理.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back simply finishes this activity instead of running the default handling; other keys
		// go to the superclass.
		boolean returned = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			finish();
			returned = true;
		} else {
			returned = super.onKeyDown(keyCode, event);
		}
		return returned;
	}

	/**
	 * 设置查询参数
	 * @param pi
	 */
	private void initSearchMap(ProblemInfo pi) {
		// Display states map to codes: 未处理 to "0", 处理中 to "1", 已处理 to "2"; any other text adds no
		// state key.
		if (pi.getState() != null) {
			if (pi.getState().equals("未处理")) {
				searchMap.put("state", "0");
			} else if (pi.getState().equals("处理中")) {
				searchMap.put("state", "1");
			} else if (pi.getState().equals("已处理")) {
				searchMap.put("state", "2");
			}
		}
		// Values still containing the 请选择 prompt mean nothing was chosen and are left out of the
		// map.
		if (pi.getQpiProfessional() != null&& pi.getQpiProfessional().indexOf("请选择") == -1) {
			searchMap.put("qpiProfessional", pi.getQpiProfessional());
		}
		if (pi.getQpiType() != null&& pi.getQpiType().indexOf("请选择") == -1) {
			searchMap.put("qpiType", pi.getQpiType());
		}
		if (pi.getQpiTypeRemark() != null&& pi.getQpiTypeRemark().indexOf("请选择") == -1) {
			searchMap.put("qpiTypeRemark", pi.getQpiTypeRemark());
		}
		// Type 项目核查 maps to "1" and every other chosen type maps to "2".
		if (pi.getType() != null && pi.getType().indexOf("请选择") == -1) {
			if (pi.getType().equals("项目核查")) {
				searchMap.put("type", "1");
			} else {
				searchMap.put("type", "2");
			}
		}
		// 0或者null为没有同步
		if (pi.getSysFlag() != null && pi.getSysFlag().indexOf("请选择") == -1) {
			// Only 已同步 maps to "1"; any other chosen text maps to "0".
			if (pi.getSysFlag().equals("已同步")) {
				searchMap.put("sysFlag", "1");
			} else {
				searchMap.put("sysFlag", "0");
			}
		}
		// pType 1代表待办 2代表跟踪
		// 传递登录者的id号,方便与userid或者blUserId做比对
		if (pType.equals("2")) {// 跟踪问题根据userid
			searchMap.put("userId", SPUtils.findUserConfig(
					MyApplication.getmAppContext()).getUserId());

		} else if (pType.equals("1")) {// 待办问题根据blUserId
			searchMap.put("blUserId", SPUtils.findUserConfig(
					MyApplication.getmAppContext()).getUserId());
		} else {// 都不是
			// When pType is neither "1" nor "2", a fixed userId of "0000" is put in the map.
			searchMap.put("userId", "0000");
		}
		// Prints every key and value of the map to standard output.
		Set s = searchMap.keySet();
		Iterator ite = s.iterator();
		while (ite.hasNext()) {
			String str = ite.next() + "";
			System.out.println(str + "=====" + searchMap.get(str));
		}
	}
		
	/**
	 * Binds each ProblemInfo to a list_problem_item row, shortening long texts and choosing state,
	 * sync and colour markers per item.
	 */
	public class MyAdapter extends BaseAdapter {
		Context ctx;
		List<ProblemInfo> list;
		public MyAdapter(Context ctx, List<ProblemInfo> list) {
			this.ctx = ctx;
			this.list = list;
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
			// The row position doubles as the id.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView hv = null;
			// A new row is inflated only when there is no recycled view; the HolderView kept in
			// its tag lets recycled rows skip the findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.list_problem_item, null);
				hv = new HolderView();
				hv.img_cover = (TextView) convertView.findViewById(R.id.img_cover);
				hv.professional = (TextView) convertView.findViewById(R.id.professional);
				hv.type = (TextView) convertView.findViewById(R.id.type);
				hv.type_remark = (TextView) convertView.findViewById(R.id.type_remark);
				hv.pro_text = (TextView) convertView.findViewById(R.id.pro_text);
				hv.time_create = (TextView) convertView.findViewById(R.id.time_create);
				hv.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				hv.state_image = (ImageView) convertView.findViewById(R.id.state_image);
				hv.tv_sys = (TextView) convertView.findViewById(R.id.tv_sys);
				hv.sys_image = (ImageView) convertView.findViewById(R.id.sys_image);
				convertView.setTag(hv);
			} else {
				hv = (HolderView) convertView.getTag();
			}
			ProblemInfo bean = list.get(position);
			String professional = "";
			// The cover text is the first two characters of the professional field, for example 环境
			// from a longer value starting with those characters; this same value picks the cover
			// colour below.
			if(bean.getQpiProfessional().length()>2){
				professional = bean.getQpiProfessional().substring(0, 2);
			}else{
				professional = bean.getQpiProfessional();
			}
			hv.img_cover.setText(professional);
			hv.professional.setText(bean.getQpiProfessional());
			hv.type.setText(bean.getQpiType());
			String textType = "";
			// Type remarks over ten characters are cut to ten plus "...", so a 12-character remark
			// shows its first 10 and "...".
			if(bean.getQpiTypeRemark().length()>10){
				textType = bean.getQpiTypeRemark().substring(0, 10)+"...";
			}else{
				textType = bean.getQpiTypeRemark();
			}
			hv.type_remark.setText(textType);
			String str = bean.getLimitTimeString();
			String date = "";
			if (str != null) {
				// Takes the first ten characters of the formatted limit time as the date; the date
				// text is set only when a limit time exists.
				date = str.substring(0,10);
				hv.time_create.setText(date);
			}
			String pro_t = "";
			if( bean.getContent().length()>8){
				pro_t = bean.getContent().substring(0, 8)+"...";
			}else{
				pro_t = bean.getContent();
			}
		
			hv.pro_text.setText(pro_t);
			// State "0" shows red with 未处理, "1" blue with 处理中, and any other value, including
			// null, green with 已处理.
			if ("0".equals(bean.getState())) {
				hv.state_image.setImageResource(R.drawable.bullet_red);
				hv.tv_state.setText("未处理");
			} else if ("1".equals(bean.getState())) {
				hv.state_image.setImageResource(R.drawable.bullet_blue);
				hv.tv_state.setText("处理中");
			} else {
				hv.state_image.setImageResource(R.drawable.bullet_green);
				hv.tv_state.setText("已处理");
			}
			// Both branches use the same icon; only the text distinguishes 已同步 for sysFlag "1"
			// from 未同步 for every other value.
			if ("1".equals(bean.getSysFlag())) {
				hv.sys_image.setImageResource(R.drawable.btn_toolbar_90r_pressed);
				hv.tv_sys.setText("已同步");
			} else {
				hv.sys_image.setImageResource(R.drawable.btn_toolbar_90r_pressed);
				hv.tv_sys.setText("未同步");           
			}
			// The background colour is chosen by the two-character professional prefix; unknown
			// prefixes get the default blue.
			if("环境".equals(professional)){
				hv.img_cover.setBackgroundColor(0xff11cd6e);
			}else if("行政".equals(professional)){
				hv.img_cover.setBackgroundColor(0xff5ecddf);
			}else if("安防".equals(professional)){
				hv.img_cover.setBackgroundColor(0xffeb4f38);
			}else if("财务".equals(professional)){
				hv.img_cover.setBackgroundColor(0xfff06455);
			}else if("工程".equals(professional)){
				hv.img_cover.setBackgroundColor(0xffaf8bea);
			}else if("客服".equals(professional)){
				hv.img_cover.setBackgroundColor(0xfff0b944);
			}else if("人力".equals(professional)){
				hv.img_cover.setBackgroundColor(0xffbd713b);
			}else{
				hv.img_cover.setBackgroundColor(0xff44aff9);
			}
			return convertView;
		}
	}
	/**
	 * Row view cache stored in each row's tag so recycled rows reuse the looked-up views.
	 */
	public class HolderView {
		TextView img_cover;
		TextView professional;
		TextView type;
		TextView type_remark;
		TextView pro_text;
		TextView time_create;
		TextView tv_state;
		ImageView state_image;
		TextView tv_sys;
		ImageView sys_image;
	}
	/**
	 * Shows the loading dialog, loads and converts rows off the UI thread, then dismisses the
	 * dialog; the list itself is refreshed by the handler message posted during the load.
	 */
	class GetLocalDataTask extends AsyncTask<Map, Integer, String> {
		int size = 0;
		@Override
		protected String doInBackground(Map... params) {
			// Only the first parameter is used; every call site passes searchMap.
			getListFromLocal(params[0]);
			return "加载完成";
		}

		@Override
		protected void onPreExecute() {
			ld.show();
			ld.setMessage("正在加载...");
		}

		@Override
		protected void onPostExecute(String result) {
			// Records the loaded count after the background step has replaced problemList.
			size = problemList.size();
			ld.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}
}
