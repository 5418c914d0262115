/*
 * Shows a one-day clock-in/clock-out screen. onCreate configures a Baidu LocationClient, puts the
 * user name and today's date in the title, and posts the user id to the day-attendance endpoint.
 * When the reply has state "1", initView builds the table from the returned UserAttendance and
 * wires the clock-in or clock-out button that still applies. Each button asks for confirmation and
 * then calls sbSubmit with the start or stop path, which posts the user, device id and last known
 * location; on success the activity restarts itself to reload the day. Lifecycle hooks start or
 * stop location depending on which times are recorded.
 */
package com.alsavan.DataCollect;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.MyApplication;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.alsavan.DataCollect.Common.NetCommon;
import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.Layout.MyTableLayout;
import com.alsavan.DataCollect.Map.MyLocationListener;
import com.alsavan.DataCollect.Net.HttpTask;
import com.alsavan.DataCollect.RequestListener.DefaultRequestListener;
import com.alsavan.DataCollect.UserInfo.ContentInfo;
import com.alsavan.DataCollect.UserInfo.UserAttendance;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Location is only wanted while the day is incomplete, so the client's start and stop follow the
 * inTimeStr and outTimeStr of userAttendance.
 */
public class UserAttendanceActivity  extends BaseActivityEx {

    private Context mContext;

    private LoadDialog loadDialog;//加载对话框

    private TextView mTitle;//标题
    /**
     * Null until the first query returns; a failed or non-"1" reply leaves an empty UserAttendance
     * with no view built.
     */
    private UserAttendance userAttendance;

    private TableLayout tableLayout;

    /**
     * Looked up lazily from tableLayout by initLoactionView; the radius text also serves as the
     * check that a fix was shown before punching.
     */
    TextView locationAddress;
    TextView radius;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the field is already set even if the base class
        // onCreate calls back into this activity.
        mContext = this;
        super.onCreate(savedInstanceState);



        // The listener is created only when the field is still null; the client below is rebuilt
        // on every onCreate.
        if (myListener == null) {
            myListener = new MyLocationListener(getApplicationContext());
        }

        // Registering the listener here does not start locating; start is called later by initView
        // or onRestart.
        mLocationClient = new LocationClient(getApplicationContext());//声明LocationClient类
        mLocationClient.registerLocationListener(myListener);//注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开GPS
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        // bd09ll makes the coordinates sent in sbSubmit Baidu latitude/longitude; setIsNeedAddress
        // lets getAddrStr return a street address.
        option.setCoorType("bd09ll");//设置坐标类型
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        mLocationClient.setLocOption(option);


