/*
 * Shows a statistics page for the currently selected project. On creation it binds the views,
 * loads the user's projects grouped by organisation name, and loads the overview of the stored
 * project when a project id exists. The overview is parsed in the HTTP callback and handed to
 * mhandler as message 1002, which fills the twelve text fields. Tapping the menu icon or swiping
 * right opens a left-anchored UserPopupWindow over list_group and list_item, two lists kept in
 * parallel. Choosing a project there saves its id and name and posts message 1001, which refreshes
 * the title and reloads the overview.
 */
package cn.alsavan.activity.statistics.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.SelectProjectExlistViewAdapter;
import cn.alsavan.activity.bean.ProjcetLstBean;
import cn.alsavan.activity.bean.ProjcetLstItemBean;
import cn.alsavan.activity.statistics.bean.ProjectOverviewBean;
import cn.alsavan.activity.ui.BaseActivity;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.ImgUtil;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.MyApplication;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;

import com.base.net.util.Result;
import com.alsavan.DataCollect.Common.SPUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * @des 统计界面
 */
public class StatisticsMainPage extends BaseActivity {
    /**
     * ButterKnife.bind in initView assigns these views, so they are null until that call.
     */
    @BindView(R.id.iv_menu) ImageView iv_menu;
    @BindView(R.id.tv_return) TextView tv_return;
    @BindView(R.id.tv_proName) TextView tv_proName;//项目名称
    @BindView(R.id.tv_hrDoc) TextView tv_hrDoc;//人资统计
    /**
     * text_01 to text_12 are filled in order from the project overview fields in handler case
     * 1002.
     */
    @BindView(R.id.text_01) TextView text_01;
    @BindView(R.id.text_02) TextView text_02;
    @BindView(R.id.text_03) TextView text_03;
    @BindView(R.id.text_04) TextView text_04;
    @BindView(R.id.text_05) TextView text_05;
    @BindView(R.id.text_06) TextView text_06;
    @BindView(R.id.text_07) TextView text_07;
    @BindView(R.id.text_08) TextView text_08;
    @BindView(R.id.text_09) TextView text_09;
    @BindView(R.id.text_10) TextView text_10;
    @BindView(R.id.text_11) TextView text_11;
    @BindView(R.id.text_12) TextView text_12;

    /**
     * x1/y1 record where a touch went down and x2/y2 where it lifted, so onTouchEvent can measure
     * the swipe.
     */
    float x1 = 0;
    float x2 = 0;
    float y1 = 0;
    float y2 = 0;
    /**
     * One loading dialog is shared by both requests, and every success or failure callback
     * dismisses it if it is showing.
     */
    LoadDialog ld;

