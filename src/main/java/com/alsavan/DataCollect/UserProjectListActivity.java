/*
 * Lists the projects of the logged-in user and lets the user make one of them the current project.
 * onCreate runs init to build the DAOs and the button service, and binds the views. It then hangs
 * a SimpleAdapter on listItem and fills it through getListFromDB, which calls InitListData.
 * InitListData turns each project from GdpmProjectDao into a UserProjectInfo with its counts, then
 * into one row map. Tapping a row saves that project into the user config, shared preferences and
 * the stored login user record, then closes the screen.
 */
package com.alsavan.DataCollect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.LoginUserBean;
import cn.alsavan.activity.datahelper.LoginUserDbDao;
import cn.alsavan.activity.util.ActivityManagerUtil;
import cn.alsavan.activity.util.MyApplication;

import com.base.net.util.ActivityManager;
import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.Db.Model.GdpmProject;
import com.alsavan.DataCollect.Db.Model.QpiTaskInfo;
import com.alsavan.DataCollect.Db.Model.UserProjectInfo;
import com.alsavan.DataCollect.Db.dao.GdpmProjectDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiProjectDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiProjectProblemDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiStanderDao;
import com.alsavan.DataCollect.Layout.FormInsertLayout;
import com.alsavan.DataCollect.Layout.MyListView;
import com.alsavan.DataCollect.Service.BaseActivitySevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserProjectListActivity extends Activity {
	public ImageButton mHome;
	public ImageButton mBack;
	public TextView mTitle;
	public TextView mToSearch;
	public TextView mToBack;
	/**
	 * Created in init and used for the home button's listener_login, so init must run before the
	 * buttons are bound.
	 */
	public BaseActivitySevice baseActivitySevice; 
	private ListView list;
	private ProgressDialog progressDialog = null;
	/**
	 * Row maps read by the adapter, built from userProjectInfoList in the same order. The adapter
	 * holds this list itself, so it is cleared and refilled in place, never replaced.
	 */
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter listItemAdapter;
	private FormInsertLayout<QpiTaskInfo> forminset;
	private GdpmQpiProjectProblemDao gdpmQpiProjectProblemDao;
	private GdpmProjectDao gdpmProjectDao;
	private GdpmQpiProjectDao gdpmQpiProjectDao;
	private GdpmQpiStanderDao gdpmQpiStanderDao;
	/**
	 * Indexes match list positions, which lets the item click handler find the tapped project with
	 * get(position).
	 */
	private List<UserProjectInfo> userProjectInfoList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityManager.getManager().addActivity(this);
		ActivityManagerUtil.getInstance().addActivity(this);
		// 初始化所有
		init();
		setContentView(R.layout.base_list_activity);
		// Defaults to 0 when the extra is absent. Only 1 gives the plain "select project" title;
		// any other value shows the company check title with the user name.
		int fromflg = getIntent().getIntExtra("fromFunc",0);
		//按钮绑定
		mHome = (ImageButton) findViewById(R.id.home);
		mBack = (ImageButton) findViewById(R.id.stop);
		mBack.setImageResource(R.drawable.btn_toolbar_90r_pressed);
		mTitle = (TextView) findViewById(R.id.title);
		if(fromflg==1){
			mTitle.setText("选择项目");			
		}else{
			mTitle.setText("公司核查（"+SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserName()+"）");
		}
		
		mToSearch = (TextView) findViewById(R.id.footer_btn_1);
		mToSearch.setVisibility(View.GONE);
		mToBack = (TextView) findViewById(R.id.footer_btn_2);
		mToBack.setVisibility(View.GONE);


		mBack.setOnClickListener(listener_sysData);
		mHome.setOnClickListener(baseActivitySevice.listener_login);		
		
		//初使化工程列表
		userProjectInfoList = new ArrayList<UserProjectInfo>();

		QpiTaskInfo nyItem=new QpiTaskInfo();
		// 绑定XMLlayout
		LinearLayout ll = (LinearLayout) this.findViewById(R.id.FormLayout);
		MyListView mlv= new MyListView(this);
		list = mlv.getListView();
		ll.addView(mlv);
		// The from keys pair by position with the view ids, so ItemImage goes to book_image and
		// gproblem goes to gproblem. InitListData must put exactly these keys into each row map.
		listItemAdapter = new SimpleAdapter(this, listItem, // 数据源
				R.layout.list_gshc_project_item, // ListItem的XML实现
				new String[] { "ItemImage", "projectName", "ftask",
						"ltask", "gproblem"}, // 与布局文件对应的名称
				new int[] { R.id.book_image, R.id.projectName,
						R.id.ftask, R.id.ltask,
						R.id.gproblem});
		list.setAdapter(listItemAdapter);
		// Runs after the adapter is set and userProjectInfoList exists, because InitListData fills
		// both lists and then calls notifyDataSetChanged on listItemAdapter.
		getListFromDB(); // DB的数据抽出
		// 设定监听器
		initView();
	}

	
	/**
	 * 初使化各DAO类
	 */
	private void init() {
		baseActivitySevice= new BaseActivitySevice(this);
		// The callbacks are empty, so any completion flag these DAOs report is dropped on this
		// screen.
		gdpmQpiProjectDao=new GdpmQpiProjectDao(this, new GdpmQpiProjectDao.CallBack(){
			@Override
			public void callback(int flag) {
			}	
		});
		gdpmQpiProjectProblemDao=new GdpmQpiProjectProblemDao(this, new GdpmQpiProjectProblemDao.CallBack(){
			@Override
			public void callback(int flag) {
			}
		});
		gdpmQpiStanderDao=new GdpmQpiStanderDao(this, new GdpmQpiStanderDao.CallBack(){
			@Override
			public void callback(int flag) {
			}
		});
		
		gdpmProjectDao=new GdpmProjectDao(this, new GdpmProjectDao.CallBack(){
			@Override
			public void callback(int flag) {
			}
		});
	}


	// 自已刷新自已
	private void refresh() {
		// The restarted activity gets no extras, so fromFunc falls back to 0 and the company check
		// title is shown.
		Intent intent = new Intent();
		intent.setClass(this, UserProjectListActivity.class);// 启动自己
		startActivity(intent);// 跳转到新refresh
		this.finish();
	}

	/*
	 * 设定列表监听器
	 */
	private void initView() {
		//项目单击，选择项目为当前项目
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()  
        {  
            // position是所选项的位置
            public void onItemClick(AdapterView<?> parent, View view, int position,  
                    long id)  
            {  
            	//获取选择的项目
            	UserProjectInfo qti=userProjectInfoList.get(position);
                // The intent carries projectId and projectName as extras.
                Intent intent=new Intent();
    			intent.putExtra("userproject", "userproject");
    			//点击后选择的项目放入该值中
    			intent.putExtra("projectId",qti.getProjectId());
    			intent.putExtra("projectName",qti.getProjectName());
    			//设置项目信息，后面使用
    			SPUtils.findUserConfig(MyApplication.getmAppContext()).setProjectId(qti.getProjectId());
    			SPUtils.findUserConfig(MyApplication.getmAppContext()).setProjectName(qti.getProjectName());
    			SPUtils.put(UserProjectListActivity.this,"projectId",qti.getProjectId());
    			SPUtils.put(UserProjectListActivity.this,"projectName",qti.getProjectName());
    			
    			String proId=SPUtils.findUserConfig(MyApplication.getmAppContext()).getProjectId();
    			String proName=SPUtils.findUserConfig(MyApplication.getmAppContext()).getProjectName();
    			String userId=SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId();
                Log.v("proId===proName===",proId+proName);
    			//将当前项目保存到登录用户记录中
    			LoginUserDbDao dao = LoginUserDbDao.getInstance(UserProjectListActivity.this);
    			// getUserInfo may return null, and then the stored user record is left unchanged.
    			LoginUserBean luib=dao.getUserInfo(userId);
    			// Fields are copied into a fresh bean and only projectId is given the new value.
    			// Any field not copied here keeps the bean's default when updateUser writes it.
    			LoginUserBean user = new LoginUserBean();
                if(luib!=null){
                	user.setLoginName(luib.getLoginName());
                	user.setPassword(luib.getPassword());
                	user.setRoleCodes(luib.getRoleCodes());
                	user.setRoleId(luib.getRoleId());
                	user.setRoleName(luib.getRoleName());
                	user.setStatus(luib.getStatus());
                	user.setType(luib.getType());
                	user.setUserName(luib.getUserName());
			        user.setUserId(userId);
			        user.setProjectId(proId);
                    dao.updateUser(user);
                }
	            // Closes this screen after a choice, with or without the record update.
	            UserProjectListActivity.this.finish();
            }  
        });
	}

	/**
	 * 返回按钮监听事件
	 */
	private View.OnClickListener listener_sysData = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.stop:
				break;
			}
		}

	};


	/**
	 * 从LiteDB 抽出数据 显示画面
	 */
	private void getListFromDB() {
		// Both lists are cleared first so that calling this again does not add each project twice.
		listItem.clear();
		userProjectInfoList.clear();
		InitListData();
	}
	
	/**
	 * 初始化工程列表
	 * 已完成任务和项目问题汇总从projectAmount取（以;分隔）
	 * 我的核查数量为按项目id查询到的问题条数
	 */	
	private void InitListData(){
		// Keyed by project id. The row order follows the iteration order of this map's key set.
		Map<String,GdpmProject>  gpMap=gdpmProjectDao.findAllByUserId();
		Set<String> s=gpMap.keySet();
		for(String pid : s){
			UserProjectInfo upi=new UserProjectInfo();
			upi.setUserId(SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId());
			upi.setProjectId(pid);
			upi.setProjectName(gpMap.get(pid).getProjectName());
			GdpmProject gp=gpMap.get(pid);
			if(gp.getProjectAmount()!=null){
				// projectAmount holds "finished;problems". For example, "5;2" gives fcount 5 and
				// lcount 2. "5" or "5;" splits to a single element, and null goes to the else
				// branch, so both counts become "0" in those cases.
				String[] st=gp.getProjectAmount().split(";");
				if(st.length>1){				
					upi.setFcount(st[0]);
					upi.setLcount(st[1]);
				}else{
					upi.setFcount("0");
					upi.setLcount("0");
				}
			}else{
				upi.setFcount("0");
				upi.setLcount("0");
			}

			// The "my check count" is the number of problem records found for this project id.
			upi.setPcount(String.valueOf(gdpmQpiProjectProblemDao.findGdpmQpiProjectProblemByProjectId(pid).size()));
			userProjectInfoList.add(upi);
		}
		
        for (int i = 0; i < userProjectInfoList.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // getImage parses fcount and lcount as integers to choose the row icon.
            map.put("ItemImage", getImage(userProjectInfoList.get(i)));
            map.put("projectName", userProjectInfoList.get(i).getProjectName());
            map.put("ftask", "项目已完任务：" + userProjectInfoList.get(i).getFcount());
            map.put("ltask", "项目问题汇总：" + userProjectInfoList.get(i).getLcount());
            map.put("gproblem", "我的核查数量：" + userProjectInfoList.get(i).getPcount());
            listItem.add(map);
        }
        // Tells the ListView to redraw from the refilled listItem.
        listItemAdapter.notifyDataSetChanged();
	}

	/*
	 * 显示提示对话框
	 */
	public void showText(final String tiltle, final String msg) {
		// Posting to the UI thread lets this be called from a worker thread.
		runOnUiThread(new Runnable() {
			public void run() {
				Dialog alertDialog = new AlertDialog.Builder(
						UserProjectListActivity.this)
						.setTitle(tiltle)
						.setMessage(msg)
						.setIcon(android.R.drawable.ic_dialog_map)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create();
				alertDialog.show();
			}
		});
	}

	/**
	 * Maps "0" and any unlisted value to red, "1" to blue and "2" to green.
	 */
	private int getStateImage(String state) {
		int image = R.drawable.bullet_red;
		if (state.equals("0")) {
			image = R.drawable.bullet_red;
		} else if (state.equals("1")) {
			image = R.drawable.bullet_blue;
		} else if (state.equals("2")) {
			image = R.drawable.bullet_green;
		}
		return image;
	}
	/**
	 * @Description 通过设置该图片，区分是否有任务数据
	 * @param upi
	 * @return int
	 */
	private int getImage(UserProjectInfo upi) {
		// For example, fcount "0" and lcount "3" gives email1; only both counts at 0 or below keep
		// email2.
		int image = R.drawable.email2;
		if(Integer.parseInt(upi.getFcount())>0 || Integer.parseInt(upi.getLcount())>0){
			image = R.drawable.email1;
		}
		return image;
	}

	/**
	 * Same state codes as getStateImage: "1" means running, "2" means done, and "0" or anything
	 * else means not done.
	 */
	private String getStateText(String state) {
		String text = "未完成";
		if (state.equals("0")) {
			text = "未完成";
		} else if (state.equals("1")) {
			text = "在执行";
		} else if (state.equals("2")) {
			text = "已完成";
		}
		return text;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen at once with no confirmation; all other keys get the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void quit(){
		// setCancelable(false) means the dialog can only be left through one of its three buttons.
		new AlertDialog.Builder(this).setTitle("退出提示").setMessage("确定要退出巡检系统吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				UserProjectListActivity.this.finish();
				
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
		.setNeutralButton("最小化", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Starts the home screen, which sends the app to the background without finishing
				// this activity.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
			}
		})
		.setCancelable(false).create().show();
	}
}