        loadDialog = new LoadDialog(this);
        mTitle = (TextView) findViewById(R.id.title);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        // Title is the user name plus the date in yyyy-MM-dd form inside the brackets.
        mTitle.setText(SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserName()+"考勤（"+sdf.format(d)+")");
        //根据用户和当前时间查找考勤
        findUserDayAttendance();

    }

    //根据用户和当前时间查找考勤
    private void findUserDayAttendance(){
        // The server reply arrives in doWhenComplete as a String; doInBackgrand and onExecute do
        // nothing here.
        DefaultRequestListener requestListener = new DefaultRequestListener (mContext,"正在查询，请稍候...") {
            @Override
            public void onExecute(String... msg) {

            }

            @Override
            public void doWhenComplete(Object result) {
                String json=(String) result;
                // The literal "false" is treated as a network failure. Confirming re-runs this
                // query with a fresh request, while cancelling leaves the screen without a table.
                if(json.equals("false")){
                    userAttendance=new UserAttendance();
                    //弹出框让用户选择是否重新获取
                    new AlertDialog.Builder(UserAttendanceActivity.this.mContext).setTitle("提示")
                            .setMessage("网络异常,请点击重新查询")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    findUserDayAttendance();
                                }
                            })
                            .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                   dialog.dismiss();
                                }

                            }).setCancelable(false).create().show();
                }else{
                    // TypeToken keeps the generic parameter so the JSON helper can build
                    // ContentInfo<UserAttendance> rather than a raw type.
                    Type type = new TypeToken<ContentInfo<UserAttendance>>(){}.getType();
                    ContentInfo<UserAttendance> info = (ContentInfo<UserAttendance>) NetCommon.Json2Object(json, type);
                    if(info != null){
                        // Only state "1" builds the view; any other state or an unparsable reply
                        // keeps an empty record and shows nothing.
                        if(info.getMessageInfo().getState().equals("1")){
                            userAttendance=info.getObject();
                            initView();
                        }else{
                            userAttendance=new UserAttendance();
                        }
                    }else{
                        userAttendance=new UserAttendance();
                    }
                }

                // Runs on every branch, closing the dialog shown before the post.
                loadDialog.dismiss();
            }

            @Override
            public Object doInBackgrand() {
                return null;
            }

        };
        // The dialog stays open until doWhenComplete dismisses it.
        loadDialog.show();
        loadDialog.setMessage("正在查询...");
        final Date date = new Date();

        Map<String, String> rsMap = new HashMap<String, String>();
        String url = NetCommon.getURL(mContext) + MyApplication.getmAppContext().getFindUserDayAttendance();
        rsMap.put("userId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId());
        // The reply is handled asynchronously by requestListener; this method returns immediately.
        HttpTask.doPost(url, rsMap, requestListener);
    }

    //初始化定位界面要显示的数据
    private void initLoactionView(){
        // Shows the cached fix in the table. It depends on tableLayout, so it may only run after
        // initView has built it.
        loadDialog.show();
        loadDialog.setMessage("正在定位...");
        // Reads the client's cached fix instead of waiting for the listener, so a request just
        // issued may not be reflected yet.
        BDLocation location = mLocationClient.getLastKnownLocation();
        if(locationAddress==null){
            locationAddress = (TextView) tableLayout.findViewById(R.id.locationAddress);
        }
        if(radius==null){
            radius = (TextView) tableLayout.findViewById(R.id.radius);
        }
        // A null fix leaves both fields unchanged; on first display radius stays blank, so
        // sbAction and xbAction show the refresh prompt instead of submitting.
        if(location != null){
            System.out.println(location.getLatitude()+"-----"+location.getLongitude());
            locationAddress.setText(location.getAddrStr());
            // A radius of 35.0 is shown as "35.0(米)".
            radius.setText(location.getRadius() + "(米)");
        }
        loadDialog.dismiss();
    }

    /**
     * Builds the attendance table once per activity instance; refresh restarts the activity rather
     * than calling this again.
     */
    private void initView(){
        // With both times recorded, location is never started, since no punch remains.
        if(userAttendance!=null && (userAttendance.getInTimeStr()==null || userAttendance.getOutTimeStr()==null)) {
            mLocationClient.start();
            mLocationClient.requestLocation();//获取定位请求
        }

        //根据布局文件id创建布局
        MyTableLayout mtl = new MyTableLayout(R.layout.user_attendance,this);
        // tableLayout must be set before initLoactionView runs, because that method looks its
        // fields up here.
        tableLayout= mtl.getTableView();
        TextView refreshLocation = (TextView) tableLayout.findViewById(R.id.refreshLocation);
        refreshLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code is only printed; the display then refreshes from the cached
                // fix.
                int code = mLocationClient.requestLocation(); // 需要开启定位SDK
                System.out.println("-------------------:"+code);
                initLoactionView();
            }
        });
        initLoactionView();

        TextView sbStr = (TextView) tableLayout.findViewById(R.id.sbStr);
        // The clock-in button is clickable only while no in time exists.
        if(userAttendance.getInTimeStr()==null){
            sbStr.setText("请点击我上班打卡");
            sbStr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   sbAction();
                }
            });
        }else{
            sbStr.setText("已完成上班打卡");
        }
        TextView xbStr = (TextView) tableLayout.findViewById(R.id.xbStr);
        if(userAttendance.getOutTimeStr()==null){
            // Clock-out is offered only after clock-in; before that xbStr keeps its layout text
            // and gets no listener.
            if(userAttendance.getInTimeStr()!=null){
                xbStr.setText("请点击我下班打卡");
                xbStr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        xbAction();
                    }
                });
            }
        }else{
            xbStr.setText("已完成下班打卡");
        }
        TextView sbAddress = (TextView) tableLayout.findViewById(R.id.sbAddress);
        sbAddress.setText(userAttendance.getInAddress());
        TextView sbTime = (TextView) tableLayout.findViewById(R.id.sbTime);
        sbTime.setText(userAttendance.getInTimeStr());
        TextView xbAddress = (TextView) tableLayout.findViewById(R.id.xbAddress);
        xbAddress.setText(userAttendance.getOutAddress());
        TextView xbTime = (TextView) tableLayout.findViewById(R.id.xbTime);
        xbTime.setText(userAttendance.getOutTimeStr());


        // The table only becomes visible once it is added to the base activity's form layout.
        getFormLayout().addView(mtl);

    }

    //上班打卡动作
    private void sbAction(){
        //弹出框让用户选择是否获取当前位置和时间作为上班打卡
        if(StringUtils.isBlank(radius.getText())){
            // A blank radius means no location has been displayed yet, so punching is refused.
            new AlertDialog.Builder(mContext).setTitle("提示")
                    .setMessage("请先刷新当前位置")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setCancelable(false).create().show();
        }else{
            new AlertDialog.Builder(mContext).setTitle("提示")
                    .setMessage("确定当前位置和时间作为上班打卡吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                                // The start-work path is both the URL suffix and the selector for
                                // the in-address keys in sbSubmit.
                                sbSubmit(MyApplication.getmAppContext().getStartWork());
                        }
                    })
                    .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setCancelable(false).create().show();
        }

    }

    //下班打卡动作
    private void xbAction(){
        //弹出框让用户选择是否获取当前位置和时间作为下班打卡
        if(StringUtils.isBlank(radius.getText())){
            new AlertDialog.Builder(mContext).setTitle("提示")
                    .setMessage("请先刷新当前位置")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setCancelable(false).create().show();
        }else{
            new AlertDialog.Builder(mContext).setTitle("提示")
                    .setMessage("确定当前位置和时间作为下班打卡吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clock-out reuses sbSubmit; only the path differs, which switches the
                            // posted keys to out*.
                            sbSubmit(MyApplication.getmAppContext().getStopWork());
                        }
                    })
                    .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setCancelable(false).create().show();
        }

    }

    //刷新
    private void refresh(){
        // Restarting the activity and finishing this one makes onCreate query the day again, so
        // the buttons reflect the new punch.
        Intent intent = new Intent();
        intent.setClass(this, UserAttendanceActivity.class);
        startActivity(intent);
        finish();
    }


    //打卡提交
    private void sbSubmit(final String type){
        DefaultRequestListener requestListener = new DefaultRequestListener (mContext,"正在打卡，请稍候...") {
            @Override
            public void onExecute(String... msg) {

            }

            @Override
            public void doWhenComplete(Object result) {

                // The dialog is closed before the result is checked, so it is dismissed on success
                // and on failure alike.
                loadDialog.dismiss();
                String json=(String) result;
                // Any reply other than "false" counts as success; its content is not parsed.
                if(!json.equals("false")){
                    // After clock-out no punch remains, so location is stopped before the restart.
                    if(type.equals(MyApplication.getmAppContext().getStopWork())){
                        mLocationClient.stop();
                    }

                    refresh();
                }else{
                    new AlertDialog.Builder(mContext).setTitle("提示").setMessage("打卡失败，请重试").setPositiveButton("确定", null).setCancelable(false).create().show();
                }
            }

            @Override
            public Object doInBackgrand() {
                return null;
            }

        };
        loadDialog.show();
        loadDialog.setMessage("正在打卡...");
        final Date date = new Date();

        Map rsMap = new HashMap<String, String>();
        // type is a path appended to the base URL; comparing it with getStartWork below chooses
        // the in or out keys.
        String url = NetCommon.getURL(mContext) + type;
        rsMap.put("userId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId());
        rsMap.put("userName", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserName());
        TelephonyManager tm= (TelephonyManager) mContext.getSystemService(TELEPHONY_SERVICE);
        // Sends the device identifier from TelephonyManager with every punch.
        rsMap.put("phoneSerialNum", tm.getDeviceId());
        // The same cached fix that initLoactionView displayed supplies the address and
        // coordinates.
        BDLocation location = mLocationClient.getLastKnownLocation();
        if(type.equals(MyApplication.getmAppContext().getStartWork())){
            rsMap.put("inAddress", location.getAddrStr());
            // Coordinates are sent as decimal strings made by concatenating with "".
            rsMap.put("inLat", location.getLatitude()+"");
            rsMap.put("inLon", location.getLongitude()+"");
        }else{
            rsMap.put("outAddress", location.getAddrStr());
            rsMap.put("outLat", location.getLatitude()+"");
            rsMap.put("outLon", location.getLongitude()+"");
        }


        HttpTask.doPost(url, rsMap, requestListener);

    }
    // 百度定位服务  Start-----------------------------------------------------------------------------------------------------
    public LocationClient mLocationClient = null;
    /**
     * Created in onCreate only when still null, then registered with each new client.
     */
    public BDLocationListener myListener = null;
    // 百度定位服务  End-----------------------------------------------------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location keeps running in the background until the out time is recorded.
        if(userAttendance!=null && userAttendance.getOutTimeStr()!=null){
            mLocationClient.stop();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Location restarts only if it is stopped and a punch is still missing, which mirrors the
        // check in initView.
        if(!mLocationClient.isStarted() && userAttendance!=null && (userAttendance.getInTimeStr()==null || userAttendance.getOutTimeStr()==null)){
            mLocationClient.start();
        }
        // A request is issued even when the client was not restarted; the display refreshes only
        // once the table exists.
        mLocationClient.requestLocation();
        if(tableLayout!=null){
            initLoactionView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is stopped on destroy whatever the attendance state, including the restart
        // done by refresh.
        mLocationClient.stop();
    }

}
