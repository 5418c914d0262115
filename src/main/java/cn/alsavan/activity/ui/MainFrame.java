/*
 * Main screen activity that loads the logged-in user from a local store, using a saved userId, and
 * builds a UserConfig from it for SPUtils and the application. It hosts a tab fragment and a
 * dropdown grid menu with three actions: download four project tables, upload pending tasks
 * through QpiTaskService, or fetch user reference data over HTTP and write it locally in an
 * AsyncTask. The four download DAOs each add 25 to the shared isAllProjectSyn counter. That
 * counter goes through isShowOrDismiss into the shared m_pDialog, which closes the dialog at 100
 * or on failure. onCreate must run initParams, init and initView in that order, because each one
 * uses objects the one before it created.
 */
package cn.alsavan.activity.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.GirdPopViewAdapter;
import cn.alsavan.activity.bean.LoginUserBean;
import cn.alsavan.activity.bean.ResultBean;
import cn.alsavan.activity.datahelper.LoginUserDbDao;
import cn.alsavan.activity.fragment.MainTabFragment;
import cn.alsavan.activity.util.ActivityManagerUtil;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.ExitDoubleClick;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.MyApplication;
import cn.alsavan.activity.util.SPUtils;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UpdateHelper;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.GirdPop;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mapapi.SDKInitializer;
import com.base.net.util.ActivityManager;
import com.alsavan.DataCollect.Common.NetCommon;
import com.alsavan.DataCollect.Common.TimeUtils;
import com.alsavan.DataCollect.Db.Model.DatabaseCollection;
import com.alsavan.DataCollect.Db.Model.GdpmProject;
import com.alsavan.DataCollect.Db.Model.SearchCache;
import com.alsavan.DataCollect.Db.Model.SystemConfig;
import com.alsavan.DataCollect.Db.dao.AcRoleUserDao;
import com.alsavan.DataCollect.Db.dao.GdpmProjectDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiProjectDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiProjectProblemDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiProjectRecordDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiRoleDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiStanderDao;
import com.alsavan.DataCollect.Db.dao.OmOrgDao;
import com.alsavan.DataCollect.Db.dao.OmOrgUserDao;
import com.alsavan.DataCollect.Db.dao.SystemConfigDao;
import com.alsavan.DataCollect.Db.dao.UserInfoDao;
import com.alsavan.DataCollect.Net.HttpTask;
import com.alsavan.DataCollect.RequestListener.DefaultRequestListener;
import com.alsavan.DataCollect.Service.LoginActivitySevice;
import com.alsavan.DataCollect.Service.QpiTaskService;
import com.alsavan.DataCollect.UserInfo.ContentInfo;
import com.alsavan.DataCollect.UserInfo.ScheduingInfo;
import com.alsavan.DataCollect.UserInfo.SysCountInfo;
import com.alsavan.DataCollect.UserInfo.UserConfig;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Implements View.OnClickListener only for the tv_more button. The grid items in the popup have
 * their own item listener, set in initMoreView.
 */
public class MainFrame extends FragmentActivity implements View.OnClickListener {

	/**
	 * Created in init. initMoreView, initProName and the upload menu item read it, so it must
	 * exist before initView runs.
	 */
	public QpiTaskService qpiTaskService;
	SystemConfigDao systemConfigDao;
	boolean iscircleneedupdate = false;
	ImageView city_notice;
	boolean issamecityneedupdate = false;
	private GridView gv;
	private GirdPop gridpop;
	ImageView notice;
	ImageView find_notice;
	ImageView must_notice;
	// 我的
	boolean ismineupdate = false;

	boolean isMainChange = false;
	boolean noLoginCity = false;

	/* 同步数据 */
	private AcRoleUserDao acRoleUserDao;
	private OmOrgUserDao omOrgUserDao;
	private OmOrgDao omOrgDao;

	private UserInfoDao dbUserDao;
	UserConfig uc;
	// 质量标准
	private GdpmQpiStanderDao gdpmQpiStanderDao;
	// 同步工程信息
	private GdpmQpiProjectDao gdpmQpiProjectDao;
	private GdpmQpiProjectRecordDao gdpmQpiProjectRecordDao;
	private GdpmQpiProjectProblemDao gdpmQpiProjectProblemDao;
	private GdpmQpiRoleDao gdpmQpiRoleDao;
	private GdpmProjectDao gdpmProjectDao;
	private String userproject = "";

