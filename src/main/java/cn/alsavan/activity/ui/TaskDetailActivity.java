/*
 * Shows one work order passed in the launching intent and lets the user act on it. init reads the
 * intent extras, wires the views, sets an initial layout from order_state and fires two POST
 * requests: one for the order's processing records and one for the full order. The records
 * response is parsed in the HTTP callback and passed through the main-thread handler, which binds
 * it to the list with MyLstAdapter. The order response goes to dataCallBack, which fills the
 * detail fields and decides which action buttons appear. Two checkboxes switch between the detail
 * scroll view and the record list, and onActivityResult greys out the action buttons after a turn
 * screen returns result 101 for request 100.
 */
package cn.alsavan.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.ApplyWorkerBean;
import cn.alsavan.activity.bean.OrderApplyMaterislBean;
import cn.alsavan.activity.bean.OrderBean;
import cn.alsavan.activity.bean.OrderProcessBean;
import cn.alsavan.activity.bean.WorkerBean;
import cn.alsavan.activity.datahelper.LoginUserDbDao;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.SPUtils;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.CustomerScrollView;

import com.base.net.util.ActivityManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 工单处理（派单，抢单，接单页面）
 *
 */
public class TaskDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rows for optional fields; dataCallBack makes each one visible only when its server value is
     * non-empty and never hides it again.
     */
    LinearLayout layout_fcltName;
    LinearLayout layout_planTime;
    LinearLayout layout_reveiveTime;
    LinearLayout layout_startTime;
    LinearLayout layout_finishTime;
    LinearLayout layout_workUser;
    /**
     * Detail text fields filled from the server's order in dataCallBack, except the hours field,
     * which also uses the intent's order.
     */
    TextView text_region, text_project, text_flowId,
            text_addr, text_fcltName, text_name, text_description,
            text_require, text_sendType, text_mtcWkUserName,
            text_dealType, text_fftName, text_cfmWorkHours,
            text_creator, text_telephone,
            text_sendTime, text_planTime, text_receiveTime, text_startTime,
            text_finishTime, text_status;

    private ImageView back_img;
    private TextView top_text;
    private OrderBean order;
    /**
     * Value of the order_state extra; "0", "1" and "2" each select a button layout in init and
     * again in dataCallBack, and any other value leaves the worker and submit rows as the layout
     * defines them.
     */
    private String orderState;
    TextView received_item_btn;
    TextView tv_btn_create_order;
    /**
     * Rows and buttons whose visibility is switched by order state, server status and role codes.
     */
    LinearLayout ll_material_apply, ll_common, ll_comment_level, ll_comment_text, ll_workpeople, ll_submit_btn;
    TextView tv_btn_apply_material, tv_btn_turn_order;
    RatingBar ratingBar1;
    TextView tv_comment_level, tv_common_detail;
    /**
     * Resource request from the last order response; stays null until dataCallBack succeeds, and
     * the material button does nothing while it is null.
     */
    OrderApplyMaterislBean applyBean;
    List<ApplyWorkerBean> userList;
    /**
     * Overwritten in init by the receive_in extra, so it becomes null when that extra is absent;
     * only the exact value "yes" lets dataCallBack show the turn buttons.
     */
    private String receive_in = "";
    private CustomerScrollView sv_me_container;
    /**
     * Shared by both requests started in init; its text handlers are created on the main thread
     * and report back there, so the callbacks update views directly.
     */
    private AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Replaced rather than filled in place when the records arrive, which is why the adapter is
     * only built afterwards in initLitView.
     */
    private List<OrderProcessBean> list_result;
    private ListView listview;

    private CheckBox cb_order_detail, cb_order_process;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_detail_activity);
        // init starts the records request before the handler exists; this still works because the
        // response is delivered through this thread's looper and cannot run until onCreate has
        // returned and the handler is assigned.
        init();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // ACCESS_OK is the only message sent, by the records callback once list_result
                // holds the parsed records.
                switch (msg.what) {
                    case ACCESS_OK:
                        initLitView();
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    protected static final int ACCESS_OK = 0;
    private Handler handler;
    LoadDialog ld;

    /**
     * Builds a fresh adapter on each call so the list shows whatever getListData stored last.
     */
    private void initLitView() {
        listview.setAdapter(new MyLstAdapter(this, list_result));
    }

    private void init() {
        ld = new LoadDialog(TaskDetailActivity.this);
        // order_info must be present, since order.getId() is read right below without a check on
        // order itself.
        order = (OrderBean) getIntent().getSerializableExtra("order_info");
        orderState = getIntent().getStringExtra("order_state");
        receive_in = getIntent().getStringExtra("receive_in");
        // userId is set here and then overwritten by getRoleCodes on the next line but one, so the
        // value from shared preferences is the one that stays.
        userId = getUserId_2();
        loginUserDbDao = LoginUserDbDao.getInstance(TaskDetailActivity.this);
        // Role codes are read and split once; dataCallBack later scans them for mcnl and mcnd.
        codeList = splitString(getRoleCodes());

        list_result = new ArrayList<OrderProcessBean>();
        // Without an id no records request is made, so the record list stays empty and never gets
        // an adapter.
        if (order.getId() != null) {
            getListData(order.getId());
        }

        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);
        back_img.setOnClickListener(this);

        top_text = (TextView) findViewById(R.id.top_text);
        top_text.setText("工单信息");
        text_region = (TextView) findViewById(R.id.received_detail_region);
        text_project = (TextView) findViewById(R.id.received_detail_project);
        text_flowId = (TextView) findViewById(R.id.received_detail_flow_id);
        text_addr = (TextView) findViewById(R.id.received_detail_addr);
        text_fcltName = (TextView) findViewById(R.id.received_detail_fclt_name);
        text_name = (TextView) findViewById(R.id.received_detail_name);
        text_description = (TextView) findViewById(R.id.received_detail_description);
        text_require = (TextView) findViewById(R.id.received_detail_require);
        text_sendType = (TextView) findViewById(R.id.received_detail_send_type);
        text_mtcWkUserName = (TextView) findViewById(R.id.received_detail_work_user);
        text_dealType = (TextView) findViewById(R.id.received_detail_deal_type);
        text_fftName = (TextView) findViewById(R.id.received_detail_fft_name);
        text_cfmWorkHours = (TextView) findViewById(R.id.received_detail_work_hours);
        text_creator = (TextView) findViewById(R.id.received_detail_creator);
        text_telephone = (TextView) findViewById(R.id.received_detail_telephone);
        text_sendTime = (TextView) findViewById(R.id.received_detail_send_time);
        text_planTime = (TextView) findViewById(R.id.received_detail_plan_time);
        text_receiveTime = (TextView) findViewById(R.id.received_detail_receive_time);
        text_startTime = (TextView) findViewById(R.id.received_detail_start_time);
        text_finishTime = (TextView) findViewById(R.id.received_detail_finish_time);
        text_status = (TextView) findViewById(R.id.received_detail_status);

        layout_fcltName = (LinearLayout) findViewById(R.id.detail_fclt_name_layout);
        layout_planTime = (LinearLayout) findViewById(R.id.detail_plan_time_layout);
        layout_reveiveTime = (LinearLayout) findViewById(R.id.detail_reveive_time_layout);
        layout_startTime = (LinearLayout) findViewById(R.id.detail_start_time_layout);
        layout_finishTime = (LinearLayout) findViewById(R.id.detail_finish_time_layout);
        layout_workUser = (LinearLayout) findViewById(R.id.detail_work_user_layout);

        ll_workpeople = (LinearLayout) findViewById(R.id.ll_workpeople);
        ll_submit_btn = (LinearLayout) findViewById(R.id.ll_submit_btn);
        received_item_btn = (TextView) findViewById(R.id.received_item_btn);
        tv_btn_apply_material = (TextView) findViewById(R.id.tv_btn_apply_material);
        tv_btn_apply_material.setOnClickListener(this);
        ll_material_apply = (LinearLayout) findViewById(R.id.ll_material_apply);
        ll_common = (LinearLayout) findViewById(R.id.ll_common);
        ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
        tv_comment_level = (TextView) findViewById(R.id.tv_comment_level);
        tv_common_detail = (TextView) findViewById(R.id.tv_common_detail);
        ll_comment_level = (LinearLayout) findViewById(R.id.ll_comment_level);
        ll_comment_text = (LinearLayout) findViewById(R.id.ll_comment_text);
        tv_btn_turn_order = (TextView) findViewById(R.id.tv_btn_turn_order);
        tv_btn_turn_order.setOnClickListener(this);

        sv_me_container = (CustomerScrollView) findViewById(R.id.sv_me_container);
        listview = (ListView) findViewById(R.id.listview);
        cb_order_detail = (CheckBox) findViewById(R.id.cb_order_detail);
        cb_order_process = (CheckBox) findViewById(R.id.cb_order_process);
        // The two checkboxes act as tabs: checking one colours its text green, greys the other's
        // text and shows only its own panel; neither listener changes the other box's checked
        // state, so unchecking a box only hides its panel.
        cb_order_detail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_order_detail.setTextColor(getResources().getColor(R.color.green_menu_text));
                    cb_order_process.setTextColor(getResources().getColor(R.color.gray2));
                    listview.setVisibility(View.GONE);
                    sv_me_container.setVisibility(View.VISIBLE);
                } else {
                    cb_order_detail.setTextColor(getResources().getColor(R.color.gray2));
                    sv_me_container.setVisibility(View.GONE);
                }
            }
        });
        cb_order_process.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_order_process.setTextColor(getResources().getColor(R.color.green_menu_text));
                    cb_order_detail.setTextColor(getResources().getColor(R.color.gray2));
                    sv_me_container.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                } else {
                    cb_order_process.setTextColor(getResources().getColor(R.color.gray2));
                    listview.setVisibility(View.GONE);
                }
            }
        });

        tv_btn_create_order = (TextView) findViewById(R.id.tv_btn_create_order);
        tv_btn_create_order.setOnClickListener(this);

        received_item_btn.setOnClickListener(this);
        // Initial layout before the server answers: state "0" shows the worker, material and
        // comment rows; "1" and "2" show only the submit row, labelled 接单 and 抢单 respectively.
        if ("0".equals(orderState)) {
            ll_workpeople.setVisibility(View.VISIBLE);
            ll_submit_btn.setVisibility(View.GONE);
            ll_material_apply.setVisibility(View.VISIBLE);
            ll_comment_level.setVisibility(View.VISIBLE);
            ll_comment_text.setVisibility(View.VISIBLE);
        } else if ("1".equals(orderState)) {
            ll_workpeople.setVisibility(View.GONE);
            ll_submit_btn.setVisibility(View.VISIBLE);
            ll_material_apply.setVisibility(View.GONE);
            ll_comment_level.setVisibility(View.GONE);
            ll_comment_text.setVisibility(View.GONE);
            received_item_btn.setText("接单");
        } else if ("2".equals(orderState)) {
            ll_workpeople.setVisibility(View.GONE);
            ll_submit_btn.setVisibility(View.VISIBLE);
            ll_material_apply.setVisibility(View.GONE);
            ll_comment_level.setVisibility(View.GONE);
            ll_comment_text.setVisibility(View.GONE);
            received_item_btn.setText("抢单");
        } else {
            ll_material_apply.setVisibility(View.VISIBLE);
            ll_comment_level.setVisibility(View.VISIBLE);
            ll_comment_text.setVisibility(View.VISIBLE);
        }
        // Called last so every view that dataCallBack touches has already been found before the
        // response can arrive.
        getOrderDetail(order);
    }

    @Override
    public void onClick(View v) {
        // The base class sees each click first, then the ids below are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.tv_btn_create_order:
                // The create screen receives this order, and this screen finishes straight after
                // starting it.
                Intent cit = new Intent(this, CreateOrderAcitivity.class);
                cit.putExtra("order_info", order);
                startActivityForResult(cit, 100);
                finish();
                break;
            case R.id.tv_btn_apply_material:
                // 查看资源申请：物料、工时和协助人员
                if (applyBean != null) {
                    // userList is cast to Serializable for the extra, so the list object returned
                    // by the server bean must implement it, as ArrayList does.
                    Intent mit = new Intent(this, MaterialDetailActivity.class);
                    mit.putExtra("apply", applyBean);
                    mit.putExtra("userList", (java.io.Serializable) userList);
                    startActivity(mit);
                }
                break;
            case R.id.tv_btn_turn_order:
                Intent turnIt = new Intent(this, TurnOrderActivity.class);
                turnIt.putExtra("order_info", order);
                // Started for request 100; a result code of 101 makes onActivityResult grey out
                // the action buttons.
                ActivityManager.getManager().goFoResult(this, turnIt, 100);
                break;
        }
    }

    /**
     * 获取工单详情
     */
    private void getOrderDetail(OrderBean bean) {
        // The loading dialog is dismissed in both the success and the failure callback, so it
        // closes whichever way the request ends.
        ld.show();
        ld.setMessage("请求中...");
        RequestParams params = new RequestParams();
        params.put("orderId", bean.getId());
        client.post(UrlPath.GETORDERINFOURL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                // Parsing and every view update run after the dialog is gone; a failed request
                // does nothing beyond closing the dialog.
                dataCallBack(responseBody);
                super.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Parses the object field of the response as an OrderBean; a null result shows a toast and
     * changes nothing, otherwise it stores the resource request and helper list, refreshes the
     * buttons from orderState and the server status, and fills the detail fields.
     */
    public void dataCallBack(String json) {
        DataParser<OrderBean> pd = new DataParser<OrderBean>(OrderBean.class);
        OrderBean o = pd.getDatas(json, "object");
        if (o == null) {
            ToastUtil.showToast(this, "获取不到数据");
            return;
        } else {
            applyBean = o.getApply();
            userList = o.getUserList();
            // The state layout is applied again because the button label may now depend on the
            // server status.
            if ("0".equals(orderState)) {
                ll_workpeople.setVisibility(View.VISIBLE);
                ll_submit_btn.setVisibility(View.GONE);
            } else if ("1".equals(orderState)) {
                ll_workpeople.setVisibility(View.GONE);
                ll_submit_btn.setVisibility(View.VISIBLE);
                received_item_btn.setText("接单");
                // For state "1" the server status can lock the button: status "3", for example,
                // gives 处理中 and disables it, while status "0" or "1" keeps 接单 and leaves it
                // enabled.
                if ("2".equals(o.getStatus())) {
                    received_item_btn.setText("已接单");
                    received_item_btn.setEnabled(false);
                } else if ("3".equals(o.getStatus())) {
                    received_item_btn.setText("处理中");
                    received_item_btn.setEnabled(false);
                } else if ("4".equals(o.getStatus())) {
                    received_item_btn.setText("挂起中");
                    received_item_btn.setEnabled(false);
                }
            } else if ("2".equals(orderState)) {
                ll_workpeople.setVisibility(View.GONE);
                ll_submit_btn.setVisibility(View.VISIBLE);
                received_item_btn.setText("抢单");
                // For state "2" only server status "2" locks the button, labelled 已抢单.
                if ("2".equals(o.getStatus())) {
                    received_item_btn.setText("已抢单");
                    received_item_btn.setEnabled(false);
                }
            }
            // 仅状态为0、1、2的工单可以转单
            if ("0".equals(o.getStatus()) || "1".equals(o.getStatus()) || "2".equals(o.getStatus())) {
                // Turn actions appear only when the screen was opened with receive_in "yes";
                // otherwise both buttons are hidden.
                if ("yes".equals(receive_in)) {
                    tv_btn_turn_order.setVisibility(View.VISIBLE);
                    // A user holding role code mcnl or mcnd gets the create button, relabelled 转单,
                    // in place of the turn button; codes "abc,mcnd", for example, hide the turn
                    // button and show the create one. Each match sets the same values, so several
                    // matches give the same result.
                    for (int i = 0; i < codeList.size(); i++) {
                        if ("mcnl".equals(codeList.get(i).toString()) || "mcnd".equals(codeList.get(i).toString())) {
                            tv_btn_create_order.setVisibility(View.VISIBLE);
                            tv_btn_turn_order.setVisibility(View.GONE);
                            tv_btn_create_order.setText("转单");
                        }
                    }
                } else {
                    tv_btn_turn_order.setVisibility(View.GONE);
                    tv_btn_create_order.setVisibility(View.GONE);
                }
            } else {
                // For other statuses only the turn button is hidden; the create button keeps
                // whatever visibility it already had.
                tv_btn_turn_order.setVisibility(View.GONE);
            }
            text_region.setText(o.getRegionName());
            text_project.setText(o.getProjectName());
            text_flowId.setText(o.getFlowId());
            text_addr.setText(o.getAddr());
            if (o.getFcltName() != null && o.getFcltName().length() > 0) {
                layout_fcltName.setVisibility(View.VISIBLE);
                text_fcltName.setText(o.getFcltName());
            }
            text_name.setText(o.getName());
            text_description.setText(o.getDescription());
            text_require.setText(o.getRequire());
            text_sendType.setText(o.getSendTypeConver());
            if (o.getMtcWkUserName() != null && o.getMtcWkUserName().length() > 0) {
                layout_workUser.setVisibility(View.VISIBLE);
                text_mtcWkUserName.setText(o.getMtcWkUserName());
            }
            text_dealType.setText(o.getDealTypeConver());
            text_fftName.setText(o.getFftName());

            // Base text is the server's default hours plus the 工时 suffix, so defWorkHours "2"
            // gives "2工时".
            String cfmWorkHoursStr = o.getDefWorkHours() + "工时";
            if (o.getApply() != null && o.getApply().getIsApplyWorkHour() != null) {
                if (o.getApply().getAjtWorkHours() != null) {
                }
            }
            // The name part comes from the order passed in the intent, not from the response; with
            // fftName "X" and the text above, the field reads "X  2工时".
            String cfmWorkHoursText = order.getFftName() + "  " + cfmWorkHoursStr;
            text_cfmWorkHours.setText(cfmWorkHoursText);
            text_creator.setText(o.getCreatorName());
            text_telephone.setText(o.getTelephone());
            text_sendTime.setText(o.getSendTimeStr());
            text_planTime.setText(o.getPlanFinishDateStr());//计划完工时间
            if (o.getReceiveTimeStr() != null && o.getReceiveTimeStr().length() > 0) {
                layout_reveiveTime.setVisibility(View.VISIBLE);
                text_receiveTime.setText(o.getReceiveTimeStr());
            }
            if (o.getStartWorkTimeStr() != null && o.getStartWorkTimeStr().length() > 0) {
                layout_startTime.setVisibility(View.VISIBLE);
                text_startTime.setText(o.getStartWorkTimeStr());
            }

            // The finish time is cleared when absent, unlike the receive and start times, whose
            // rows simply keep their current state.
            if (!StringUtil.isNull(o.getActFinishDateStr())) {//实际完工时间
                text_finishTime.setText(o.getActFinishDateStr());
            } else {
                text_finishTime.setText("");
            }
            text_status.setText(o.getStatusConver());
            // The helper count is shown only when the apply record has the helper flag set and a
            // count present.
            if (o.getApply() != null && o.getApply().getIsApplyCooUser() != null) {//申请协助人员数量
                if (o.getApply().getAssistWkNum() != null) {
                    ((TextView) findViewById(R.id.ll_workpeople_text)).setText(o.getApply().getAssistWkNum());
                }
            }

            // Satisfaction score, skipped when empty or exactly "0"; otherwise it is parsed as a
            // float and truncated, so "4.5" becomes 4 and shows 满意. A value outside 1 to 5 after
            // truncation, such as "0.5", leaves the level text empty but still shows the comment
            // text, and a non-numeric score makes parseFloat throw.
            if (!StringUtil.isNull(o.getGsi()) && !"0".equals(o.getGsi())) {
                int num = (int) Float.parseFloat(o.getGsi());
                String level = "";
                switch (num) {
                    case 1:
                        level = "非常不满意";
                        break;
                    case 2:
                        level = "不满意";
                        break;
                    case 3:
                        level = "一般";
                        break;
                    case 4:
                        level = "满意";
                        break;
                    case 5:
                        level = "非常满意";
                        break;
                }
                tv_comment_level.setText(level);
                tv_common_detail.setText(o.getGsiContent());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the pair request 100 with result 101 is handled: the order is marked 已转单 and both
        // the turn and receive buttons are greyed and disabled.
        if (resultCode == 101 && requestCode == 100) {
            WorkerBean serializableExtra = (WorkerBean) data.getSerializableExtra("worker");
            tv_btn_turn_order.setBackgroundResource(R.color.gray);
            tv_btn_turn_order.setText("已转单");
            tv_btn_turn_order.setEnabled(false);
            received_item_btn.setBackgroundResource(R.color.gray);
            received_item_btn.setEnabled(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Splits a comma-separated string into a list; text must not be null, a string without commas
     * yields one entry, and "mcnl,mcnd" yields two.
     */
    private List<String> splitString(String text) {
        List<String> list = new ArrayList<String>();
        String str = new String(text);
        for (String retval : str.split(","))
            list.add(retval);
        return list;
    }

    /**
     * Role codes of the logged-in user, filled once in init from getRoleCodes.
     */
    List<String> codeList;
    /**
     * 登录用户信息查询
     */
    LoginUserDbDao loginUserDbDao;

    @Override
    public String getRoleCodes() {
        userId = (String) SPUtils.get(this, "userId", "");
        String roleCodes = "";
        if (!StringUtil.isNull(userId)) {
            // Expects the DAO to return a user record for any saved id, since getRoleCodes is
            // called on the result directly.
            roleCodes = loginUserDbDao.getUserInfo(userId)
                    .getRoleCodes();
        }
        return roleCodes;
    }

    /**
     * 获取工单处理记录
     */
    private void getListData(String id) {
        // No loading dialog is shown for this request, and a failure leaves the record list empty.
        RequestParams params = new RequestParams();
        params.put("orderId", id);
        client.post(UrlPath.ORDERPROCESS, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                DataParser<OrderProcessBean> pd = new DataParser<OrderProcessBean>(OrderProcessBean.class);
                // Clearing empties the list that any earlier adapter still holds; the field then
                // points at the freshly parsed list.
                list_result.clear();
                list_result = pd.getListDatas(responseBody, "object");
                // The list reaches the view through the handler as ACCESS_OK, and initLitView then
                // binds it.
                Message msg = new Message();
                msg.what = ACCESS_OK;
                handler.sendMessage(msg);
                super.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Read-only adapter over processing records; each row shows task name, time and remark from
     * the list given at construction, which must not be null.
     */
    public class MyLstAdapter extends BaseAdapter {
        private List<OrderProcessBean> list;
        private Context ctx;

        public MyLstAdapter(Context ctx, List<OrderProcessBean> lst) {
            this.list = lst;
            this.ctx = ctx;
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
            // The row position serves as the id, since records carry no id used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView = null;
            // Rows are inflated only when no recycled view is offered; the holder kept in the tag
            // avoids repeated findViewById calls when a row is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(ctx).inflate(R.layout.order_process_list, null);
                holderView = new HolderView();
                holderView.tv_taskName = (TextView) convertView.findViewById(R.id.tv_taskName);
                holderView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holderView.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            OrderProcessBean orderProcess = list.get(position);
            holderView.tv_taskName.setText(orderProcess.getTaskName());
            holderView.tv_time.setText(orderProcess.getCreateTime());
            holderView.tv_remark.setText(orderProcess.getRemark());
            return convertView;
        }

        /**
         * Caches the three text views of one row so getView can fill a reused row directly.
         */
        class HolderView {
            TextView tv_taskName;
            TextView tv_time;
            TextView tv_remark;
        }
    }
}
