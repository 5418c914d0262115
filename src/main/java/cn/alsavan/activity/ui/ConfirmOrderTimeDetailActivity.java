/*
 * Shows one work order's details and lets the worker confirm its work hours and difficulty grade.
 * init reads the order and an order_state string from the launching Intent, binds the views, sets
 * which rows show for that state, then calls getOrderDetail; dataCallBack parses that response to
 * fill the screen and seed the hours stepper from the order's default work hours. The
 * received_item_btn and tv_btn_apply_material buttons both call receiveOrder, which posts the
 * stepper value and chosen difficulty. callBack shows the server's message and, when its state is
 * "1", returns result code 100 and closes. Both requests share one AsyncHttpClient and one loading
 * dialog.
 */
package cn.alsavan.activity.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.ApplyWorkerBean;
import cn.alsavan.activity.bean.OrderApplyMaterislBean;
import cn.alsavan.activity.bean.OrderBean;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.EditNumView;

import com.base.net.util.Result;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class ConfirmOrderTimeDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView         back_img;
    private TextView          top_text;
    /**
     * Loading dialog shared by both requests: shown before each post and dismissed in both the
     * success and failure handlers.
     */
    LoadDialog                ld;

    TextView          text_region;
    TextView          text_project;
    TextView          text_flowId;
    TextView          text_addr;
    TextView          text_fcltName;
    TextView          text_name;
    TextView          text_description;
    TextView          text_require;
    TextView          text_sendType;
    TextView          text_mtcWkUserName;
    TextView          text_dealType;
    TextView          text_fftName;
    TextView          text_cfmWorkHours;
    TextView          text_creator;
    TextView          text_telephone;
    TextView          text_sendTime;
    TextView          text_planTime;
    TextView          text_receiveTime;
    TextView          text_startTime;
    TextView          text_finishTime;
    TextView          text_status;

    LinearLayout      layout_workUser;
    LinearLayout      layout_fcltName;
    LinearLayout      layout_planTime;
    LinearLayout      layout_reveiveTime;
    LinearLayout      layout_startTime;
    LinearLayout      layout_finishTime;

    LinearLayout      ll_submit_btn;
    LinearLayout      ll_workpeople;

    LinearLayout      ll_material_apply;

    TextView          received_item_btn,tv_btn_apply_material;

    /**
     * Order passed in the "order_info" extra; only its id is read here, to request the detail and
     * to submit the confirmation.
     */
    private OrderBean         order;

    private AsyncHttpClient   client = new AsyncHttpClient();

    /**
     * Value of the "order_state" extra. "0", "1" and "2" each select a button layout in init and
     * dataCallBack; any other value only makes the material-apply row visible.
     */
    private String            orderState;

     /**
      * Set from the detail response in dataCallBack, together with userList.
      */
     OrderApplyMaterislBean applyBean;

     List<ApplyWorkerBean> userList;

    /**
     * Work-hours stepper; its number is posted as cfmWorkHours by receiveOrder.
     */
    private EditNumView hourNumView;

    /**
     * Holds the difficulty digit written by dialog(); its text is posted as diff.
     */
    TextView confirm_diff_edit;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view with findViewById.
        setContentView(R.layout.order_confirm_time_detail_activity);

        init();
    }

    private void init() {
        ld = new LoadDialog(this);
        // getOrderDetail and receiveOrder both call getId() on this object, so the extra has to be
        // present.
        order = (OrderBean) getIntent().getSerializableExtra("order_info");
        orderState = getIntent().getStringExtra("order_state");

        // Sent as userId with the confirmation in receiveOrder.
        userId = getUserId_2();


        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);
        back_img.setOnClickListener(this);

        top_text = (TextView) findViewById(R.id.top_text);
        top_text.setText("工单详情");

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

        hourNumView = (EditNumView) findViewById(R.id.confirm_hour_edit);
        // The stepper starts at 0 and keeps that value until dataCallBack parses a whole-number
        // default.
        hourNumView.setTextNum(0);
        hourNumView.setTextSize(18);
        hourNumView.setAble(true);
        confirm_diff_edit = (TextView) findViewById(R.id.confirm_diff_edit);
        confirm_diff_edit.setOnClickListener(this);

        received_item_btn.setOnClickListener(this);

        // Initial layout per state: "0" shows the worker row and hides the submit row, while "1"
        // and "2" show the submit row with a receive or grab label. dataCallBack repeats this for
        // the same three states once the detail arrives.
        if ("0".equals(orderState)) {
            ll_workpeople.setVisibility(View.VISIBLE);
            ll_submit_btn.setVisibility(View.GONE);
            ll_material_apply.setVisibility(View.VISIBLE);
        } else if ("1".equals(orderState)) {
            ll_workpeople.setVisibility(View.GONE);
            ll_submit_btn.setVisibility(View.VISIBLE);
            ll_material_apply.setVisibility(View.GONE);
            received_item_btn.setText("接单");
        } else if ("2".equals(orderState)) {
            ll_workpeople.setVisibility(View.GONE);
            ll_submit_btn.setVisibility(View.VISIBLE);
            ll_material_apply.setVisibility(View.GONE);
            received_item_btn.setText("抢单");
        }else {
            ll_material_apply.setVisibility(View.VISIBLE);
        }

        // The detail request is started only after every view is bound, because dataCallBack
        // writes into them.
        getOrderDetail(order);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            // Both this button and the material-apply button below send the same confirmation
            // request.
            case R.id.received_item_btn:
                receiveOrder(order);
                break;

            case R.id.tv_btn_apply_material:
                receiveOrder(order);
                break;

            // Each label starts with the grade digit; dialog() keeps only that digit in the
            // TextView.
            case R.id.confirm_diff_edit: {
                String[]list1 = new String[]{"1:容易","2:困难","3:非常困难"};
                dialog(confirm_diff_edit,list1);
            }

            break;
            default:
                break;
        }
    }

    /**
     * 弹出难度等级选择框，选中后把等级写入相应textview
     * @param list
     */
    private void dialog(final TextView tv, final String[] list){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择难度等级");
        builder.setItems(list, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Maps the tapped index to its label and writes the leading digit. For example,
                // tapping the third entry writes "3", which receiveOrder later sends as diff.
                if(list.length > 0){
                    if ("1:容易".equals(list[which])){
                        tv.setText("1");
                    }else if ("2:困难".equals(list[which])){
                        tv.setText("2");
                    }else if ("3:非常困难".equals(list[which])){
                        tv.setText("3");
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * 提交确认工时和难度
     *
     * @param bean
     */
    private void receiveOrder(OrderBean bean) {
        // The dialog is shown first, so a double tap while the request is running still sees the
        // loading dialog on screen.
        ld.show();
        ld.setMessage("请求中...");
        RequestParams params = new RequestParams();
        params.put("userId", userId + "");
        params.put("orderId", bean.getId());
        // The stepper's integer is sent as text; a stepper showing 8 posts cfmWorkHours="8".
        params.put("cfmWorkHours", hourNumView.getTextNum()+"");
        // Whatever the difficulty TextView currently shows is posted unchanged, including its
        // layout text if no grade was picked.
        params.put("diff", confirm_diff_edit.getText().toString());
        client.post(UrlPath.CONFIRMWORKHOURS, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                // The isShowing check means dismiss is only called while the dialog is displayed.
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                // The response is parsed before the superclass handler runs.
                callBack(responseBody);
                super.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                // On failure the dialog is only dismissed; the user sees no message.
                super.onFailure(statusCode, headers, responseBody, error);
            }

        });

    }

    /**
     * 提交确认工时返回数据解析
     *
     * @param responseBody
     */
    private void callBack(String responseBody) {
        // Reads the "messageInfo" element of the response. If it can't be parsed to a non-null
        // value, neither the dialog nor the toast appears.
        Result.MessageInfo messageInfo = new DataParser<Result.MessageInfo>(Result.MessageInfo.class).getDatas(responseBody, "messageInfo");
        if(null != messageInfo){
            // State "1" is treated as success: a non-cancelable dialog can only be closed through
            // its button, which ends the screen.
            if("1".equals(messageInfo.getState())){
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage(messageInfo.getMessage())
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                // Result code 100 is set before finish(), so the calling screen
                                // receives it.
                                setResult(100);
                                dialog.dismiss();
                                finish();
                            }
                        }).setCancelable(false).create().show();
            }
            // This runs for every non-null messageInfo, so on success the toast appears alongside
            // the dialog with the same text.
            ToastUtil.showToast(this, messageInfo.getMessage());
        }
    }

    /**
     * 获取单个工单
     *
     * @param bean
     */
    private void getOrderDetail(OrderBean bean) {
        ld.show();
        ld.setMessage("请求中...");
        RequestParams params = new RequestParams();
        // Only the order id is needed to fetch the full detail.
        params.put("orderId", bean.getId());
        client.post(UrlPath.GETORDERINFOURL, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                // Logs the raw response body at error level on every successful reply.
                Log.e("responseBody===", responseBody);
                if (ld.isShowing()) {
                    ld.dismiss();
                }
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
     * 请求成功回调显示数据数据
     *
     * @param responseBody
     */
    public void dataCallBack(String responseBody) {

        // Parses the "object" element into a fresh OrderBean. When that yields null, a toast is
        // shown and the views keep their earlier content.
        OrderBean o= new DataParser<OrderBean>(OrderBean.class).getDatas(responseBody, "object");
        if (null==o) {
            ToastUtil.showToast(this, "获取不到数据");
            return;
        }

        applyBean = o.getApply();
        userList = o.getUserList();

        // Same state branching as init, except the material-apply row is left as init set it.
        if ("0".equals(orderState)) {
            ll_workpeople.setVisibility(View.VISIBLE);
            ll_submit_btn.setVisibility(View.GONE);
        } else if ("1".equals(orderState)) {
            ll_workpeople.setVisibility(View.GONE);
            ll_submit_btn.setVisibility(View.VISIBLE);

            received_item_btn.setText("接单");
            // Server status "2" means the order is already taken: the button is relabelled and
            // disabled so it cannot be submitted again.
            if("2".equals(o.getStatus())){
                received_item_btn.setText("已接单");
                received_item_btn.setEnabled(false);
            }

        } else if ("2".equals(orderState)) {

            ll_workpeople.setVisibility(View.GONE);
            ll_submit_btn.setVisibility(View.VISIBLE);

            received_item_btn.setText("抢单");
            // Same check for the grab flow: status "2" relabels and disables the button.
            if("2".equals(o.getStatus())){
                received_item_btn.setText("已抢单");
                received_item_btn.setEnabled(false);
            }
        }

        text_region.setText(o.getRegionName());
        text_project.setText(o.getProjectName());
        text_flowId.setText(o.getFlowId());
        text_addr.setText(o.getAddr());
        // The optional rows for facility, worker, receive time and start time are only switched to
        // visible when their value is non-empty; nothing here hides them again.
        if (null != o.getFcltName() && o.getFcltName().length() > 0) {
            layout_fcltName.setVisibility(View.VISIBLE);
            text_fcltName.setText(o.getFcltName());
        }

        text_name.setText(o.getName());

        text_description.setText(o.getDescription());
        text_require.setText(o.getRequire());
        text_sendType.setText(o.getSendTypeConver());
        if (null != o.getMtcWkUserName() && o.getMtcWkUserName().length() > 0) {
            layout_workUser.setVisibility(View.VISIBLE);
            text_mtcWkUserName.setText(o.getMtcWkUserName());
        }

        text_dealType.setText(o.getDealTypeConver());
        text_fftName.setText(o.getFftName());

        // Label suffix built from the default hours, e.g. defWorkHours "4" gives "4工时".
        String cfmWorkHoursStr = o.getDefWorkHours() + "工时";
        // If the default work hours are null or not a whole number, the stepper keeps its current
        // value. The parsed value becomes the stepper's
        // starting value, so it is what gets submitted unless the worker changes it.
        try {
            hourNumView.setTextNum(Integer.parseInt(o.getDefWorkHours()));
        } catch (NumberFormatException e) {
            Log.e("defWorkHours", "not a whole number: " + o.getDefWorkHours());
        }
        if(null != o.getApply() && null != o.getApply().getIsApplyWorkHour() && null != o.getApply().getAjtWorkHours()){
        }
        // Category and hours are joined by two spaces; category "Repair" with hours "4" displays
        // "Repair  4工时".
        String str = o.getCategoryName() + "  " + cfmWorkHoursStr;
        text_cfmWorkHours.setText(str);
        text_creator.setText(o.getCreatorName());
        text_telephone.setText(o.getTelephone());
        text_sendTime.setText(o.getSendTimeStr());
        text_planTime.setText(o.getPlanFinishDateStr());
        if (null != o.getReceiveTimeStr() && o.getReceiveTimeStr().length() > 0) {
            layout_reveiveTime.setVisibility(View.VISIBLE);
            text_receiveTime.setText(o.getReceiveTimeStr());
        }
        if (null != o.getStartWorkTimeStr() && o.getStartWorkTimeStr().length() > 0) {
            layout_startTime.setVisibility(View.VISIBLE);
            text_startTime.setText(o.getStartWorkTimeStr());
        }
        // The finish-time text is set to the date, or cleared when StringUtil.isNull reports it
        // empty.
        if(!StringUtil.isNull(o.getActFinishDateStr())){//完工时间
            text_finishTime.setText(o.getActFinishDateStr());
        }else{
            text_finishTime.setText("");
        }

        text_status.setText(o.getStatusConver());

        // The assist-worker count is written into the worker row's text only when apply, its
        // isApplyCooUser flag and its assistWkNum are all non-null.
        if(null != o.getApply() && null != o.getApply().getIsApplyCooUser() && null != o.getApply().getAssistWkNum()){
                ((TextView)findViewById(R.id.ll_workpeople_text)).setText(o.getApply().getAssistWkNum());
        }
    }
}