	private ArrayList<String> stringArray;
	/**
	 * Holds the last progress value that isShowOrDismiss received. In the shown code it is written
	 * but never read.
	 */
	int number = 0;
	/**
	 * Cumulative download progress. It is reset to 0 before each download or upload. Each of the
	 * four sync DAO callbacks in initSys adds 25 on success, so four successes reach 100 and the
	 * progress dialog closes.
	 */
	int isAllProjectSyn = 0;
	public LoginActivitySevice activitySevice = new LoginActivitySevice(this);
	/**
	 * Set to "QPI" in initParams when any role code is not one of the four codes listed there.
	 */
	String isOpenQpi = "";
	String projectId = "";
	String projectName = "";
	String loginUserName = "";
	String userId = "";
	/**
	 * Set as a side effect of getRoleCodes. GetLocalDataTask.onPostExecute reads it later to
	 * rebuild the UserConfig.
	 */
	LoginUserBean user = null;
	// 数据加载
	public String isLoadData = "false";
	/**
	 * The user's role codes, split from the comma-separated string stored on the login record.
	 * isVisable tests it for membership.
	 */
	List<String> codeList;
	/**
	 * A single client shared by the HTTP posts in this class. loopj's AsyncHttpClient delivers its
	 * response handlers asynchronously.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();
	private String ids = "";

	MyApplication application;
	LoadDialog ld;
	LoginUserDbDao loginUserDbDao;
	public static boolean isWhatsHotFragment5Load = false;
	private TextView tv_more;
	private TextView top_text;
	private RelativeLayout top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this line
		// must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main2);
		ActivityManager.getManager().addActivity(this);
		ActivityManagerUtil.getInstance().addActivity(this);
		// initParams creates the DAOs and UserConfig. init then creates qpiTaskService, which
		// initView's initMoreView needs. initView binds top_text before goTo writes the title to
		// it.
		initParams();
		init();
		initView();
		// 自动更新
		UpdateHelper.checkUpdate(this);
		goTo();
	}

	/**
	 * Loads the saved user, builds the UserConfig from it and publishes it to SPUtils and the
	 * application. A userId must already be saved and present in LoginUserDbDao, because the user
	 * is dereferenced without a null check from the UserConfig setters on.
	 */
	private void initParams() {
		ld = new LoadDialog(this);
		// Registers the receiver before any other setup, so broadcasts sent while setup runs are
		// still delivered.
		initRecvice();

		application = (MyApplication) getApplication();
		dbUserDao = new UserInfoDao(this, new UserInfoDao.CallBack() {

			@Override
			public void callback(int flag) {

			}
		});
		initSys();
		loginUserDbDao = LoginUserDbDao.getInstance(this);
		// getRoleCodes also sets the field user. For example, "matm,pm" splits into ["matm","pm"];
		// "pm" is not among the four codes below, so isOpenQpi becomes "QPI". An empty string
		// splits into [""], which also sets it.
		codeList = splitString(getRoleCodes());
		for (int i = 0; i < codeList.size(); i++) {
			if (!("matm".equals(codeList.get(i).toString())
					|| "cs".equals(codeList.get(i).toString())
					|| "mcn".equals(codeList.get(i).toString()) || "mcnl"
						.equals(codeList.get(i).toString()))) {
				isOpenQpi = "QPI";
			}
		}
		// A local variable, separate from the field of the same name that getRoleCodes filled.
		// Both are loaded from the same saved userId.
		LoginUserBean user = getUserInfo();
		if (user != null) {
			user.getLoginName();
			user.getPassword();
		}

		uc = new UserConfig();
		uc.setLoginName(user.getLoginName());
		uc.setPassword(user.getPassword());
		uc.setProjectId(user.getProjectId());
		uc.setRoleId(user.getRoleId());
		uc.setRoleName(user.getRoleName());
		uc.setUserId(user.getUserId());
		uc.setUserName(user.getUserName());

		userId = user.getUserId();
		systemConfigDao = new SystemConfigDao(MainFrame.this);
		activitySevice.setSystemConfigDao(systemConfigDao);
		// Marks dbUserFlag as "1" in the stored system config each time this activity is created.
		SystemConfig sc = systemConfigDao.findSystemConfig();
		sc.setDbUserFlag("1");
		systemConfigDao.updateSystemConfig(sc);
		loginUserName = user.getUserName();
		// A project chosen earlier and saved in SPUtils replaces the user's default projectId and
		// name in the config, but only when it is non-empty.
		projectId = SPUtils.get(this, "projectId", "").toString();
		projectName = SPUtils.get(this, "projectName", "").toString();
		if (projectName != null && !"".equals(projectName)) {
			uc.setProjectName(projectName);
		}
		if (projectId != null && !"".equals(projectId)) {
			uc.setProjectId(projectId);
		}
		SPUtils.updateUserType(uc);

		// 保存当前登录用户的id方便下一次进入调用
		SPUtils.put(this, "userId", user.getUserId());
		application.setUserConfig(uc);
		initMore();
	}

