/*
 * Drives sign-in: checkEmpty validates the two fields, login posts them, and dataajaxcallback
 * parses the reply. It saves the returned user to shared preferences and the local user table,
 * then either opens MainFrame through go() or, when the recorded device serial differs from this
 * device's id, runs an SMS round trip through sendMsg, showAlertDialog and msgSubmit. At creation,
 * initQpi builds one DAO per local table, each with a callback that adds a step to isAllProjectSyn
 * or m_count and reports to isShowOrDismiss, which drives the shared m_pDialog progress bar.
 * initUserConfig fetches a DatabaseCollection and hands it to GetLocalDataTask, which stores it
 * table by table off the UI thread and then opens MainFrame.
 */
package cn.alsavan.activity.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.LoginUserBean;
import cn.alsavan.activity.datahelper.LoginUserDbDao;
import cn.alsavan.activity.util.ActivityManagerUtil;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.ExitDoubleClick;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.MyApplication;
import cn.alsavan.activity.util.PublicMethod;
import cn.alsavan.activity.util.SPUtils;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;

import com.android.volley.RequestQueue;
import com.base.net.util.ActivityManager;
import com.base.net.util.Result.MessageInfo;
import com.alsavan.DataCollect.Common.NetCommon;
import com.alsavan.DataCollect.Common.TimeUtils;
import com.alsavan.DataCollect.Common.UpdateManager;
import com.alsavan.DataCollect.Db.Model.DatabaseCollection;
import com.alsavan.DataCollect.Db.Model.GdpmProject;
import com.alsavan.DataCollect.Db.Model.SystemConfig;
import com.alsavan.DataCollect.Db.Model.UserInfo;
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
import com.alsavan.DataCollect.UserInfo.ContentInfo;
import com.alsavan.DataCollect.UserInfo.ScheduingInfo;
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
 * Acts as the click listener for both the login button and the forgot-password link, dispatching
 * on view id in onClick.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    EditText et_username, et_password;
    Button btn_login;
    LoadDialog ld;
    /**
     * Shared instance taken from the application context; dataajaxcallback inserts each
     * successfully logged-in user through it.
     */
    LoginUserDbDao loginUserDbDao;
    RequestQueue mQueue;
    /**
     * 版本更新
     */
    private UpdateManager mUpdateManager;
    private Context mContext;
    /**
     * Filled by checkEmpty from the trimmed field text; login reads these fields rather than the
     * views, so checkEmpty has to run before the first login.
     */
    String username;
    String password;
    List<String> codeList;

    public List<ScheduingInfo> sche_list;
    TextView forget_pwd;

    /* **********************qpi ***************************** */
    // 状态当前界面用于那个用户
    private UserInfo lastUserInfo;

    /**
     * Like the other DAO fields below, created with a progress callback in initSys1 or initSys2
     * and then handed to activitySevice; each stays null until initQpi runs.
     */
    private UserInfoDao dbUserDao;

    private GdpmProjectDao gdpmProjectDao;

    private GdpmQpiProjectDao gdpmQpiProjectDao;

    private GdpmQpiProjectProblemDao gdpmQpiProjectProblemDao;

    private GdpmQpiProjectRecordDao gdpmQpiProjectRecordDao;

    private GdpmQpiRoleDao gdpmQpiRoleDao;

    private GdpmQpiStanderDao gdpmQpiStanderDao;

    private OmOrgDao omOrgDao;

    private OmOrgUserDao omOrgUserDao;

    private AcRoleUserDao acRoleUserDao;

    private SystemConfigDao systemConfigDao;

    // 项目数据同步进度
    private int isAllProjectSyn = 0;

    /**
     * Replaced by every DialogShow call, so isShowOrDismiss, cancelDialog and GetLocalDataTask
     * always act on whichever dialog was built last.
     */
    private ProgressDialog m_pDialog;

    /**
     * Progress total for the six tables set up in initSys2; isShowOrDismiss resets it to 0 once a
     * report of exactly 100 arrives.
     */
    private int m_count = 0;
    ImageView back_img;

    /**
     * Set by dataajaxcallback from the login reply; go(), callBack and
     * GetLocalDataTask.onPostExecute read its fields directly, so they depend on a successful
     * login having happened first.
     */
    LoginUserBean loginUser;

    /**
     * 异步请求客户端
     */
    private AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Kept as a string flag; callBack sets it to "true" when an entry of message type MSG_01 is
     * found, and nothing shown here sets it back.
     */
    public String isLoadData = "false";

    /**
     * Built in initQpi and given every DAO created there, so it must be created after initSys1 and
     * initSys2.
     */
    public LoginActivitySevice activitySevice;

    TextView textView_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be in place before init, because init looks up every view with
        // findViewById.
        super.setContentView(R.layout.login1);
        // Registered with both activity managers so either can track this screen; go() later
        // leaves it through ActivityManager.goTo.
        ActivityManager.getManager().addActivity(this);

        ActivityManagerUtil.getInstance().addActivity(this);

        init();
    }

    void init() {
        // The loading dialog is created first because login, initSP and the request callbacks all
        // show or dismiss it.
        ld = new LoadDialog(this);
        mContext = this;
        sche_list = new ArrayList<ScheduingInfo>();

        // The application context is used so the shared DAO does not hold on to this activity.
        loginUserDbDao = LoginUserDbDao.getInstance(getApplicationContext());
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);

        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        forget_pwd = (TextView) findViewById(R.id.forget_pwd);
        forget_pwd.setOnClickListener(this);

        // With nothing stored, the default "remember" fails the "1" test and both fields are
        // cleared. dataajaxcallback stores "1" after a successful login, so later launches prefill
        // the saved name and password.
        String isRemember = (String) SPUtils.get(mContext, "isRemember", "remember");
        if ("1".equals(isRemember)) {
            String name = SPUtils.get(mContext, "username", "").toString();
            String passwd = SPUtils.get(mContext, "password", "").toString();
            et_username.setText(name);
            et_password.setText(passwd);
        } else {
            et_username.setText("");
            et_password.setText("");
        }

        // The label shows a fixed product prefix followed by the version string that
        // PublicMethod.getNowVersion reports.
        textView_version = (TextView) findViewById(R.id.textView_version);
        // 显示版本信息
        textView_version.setText("物业管理系统V"
                + PublicMethod.getNowVersion(this));

        initQpi();
    }

    void initQpi() {
        // DialogShow only builds m_pDialog without showing it, so the DAO callbacks created below
        // already have a dialog to update.
        this.DialogShow("ww", "ww");

        // The setting_ip preference is overwritten with this fixed value on every start, replacing
        // whatever was stored before.
        String defaultUrl = "server.example:80";
        SPUtils.remove(this, "setting_ip");
        SPUtils.put(this, "setting_ip", defaultUrl);

        // Created only when absent, whereas the DAOs in initSys1 and initSys2 are rebuilt on every
        // call.
        if (systemConfigDao == null)
            systemConfigDao = new SystemConfigDao(this);

        // Both must run before the setters below; otherwise the service would be handed null DAOs.
        this.initSys1();
        this.initSys2();

        activitySevice = new LoginActivitySevice(this);
        activitySevice.setAcRoleUserDao(acRoleUserDao);
        activitySevice.setGdpmProjectDao(gdpmProjectDao);
        activitySevice.setGdpmQpiProjectDao(gdpmQpiProjectDao);
        activitySevice.setGdpmQpiProjectProblemDao(gdpmQpiProjectProblemDao);
        activitySevice.setGdpmQpiProjectRecordDao(gdpmQpiProjectRecordDao);
        activitySevice.setGdpmQpiRoleDao(gdpmQpiRoleDao);
        activitySevice.setGdpmQpiStanderDao(gdpmQpiStanderDao);
        activitySevice.setOmOrgDao(omOrgDao);
        activitySevice.setOmOrgUserDao(omOrgUserDao);
        activitySevice.setSystemConfigDao(systemConfigDao);
        activitySevice.setDbUserDao(dbUserDao);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Login starts only when checkEmpty accepts both fields, and checkEmpty is also
                // what copies them into username and password.
                if (checkEmpty()) {
                    login();
                }
                break;
            case R.id.forget_pwd:
                // The fromFlg extra marks this request as coming from the forgot-password link.
                Intent intent = new Intent(mContext, BindTelActivity.class);
                intent.putExtra("fromFlg", "forget_pwd");
                startActivity(intent);
                break;
        }
    }

    void initSP(LoginUserBean userInfo) {
        // Shows the loading dialog and dismisses it again before returning, since all the work
        // here runs on the calling thread.
        ld.show();
        ld.setMessage("登录中...");
        // Copies the user's fields into a UserConfig, publishes it through SPUtils.updateUserType
        // and the application, and rewrites the stored login name, display name, password and user
        // id, removing each key before putting it again.
        SPUtils.remove(this, "userId");
        UserConfig uc = new UserConfig();
        uc.setLoginName(userInfo.getLoginName());
        uc.setPassword(userInfo.getPassword());
        uc.setProjectId(userInfo.getProjectId());
        uc.setRoleId(userInfo.getRoleId());
        uc.setRoleName(userInfo.getRoleName());
        uc.setUserId(userInfo.getUserId());
        uc.setUserName(userInfo.getUserName());

        SPUtils.updateUserType(uc);
        SPUtils.put(mContext, "userId", userInfo.getUserId());

        // `application` is taken from BaseActivity; other screens can read the current user from
        // it without going through preferences.
        application.setUserConfig(uc);
        // 存储密码到SP
        SPUtils.remove(mContext, "username");
        SPUtils.remove(mContext, "password");
        SPUtils.remove(this, "loginUserName");
        SPUtils.remove(this, "userId");

        SPUtils.put(mContext, "username", userInfo.getLoginName());
        SPUtils.put(mContext, "loginUserName", userInfo.getUserName());
        SPUtils.put(mContext, "password", userInfo.getPassword());
        SPUtils.put(mContext, "userId", userInfo.getUserId());
        if (ld.isShowing()) {
            ld.dismiss();
        }
    }

    private void login() {
        // Sends the username and password last set by checkEmpty; isShowOrDismiss also calls this
        // again after a finished sync, reusing those values. On failure the loading dialog is
        // hidden and nothing else happens.
        ld.show();
        ld.setMessage("登录中...");
        RequestParams params = new RequestParams();
        params.put("loginName", username);
        params.put("password", password);

        client.post(UrlPath.LOGINURL,
                params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        if (ld.isShowing()) {
                            ld.dismiss();
                        }
                        // The loading dialog is already dismissed here, so dataajaxcallback starts
                        // with no spinner showing.
                        dataajaxcallback(responseString);
                        super.onSuccess(statusCode, headers, responseString);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        if (ld.isShowing()) {
                            ld.dismiss();
                        }
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                    }
                });
    }

    /**
     * Reads messageInfo first and continues only when its state is "1" and an object parses.
     * Another state with a message shows that message, and a reply with no messageInfo, or state
     * "1" with no object, shows nothing.
     */
    public void dataajaxcallback(String json) {
        DataParser<LoginUserBean> pd = new DataParser<LoginUserBean>(
                LoginUserBean.class);
        MessageInfo messageinfo = new DataParser<MessageInfo>(MessageInfo.class)
                .getDatas(json, "messageInfo");
        if (messageinfo != null && "1".equals(messageinfo.getState())) {
            loginUser = pd.getDatas(json, "object");
            if (loginUser != null) {
                // Marks the credentials as remembered so init prefills them on the next launch.
                SPUtils.put(this, "isRemember", "1");
                // 存储密码到SP
                SPUtils.put(mContext, "username", loginUser.getLoginName());
                SPUtils.put(mContext, "loginUserName", loginUser.getUserName());
                SPUtils.put(mContext, "password", loginUser.getPassword());
                // Written only when present, so a reply without a mobile leaves any earlier stored
                // number untouched.
                if (loginUser.getMobile() != null) {
                    SPUtils.put(mContext, "mobile", loginUser.getMobile());
                }
                // 项目及视频参数
                if (loginUser.getProjectId() != null)
                    SPUtils.put(mContext, "projectId",
                            loginUser.getProjectId());
                if (loginUser.getProjectName() != null)
                    SPUtils.put(mContext, "projectName",
                            loginUser.getProjectName());
                // Port, user name and password for video are stored only together with a non-null
                // video URL.
                if (loginUser.getProjectVideoUrl() != null) {
                    SPUtils.put(mContext, "projectVideoUrl",
                            loginUser.getProjectVideoUrl());
                    SPUtils.put(mContext, "projectVideoPort",
                            loginUser.getProjectVideoPort());
                    SPUtils.put(mContext, "projectVideoUsername",
                            loginUser.getProjectVideoUsername());
                    SPUtils.put(mContext, "projectVideoPassword",
                            loginUser.getProjectVideoPassword());
                }

                loginUser.setStatus("1");
                // The row carries status "1" and is saved before any device check, so it is stored
                // even if SMS verification later fails.
                loginUserDbDao.insert(loginUser);

                // 判断用户是否需要手机验证码登录
                String serialNum = PublicMethod.getDeviceId(mContext);
                // No recorded serial, or one equal to this device's id, goes straight to go(). A
                // different serial needs SMS verification, which is impossible without a mobile
                // number. For example, serial A recorded and this device reporting B leads to
                // sendMsg.
                if (loginUser.getSerialNum() != null) {
                    if (serialNum.equals(loginUser.getSerialNum())) {
                        go();
                    } else {
                        // 如果用户手机号为null,则无法发送验证码进行短信验证
                        if (loginUser.getMobile() == null) {
                            ToastUtil.showToast(mContext, "您还未绑定手机号码，无法进行短信验证。");
                        } else {
                            // 发送验证码到用户手机
                            sendMsg(loginUser.getMobile());
                        }
                    }
                } else {
                    go();
                }
            }
        } else if (messageinfo != null && messageinfo.getMessage() != null) {
            // 登录失败
            ToastUtil.showToast(mContext, messageinfo.getMessage());
        }
        return;
    }

    // 发送验证码到手机
    private void sendMsg(final String tel) {
        // Posts the number as tel. On success the code-entry dialog opens whatever the reply body
        // says; on network failure a toast is shown and no dialog appears.
        RequestParams params = new RequestParams();
        params.put("tel", tel);
        client.post(UrlPath.LOGINSENDMSG,
                params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        if (ld.isShowing()) {
                            ld.dismiss();
                        }
                        showAlertDialog(tel);
                        super.onSuccess(statusCode, headers, responseString);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        if (ld.isShowing()) {
                            ld.dismiss();
                        }
                        ToastUtil.showToast(mContext, "网络不给力");
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                    }
                });
    }

    // 手机验证码登录对话框
    private void showAlertDialog(final String tel) {
        // Inflates the custom view that holds the tip text and the code field; the builder shows
        // it with a title and one confirm button.
        View v = LayoutInflater.from(mContext).inflate(R.layout.alert_layout,
                null);

        TextView tv_tip = (TextView) v.findViewById(R.id.tv_tip);
        // The tip embeds tel so the user sees which number the code went to.
        tv_tip.setText("您的账号在另一台手机登录，需经过短信验证。已发送短信至" + tel);
        // Read only when the positive button is pressed; no negative button is set, so dismissing
        // the dialog sends no request and leaves the user on this screen.
        final EditText et_code = (EditText) v.findViewById(R.id.et_code);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setView(v);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                msgSubmit(tel, et_code.getText().toString());
            }
        });
        builder.show();
    }

    // 手机验证码登录
    private void msgSubmit(final String tel, final String code) {
        // Sends the number and the entered code. Only a reply with messageInfo state "1" reaches
        // go(); any other state shows the server's message, and a reply without messageInfo or
        // state does nothing.
        RequestParams params = new RequestParams();
        params.put("tel", tel);
        params.put("code", code);
        client.post(UrlPath.LOGINMSGCONFIRM,
                params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        if (ld.isShowing()) {
                            ld.dismiss();
                        }
                        MessageInfo messageinfo = new DataParser<MessageInfo>(MessageInfo.class).getDatas(responseString, "messageInfo");
                        if (messageinfo != null && messageinfo.getState() != null) {

                            if ("1".equals(messageinfo.getState())) {
                                // 验证成功,跳转到程序主页
                                go();
                            } else {
                                // 验证失败
                                ToastUtil.showToast(LoginActivity.this, messageinfo.getMessage());
                            }
                        }
                        super.onSuccess(statusCode, headers, responseString);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        if (ld.isShowing()) {
                            ld.dismiss();
                        }
                        ToastUtil.showToast(mContext, "网络不给力");
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                    }
                });
    }

    /**
     * Splits on every comma and keeps the pieces in order. String.split drops trailing empty
     * pieces, so "a,b," gives [a, b] while "a,,b" gives [a, "", b]. str must not be null.
     */
    public List<String> splitString(String str) {
        List<String> list = new ArrayList<String>();
        String[] a = new String(str).split(",");
        for (int i = 0; i < a.length; i++) {
            list.add(a[i]);
        }
        return list;
    }

    // 下载当前用户的数据
    private void download(String uid) {
        // Takes the id from getUserId_2 and passes it to initUserConfig, which downloads and
        // stores that user's tables.
        String userId = getUserId_2();
        initUserConfig(userId);
    }

    private void isNeedLoadData(String userId) {
        // Requests the first page of up to ten scheduling entries for userId and hands the reply
        // to callBack; a failure only hides the loading dialog.
        ld.show();
        ld.setMessage("获取数据...");
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("pageNumber", "1");
        params.put("pageSize", "10");
        client.post(UrlPath.SCHEDULINGLIST,
                params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        if (ld.isShowing()) {
                            ld.dismiss();
                        }
                        callBack(responseString);
                        super.onSuccess(statusCode, headers, responseString);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        if (ld.isShowing()) {
                            ld.dismiss();
                        }
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                    }
                });
    }

    private void callBack(String json) {
        // Scans for message type MSG_01 and stops at the first match, returning at once if a null
        // entry comes before one. An empty list publishes the user's UserConfig and opens
        // MainFrame; a non-empty list leaves the screen as it is.
        List<ScheduingInfo> lis = new DataParser<ScheduingInfo>(ScheduingInfo.class).getData(json, "object");
        ScheduingInfo info;
        for (int i = 0; i < lis.size(); i++) {
            info = lis.get(i);
            if (info == null)
                return;
            if ("MSG_01".equals(info.getMsgTypeCode())) {
                isLoadData = "true";
                break;
            }
        }
        if ("true".equals(isLoadData)) {
        }
        // For example, a reply whose object is an empty array skips the loop and takes this
        // branch, which calls go().
        if (lis == null || lis.size() == 0) {
            UserConfig uc = new UserConfig();
            uc.setLoginName(loginUser.getLoginName());
            uc.setPassword(loginUser.getPassword());
            uc.setProjectId(loginUser.getProjectId());
            uc.setRoleId(loginUser.getRoleId());
            uc.setRoleName(loginUser.getRoleName());
            uc.setUserId(loginUser.getUserId());
            uc.setUserName(loginUser.getUserName());
            SPUtils.updateUserType(uc);
            SPUtils.put(this, "userId", loginUser.getUserId());
            application.setUserConfig(uc);
            go();
        }
    }

    private void go() {
        // The user id is stored again right before leaving, so MainFrame sees the id of the user
        // who just logged in.
        SPUtils.put(mContext, "userId", loginUser.getUserId());
        // 跳转到主界面
        ActivityManager.getManager().goTo(LoginActivity.this, new Intent(this, MainFrame.class));
        ToastUtil.showToast(this, "登录成功");
        this.finish();
    }

    public void initUserConfig(final String userId) {
        // Posts userId to the base URL from NetCommon.getURL plus the application's user-database
        // path. The reply is parsed as ContentInfo<DatabaseCollection>: a null result or state
        // "-1" shows an error toast, and any other state starts GetLocalDataTask.
        this.ld.show();
        this.ld.setMessage("加载用户数据...");
        DefaultRequestListener requestListener = new DefaultRequestListener(
                LoginActivity.this, "正在获取用户信息，请稍后...") {

            @Override
            public void onExecute(String... msg) {

            }

            @Override
            public void doWhenComplete(Object result) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                String json = (String) result;
                // The anonymous TypeToken subclass keeps the generic argument, so the JSON parser
                // can build DatabaseCollection inside ContentInfo.
                Type type = new TypeToken<ContentInfo<DatabaseCollection>>() {
                }.getType();
                ContentInfo<DatabaseCollection> info = (ContentInfo<DatabaseCollection>) NetCommon
                        .Json2Object(json, type);
                if (info != null) {
                    if (info.getMessageInfo().getState().equals("-1")) {
                        Toast.makeText(LoginActivity.this, "后台服务请求异常！",
                                Toast.LENGTH_SHORT).show();

                    } else {
                        // Arguments go in the order collection, then userId, which is the order
                        // doInBackground casts them in.
                        new GetLocalDataTask().execute(info.getObject(), userId);
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "后台服务请求异常！",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public Object doInBackgrand() {
                return null;
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
            }

        };
        // The endpoint is the configured base URL with the user-database path appended directly,
        // so the path must carry its own separator.
        String url = NetCommon.getURL(this)
                + MyApplication.getmAppContext().getSysDatabaseUser();
        Map<String, String> m = new HashMap<String, String>();
        m.put("userId", userId);
        HttpTask.doPost(url, m, requestListener);
    }

    boolean checkEmpty() {
        // Reads and trims the username, and reads the password only when the username passes, so a
        // failed name check leaves the old password field value in place. An empty field shakes
        // and takes focus; a name over 21 characters or a 1–2 character password shows a toast.
        // For example, name "a" with password "ab" fails with the 3-character message, while "abc"
        // passes.
        boolean isCheck = false;
        username = et_username.getText().toString().trim();
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        if (username.length() < 1) {
            et_username.startAnimation(shake);
            et_username.requestFocus();
        } else if (username.length() < 1 || username.length() > 21) {
            ToastUtil.showToast(this, "用户名1-21个字符");
        } else {
            password = et_password.getText().toString().trim();
            if (password.length() < 1) {
                et_password.startAnimation(shake);
                et_password.requestFocus();
            } else if (password.length() < 3) {
                ToastUtil.showToast(this, "密码至少3个字符");
            } else {
                isCheck = true;
            }
        }
        return isCheck;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and handed to ExitDoubleClick with a 1000 ms window and the exit
        // message, so the default back handling never runs here; other keys go to the superclass.
        boolean res = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 判断是否连续点击两次
            ExitDoubleClick.getInstance(this).doDoubleClick(
                    1000,
                    R.string.exit_message);
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    /* ****************************************************** user info save **************************************************** */

    /**
     * 设置sys 一
     */
    private void initSys1() {
        // Each of the four project DAOs gets a callback that adds 25 on flag 1, so four successes
        // make exactly 100. Any other flag shows a sync-error toast, and every call reports the
        // running total to isShowOrDismiss, which cancels the dialog on a non-1 flag.
        gdpmProjectDao = new GdpmProjectDao(this, new GdpmProjectDao.CallBack() {
            @Override
            public void callback(int flag) {
                if (flag == 1) {
                    isAllProjectSyn += 25;
                } else {
                    Toast.makeText(LoginActivity.this, "同步出错,请重新离线任务", Toast.LENGTH_SHORT).show();
                }
                isShowOrDismiss(flag, isAllProjectSyn);
            }
        });

        gdpmQpiProjectDao = new GdpmQpiProjectDao(this, new GdpmQpiProjectDao.CallBack() {
            @Override
            public void callback(int flag) {
                if (flag == 1) {
                    isAllProjectSyn += 25;
                } else {
                    Toast.makeText(LoginActivity.this, "同步出错,请重新离线任务", Toast.LENGTH_SHORT).show();
                }
                isShowOrDismiss(flag, isAllProjectSyn);
            }
        });
        gdpmQpiProjectRecordDao = new GdpmQpiProjectRecordDao(this, new GdpmQpiProjectRecordDao.CallBack() {
            @Override
            public void callback(int flag) {
                if (flag == 1) {
                    isAllProjectSyn += 25;
                } else {
                    Toast.makeText(LoginActivity.this, "同步出错,请重新离线任务", Toast.LENGTH_SHORT).show();
                }
                isShowOrDismiss(flag, isAllProjectSyn);
            }
        });
        gdpmQpiProjectProblemDao = new GdpmQpiProjectProblemDao(this, new GdpmQpiProjectProblemDao.CallBack() {
            @Override
            public void callback(int flag) {
                if (flag == 1) {
                    isAllProjectSyn += 25;
                } else {
                    Toast.makeText(LoginActivity.this, "同步出错,请重新离线任务", Toast.LENGTH_SHORT).show();
                }
                isShowOrDismiss(flag, isAllProjectSyn);
            }
        });
    }

    /**
     * 设置sys 二
     */
    private void initSys2() {
        // The user-info callback only forwards a failure to isShowOrDismiss; the other five in
        // this method also show the sync-error toast.
        dbUserDao = new UserInfoDao(this, new UserInfoDao.CallBack() {
            @Override
            public void callback(int flag) {
                if (flag == 1) {
                    m_count += 18;
                }
                isShowOrDismiss(flag, m_count);
            }
        });
        gdpmQpiStanderDao = new GdpmQpiStanderDao(this, new GdpmQpiStanderDao.CallBack() {
            @Override
            public void callback(int flag) {
                if (flag == 1) {
                    m_count += 18;
                } else {
                    Toast.makeText(LoginActivity.this, "同步出错,请重新离线任务", Toast.LENGTH_SHORT).show();
                }
                isShowOrDismiss(flag, m_count);
            }
        });
        gdpmQpiRoleDao = new GdpmQpiRoleDao(this, new GdpmQpiRoleDao.CallBack() {
            @Override
            public void callback(int flag) {
                if (flag == 1) {
                    m_count += 18;
                } else {
                    Toast.makeText(LoginActivity.this, "同步出错,请重新离线任务", Toast.LENGTH_SHORT).show();
                }
                isShowOrDismiss(flag, m_count);
            }
        });
        acRoleUserDao = new AcRoleUserDao(this, new AcRoleUserDao.CallBack() {
            @Override
            public void callback(int flag) {
                if (flag == 1) {
                    m_count += 18;
                } else {
                    Toast.makeText(LoginActivity.this, "同步出错,请重新离线任务", Toast.LENGTH_SHORT).show();
                }
                isShowOrDismiss(flag, m_count);
            }
        });
        omOrgDao = new OmOrgDao(this, new OmOrgDao.CallBack() {
            @Override
            public void callback(int flag) {
                if (flag == 1) {
                    m_count += 18;
                } else {
                    Toast.makeText(LoginActivity.this, "同步出错,请重新离线任务", Toast.LENGTH_SHORT).show();
                }
                isShowOrDismiss(flag, m_count);
            }
        });
        omOrgUserDao = new OmOrgUserDao(this, new OmOrgUserDao.CallBack() {
            @Override
            public void callback(int flag) {
                if (flag == 1) {
                    // The smaller step makes the six successful callbacks here sum to 100 (5 × 18
                    // + 10), the total isShowOrDismiss waits for.
                    m_count += 10;
                } else {
                    Toast.makeText(LoginActivity.this, "同步出错,请重新离线任务", Toast.LENGTH_SHORT).show();
                }
                isShowOrDismiss(flag, m_count);
            }
        });
    }

    /**
     * Expects arg0[0] to be a DatabaseCollection and arg0[1] the user id string, as passed by
     * initUserConfig. The six table writes run in a fixed order off the UI thread, and each
     * published value is the cumulative percentage of the dialog's maximum of 100.
     */
    class GetLocalDataTask extends AsyncTask<Object, Integer, String> {
        @Override
        protected String doInBackground(Object... arg0) {
            dbUserDao.updateUser2(((DatabaseCollection) arg0[0]).getUcList());
            // Steps of 18 give 18, 36, 54, 72 and 90 after five tables, and the last table jumps
            // straight to 100.
            publishProgress(18);

            gdpmQpiStanderDao.updateGdpmQpiStander2(((DatabaseCollection) arg0[0]).getGqsList());
            publishProgress(36);

            gdpmQpiRoleDao.updateUser2(((DatabaseCollection) arg0[0]).getGqrList());
            publishProgress(54);

            acRoleUserDao.updateUser2(((DatabaseCollection) arg0[0]).getAruList());
            publishProgress(72);

            // Only the org and org-user writes also receive the user id.
            omOrgDao.updateUser2(((DatabaseCollection) arg0[0]).getOoList(), (String) arg0[1]);
            publishProgress(90);

            omOrgUserDao.updateUser2(((DatabaseCollection) arg0[0]).getOouList(), (String) arg0[1]);

            publishProgress(100);

            // onPostExecute compares against this exact string, so the two must stay identical.
            return "加载完成";
        }

        @Override
        protected void onPreExecute() {
            // Builds a fresh m_pDialog and shows it on the UI thread before the background work
            // begins, so onProgressUpdate always has a visible dialog to move.
            DialogShow("在线登录中", "正在保存数据到本地数据库");
            m_pDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int value = values[0];
            // Each value is an absolute percentage, not an increment.
            m_pDialog.setProgress(value);
        }

        @Override
        protected void onPostExecute(String result) {

            /**
             * 登陆数据存储到sp
             */
            UserConfig uc = new UserConfig();
            uc.setLoginName(loginUser.getLoginName());
            uc.setPassword(loginUser.getPassword());
            uc.setProjectId(loginUser.getProjectId());
            uc.setRoleId(loginUser.getRoleId());
            uc.setRoleName(loginUser.getRoleName());
            uc.setUserId(loginUser.getUserId());
            uc.setUserName(loginUser.getUserName());
            // The same user fields are published as in initSP and callBack: to preferences through
            // updateUserType and to the application below.
            SPUtils.updateUserType(uc);

            SPUtils.put(LoginActivity.this, "userId", loginUser.getUserId());
            application.setUserConfig(uc);

            // 如果本地数据库存储住了当前用户需要的项目数据则加载界面 否则后台查询后展示本地数据

            GdpmProject gp = gdpmProjectDao.findGdpmProjectById(loginUser.getProjectId());
            // If the user's project is not stored locally, the dialog is rebuilt at 0 and the four
            // project syncs are started. Their initSys1 callbacks then report to isShowOrDismiss,
            // which updates whichever dialog m_pDialog now holds.
            if (gp == null) {
                m_pDialog.dismiss();
                DialogShow("更新数据中", "正在下载最新的任务数据");
                m_pDialog.setProgress(0);
                m_pDialog.show();
                gdpmQpiProjectDao.sysGdpmQpiProject();
                gdpmQpiProjectProblemDao.sysGdpmQpiProjectProblem();
                gdpmProjectDao.sysGdpmProject();
                gdpmQpiProjectRecordDao.sysGdpmQpiProjectRecord();
                // The stored config's last-update time is set to the current moment, formatted by
                // TimeUtils, right after the sync calls return; a config row has to exist for this
                // to succeed.
                SystemConfig sc = systemConfigDao.findSystemConfig();
                sc.setLastUpdateTime(TimeUtils.date2String(new Date()));
                systemConfigDao.updateSystemConfig(sc);
                // doInBackground only ever returns this completion string, so this branch closes
                // the dialog and opens MainFrame during this same call.
                if ("加载完成".equals(result)) {
                    m_pDialog.dismiss();
                    ActivityManager.getManager().goTo(LoginActivity.this, new Intent(LoginActivity.this, MainFrame.class));
                    ToastUtil.showToast(LoginActivity.this, "登录成功");
                    LoginActivity.this.finish();
                }
            } else {
                // Project data is already stored locally, so the screen goes straight to MainFrame
                // without starting any sync.
                m_pDialog.setTitle("加载完成!");
                m_pDialog.dismiss();
                ActivityManager.getManager().goTo(LoginActivity.this, new Intent(LoginActivity.this, MainFrame.class));
                ToastUtil.showToast(LoginActivity.this, "登录成功");
                LoginActivity.this.finish();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    void DialogShow(String title, String message) {
        // Each call creates a new horizontal dialog and replaces m_pDialog without showing it, so
        // callers call show() themselves. Back cancels it, but touches outside do not.
        m_pDialog = new ProgressDialog(this);
        // 设置进度条风格，风格为长形
        m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // 设置ProgressDialog 标题
        m_pDialog.setTitle(title);
        // 设置ProgressDialog 提示信息
        m_pDialog.setMessage(message);
        // 设置ProgressDialog 标题图标
        m_pDialog.setIcon(R.drawable.ic_launcher);
        // Matches the 100 totals reached by both progress counters and by GetLocalDataTask.
        m_pDialog.setMax(100);
        // 设置ProgressDialog 的进度条是否不明确
        m_pDialog.setIndeterminate(false);
        // 设置ProgressDialog 是否可以按退回按键取消
        m_pDialog.setCancelable(true);
        m_pDialog.setCanceledOnTouchOutside(false);
    }

    void cancelDialog() {
        // Cancels whichever dialog m_pDialog currently holds; the closing thread in
        // isShowOrDismiss calls it once 100 is reached.
        m_pDialog.cancel();
    }

    void isShowOrDismiss(int flag, int count) {
        // With flag 1, totals up to 100 move the bar and larger totals are ignored; exactly 100
        // retitles the dialog, resets both counters, and after a 2 s pause on a new thread cancels
        // the dialog and calls login again. Any other flag cancels the dialog at once. For
        // example, the initSys2 reports 18, 36, 54, 72, 90 and 100 close the dialog only on the
        // last one.
        if (flag == 1) {
            if (count <= 100) {
                m_pDialog.setProgress(count);
                if (count == 100) {
                    m_pDialog.setTitle("处理完毕，窗口2秒后关闭");
                    // 单开一线程，来负责关闭进度条
                    new Thread() {
                        public void run() {
                            try {
                                // If the sleep is interrupted, the catch still cancels the dialog
                                // but skips the repeated login.
                                sleep(2000);// 休眠2秒钟
                                cancelDialog();
                                login();
                            } catch (Exception e) {
                                cancelDialog();// 关闭ProgressDialog
                            }
                        }
                    }.start();
                    // Both counters are reset here, on the calling thread, before the closing
                    // thread wakes, so whichever batch was still counting starts again from 0.
                    isAllProjectSyn = 0;
                    m_count = 0;
                }
            }
        } else {
            m_pDialog.cancel();
        }
    }

}
