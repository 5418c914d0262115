/*
 * Application object that does app-wide setup and holds shared state. onCreate configures the
 * image loader, the login database helper, the cache utility, push notifications and speech
 * recognition. It also stores this instance in a static field so other code can reach it. User and
 * project values come from SPUtils, with the database's user info bean as a fallback or second
 * source. The rest is a store of relative server paths, local paths and objects that screens set
 * and read through getters and setters.
 */
package cn.alsavan.activity.util;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.multidex.MultiDex;

import cn.alsavan.activity.R;
import cn.alsavan.activity.datahelper.LoginUserDbDao;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.alsavan.DataCollect.UserInfo.ProblemTypeInfo;
import com.alsavan.DataCollect.UserInfo.QpiUserStander;
import com.alsavan.DataCollect.UserInfo.UserConfig;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class MyApplication extends Application {

    /**
     * Working folder on external storage, built when the class loads. It ends with a separator so
     * that file names can be appended directly, as tempImage does.
     */
    public static final String DIR = Environment.getExternalStorageDirectory().getPath() + File.separator + "gdwy" + File.separator;
    public static String tempImage = DIR + "temp.jpg";

    /**
     * Mutable statics shared across screens; they return to these initial values whenever the
     * process restarts.
     */
    public static int default_moduleid = 0;//首页模块主页id
    public static boolean isshowhead = true;
    public static long TimeErrand = 0;
    public static int homepage_index = 0;//首页id
    public static String picpath = ""; //拍照路径
    private LoginUserDbDao loginUserDbDao;
    /**
     * Returned unchanged by getFILE_SAVE_PATH.
     */
    private String FILE_SAVE_PATH = "\\uploadFiles";//上传文件保存的位置
    /**
     * Assigned in onCreate, so both static getters return null before the application has been
     * created.
     */
    private static MyApplication mAppContext;
    /**
     * Overwritten by every call to getUserId_2 or getRoleCodes.
     */
    private String userId;
    /**
     * Objects that screens hand over to one another through this instance; each stays null until
     * its setter is called.
     */
    private UserConfig userConfig = null;
    private QpiUserStander qpiUserStander = null;
    private ProblemTypeInfo problemTypeInfo = null;

    /**
     * Screen size for screens to read; it stays 0 until assigned.
     */
    public static int widthPixels;
    public static int heightPixels;

    private String platform_id;

    public String getPlatform_id() {
        return platform_id;
    }

    public void setPlatform_id(String platform_id) {
        this.platform_id = platform_id;
    }

    /**
     * Returns the instance stored in onCreate, or null before that.
     */
    public static MyApplication getAppContext() {
        return mAppContext;
    }

    /**
     * The image loader is initialized before anything can request an image. Its memory cache is an
     * LRU of 2 * 1024 * 1024 = 2,097,152 bytes and its disc cache holds 20 MB with hashed file
     * names. LIFO order loads the most recently requested image first. Thread priority
     * NORM_PRIORITY - 2 = 3 keeps loading below normal priority.
     */
    @Override
    public void onCreate() {
        // 若要自定义配置，需要创建ImageLoaderConfiguration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .discCacheSize(20 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // 在Application中初始化ImageLoader
        ImageLoader.getInstance().init(config);
        // Obtained before any user lookup, because getUserId_2 and getRoleCodes read from it.
        loginUserDbDao = LoginUserDbDao.getInstance(getApplicationContext());

        // Assigned before the cache, push and speech setup so the static getters already return
        // this instance during them.
        mAppContext = this;
        //缓存
        ACacheUtil.initialize(this);

        //百度推送初始化代码
        initPush();
        //科大讯飞语音识别
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
        // The base class onCreate runs only after all setup above has finished.
        super.onCreate();
    }


    /**
     * Push registration values, null until set through the setters below.
     */
    private String pushChannelId = null;
    private String pushUserId = null;
    private String pushAppId = null;

    /**
     * 初始化推送消息
     */
    public void initPush() {
        // 通知的自定义视图
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                getResources().getIdentifier("notification_custom_builder",
                        "layout", getPackageName()),
                getResources().getIdentifier("notification_icon", "id",
                        getPackageName()), getResources().getIdentifier(
                "notification_title", "id", getPackageName()),
                getResources().getIdentifier("notification_text", "id",
                        getPackageName()));
        // 设置通知样式仅支持：Notification.FLAG_AUTO_CANCEL, Notification.FLAG_INSISTENT
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        // 设置通知默认效果仅支持：Notification.DEFAULT_SOUND, Notification.DEFAULT_VIBRATE,
        // Notification.DEFAULT_LIGHTS。如果要全部支持，请使用Notification.DEFAULT_ALL
        cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);

        // 状态栏的小图标
        cBuilder.setStatusbarIcon(R.drawable.ic_launcher);
        // 通知里面的图标资源
        cBuilder.setLayoutDrawable(getResources().getIdentifier(
                "simple_notification_icon", "drawable", getPackageName()));

        // 切换自定义铃声
        cBuilder.setNotificationSound(Uri.withAppendedPath(
                MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6").toString());

        // 动态切换通知栏
        PushManager.setNotificationBuilder(this, 1, cBuilder);

    }

    /**
     * 获取存储的用户ID
     */
    public String getUserId_2() {
        // 获取本地用户信息集合
        userId = (String) SPUtils.get(getAppContext(),
                "userId", "");
        // When SPUtils holds no user id, the id comes from the database's user info bean instead;
        // either way the result is kept in userId.
        if (StringUtil.isNull(userId)) {
            userId = loginUserDbDao.getUserInfoBean().getUserId();
        }
        return userId;
    }

    /**
     * 获取用户角色编码
     */
    public String getRoleCodes() {
        // 获取本地用户信息集合
        userId = (String) SPUtils.get(getApplicationContext(),
                "userId", "");
        // Stays empty when no user id is stored; role codes are read from the database bean only
        // when an id exists.
        String roleCodes="";
        // 存在用户信息
        if (!StringUtil.isNull(userId)) {
            roleCodes = loginUserDbDao.getUserInfoBean().getRoleCodes();
        }
        return roleCodes;
    }

    /**
     * 获取存储的projectId
     */
    public String getProjectId() {
        // The stored value is converted with toString, and a missing key gives the empty default.
        String projectId = SPUtils.get(this, "projectId", "").toString();
        return projectId;
    }

    public QpiUserStander getQpiUserStander() {
        return qpiUserStander;
    }

    public ProblemTypeInfo getProblemTypeInfo() {
        return problemTypeInfo;
    }

    public void setQpiUserStander(QpiUserStander qpiUserStander) {
        this.qpiUserStander = qpiUserStander;
    }

    public void setProblemTypeInfo(ProblemTypeInfo problemTypeInfo) {
        this.problemTypeInfo = problemTypeInfo;
    }

    public String getPushChannelId() {
        return pushChannelId;
    }

    public String getPushUserId() {
        return pushUserId;
    }

    public String getPushAppId() {
        return pushAppId;
    }

    public void setPushChannelId(String pushChannelId) {
        this.pushChannelId = pushChannelId;
    }

    public void setPushUserId(String pushUserId) {
        this.pushUserId = pushUserId;
    }

    public void setPushAppId(String pushAppId) {
        this.pushAppId = pushAppId;
    }

    /**
     * Returns the same static instance as getAppContext.
     */
    public static MyApplication getmAppContext() {
        return mAppContext;
    }

    public String getFILE_SAVE_PATH() {
        return FILE_SAVE_PATH;
    }

    /**
     * Fixed at "0" with no setter in this class.
     */
    private String onlineFlag = "0";

    /**
     * From here on, the fields hold relative server paths that their getters return unchanged.
     * None has a setter, so each is fixed for the life of the process.
     */
    private String loginUrl = "/gdpm2/mobile/security/rest/services/login"; //登录入口

    private String sysUser = "/gdpm2/mobile/security/rest/services/sysUser";

    private String sysDatabase = "/gdpm2/mobile/database/rest/services/sysDatabaseAll";

    private String sysDatabaseUser = "/gdpm2/mobile/database/rest/services/sysDatabaseUser";

    private String taskAndProblemInfoUrl = "/gdpm2/mobile/security/rest/services/getTaskAndProblemInfo";

    private String gsCheckList = "/gdpm2/mobile/checked/rest/services/find"; // 巡检列表
    private String gsCheckSave = "/gdpm2/mobile/checked/rest/services/save"; // 提交巡检
    private String findCheckedReasonType = "/gdpm2/mobile/checked/rest/services/getReasonType";

    private String qpiTaskUrl = "/gdpm2/mobile/qpi/task/find";
    private String qpiListUrl = "/gdpm2/mobile/qpi/task/findqpi";
    private String qpiTaskFinishListUrl = "/gdpm2/mobile/qpi/task/findFinishList";

    private String findProblmeType = "/gdpm2/mobile/qpi/problem/findProblemType"; //问题类型

    private String findProblmeList = "/gdpm2/mobile/qpi/problem/find"; //问题列表

    private String findProblmeUserList = "/gdpm2/mobile/qpi/problem/findUser"; //用户问题列表

    private String updateProblmeState = "/gdpm2/mobile/qpi/problem/updateState"; //修改问题状态

    /**
     * These upload paths share one prefix and differ only in the numbered final segment, so the
     * wrong getter sends images to a different endpoint.
     */
    private String qpiTaskUploadUrl = "/gdpm2//mobile/image/upload"; //任务图片上传
    private String problemUploadUrl = "/gdpm2//mobile/image/upload2"; //问题图片上传
    private String problemHandleUpUrl = "/gdpm2//mobile/image/upload3"; //问题处理图片上传
    private String problemSysUrl = "/gdpm2//mobile/image/upload4";//同步问题图片上传
    private String taskSysUrl = "/gdpm2//mobile/image/upload5";//同步任务图片上传

    private String deviceRegisterUrl = "/gdpm2/mobile/security/rest/services/requestActivated"; // 设备注册

    private String findUserDayAttendance = "/gdpm2/mobile/security/rest/services/user/findUserDayAttendance"; //查询用户当天的上下班情况

    private String findUserleaveList = "/gdpm2/mobile/security/rest/services/user/findUserLeaveList"; //查询用户请假列表
    private String findLeaveTypeList = "/gdpm2/mobile/security/rest/services/user/getLeaveType"; //查询假期类型

    private String saveUserLeave = "/gdpm2/mobile/security/rest/services/user/leave"; //保存用户请假信息

    private String startWork = "/gdpm2/mobile/security/rest/services/user/startWork"; //上班验证
    private String stopWork = "/gdpm2/mobile/security/rest/services/user/stopWork"; //下班验证
    //版本号请求
    private String getVersion = "/gdpm2/mobile/version/getVersion";
    //数据库版本号请求
    private String getDatabaseVersion = "/gdpm2/mobile/version/getDatabaseVersion1";

    //apk文件下载地址
    private String apkUrl = "/att/DataCollect_GDWY.apk";
    //图层缓存路径
    private String localCache = "file:///mnt/sdcard/fy_new_base/图层";

    /**
     * Target path for GPS data.
     */
    private String gpsReceiveUrl = "/gdpm2/gis/gps/rest/services/receive"; //GPS数据接收

    private String userProjectUrl = "/gdpm2/mobile/project/findUserProjectByUserId";//获取用户关联的项目

    /**
     * The sys paths below are the data sync endpoints, one per kind of record.
     */
    private String sysQpiStanderUrl = "/gdpm2/mobile/database/rest/services/sysQpiStander";//检查项同步

    private String sysAcRoleUser = "/gdpm2/mobile/database/rest/services/sysAcRoleUser";//用户角色同步

    private String sysGdpmQpiRole = "/gdpm2/mobile/database/rest/services/sysGdpmQpiRole";//角色类型同步

    private String sysQpiProjectUrl = "/gdpm2/mobile/database/rest/services/sysQpiProject";//任务同步

    private String sysQpiProjectProblemUrl = "/gdpm2/mobile/database/rest/services/sysQpiProjectProblem";//问题同步

    private String sysQpiProjectRecordUrl = "/gdpm2/mobile/database/rest/services/sysQpiProjectRecord";//任务上报数据同步

    private String sysOmOrg = "/gdpm2/mobile/database/rest/services/sysOmOrg";//部门信息同步

    private String sysOmOrgUser = "/gdpm2/mobile/database/rest/services/sysOmOrgUser";   //人员和部门同步

    private String sysProjectUrl = "/gdpm2/mobile/database/rest/services/sysProject";   //项目信息同步

    private String schedulingList = "/gdpm2/mobile/security/rest/services/getBroadcast";   //排班列表

    public String getOnlineFlag() {
        return onlineFlag;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public String getSysUser() {
        return sysUser;
    }

    public String getSysDatabase() {
        return sysDatabase;
    }

    public String getSysDatabaseUser() {
        return sysDatabaseUser;
    }

    public String getTaskAndProblemInfoUrl() {
        return taskAndProblemInfoUrl;
    }

    public String getGsCheckList() {
        return gsCheckList;
    }

    public String getGsCheckSave() {
        return gsCheckSave;
    }

    public String getFindCheckedReasonType() {
        return findCheckedReasonType;
    }

    public String getQpiTaskUrl() {
        return qpiTaskUrl;
    }

    public String getQpiListUrl() {
        return qpiListUrl;
    }


    public String getQpiTaskFinishListUrl() {
        return qpiTaskFinishListUrl;
    }

    public String getFindProblmeType() {
        return findProblmeType;
    }

    public String getFindProblmeList() {
        return findProblmeList;
    }

    public String getFindProblmeUserList() {
        return findProblmeUserList;
    }

    public String getUpdateProblmeState() {
        return updateProblmeState;
    }

    public String getQpiTaskUploadUrl() {
        return qpiTaskUploadUrl;
    }

    public String getProblemUploadUrl() {
        return problemUploadUrl;
    }

    public String getProblemHandleUpUrl() {
        return problemHandleUpUrl;
    }

    public String getProblemSysUrl() {
        return problemSysUrl;
    }

    public String getTaskSysUrl() {
        return taskSysUrl;
    }

    public String getDeviceRegisterUrl() {
        return deviceRegisterUrl;
    }

    public String getFindUserDayAttendance() {
        return findUserDayAttendance;
    }

    public String getFindUserleaveList() {
        return findUserleaveList;
    }

    public String getFindLeaveTypeList() {
        return findLeaveTypeList;
    }

    public String getSaveUserLeave() {
        return saveUserLeave;
    }

    public String getStartWork() {
        return startWork;
    }

    public String getStopWork() {
        return stopWork;
    }

    public String getGetVersion() {
        return getVersion;
    }

    public String getGetDatabaseVersion() {
        return getDatabaseVersion;
    }

    /**
     * Relative like the paths above, but it names an APK file rather than a service.
     */
    public String getApkUrl() {
        return apkUrl;
    }

    /**
     * Returns a local file URI string, not a server path.
     */
    public String getLocalCache() {
        return localCache;
    }

    public String getGpsReceiveUrl() {
        return gpsReceiveUrl;
    }

    public String getUserProjectUrl() {
        return userProjectUrl;
    }

    public String getSysQpiStanderUrl() {
        return sysQpiStanderUrl;
    }

    public String getSysAcRoleUser() {
        return sysAcRoleUser;
    }

    public String getSysGdpmQpiRole() {
        return sysGdpmQpiRole;
    }

    public String getSysQpiProjectUrl() {
        return sysQpiProjectUrl;
    }

    public String getSysQpiProjectProblemUrl() {
        return sysQpiProjectProblemUrl;
    }

    public String getSysQpiProjectRecordUrl() {
        return sysQpiProjectRecordUrl;
    }

    public String getSysOmOrg() {
        return sysOmOrg;
    }

    public String getSysOmOrgUser() {
        return sysOmOrgUser;
    }

    public String getSysProjectUrl() {
        return sysProjectUrl;
    }

    public String getSchedulingList() {
        return schedulingList;
    }

    /**
     * An instance method that writes the static field, so it changes what getAppContext and
     * getmAppContext return for every caller.
     */
    public void setmAppContext(MyApplication mAppContext) {
        MyApplication.mAppContext = mAppContext;
    }

    /**
     * null until setUserConfig is called.
     */
    public UserConfig getUserConfig() {
        return userConfig;
    }

    public void setUserConfig(UserConfig userConfig) {
        this.userConfig = userConfig;
    }

    /**
     * MultiDex.install runs here, before onCreate, so classes in secondary dex files can load
     * during onCreate's setup. It follows super.attachBaseContext because it needs the base
     * context.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
