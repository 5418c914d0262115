/*
 * Builds a home screen of function grids: it fetches the user's module list from the server, then
 * shows up to four sections, each a GridView of function tiles, and opens a screen when a tile is
 * tapped. Control runs from onCreateView into initView, which wires the buttons, copies the cached
 * project into the DataCollect user config and asks for the face-check flag. onActivityCreated
 * then calls getData, whose successful reply fills lis and posts ACCESS_OK to the handler, which
 * calls initGridView on the main thread. initGridView hands each section's FuncBean list to
 * modelInit, which attaches a GridViewAdapter and a click listener that routes the tile's function
 * code through go. faceFlg, filled by getNeedFaceFlag, decides which screen the clock button
 * opens.
 */
package cn.alsavan.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.attendance.activity.ApplicantSelect;
import cn.alsavan.activity.attendance.activity.FaceVideoActivity;
import cn.alsavan.activity.attendance.activity.MyApplyTaskActivity;
import cn.alsavan.activity.attendance.activity.MyApprovalTaskActivity;
import cn.alsavan.activity.attendance.activity.WorkAttendanceActivity;
import cn.alsavan.activity.bean.FuncBean;
import cn.alsavan.activity.bean.FuncBean1;
import cn.alsavan.activity.bean.ModuleNameBean;
import cn.alsavan.activity.bean.ResultBean;
import cn.alsavan.activity.statistics.activity.StatisticsMainPage;
import cn.alsavan.activity.ui.ApplyMeterialActivity;
import cn.alsavan.activity.ui.BusinessOrderListActivity;
import cn.alsavan.activity.ui.ConfirmTimeListActivity;
import cn.alsavan.activity.ui.CreateOrderAcitivity;
import cn.alsavan.activity.ui.DailyRecord;
import cn.alsavan.activity.ui.FindOrderAcitivity;
import cn.alsavan.activity.ui.HistoryListActivity;
import cn.alsavan.activity.ui.InspectionHome;
import cn.alsavan.activity.ui.InviteActivity;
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
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.MyApplication;
import cn.alsavan.activity.util.SPUtils;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.util.VolleySingleton;
import cn.alsavan.activity.view.CircleTextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.base.net.util.ActivityManager;
import com.alsavan.DataCollect.ProblemListActivity;
import com.alsavan.DataCollect.ProblemUploadFormActivity;
import com.alsavan.DataCollect.ProjectProblemFinishListActivity;
import com.alsavan.DataCollect.ProjectTaskFinishListActivity;
import com.alsavan.DataCollect.QPIStanderListActivity;
import com.alsavan.DataCollect.SchedulingInfoListActivity;
import com.alsavan.DataCollect.TaskListActivity;
import com.alsavan.DataCollect.UserProjectListActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function module fragment
 */
public class FunctionFragment extends BaseFragment {
    /**
     * Value of msg.what sent to the handler once the module list has been parsed; handleMessage
     * reacts to no other value.
     */
    private static final int ACCESS_OK = 0;
    View rootView;
    private GridView gridView1;
    private GridView gridView2;
    private GridView gridView3;
    private GridView gridView4;
    private LinearLayout layout_func1;
    private LinearLayout layout_func2;
    private LinearLayout layout_func3;
    private LinearLayout layout_func4;
    private TextView func_name1;
    private TextView func_name2;
    private TextView func_name3;
    private TextView func_name4;
    private List<FuncBean> list1;
    private List<FuncBean> list2;
    private List<FuncBean> list3;
    private List<FuncBean> list4;
    private List<FuncBean> list5;
    private Button btn_scan;
    private Button btn_clock;
    private Button btn_notice;
    List<String> codeList;

    LinearLayout ll_nodata;
    TextView tv_clickload, tv_tipshow;

    int PAGE = 1;
    int PERPAGE = 20;
    int tag = 0;
    int position = -1;
    boolean isHaveCache = false;