    private PopupWindowUtil util;
    private Context context;
    private AsyncHttpClient client;
    private ProjectOverviewBean bean;
    private List<ProjcetLstBean> list = new ArrayList<ProjcetLstBean>();
    /**
     * A LinkedHashMap keeps groups in response order; a repeated org name keeps its first position
     * but takes the later project list.
     */
    private Map<String, List<ProjcetLstItemBean>> map;
    /**
     * Index i of list_group and index i of list_item describe the same group, which is the pairing
     * the popup adapter relies on.
     */
    private List<String> list_group = new ArrayList<>();//第一层 即组名
    private List<List<ProjcetLstItemBean>> list_item = new ArrayList<List<ProjcetLstItemBean>>();//第二层 即项目详情

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistics_mainpage);
        context = this;
        // initView must run before getData, because getData uses the ld and client that initView
        // creates.
        initView();
        getData();
    }

    private void initView() {
        ButterKnife.bind(this);
        client = new AsyncHttpClient();
        iv_menu.setOnClickListener(this);
        tv_return.setOnClickListener(this);
        ld = new LoadDialog(this);
        if (!StringUtil.isNull(getProjectName())) {
            tv_proName.setText(getProjectName());
        }
        util = new PopupWindowUtil();
        tv_hrDoc.setOnClickListener(this);
        // The overview is requested only when a non-empty project id is stored.
        if (!StringUtil.isNull(getProjectId())) {
            //获取头部项目详情
            getProjectInfo(getProjectId());
        }
    }

    /**
     * Only the literal text "null" is replaced, with "无"; every other value, including a Java
     * null, is returned unchanged.
     */
    private String toStr(String str) {
        return "null".equals(str) ? "无" : str;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_menu:
                // The popup shows whatever the lists hold now, so it is empty until the project
                // list request has returned.
                util.initUserPopupWindow(context, v, list_group, list_item);
                break;
            case R.id.tv_return:
                finish();
                break;
            case R.id.tv_hrDoc: //人资统计
                Intent intent = new Intent(context, StatisticsCategoryPage.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a rightward move of more than 50 px opens the popup: down at x=100 and up at x=180
        // gives 80. A leftward move over 50 hits the first, empty branch, so the vertical checks
        // run only when the horizontal distance is 50 or less.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //当手指按下的时候
            x1 = event.getX();
            y1 = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            //当手指离开的时候
            x2 = event.getX();
            y2 = event.getY();
            if (x1 - x2 > 50) {
            } else if (x2 - x1 > 50) {
                //向右手势
                util.initUserPopupWindow(context, getWindow().getDecorView(), list_group, list_item);
            } else if (y1 - y2 > 50) {
            } else if (y2 - y1 > 50) {
            }
        }
        // The event is passed to the superclass whether or not a swipe was detected.
        return super.onTouchEvent(event);
    }

    //    返回项目列表
    private void getData() {
        ld.show();
        ld.setMessage("加载中...");
        String userId = getUserId_2();
        // The user id is appended directly to the URL, and the request is posted without form
        // parameters.
        String url = UrlPath.SELCECTPROJECT + userId;
        client.post(url, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                dataAjaxCallBack(responseBody);
                super.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                ToastUtil.showToast(context, getString(R.string.network_no_connect));
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    private void dataAjaxCallBack(String responseBody) {
        DataParser<ProjcetLstBean> pd = new DataParser(ProjcetLstBean.class);
        // Both parsers read the same body: messageInfo gives the error text and object gives the
        // project list.
        DataParser<Result.MessageInfo> pd_msg = new DataParser(Result.MessageInfo.class);
        Result.MessageInfo messageinfo = pd_msg.getDatas(responseBody, "messageInfo");
        list.clear();
        list = pd.getListDatas(responseBody, "object");
        // A null parse result means the request failed on the server side, so only the server
        // message is shown and the lists are left as they are.
        if (list == null) {
            ToastUtil.showToast(context, messageinfo.getMessage());
        } else {
            map = new LinkedHashMap<>();
            if (list != null && list.size() > 0) {//项目
                for (int i = 0; i < list.size(); i++) {
                    String name = list.get(i).getOrgName();
                    List<ProjcetLstItemBean> list1 = list.get(i).getList();//项目
                    map.put(name, list1);
                }
            }

            // This adds to list_group and list_item in map order, so each group name and its
            // projects land at the same index.
            for (Map.Entry<String, List<ProjcetLstItemBean>> entry : map.entrySet()) {
                list_group.add(entry.getKey());
                list_item.add(entry.getValue());
            }
        }
    }

    /**
     * @des 获取项目详情
     */
    private void getProjectInfo(String projectId) {
        // Calls from initView and from handler case 1001 both go through here, and each shows the
        // shared dialog again.
        ld.show();
        ld.setMessage("加载中...");
        String url = UrlPath.GETPROJECTINFO;
        RequestParams params = new RequestParams();
        // The project id is sent as a form parameter, not in the URL.
        params.put("projectId", projectId);

        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                DataParser<ProjectOverviewBean> pd = new DataParser(ProjectOverviewBean.class);
                // bean can be null if parsing fails; case 1002 checks for that before touching the
                // views.
                bean = pd.getDatas(responseBody, "object");

                // The text fields are filled by mhandler case 1002 rather than here, and this
                // callback only signals that bean is ready.
                Message msg = mhandler.obtainMessage();
                msg.what = 1002;
                mhandler.sendMessage(msg);
                super.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                ToastUtil.showToast(context, getString(R.string.network_no_connect));
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * The handler is created during instance initialisation with no Looper argument, so it runs on
     * the thread that constructs the activity. Message 1001 means a project was picked in the
     * popup, and 1002 means the overview has been parsed into bean.
     */
    public Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    // getProjectName is read again here so the title reflects the id and name the
                    // popup has just saved.
                    tv_proName.setText(getProjectName());
                    getProjectInfo(getProjectId());
                    break;
                case 1002:
                    if (bean != null) {
                        text_01.setText(toStr(bean.projectName));//项目名称
                        text_02.setText(toStr(bean.projectFullName));//项目全称
                        text_03.setText(toStr(bean.projectAddress));//项目地址
                        text_04.setText(toStr(bean.projectPmName));//项目经理
                        text_05.setText(toStr(bean.projectPmPhone));//项目经理联系方式
                        text_06.setText(toStr(bean.projectOwner));//甲方用户
                        text_07.setText(toStr(bean.projectOwDjrName));//登记人
                        text_08.setText(toStr(bean.projectOwDjrPhone));//登记人电话
                        // The start and end times skip toStr, so a "null" string from the server
                        // is shown as it is.
                        text_09.setText(bean.projectBegin);//进场时间-项目开始
                        text_10.setText(bean.projectEnd);//退场时间-项目结束
                        // The unit is appended after toStr: "500" becomes "500元", and "null"
                        // becomes "无元".
                        text_11.setText((toStr(bean.projectAmount) + "元"));//项目造价
                        text_12.setText((toStr(bean.projectAconfigQb) + "人"));//权限员工
                    }
                    break;
            }
        }
    };

    /**
     * Dims the activity window to alpha 0.9 while the project popup is open and restores alpha 1
     * when it is dismissed.
     */
    public class PopupWindowUtil {
        /**
         * 取消阴影
         *
         * @param context
         */
        private void lightOn(Context context) {
            // The context is cast to Activity, so callers must pass the activity itself.
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = 1f;
            ((Activity) context).getWindow().setAttributes(params);
        }

        private void lightOff(Context context) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = 0.9f;
            ((Activity) context).getWindow().setAttributes(params);

        }

        /**
         * 全部项目列表
         */
        public void initUserPopupWindow(final Context context, View parent, List<String> list_group, List<List<ProjcetLstItemBean>> list_item) {

            // The window is dimmed before the popup is shown, and the dismiss listener below is
            // the only place that undoes it.
            lightOff(context);
            final UserPopupWindow userPopupWindow = new UserPopupWindow(context, list_group, list_item);
            userPopupWindow.setAnimationStyle(R.style.user_popupwindow_anim);
            // The popup is anchored to the left edge with zero offsets, and it is full height and
            // 288dp wide.
            userPopupWindow.showAtLocation(parent, Gravity.LEFT, 0, 0);

            userPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    lightOn(context);
                }
            });
        }
    }

    /**
     * A popup holding an expandable list of organisation groups and their projects, used to switch
     * the current project.
     */
    public class UserPopupWindow extends PopupWindow {
        private int mWidth;
        private int mHeight;
        private View mConvertView;
        private Context mContext;
        ExpandableListView exListView;
        private List<String> list_group = new ArrayList<>();
        private List<List<ProjcetLstItemBean>> list_item = new ArrayList<List<ProjcetLstItemBean>>();
        private SelectProjectExlistViewAdapter adapter;

        public UserPopupWindow(final Context context, List<String> list_group, List<List<ProjcetLstItemBean>> list_item) {
            this.mContext = context;
            // The popup keeps references to the lists it is given, so it sees the activity's
            // list_group and list_item directly.
            this.list_group = list_group;
            this.list_item = list_item;

            // Width and height must be calculated before setWidth and setHeight read mWidth and
            // mHeight.
            calculateWidthAndHeight(context);

            mConvertView = LayoutInflater.from(context).inflate(R.layout.popupwindow_user, null);

            setContentView(mConvertView);
            setWidth(mWidth);
            setHeight(mHeight);
            setFocusable(true);
            setTouchable(true);
            setOutsideTouchable(true);
            setBackgroundDrawable(new BitmapDrawable());
            setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch outside the popup closes it and is consumed, and any other touch
                    // passes through to the content.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        dismiss();
                        return true;
                    }
                    return false;
                }
            });

            initView(context);
            Log.v("cwj", "UserPopupWindow 显示");
        }


        private void initView(final Context context) {
            exListView = (ExpandableListView) mConvertView.findViewById(R.id.expendlist);
            // When a group expands, every other group is collapsed, so only one group is open at a
            // time.
            exListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    // 只保留当前展开的组
                    for (int i = 0; i < list_group.size(); i++) {
                        if (groupPosition == i) {

                        } else {
                            exListView.collapseGroup(i);
                        }
                    }
                }
            });
            exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // The group and child positions index the shared list_item, which matches the
                    // adapter built from the same lists.
                    ProjcetLstItemBean bean = list_item.get(groupPosition).get(childPosition);
                    // A missing bean or project id does nothing: nothing is saved and the popup
                    // stays open.
                    if (bean != null && bean.getProjectId() != null) {
                        // The selection is written to two stores: the DataCollect user config and
                        // the app's own SPUtils keys "projectId" and "projectName".
                        SPUtils.findUserConfig(MyApplication.getmAppContext()).setProjectId(bean.getProjectId());
                        SPUtils.findUserConfig(MyApplication.getmAppContext()).setProjectName(bean.getProjectName());
                        cn.alsavan.activity.util.SPUtils.put(context, "projectId", bean.getProjectId());
                        cn.alsavan.activity.util.SPUtils.put(context, "projectName", bean.getProjectName());
                        // Message 1001 makes the handler refresh the title and reload the overview
                        // for the newly saved project.
                        Message msg = mhandler.obtainMessage();
                        msg.what = 1001;
                        mhandler.sendMessage(msg);
                        UserPopupWindow.this.dismiss();
                    }

                    // Returns false whether or not a project was selected.
                    return false;
                }
            });
            adapter = new SelectProjectExlistViewAdapter(context, list_group, list_item);
            exListView.setAdapter(adapter);
        }


        /**
         * 计算宽高
         *
         * @param context 上下文
         */
        private void calculateWidthAndHeight(Context context) {
            // Height is the full display height in pixels, and width is 288dp converted to pixels
            // with ImgUtil.dip2px.
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            mHeight = displayMetrics.heightPixels;
            mWidth = ImgUtil.dip2px(context, 288);
        }

    }
}