	/**
	 * Listens for three actions. onReceive acts on MESSAGE_CHANGE and NOTICE_CHANGE.
	 */
	void initRecvice() {
		IntentFilter filter = new IntentFilter("cn.alsavan.activity.action.CHANGE");
		filter.addAction("cn.alsavan.activity.action.MESSAGE_CHANGE");
		//同步工单提示
		filter.addAction("cn.alsavan.activity.action.NOTICE_CHANGE");
		registerReceiver(mReceiver, filter);
	}

	void isVisable() {
		if (!codeList.contains("mcnd") && !codeList.contains("ogm")
				&& !codeList.contains("ddgm") && !codeList.contains("cqa")
				&& !codeList.contains("dqa") && !codeList.contains("pm")
				&& !codeList.contains("dm") && !codeList.contains("sm")) {
			tv_more.setVisibility(View.GONE);
			tv_more.setVisibility(View.VISIBLE);
		} else {
			tv_more.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Default menu labels: download tasks, upload tasks, sync user info. initMoreView rebuilds
	 * this list with the pending upload count.
	 */
	void initMore() {
		stringArray = new ArrayList<String>();
		stringArray.add("下载任务");
		stringArray.add("上传任务");
		stringArray.add("同步用户信息");
	}

	@Override
	public void onClick(View v) {
		// The popup is rebuilt before each showing, so the upload count in its label is current. A
		// second tap while the popup is open closes it.
		switch (v.getId()) {
		case R.id.tv_more:
			if (gridpop != null) {
				if (gridpop.isShowing()) {
					gridpop.dismiss(); // 隐藏GridPopWindow
				} else {
					initMoreView();
					// 显示GridPopWindow
					gridpop.showAsDropDown(tv_more);
				}
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		ActivityManager.getManager().removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent must come first, because goTo reads getIntent() and would otherwise see the
		// intent that started the activity.
		setIntent(intent);
		goTo();
		super.onNewIntent(intent);
	}

	/**
	 * Sets the title to "project(user)", or falls back to a default title when no project name is
	 * known. It then starts the map SDK and push service again on every call. For example, project
	 * "A" and user "B" give the title "A(B)".
	 */
	private void goTo() {
		if (!"".equals(projectName) && projectName != null) {
			top_text.setText(projectName + "(" + loginUserName + ")");
		} else {
			top_text.setText("物业管理" + "(" + loginUserName + ")");
		}
		initBaiduPush();

		Intent paIntent = getIntent();
		if (paIntent.hasExtra("jump")) {
			paIntent.getStringExtra("BaiduPush");

		}
	}

	private static FragmentManager fm;

	/**
	 * Consumes the back key and lets ExitDoubleClick handle it with a 1000 ms window. Returning
	 * true keeps the default back handling from finishing the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			ExitDoubleClick.getInstance(MainFrame.this).doDoubleClick(1000,
					R.string.exit_message);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);

		}
		return result;
	}

	/**
	 * Shared by the download, upload and user-sync flows. DialogShow replaces it each time, and
	 * callers must call show() themselves.
	 */
	ProgressDialog m_pDialog;

	/**
	 * Builds a horizontal, determinate, cancelable progress dialog and stores it in m_pDialog
	 * without showing it.
	 */
	void DialogShow(String title, String message) {
		m_pDialog = new ProgressDialog(MainFrame.this);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_pDialog.setTitle(title); // 设置标题
		m_pDialog.setMessage(message);
		m_pDialog.setIcon(R.drawable.ic_launcher);
		m_pDialog.setProgress(100);
		m_pDialog.setIndeterminate(false);// 设置此对话框的进度指示器是确定的还是不确定的
		m_pDialog.setCancelable(true);
		m_pDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * flag 1 means the step succeeded, and i is cumulative progress. Four download successes give
	 * 25, 50, 75 and then 100. At 100 or above, a background thread stores the last update time
	 * and refreshes the project name, then closes the dialog after 2 s, while readSiteUpLoad is
	 * posted at once. Any other flag closes the dialog immediately. QpiTaskService's callback also
	 * comes here with flag 1.
	 */
	void isShowOrDismiss(int flag, int i) {
		if (flag == 1) {
			if (i <= 100) {
				m_pDialog.setProgress(i);
				number = i;
				if (i == 100) {
					m_pDialog.setTitle("处理完毕，窗口2秒后关闭");
					// The 2 s sleep and the database writes run off the UI thread, so the dialog
					// can show the "done" title while it waits.
					new Thread() {
						public void run() {
							try {
								SystemConfig sc = systemConfigDao
										.findSystemConfig();
								sc.setLastUpdateTime(TimeUtils.date2String(new Date()));
								systemConfigDao.updateSystemConfig(sc);
								initProName();
								Thread.sleep(2000);
								m_pDialog.cancel();
							} catch (Exception e) {
								m_pDialog.cancel();
							}
						};
					}.start();
					readSiteUpLoad(userId);

				}
			} else {
				number = i;
				m_pDialog.setTitle("处理完毕，窗口2秒后关闭");
				new Thread() {
					public void run() {
						try {
							SystemConfig sc = systemConfigDao
									.findSystemConfig();
							sc.setLastUpdateTime(TimeUtils.date2String(new Date()));
							systemConfigDao.updateSystemConfig(sc);
							initProName();
							Thread.sleep(2000);
							m_pDialog.cancel();
						} catch (Exception e) {
							m_pDialog.cancel();
						}
					};
				}.start();
				readSiteUpLoad(userId);
			}
		} else {
			m_pDialog.cancel();
		}

	}

	private Dialog downloadDialog;

	private void showTaskDownLoadDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainFrame.this);
		builder.setTitle("最新任务下载");
		builder.setMessage(message);
		// 更新
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 关闭dialog
				dialog.dismiss();
				DialogShow("下载中...", "下载任务进度条");
				m_pDialog.show();
				isAllProjectSyn = 0;
				gdpmQpiProjectDao.sysGdpmQpiProject();
				gdpmQpiProjectProblemDao.sysGdpmQpiProjectProblem();
				gdpmProjectDao.sysGdpmProject();
				gdpmQpiProjectRecordDao.sysGdpmQpiProjectRecord();
			}
		});
		// 稍后更新
		builder.setNegativeButton("以后再说",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						ToastUtil.showCenterToast(MainFrame.this,
								"今天的任务还没下载");
					}
				});
		downloadDialog = builder.create();
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.show();
	}

	/**
	 * Looks up the project by the projectId in the stored config. If found, it saves the name to
	 * the config and SPUtils; otherwise it keeps the current name or takes the config's name. It
	 * then rebuilds the standards and problem types for the projectId field.
	 */
	void initProName() {
		GdpmProject gp = gdpmProjectDao.findGdpmProjectById(SPUtils
				.findUserConfig(MyApplication.getmAppContext()).getProjectId());
		if (gp != null) {

			projectName = gp.getProjectName();
			SPUtils.findUserConfig(MyApplication.getmAppContext())
					.setProjectName(gp.getProjectName());
			SPUtils.put(this, "projectName", projectName);
		}
		if (projectName == null || "".equals(projectName)) {
			projectName = SPUtils.findUserConfig(MyApplication.getmAppContext())
					.getProjectName();
		}
		MyApplication.getmAppContext().setQpiUserStander(
				qpiTaskService.createUserTaskStander(projectId));
		MyApplication.getmAppContext().setProblemTypeInfo(
				qpiTaskService.createProblemTypeInfoByProjectId(projectId));
		SPUtils.findUserConfig(MyApplication.getmAppContext()).setProjectName(
				projectName);
	}

	private ImageView up_notice;

	/**
	 * Rebuilds the popup when returning to this activity, so the pending upload count is fresh. It
	 * also reapplies the title from the stored config.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		initMoreView();
		String name = SPUtils.findUserConfig(MyApplication.getmAppContext())
				.getProjectName();
		if (!"".equals(name) && name != null) {
			top_text.setText(name + "(" + loginUserName + ")");
		} else {
			top_text.setText("物业管理" + "(" + loginUserName + ")");
		}

	}

	/**
	 * Saves the application's projectId to SPUtils when it is non-empty. The field projectId was
	 * read from SPUtils in initParams, before this write. The local projectId here shadows that
	 * field.
	 */
	private void init() {
		SPUtils.put(this, "isfirst", "1");
		city_notice = (ImageView) findViewById(R.id.city_notice);

		final String countTimes = (String) SPUtils.get(this, "count_times", "");

		String projectId = application.getProjectId();
		if (!TextUtils.isEmpty(projectId)) {
			SPUtils.put(this, "projectId", projectId);
		}

		SearchCache.clearAll();

		// uplodeTask receives the number of items to upload. 0 shows "no new data" and closes the
		// dialog after 2 s; any other number shows the total in the title. callback passes its
		// value to isShowOrDismiss as a percentage.
		qpiTaskService = new QpiTaskService(MainFrame.this,
				new QpiTaskService.CallBack() {

					@Override
					public void uplodeTask(int i) {
						if (i == 0) {
							m_pDialog.setTitle("没有新增数据，窗口2秒后关闭");
							new Thread() {
								public void run() {
									try {

										Thread.sleep(2000);
										m_pDialog.cancel();
									} catch (Exception e) {
										m_pDialog.cancel();

									}
								};
							}.start();
						} else {

							m_pDialog.setTitle("上传中，总数：" + i);
						}

					}

					@Override
					public void callback(int flag) {
						isShowOrDismiss(1, flag);
					}
				});

		// Loads the user's task standards and problem types for the application's projectId into
		// the application object. initProName repeats this after each completed download.
		MyApplication.getmAppContext().setQpiUserStander(
				qpiTaskService.createUserTaskStander(projectId));
		MyApplication.getmAppContext().setProblemTypeInfo(
				qpiTaskService.createProblemTypeInfoByProjectId(projectId));
		SPUtils.findUserConfig(MyApplication.getmAppContext()).setProjectName(
				projectName);

	}

	/**
	 * The four project sync DAOs are created only if they are still null, and their callbacks feed
	 * the shared counter. The other DAOs have empty callbacks; GetLocalDataTask uses them for
	 * writes that run one after another.
	 */
	private void initSys() {

		// 项目
		if (gdpmProjectDao == null) {
			gdpmProjectDao = new GdpmProjectDao(this, new GdpmProjectDao.CallBack() {

				@Override
				public void callback(int flag) {
					if (flag == 1) {
						// For example, if the project and problem syncs succeed, the counter is
						// 50. If the next sync fails, it shows a toast and passes flag 0, which
						// closes the dialog at 50.
						isAllProjectSyn += 25;
					} else {
						Toast.makeText(MainFrame.this, "同步出错,请重新离线任务",
								Toast.LENGTH_SHORT).show();
					}
					isShowOrDismiss(flag, isAllProjectSyn);
				}
			});
		}
		// 工程
		if (gdpmQpiProjectDao == null) {
			gdpmQpiProjectDao = new GdpmQpiProjectDao(this, new GdpmQpiProjectDao.CallBack() {

				@Override
				public void callback(int flag) {
					if (flag == 1) {
						isAllProjectSyn += 25;
					} else {
						Toast.makeText(MainFrame.this, "同步出错,请重新离线任务",
								Toast.LENGTH_SHORT).show();
					}
					isShowOrDismiss(flag, isAllProjectSyn);
				}
			});
		}
		// 构建表
		if (gdpmQpiProjectRecordDao == null) {
			gdpmQpiProjectRecordDao = new GdpmQpiProjectRecordDao(this,
					new GdpmQpiProjectRecordDao.CallBack() {

						@Override
						public void callback(int flag) {
							if (flag == 1) {
								isAllProjectSyn += 25;
							} else {
								Toast.makeText(MainFrame.this, "同步出错,请重新离线任务",
										Toast.LENGTH_SHORT).show();
							}
							isShowOrDismiss(flag, isAllProjectSyn);
						}
					});
		}
		// 检查信息
		if (gdpmQpiProjectProblemDao == null) {
			gdpmQpiProjectProblemDao = new GdpmQpiProjectProblemDao(this,
					new GdpmQpiProjectProblemDao.CallBack() {

						@Override
						public void callback(int flag) {
							if (flag == 1) {
								isAllProjectSyn += 25;
							} else {
								Toast.makeText(MainFrame.this, "同步出错,请重新离线任务",
										Toast.LENGTH_SHORT).show();
							}
							isShowOrDismiss(flag, isAllProjectSyn);
						}
					});
		}

		gdpmQpiStanderDao = new GdpmQpiStanderDao(this,
				new GdpmQpiStanderDao.CallBack() {

					@Override
					public void callback(int flag) {

					}
				});

		dbUserDao = new UserInfoDao(this, new UserInfoDao.CallBack() {

			@Override
			public void callback(int flag) {

			}
		});

		gdpmQpiStanderDao = new GdpmQpiStanderDao(this,
				new GdpmQpiStanderDao.CallBack() {

					@Override
					public void callback(int flag) {

					}
				});

		gdpmQpiRoleDao = new GdpmQpiRoleDao(this, new GdpmQpiRoleDao.CallBack() {

			@Override
			public void callback(int flag) {

			}
		});
		acRoleUserDao = new AcRoleUserDao(this, new AcRoleUserDao.CallBack() {

			@Override
			public void callback(int flag) {

			}
		});
		omOrgDao = new OmOrgDao(this, new OmOrgDao.CallBack() {

			@Override
			public void callback(int flag) {

			}
		});

		omOrgUserDao = new OmOrgUserDao(this, new OmOrgUserDao.CallBack() {

			@Override
			public void callback(int flag) {

			}
		});
	}

	private void initBaiduPush() {
		try {
			// The map SDK may throw on devices it does not support. That error is caught and shown
			// as a toast, and push registration still starts.
			SDKInitializer.initialize(getApplicationContext());
		} catch (Exception e) {
			Toast.makeText(this, "加载定位API出错，手机版本不支持", 0).show();
		}
		PushManager.startWork(getApplicationContext(),
				0, "YOUR_BAIDU_PUSH_API_KEY");
	}

	// 接收广播
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		// MESSAGE_CHANGE asks whether to download user data. NOTICE_CHANGE shows the upload badge
		// and saves "save"="asy_save", so initMoreView can show the badge again after a restart.
		// The upload menu item clears it.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("cn.alsavan.activity.action.MESSAGE_CHANGE")) {

				showDialogUpdateDownLoadDialog();

			}else if (action.equals("cn.alsavan.activity.action.NOTICE_CHANGE")) {
				SPUtils.put(MainFrame.this, "save", "asy_save");
				up_notice.setVisibility(View.VISIBLE);
			}

		}

	};

	private void isNeedLoadData(String userId) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("pageNumber", "1");
		params.put("pageSize", "10");
		client.post(UrlPath.SCHEDULINGLIST, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseBody) {
						ResultBean result = new DataParser<ResultBean>(
								ResultBean.class).getDatas(responseBody, "messageInfo");
						if ("1".equals(result.getState())) {
							callBack(responseBody);
						} else {
							Toast.makeText(MainFrame.this, result.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(statusCode, headers, responseBody);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable error) {

						Toast.makeText(MainFrame.this, "网络不给力,请检查您的网络设置。",
								Toast.LENGTH_SHORT).show();
						super.onFailure(statusCode, headers, responseBody, error);

					}

				});
	}

	private void callBack(String json) {
		List<ScheduingInfo> lis = new DataParser<ScheduingInfo>(
				ScheduingInfo.class).getListDatas(json, "object");
		for (int i = 0; i < lis.size(); i++) {

			ScheduingInfo info = lis.get(i);

			if (info == null) {
				return;
			}

			if ("MSG_01".equals(info.getMsgTypeCode())) {
				isLoadData = "true";
			}

		}
		if ("true".equals(isLoadData)) {
			showDialogUpdateDownLoadDialog();
		}
	}

	/**
	 * Posts the userId to the server after each completed download. Both response handlers only
	 * call their super methods.
	 */
	private void readSiteUpLoad(String userId) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		client.post(UrlPath.READSYSUPDATEBROADCAST, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);

					}

				});
	}

	/**
	 * Shows ld, then posts the userId to the configured base URL plus the user-database path.
	 * doWhenComplete receives the JSON text and parses it into ContentInfo<DatabaseCollection>. A
	 * state of "-1" or unparsable JSON shows an error toast. Otherwise the collection and userId
	 * are passed to GetLocalDataTask.
	 */
	public void initUserConfig(String userId) {
		ld.show();
		ld.setMessage("加载用户数据...");
		DefaultRequestListener requestListener = new DefaultRequestListener(
				MainFrame.this, "正在获取用户信息，请稍后...") {

			@Override
			public void onExecute(String... msg) {

			}

			@Override
			public Object doInBackgrand() {
				return null;
			}

			@Override
			public void doWhenComplete(Object result) {
				if (ld.isShowing()) {
					ld.dismiss();
				}

				String json = (String) result;
				// The anonymous TypeToken subclass keeps the generic type
				// ContentInfo<DatabaseCollection> at runtime for Gson.
				Type type = new TypeToken<ContentInfo<DatabaseCollection>>() {
				}.getType();// 有json的时候
				ContentInfo<DatabaseCollection> info = (ContentInfo<DatabaseCollection>) NetCommon
						.Json2Object(json, type);
				if (info != null) {

					if (info.getMessageInfo().getState().equals("-1")) {
						Toast.makeText(MainFrame.this, "后台服务请求异常！",
								Toast.LENGTH_SHORT).show();
					} else {
						new GetLocalDataTask().execute(info.getObject(), userId);
					}

				} else {
					Toast.makeText(MainFrame.this, "后台服务请求异常！",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onException(Exception msg) {
				super.onException(msg);
			}

		};
		String url = NetCommon.getURL(MainFrame.this)
				+ MyApplication.getmAppContext().getSysDatabaseUser();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		HttpTask.doPost(url, params, requestListener);
	}

	/**
	 * 拆分字符串
	 * 
	 * @param str
	 */
	private List<String> splitString(String str) {
		List<String> codeArrayList = new ArrayList<String>();
		String s = new String(str);
		String[] code = s.split(",");
		for (int i = 0; i < code.length; i++) {
			codeArrayList.add(code[i]);
		}
		return codeArrayList;
	}

	/**
	 * Returns "" when no userId is saved. Otherwise it loads the login record, stores it in the
	 * field user and returns its role codes.
	 */
	public String getRoleCodes() {

		String roleCodes = "";
		String userId = (String) SPUtils.get(this, "userId", "");
		if (!StringUtil.isNull(userId)) {
			LoginUserBean luib = loginUserDbDao.getUserInfo(userId);
			user = luib;
			roleCodes = luib.getRoleCodes();
		}
		return roleCodes;
	}

	/**
	 * Returns null when no userId is saved in SPUtils.
	 */
	private LoginUserBean getUserInfo() {
		String userId = (String) SPUtils.get(this, "userId", "");
		LoginUserBean luib = null;
		if (!StringUtil.isNull(userId)) {
			luib = loginUserDbDao.getUserInfo(userId);
		}

		return luib;
	}

	/**
	 * 显示弹框下载最新系统信息
	 */
	private void showDialogUpdateDownLoadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainFrame.this);
		builder.setTitle("系统数据更新");
		builder.setMessage("用户信息数据更新");
		// 更新
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 关闭dialog
				dialog.dismiss();
				if ("".equals(userId)) {
					userId = getUserInfo().getUserId();
				}
				initUserConfig(userId);
			}
		});
		// 稍后更新
		builder.setNegativeButton("以后再说",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						ToastUtil.showCenterToast(MainFrame.this,
								"系统数据更新已取消,请在右上角下拉框更新");
					}
				});
		downloadDialog = builder.create();
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.show();
	}

	/**
	 * The arguments are [0] a DatabaseCollection and [1] the userId string. Six tables are written
	 * in order, with progress 18, 36, 54, 72, 90 and then 100. onProgressUpdate closes the dialog
	 * at 100, before onPostExecute runs.
	 */
	class GetLocalDataTask extends AsyncTask<Object, Integer, String> {

		@Override
		protected String doInBackground(Object... arg0) {
			dbUserDao.updateUser2(((DatabaseCollection) arg0[0]).getUcList());
			publishProgress(18);
			gdpmQpiStanderDao
					.updateGdpmQpiStander2(((DatabaseCollection) arg0[0])
							.getGqsList());
			publishProgress(36);
			gdpmQpiRoleDao.updateUser2(((DatabaseCollection) arg0[0])
					.getGqrList());
			publishProgress(54);
			acRoleUserDao.updateUser2(((DatabaseCollection) arg0[0])
					.getAruList());
			publishProgress(72);
			// The two org tables also receive the userId.
			omOrgDao.updateUser2(((DatabaseCollection) arg0[0]).getOoList(),
					(String) arg0[1]);
			publishProgress(90);
			omOrgUserDao.updateUser2(((DatabaseCollection) arg0[0])
					.getOouList(), (String) arg0[1]);
			publishProgress(100);
			return "加载完成";
		}

		@Override
		protected void onPreExecute() {
			DialogShow("同步用户信息", "正在同步用户信息到本地数据库");
			m_pDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			int value = values[0];
			m_pDialog.setProgress(value);
			if (value == 100) {
				m_pDialog.dismiss();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Rebuilds the UserConfig from the user record loaded earlier, not a new lookup, and
			// publishes it again. Only the user's own projectId is set here, not a project name.
			if (user != null) {
				UserConfig uc = new UserConfig();
				uc.setLoginName(user.getLoginName());
				uc.setPassword(user.getPassword());
				uc.setProjectId(user.getProjectId());
				uc.setRoleId(user.getRoleId());
				uc.setRoleName(user.getRoleName());
				uc.setUserId(user.getUserId());
				uc.setUserName(user.getUserName());
				SPUtils.updateUserType(uc);
				// 保存当前登录用户的id方便下一次进入调用
				SPUtils.put(MainFrame.this, "userId", user.getUserId());

				application.setUserConfig(uc);
				super.onPostExecute(result);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	/**
	 * The bottom fragment is replaced with a new MainTabFragment. up_notice must be bound before
	 * initMoreView, which may make it visible.
	 */
	void initView() {
		fm = getSupportFragmentManager();
		MainTabFragment f = new MainTabFragment();
		fm.beginTransaction().replace(R.id.fragmentBottom, f).commit();
		notice = (ImageView) findViewById(R.id.notice);
		find_notice = (ImageView) findViewById(R.id.find_notice);
		must_notice = (ImageView) findViewById(R.id.must_notice);
		bottom_frame = (LinearLayout) findViewById(R.id.bottom_frame);
		tv_more = (TextView) findViewById(R.id.tv_more);
		tv_more.setOnClickListener(this);
		top_text = (TextView) findViewById(R.id.top_text);
		up_notice = (ImageView) findViewById(R.id.up_notice);
		initMoreView();
		isVisable();
	}

	LinearLayout bottom_frame;

	/**
	 * findSysCount must return at least two entries. Entries 0 and 1 hold unsynced counts as
	 * numeric strings. For example, 3 and 2 give a total of 5 and the label "上传任务(5)"; a total of
	 * 0 keeps the plain label.
	 */
	void initMoreView() {

		String projectId = application.getProjectId();
		List<SysCountInfo> list = qpiTaskService.findSysCount(projectId);
		int i = Integer.valueOf(list.get(0).getSysUnNum());
		int pi = Integer.valueOf(list.get(1).getSysUnNum());

		String strTotal = String.valueOf(i + pi);
		Log.d("上传任务==", strTotal);
		if (i + pi > 0) {
			stringArray = new ArrayList<String>();
			stringArray.add("下载任务");
			stringArray.add("上传任务(" + strTotal + ")");
			stringArray.add("同步用户信息");
		} else {
			stringArray = new ArrayList<String>();
			stringArray.add("下载任务");
			stringArray.add("上传任务");
			stringArray.add("同步用户信息");
		}

		gridpop = new GirdPop(this, R.layout.pop_list);
		gv = gridpop.getAllItemGrid();
		gv.setAdapter(new GirdPopViewAdapter(this, stringArray));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String functionName = stringArray.get(position).toString();
				// Comparing the first four characters matches both the plain upload label and one
				// with a count, such as "上传任务(5)". Each of the three labels has at least four
				// characters, so substring does not throw.
				if ("上传任务".equals(functionName.substring(0, 4))) {

					DialogShow("上传中...", "上传任务进度条");
					// Upload progress comes from the QpiTaskService callbacks. Starting an upload
					// hides the badge and removes the saved "save" flag.
					isAllProjectSyn = 0;
					m_pDialog.show();
					qpiTaskService.uploadAllListener();
					up_notice.setVisibility(View.GONE);
					SPUtils.remove(MainFrame.this, "save");
				} else if ("同步用户信息".equals(functionName)) {
					initUserConfig(userId);
				} else {
					// Starts four asynchronous table syncs after resetting the counter. Each
					// success callback adds 25 toward 100.
					DialogShow("下载中...", "下载任务进度条");
					m_pDialog.show();
					isAllProjectSyn = 0;
					gdpmQpiProjectDao.sysGdpmQpiProject();
					gdpmQpiProjectProblemDao.sysGdpmQpiProjectProblem();
					gdpmProjectDao.sysGdpmProject();
					gdpmQpiProjectRecordDao.sysGdpmQpiProjectRecord();
				}
				if (gridpop.isShowing()) {
					gridpop.dismiss(); // 隐藏GridPopWindow
				}
			}
		});
		top = (RelativeLayout) findViewById(R.id.top);

		// Shows the upload badge again if a NOTICE_CHANGE broadcast saved the flag and no upload
		// has cleared it since.
		String isHaveData = (String) SPUtils.get(this, "save", "");
		if ("asy_save".equals(isHaveData)) {
			up_notice.setVisibility(View.VISIBLE);
		}

	}
}