    /**
     * Module sections parsed from the server reply; the success path of getData replaces this list
     * and initGridView reads it. It starts empty, so initGridView would draw no section before a
     * reply.
     */
    private List<ModuleNameBean> lis = new ArrayList<ModuleNameBean>();
    /**
     * Recomputed in go on each tap: true only when the DataCollect user config holds a non-empty
     * project name. Codes tested together with it open their screen only when it is true.
     */
    private boolean myflg = true;
    LoadDialog ld;
    private Handler handler; // Message handler.
    private AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Face-check flag for the current project, set from the "object" field of the NEEDFACE reply.
     * It stays empty if no project id is cached or the reply fails, and the clock button then
     * opens the plain attendance screen.
     */
    private String faceFlg = "";
    // 只显示此模块（为空时显示全部），子类设置
    protected String moduleCode;

    /**
     * Inflates the grid layout and wires its fixed views; the module sections are filled later,
     * once the server reply arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gridview, container, false);
        initView();
        return rootView;
    }

    /**
     * Sets up the loading dialog, the user id and the main-thread handler, then starts the
     * module-list request.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ld = new LoadDialog(getActivity());
        // userId must be set here, before getData puts it into the request parameters.
        userId = getUserId();
        handler = new Handler() {
            // 在主线程启动时会调用该构造方法，默认使用当前线程的Looper(主线程的Looper)来构造处理器
            public void handleMessage(android.os.Message msg) {
                // Only ACCESS_OK is handled; it builds the grids from lis, which the response
                // callback has already replaced before sending the message.
                switch (msg.what) {
                    case ACCESS_OK:
                        initGridView();
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // 请求在 handler 建好之后发出, 否则很快的应答会遇到 handler 为 null
        getData();
        super.onActivityCreated(savedInstanceState);
    }

    GridViewAdapter adapter;

    /**
     * Posts the user id to UrlPath.FUNCMODEL. On a reply whose messageInfo state is "1" it parses
     * the module list and messages the handler; otherwise it toasts the server's message. A
     * transport failure only toasts, so no section is shown.
     */
    private void getData() {
        // The post is issued from a new worker thread; the grids are built only through the
        // handler message, never directly in the callback.
        new Thread() {
            public void run() {
                // 设置参数
                RequestParams params = new RequestParams();
                params.put("userId", userId + "");
                client.post(UrlPath.FUNCMODEL, params, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        DataParser<ResultBean> parser = new DataParser<ResultBean>(ResultBean.class);
                        ResultBean bean = parser.getDatas(response, "messageInfo");
                        // The reply is parsed twice: first for its messageInfo wrapper to read the
                        // state, then by dataAjaxCallBack for the object list. Any state other
                        // than "1", including null, takes the toast branch.
                        if ("1".equals(bean.getState())) {
                            // dataAjaxCallBack must run before the message is sent, so that
                            // initGridView sees the new list.
                            dataAjaxCallBack(response);
                            // obtainMessage takes a pooled Message already bound to this handler.
                            Message m = handler.obtainMessage();
                            m.what = ACCESS_OK;
                            handler.sendMessage(m);
                        } else {
                            ToastUtil.showToast(getActivity(), bean.getMessage());
                        }
                        super.onSuccess(statusCode, headers, response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                        ToastUtil.showToast(getActivity(), "网络不给力,请检查您的网络设置。");
                        super.onFailure(statusCode, headers, response, throwable);
                    }

                });

            }

            ;
        }.start();

    }

    /**
     * Replaces lis with the module list parsed from the "object" field of the reply. The clear
     * empties the old list object before the field is pointed at the newly returned list.
     */
    private void dataAjaxCallBack(String response) {
        DataParser<ModuleNameBean> dp = new DataParser<ModuleNameBean>(ModuleNameBean.class);
        lis.clear();
        lis = dp.getListDatas(response, "object");
    }

    /**
     * Copies the cached project id and name from the app's SharedPreferences helper into the
     * DataCollect user config, wires the reload, scan, clock and notice buttons, and requests the
     * face flag when a project is cached.
     */
    private void initView() {
        //缓存
        String projectId = SPUtils.get(getActivity(), "projectId", "").toString();
        String projectName = SPUtils.get(getActivity(), "projectName", "").toString();
        // Each value is copied only when non-empty, so an empty cache leaves the DataCollect
        // config as it was; go later reads the project name from that config.
        if (projectName != null && !"".equals(projectName)) {
            com.alsavan.DataCollect.Common.SPUtils.findUserConfig(MyApplication.getmAppContext()).setProjectName(projectName);
        }
        if (projectId != null && !"".equals(projectId)) {
            com.alsavan.DataCollect.Common.SPUtils.findUserConfig(MyApplication.getmAppContext()).setProjectId(projectId);
        }
        ll_nodata = (LinearLayout) rootView.findViewById(R.id.ll_nodata);
        ll_nodata.setVisibility(View.GONE);
        // 重新加载按钮
        tv_clickload = (TextView) rootView.findViewById(R.id.tv_clickload);
        tv_tipshow = (TextView) rootView.findViewById(R.id.tv_tipshow);
        // The reload text sends its clicks to the fragment itself as listener.
        tv_clickload.setOnClickListener(this);
        btn_scan = (Button) rootView.findViewById(R.id.btn_scan);
        // The scan button opens the barcode capture screen with no extras.
        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManager.getManager().goTo(getActivity(), CaptureActivity.class);
            }
        });
        btn_clock = (Button) rootView.findViewById(R.id.btn_clock);
        // The flag is checked at click time, so a faceFlg that arrives after the view is built
        // still takes effect.
        btn_clock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 标识为"1"时进入刷脸打卡
                if ("1".equals(faceFlg)) {
                    ActivityManager.getManager().goTo(getActivity(), FaceVideoActivity.class);
                } else {
                    ActivityManager.getManager().goTo(getActivity(), WorkAttendanceActivity.class);
                }
            }
        });

        btn_notice = (Button) rootView.findViewById(R.id.btn_notice);
        btn_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManager.getManager().goTo(getActivity(), SchedulingInfoListActivity.class);
            }
        });
        // Without a cached project id no request is sent and faceFlg stays empty.
        if (!StringUtil.isNull(projectId)) {
            getNeedFaceFlag(projectId);
        }
    }

    /**
     * Shows and fills one section for each recognised module code in lis; a section whose code
     * never appears keeps the visibility set in the layout. It runs on the main thread through the
     * handler.
     */
    private void initGridView() {

        // These views are looked up here, not in initView, because this method runs only after the
        // module reply.
        layout_func1 = (LinearLayout) rootView.findViewById(R.id.layout_func1);
        layout_func2 = (LinearLayout) rootView.findViewById(R.id.layout_func2);
        layout_func3 = (LinearLayout) rootView.findViewById(R.id.layout_func3);
        layout_func4 = (LinearLayout) rootView.findViewById(R.id.layout_func4);
        func_name1 = (TextView) rootView.findViewById(R.id.func_name1);
        func_name2 = (TextView) rootView.findViewById(R.id.func_name2);
        func_name3 = (TextView) rootView.findViewById(R.id.func_name3);
        func_name4 = (TextView) rootView.findViewById(R.id.func_name4);
        gridView1 = (GridView) rootView.findViewById(R.id.gridview);
        gridView2 = (GridView) rootView.findViewById(R.id.gridview1);
        gridView3 = (GridView) rootView.findViewById(R.id.gridview2);
        gridView4 = (GridView) rootView.findViewById(R.id.gridview3);

        if (lis.size() > 0) {
            for (int i = 0; i < lis.size(); i++) {
                // When a subclass sets moduleCode, every module with another code is skipped, so
                // only that section can appear; null keeps all of them. For example, moduleCode
                // "APP_M_WXDD" skips an "APP_M_PZHC" entry and shows only section 2.
                if (moduleCode != null && !moduleCode.equals(lis.get(i).getFuncCode())) continue;
                // Project-check module: its items are groups, and its tiles are the sub-items of
                // the first two groups flattened into list4. With 3 sub-items in group 0 and 2 in
                // group 1, list4 gets 5 tiles in that order; groups past index 1 are not read.
                if ("APP_M_PZHC".equals(lis.get(i).getFuncCode())) { //项目核查
                    layout_func1.setVisibility(View.VISIBLE);
                    func_name1.setText(lis.get(i).getFuncName());
                    list1 = new ArrayList<FuncBean>();
                    list1 = lis.get(i).getItems();
                    list4 = new ArrayList<FuncBean>();
                    // The size checks let a module with no group or with one group still get a
                    // grid, possibly an empty one.
                    if (list1.size() > 0 && list1.get(0).getItems().size() > 0) {
                        for (int m = 0; m < list1.get(0).getItems().size(); m++) {
                            FuncBean bean = new FuncBean();
                            // Each sub-item is cast to FuncBean1 and copied into a new FuncBean
                            // holding just name and code, the two fields the adapter and go read.
                            bean.setFuncName(((FuncBean1) list1.get(0).getItems().get(m)).getFuncName());
                            bean.setFuncCode(((FuncBean1) list1.get(0).getItems().get(m)).getFuncCode());
                            list4.add(bean);
                        }
                    }
                    if (list1.size() > 1 && list1.get(1).getItems().size() > 0) {
                        for (int n = 0; n < list1.get(1).getItems().size(); n++) {
                            FuncBean bean = new FuncBean();
                            bean.setFuncName(((FuncBean1) list1.get(1).getItems().get(n)).getFuncName());
                            bean.setFuncCode(((FuncBean1) list1.get(1).getItems().get(n)).getFuncCode());
                            list4.add(bean);
                        }
                    }
                    // Section 1 shows the flattened list4, not the group list in list1.
                    modelInit(gridView1, list4);
                } else if ("APP_M_WXDD".equals(lis.get(i).getFuncCode())) { //维修订单
                    layout_func2.setVisibility(View.VISIBLE);
                    func_name2.setText(lis.get(i).getFuncName());
                    // The new empty list is overwritten at once by the module's own item list, so
                    // the adapter and click listener hold that list itself.
                    list2 = new ArrayList<FuncBean>();
                    list2 = lis.get(i).getItems();

                    modelInit(gridView2, list2);
                } else if ("APP_M_KFZX".equals(lis.get(i).getFuncCode())) { //客服中心
                    layout_func3.setVisibility(View.VISIBLE);
                    func_name3.setText(lis.get(i).getFuncName());
                    list3 = new ArrayList<FuncBean>();
                    list3 = lis.get(i).getItems();

                    modelInit(gridView3, list3);
                } else if ("APP_M_JCGN".equals(lis.get(i).getFuncCode())) { //基础功能
                    layout_func4.setVisibility(View.VISIBLE);
                    func_name4.setText(lis.get(i).getFuncName());
                    list5 = new ArrayList<FuncBean>();
                    list5 = lis.get(i).getItems();

                    modelInit(gridView4, list5);
                }
            }
        }

    }


    // 初始化GridView布局
    public void modelInit(GridView gridView, final List<FuncBean> listfunc) {
        // 为GridView设置监听器
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped position indexes listfunc directly, since the adapter's getItem
                // returns null.
                String str = listfunc.get(position).getFuncCode();
                go(str);
            }
        });
        // The adapter field is overwritten on each call, so after initGridView it refers to the
        // last section's adapter; each grid keeps its own adapter through setAdapter.
        adapter = new GridViewAdapter(getActivity(), listfunc);
        gridView.setAdapter(adapter);

    }

    /**
     * Opens the screen for a function code. Codes tested together with myflg need a project name
     * in the DataCollect config; without one, or for any code not matched, control falls to the
     * last branch and opens project selection with fromFunc set to 1. For example
     * "APP_F_XMHC_DBRW" with an empty project name matches no branch and opens
     * SelectProjectActivity, while "APP_F_GSHC_XMTJ" and "APP_F_GSHC_HCSB" open in either case.
     */
    private void go(String str) {
        String name = com.alsavan.DataCollect.Common.SPUtils.findUserConfig(MyApplication.getmAppContext())
                .getProjectName();
        // A null name and an empty name both count as no project.
        if (name != null && !"".equals(name)) {
            myflg = true;
        } else {
            myflg = false;
        }
        if ("APP_F_XMHC_WTSB".equals(str) && myflg) {
            // Both the problem-report and the check-report tiles start the same form with
            // fromWhere set to 2.
            Intent intent = new Intent(getActivity(), ProblemUploadFormActivity.class);
            intent.putExtra("fromWhere", 2);
            startActivity(intent);//上报问题
        } else if ("APP_F_XMHC_DBRW".equals(str) && myflg) {
            ActivityManager.getManager().goTo(getActivity(), TaskListActivity.class);//待办任务
        } else if ("APP_F_XMHC_DBWT".equals(str) && myflg) {
            Intent intent1 = new Intent(getActivity(), ProblemListActivity.class);
            // The two problem-list tiles open the same screen and differ only in the pType extra,
            // "1" here and "2" below.
            intent1.putExtra("pType", "1");
            startActivity(intent1);//待办问题
        } else if ("APP_F_XMHC_GZWT".equals(str) && myflg) {
            Intent intent2 = new Intent(getActivity(), ProblemListActivity.class);
            intent2.putExtra("pType", "2");
            startActivity(intent2);//关注问题
        } else if ("APP_F_XMHC_BZCX".equals(str) && myflg) {
            ActivityManager.getManager().goTo(getActivity(), QPIStanderListActivity.class);//标准查询
        } else if ("APP_F_XMHC_RWTJ".equals(str) && myflg) {
            ActivityManager.getManager().goTo(getActivity(), StatisticalAnalysisActivity.class);//任务统计
        } else if ("APP_F_GSHC_XMTJ".equals(str)) {
            ActivityManager.getManager().goTo(getActivity(), UserProjectListActivity.class);//项目统计
        } else if ("APP_F_GSHC_HCSB".equals(str)) {
            Intent intent = new Intent(getActivity(), ProblemUploadFormActivity.class);
            intent.putExtra("fromWhere", 2);
            startActivity(intent);//核查上报
        } else if ("APP_F_GSHC_HCJL".equals(str) && myflg) {
            ActivityManager.getManager().goTo(getActivity(), ProjectTaskFinishListActivity.class);//核查记录
        } else if ("APP_F_GSHC_WTJL".equals(str) && myflg) {
            ActivityManager.getManager().goTo(getActivity(), ProjectProblemFinishListActivity.class);//问题记录
        }
        //对接维修功能
        else if ("APP_F_GCWX_XJGD".equals(str)) {
            // Repair and customer-service codes are not tested with myflg, so they open even when
            // no project name is set.
            ActivityManager.getManager().goTo(getActivity(), CreateOrderAcitivity.class);//新建工单
        } else if ("APP_F_GCWX_DBGDRW".equals(str)) {
            ActivityManager.getManager().goTo(getActivity(), OrderTaskListActivity.class);//待办工单
        } else if ("APP_F_GCWX_YBGDRW".equals(str)) {
            ActivityManager.getManager().goTo(getActivity(), OrderFinishTaskActivity.class);//已办工单
        } else if ("APP_F_GCWX_GDLC".equals(str)) {
            ActivityManager.getManager().goTo(getActivity(), SelectOrderListActivity.class);//工单流程
        } else if ("APP_F_GCWX_ZXGD".equals(str)) {
            ActivityManager.getManager().goTo(getActivity(), NewTaskListActivity.class);//值行工单
        } else if ("APP_F_GCWX_WLSQ".equals(str)) {
            ActivityManager.getManager().goTo(getActivity(), ApplyMeterialActivity.class);//申请物料
        } else if ("APP_F_GCWX_WLSP".equals(str)) {
            ActivityManager.getManager().goTo(getActivity(), BusinessOrderListActivity.class);//物料审批
        } else if ("APP_F_GCWX_GSSH".equals(str)) {
            ActivityManager.getManager().goTo(getActivity(), ConfirmTimeListActivity.class);//挂时申请
        } else if ("APP_F_GCWX_LSGD".equals(str)) {
            ActivityManager.getManager().goTo(getActivity(), HistoryListActivity.class);//历史工单
        } else if ("APP_F_GCWX_CZGD".equals(str)) {
            ActivityManager.getManager().goTo(getActivity(), FindOrderAcitivity.class);//查找工单
        } else if ("APP_F_GCWX_TJBB".equals(str)) {
            ActivityManager.getManager().goTo(getActivity(), StatisticsActivity.class);//统计报表
        }
        //对接客服功能
        else if ("APP_F_GZFW_HFPJ".equals(str)) {
            ActivityManager.getManager().goTo(getActivity(), VisitEvaluationActivity.class);//回访评价
        } else if ("APP_F_GZFW_TSJY".equals(str)) {

        } else if ("APP_F_GZFW_FKDJ".equals(str)) {
            ActivityManager.getManager().goTo(getActivity(), InviteActivity.class);//访客登记
        } else if ("APP_M_JCGN_GZRZ".equals(str)) {
            ActivityManager.getManager().goTo(getActivity(), DailyRecord.class);//工作日志
        } else if ("APP_M_JCGN_CYRZ".equals(str)) {
            ActivityManager.getManager().goTo(getActivity(), ApplicantSelect.class);//出勤记录
        } else if ("APP_M_JCGN_SPJK".equals(str)) {

        } else if ("APP_M_JCGN_VIPCAR".equals(str)) {
            ActivityManager.getManager().goTo(getActivity(), VIPCarActivity.class);//vip工作日志
        } else if ("APP_M_JCGN_HZTJ".equals(str)) {
            ActivityManager.getManager().goTo(getActivity(), StatisticsMainPage.class);//出勤统计
        } else if ("APP_M_JCGN_ABXG".equals(str)) {
            ActivityManager.getManager().goTo(getActivity(), InspectionHome.class);//安办巡更
        } else if ("APP_M_JCGN_MYAPPLY".equals(str)) {      //我的申请
            ActivityManager.getManager().goTo(getActivity(), MyApplyTaskActivity.class);
        } else if ("APP_M_JCGN_APPROVAL".equals(str)) {     //我的审批
            ActivityManager.getManager().goTo(getActivity(), MyApprovalTaskActivity.class);
        } else {
            // Reached by unmatched codes and by project-bound codes tapped while no project name
            // is set.
            Intent intent = new Intent(getActivity(), SelectProjectActivity.class);
            intent.putExtra("fromFunc", 1);
            startActivity(intent);//切换项目
        }
    }

    /**
     * POSTs the project id to UrlPath.NEEDFACE through the shared Volley queue and stores the
     * "object" string of the reply in faceFlg, which the clock button reads.
     */
    private void getNeedFaceFlag(final String id) {
        StringRequest request = new StringRequest(
                Request.Method.POST,
                UrlPath.NEEDFACE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The loading dialog is closed on either outcome if it is showing.
                        if (ld.isShowing()) {
                            ld.dismiss();
                        }
                        // A reply that is not JSON or lacks "object" throws JSONException, which
                        // is printed, leaving faceFlg unchanged.
                        try {
                            JSONObject js = new JSONObject(response);
                            String result = js.getString("object");
                            if (result != null) {
                                faceFlg = result;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("response==", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (ld.isShowing()) {
                            ld.dismiss();
                        }
                        // The Volley error's message is toasted as it is.
                        ToastUtil.showToast(getActivity(), error.getMessage());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // getParams supplies the form body of this POST; the project id is captured from
                // the method argument.
                Map<String, String> params = new HashMap<String, String>();
                params.put("projectId", id);
                return params;
            }
        };
        // Volley delivers both listeners on the main thread, so faceFlg and the dialog are touched
        // there.
        VolleySingleton.getVolleySingleton(getActivity()).addToRequestQueue(request);
    }

    /**
     * Adapter that renders one tile per FuncBean, showing the name as text and an icon chosen by
     * function code.
     */
    public class GridViewAdapter extends BaseAdapter {
        Context ctx;
        List<FuncBean> list;

        public GridViewAdapter(Context ctx, List<FuncBean> list) {
            this.ctx = ctx;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * getItem and getItemId return fixed values; tiles are read through the list held by the
         * click listener, not through these.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView = null;
            // View-holder pattern: a tile view is inflated and its child views cached in the tag
            // only when no recycled view is given; recycled views reuse the cached lookups.
            if (convertView == null) {
                // Inflated with a null parent, so the root layout parameters of the item layout
                // are not taken from the grid.
                convertView = LayoutInflater.from(ctx).inflate(R.layout.gridview_item, null);
                holderView = new HolderView();
                holderView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holderView.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                holderView.circle_textview = (CircleTextView) convertView.findViewById(R.id.circle_textview);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }

            // Every branch below sets an icon, which matters for recycled views: otherwise a
            // recycled tile would keep the previous tile's image.
            FuncBean bean = list.get(position);
            String name = list.get(position).getFuncName();
            holderView.tv_name.setText(name);
            String code = bean.getFuncCode();
            // Some codes share icons: HZTJ reuses func_rwtj, VIPCAR reuses func_dbwt and GZRZ
            // reuses func_xjgd. Codes not listed, for example "APP_F_GSHC_HCSB", get the default
            // func_wtsb.
            if ("APP_F_XMHC_WTSB".equals(code)) {
                holderView.iv_img.setImageResource(R.drawable.func_wtsb);
            } else if ("APP_F_XMHC_DBRW".equals(code)) {
                holderView.iv_img.setImageResource(R.drawable.func_dbrw);
            } else if ("APP_F_XMHC_DBWT".equals(code)) {
                holderView.iv_img.setImageResource(R.drawable.func_dbwt);
            } else if ("APP_F_XMHC_GZWT".equals(code)) {
                holderView.iv_img.setImageResource(R.drawable.func_gzwt);
            } else if ("APP_F_XMHC_BZCX".equals(code)) {
                holderView.iv_img.setImageResource(R.drawable.func_bzcx);
            } else if ("APP_F_XMHC_RWTJ".equals(code)) {
                holderView.iv_img.setImageResource(R.drawable.func_rwtj);
            } else if ("APP_F_GSHC_XMTJ".equals(code)) {
                holderView.iv_img.setImageResource(R.drawable.func_xmtj);
            }
            //下面是维修功能
            else if ("APP_F_GCWX_XJGD".equals(code)) {
                holderView.iv_img.setImageResource(R.drawable.func_xjgd);
            } else if ("APP_F_GCWX_YBGDRW".equals(code)) {
                holderView.iv_img.setImageResource(R.drawable.func_yjgd);
            } else if ("APP_F_GCWX_DBGDRW".equals(code)) {
                holderView.iv_img.setImageResource(R.drawable.func_dbgd);
            } else if ("APP_F_GCWX_ZXGD".equals(code)) {
                holderView.iv_img.setImageResource(R.drawable.func_zxgd);
            } else if ("APP_F_GCWX_WLSQ".equals(code)) {
                holderView.iv_img.setImageResource(R.drawable.func_wlsq);
            } else if ("APP_F_GCWX_WLSP".equals(code)) {
                holderView.iv_img.setImageResource(R.drawable.func_wlsp);
            } else if ("APP_F_GCWX_GSSH".equals(code)) {
                holderView.iv_img.setImageResource(R.drawable.func_gssh);
            } else if ("APP_F_GCWX_LSGD".equals(code)) {
                holderView.iv_img.setImageResource(R.drawable.func_lsgd);
            } else if ("APP_F_GCWX_CZGD".equals(code)) {
                holderView.iv_img.setImageResource(R.drawable.func_czgd);
            } else if ("APP_F_GCWX_TJBB".equals(code)) {
                holderView.iv_img.setImageResource(R.drawable.func_tjbb);
            }
            //对接客服
            else if ("APP_F_GZFW_TSJY".equals(code)) {
                holderView.iv_img.setImageResource(R.drawable.func_tsjy);
            } else if ("APP_F_GZFW_FKDJ".equals(code)) {
                holderView.iv_img.setImageResource(R.drawable.func_fkdj);
            } else if ("APP_M_JCGN_HZTJ".equals(code)) {
                holderView.iv_img.setImageResource(R.drawable.func_rwtj);
            } else if ("APP_M_JCGN_VIPCAR".equals(code)) {
                holderView.iv_img.setImageResource(R.drawable.func_dbwt);
            } else if ("APP_M_JCGN_GZRZ".equals(code)) {
                holderView.iv_img.setImageResource(R.drawable.func_xjgd);
            } else {
                holderView.iv_img.setImageResource(R.drawable.func_wtsb);
            }
            return convertView;
        }

        /**
         * Child views of one tile, stored in the tile view's tag so that getView finds them
         * without new lookups.
         */
        class HolderView {
            TextView tv_name;
            ImageView iv_img;
            CircleTextView circle_textview;
        }

    }

}
