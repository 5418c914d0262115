/*
 * Lets the user request extra resources for one work order passed in as "order_info": adjusted
 * work hours, a number of helpers and a list of materials, plus the approver who receives the
 * request. init wires the views; the hour and helper counters stay read-only until their toggles
 * are switched on, and the material list is filled by MaterialSelectActivity through
 * onActivityResult. Counts typed into visible material rows are copied back into materialData by
 * updateMaterialCount before a row is deleted, the list is handed on, or the form is submitted.
 * Submission runs confirm dialog, applyResource, the POST, then applyResourceAjaxCallBack, which
 * locks the form with setEnable and finishes with result code 100.
 */
package cn.alsavan.activity.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.MaterialListAdapter;
import cn.alsavan.activity.bean.ApprovalUserBean;
import cn.alsavan.activity.bean.OrderBean;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.SystemUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.EditNumView;

import com.base.net.util.ActivityManager;
import com.base.net.util.Result;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe 资源申请
 */
public class ConfirmTaskActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One client is shared by the submit request and the approver lookup.
     */
    private AsyncHttpClient client = new AsyncHttpClient();
    private Button add_next_confirm;
    private Button materialAddBtn;

    private ListView materialListView;
    private LinearLayout materialtitle;
    private MaterialListAdapter adapter;
    /**
     * Each map is one chosen material; applyResource reads its keys id, name, count, qtyUnit and
     * qtyUnitName, with count held as a string. The field is reassigned in onActivityResult, so
     * code must read the field itself rather than keep an earlier reference to the list.
     */
    List<Map<String, String>> materialData = new ArrayList<Map<String, String>>();
    private TextView next_btn;
    private TextView top_text;
    private ImageView back_img;
    private OrderBean order;
    private TextView hourTextView;
    private EditNumView hourNumView;
    private EditNumView personNumView;
    private ToggleButton hourToggleBtn;
    private ToggleButton personToggleBtn;
    String userId;
    private TextView tv_comfirm_name;
    /**
     * Stays null until the user picks a name in the chooser; applyResource sends nothing while it
     * is null or has no user id.
     */
    ApprovalUserBean approvalBean;//选中的审核人
    /**
     * Kept in the same order as the names shown in the chooser, so a picked index selects the
     * matching bean here.
     */
    List<ApprovalUserBean> list_bean;//审核人员数据
    LoadDialog ld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_task_activity);
        init();
    }

    public void init() {
        list_bean = new ArrayList<>();
        ld = new LoadDialog(this);
        userId = getUserId_2();
        // The caller must pass the order as a Serializable extra under order_info; init and
        // applyResource both read it.
        order = (OrderBean) getIntent().getSerializableExtra("order_info");
        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);
        back_img.setOnClickListener(this);
        top_text = (TextView) findViewById(R.id.top_text);
        top_text.setText("资源申请");
        hourTextView = (TextView) findViewById(R.id.confirm_hour_text);
        // A missing confirmed hour count is shown as 0 hours next to the name.
        hourTextView.setText(order.getFftName() + " (" + (order.getCfmWorkHours() == null ? "0" : order.getCfmWorkHours()) + "工时)");
        hourNumView = (EditNumView) findViewById(R.id.confirm_hour_edit);
        // The counter starts at the order's confirmed hours so applyResource can tell whether the
        // user changed them.
        if (order != null && order.getCfmWorkHours() != null) {
            hourNumView.setTextNum(Integer.valueOf(order.getCfmWorkHours()));
        } else {
            hourNumView.setTextNum(0);
        }
        hourNumView.setTextSize(30);
        hourNumView.setAble(false);
        personNumView = (EditNumView) findViewById(R.id.confirm_person_edit);
        personNumView.setTextSize(30);
        personNumView.setAble(false);
        personNumView.setTextNum(0);
        // 工时开关监听
        hourToggleBtn = (ToggleButton) findViewById(R.id.confirm_hour_toggle);
        hourToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // Switching hours off only locks the counter; the edited value stays, but
                // applyResource ignores it while the toggle is off.
                hourNumView.setAble(arg1);
            }
        });
        // 人力开关监听
        personToggleBtn = (ToggleButton) findViewById(R.id.confirm_person_toggle);
        personToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                personNumView.setAble(arg1);
                // Unlike hours, switching helpers off also resets the helper count to 0.
                if (!arg1) {
                    personNumView.setTextNum(0);
                }
            }
        });
        materialAddBtn = (Button) findViewById(R.id.confirm_material_add);
        materialAddBtn.setOnClickListener(this);
        materialtitle = (LinearLayout) findViewById(R.id.confirm_material_title);
        materialListView = (ListView) findViewById(R.id.confirm_material_list_view);
        adapter = new MaterialListAdapter(this, this, materialData, new MaterialListAdapter.CallBackLister() {
            @Override
            public void deleteMaterialLister(int position) {
                // Counts typed into visible rows are saved before the removal, while row positions
                // still line up with materialData; saving after it would write counts onto the
                // wrong items.
                updateMaterialCount();
                materialData.remove(position);
                adapter.notifyDataSetChanged();
                // The column header is hidden once the last material is removed.
                if (materialData.size() == 0) {
                    materialtitle.setVisibility(View.GONE);
                }
            }
        });
        materialListView.setAdapter(adapter);
        add_next_confirm = (Button) findViewById(R.id.add_next_confirm);
        add_next_confirm.setOnClickListener(this);
        tv_comfirm_name = (TextView) findViewById(R.id.tv_comfirm_name);
        next_btn = (TextView) findViewById(R.id.confirm_task_next);
        next_btn.setOnClickListener(this);
        // Any value other than "0" opens the form already locked, as after a successful submit.
        if (!"0".equalsIgnoreCase(order.getIsApplyResource())) {
            setEnable();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on the result code alone; a RESULT_OK result must carry the whole material list
        // under materialList, which replaces materialData rather than being merged into it.
        switch (resultCode) {
            case RESULT_OK:
                materialData = (List<Map<String, String>>) data.getSerializableExtra("materialList");
                if (materialData.size() > 0) {
                    materialtitle.setVisibility(View.VISIBLE);
                } else {
                    materialtitle.setVisibility(View.GONE);
                }
                // The new list object is handed to the adapter, since the field no longer refers
                // to the list the adapter was built with.
                adapter.notifyDataSetChanged(materialData);
                break;
        }
    }

    /**
     * 更新物料数量
     */
    public void updateMaterialCount() {
        // Reads only the laid-out rows; child index i is data index first + i.
        int first = materialListView.getFirstVisiblePosition();
        for (int i = 0; i < materialListView.getChildCount(); i++) {
            int cnt = ((EditNumView) materialListView.getChildAt(i).findViewById(R.id.confirm_material_item_num))
                    .getTextNum();
            // Counts are stored as strings, e.g. 3 becomes "3"; rows scrolled out of view keep the
            // count saved earlier.
            materialData.get(first + i).put("count", cnt + "");
        }
    }

    /**
     * Builds the request from the form and posts it, but returns early without any request when no
     * approver is chosen or nothing at all is requested.
     */
    private void applyResource() {
        // Stays empty when no materials are chosen, which the emptiness check below relies on.
        String applyItemJson = "";
        // The dialog is shown before the checks, so each early return must dismiss it.
        ld.show();
        ld.setMessage("请求中...");
        RequestParams params = new RequestParams();
        params.put("creatorId", userId);
        params.put("woId", order.getId());
        // Hours count as requested only when the toggle is on and the value differs from the
        // confirmed hours: confirmed 8 and edited 10 sends isApplyWorkHour 1 with ajtWorkHours 10,
        // while an unchanged 8 sends 0.
        boolean applyHour = hourToggleBtn.isChecked() && hourNumView.getTextNum() != (order.getCfmWorkHours() == null ? 0 : Integer.valueOf(order.getCfmWorkHours()));
        if (applyHour) {
            params.put("isApplyWorkHour", "1");
            params.put("ajtWorkHours", hourNumView.getTextNum() + "");
        } else {
            params.put("isApplyWorkHour", "0");
        }
        // With the toggle on the helper count is sent even when it is 0.
        if (personToggleBtn.isChecked()) {
            params.put("isApplyCooUser", "1");
            params.put("assistWkNum", personNumView.getTextNum() + "");
        } else {
            params.put("isApplyCooUser", "0");
        }
        if (materialData.size() > 0) {
            params.put("isApplyMaterial", "1");
            JSONArray json = new JSONArray();
            JSONObject jo;
            try {
                // Renames each map's keys to the field names the server expects, e.g. count
                // becomes applyQty.
                for (Map<String, String> m : materialData) {
                    jo = new JSONObject();
                    jo.put("itemskuId", m.get("id"));
                    jo.put("itemskuName", m.get("name"));
                    jo.put("applyQty", m.get("count"));
                    jo.put("qtyUnit", m.get("qtyUnit"));
                    jo.put("qtyUnitName", m.get("qtyUnitName"));
                    json.put(jo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            applyItemJson = json.toString();
            params.put("applyItemJson", applyItemJson);
        } else {
            params.put("isApplyMaterial", "0");
        }
        // Without a chosen approver the method returns with no request and no message to the user.
        if (approvalBean == null || StringUtil.isNull(approvalBean.getUserId())) {
            params.put("nextUserId", "");//下个审核接收人id
            if (ld.isShowing()) ld.dismiss();
            return;
        }
        params.put("nextUserId", approvalBean.getUserId());//下个审核接收人id
        params.put("remark", "");

        // Rejects a request with no hours, no helpers and no materials. The hour count is tested
        // only when hours are requested.
        if ((!applyHour || hourNumView.getTextNum() <= 0) && personNumView.getTextNum() <= 0 && "".equals(applyItemJson)) {
            ToastUtil.showCenterToast(this, "申请信息不能为空！");
            if (ld.isShowing()) ld.dismiss();
            return;
        }

        // onFinish dismisses the loading dialog after either success or failure.
        client.post(UrlPath.APPLYRESOURCEURL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                applyResourceAjaxCallBack(responseBody);
                super.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFinish() {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                ToastUtil.showToast(ConfirmTaskActivity.this, "网络不给力");
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }


    /**
     * Only a messageInfo state of "1" counts as success; any other state or a null result leaves
     * the form open and shows nothing.
     */
    private void applyResourceAjaxCallBack(String json) {
        DataParser<Result.MessageInfo> data = new DataParser<>(Result.MessageInfo.class);
        Result.MessageInfo info = (Result.MessageInfo) data.getDatas(json, "messageInfo");
        if (info != null) {
            if ("1".equals(info.getState())) {
                setEnable();
                ToastUtil.showToast(this, info.getMessage());
                Intent intent = new Intent();
                // Result code 100 reports the successful submission to the calling screen.
                setResult(100, intent);
                finish();
            }
        }
    }

    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.confirm_material_add:
                // Counts are saved first so the selection screen receives the quantities currently
                // typed.
                updateMaterialCount();
                Intent it = new Intent();
                it.setClass(this, MaterialSelectActivity.class);
                it.putExtra("materialData", (Serializable) materialData);
                it.putExtra("projectId", order.getProjectId());
                ActivityManager.getManager().goFoResult(this, it);
                break;
            case R.id.add_next_confirm://选择下个审核人员
                // The keyboard is hidden so it does not cover the chooser dialog.
                SystemUtil.KeyBoardHiddent(this);
                String[] list4 = null;
                if (list4 != null && list4.length > 0) {
                    dialogRepairType(tv_comfirm_name, list4);
                } else {
                    // The chooser itself opens later, from dataCallBack, once the approver list
                    // arrives.
                    getConfirmPersonListData();//获取审核人员数据
                }
                break;
            case R.id.confirm_task_next:
                // Counts are saved before the confirmation so applyResource sends the quantities
                // currently typed.
                updateMaterialCount();
                new AlertDialog.Builder(ConfirmTaskActivity.this).setTitle("提示").setMessage("确定提交物料申请吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                applyResource();
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).create().show();
                break;
        }
    }

    /**
     * Locks the form once resources are requested: the submit button is greyed and unclickable,
     * toggles and the add button are hidden and both counters read-only. Used at start for an
     * order already applied for and after a successful submit.
     */
    public void setEnable() {
        next_btn.setClickable(false);
        next_btn.setText("已提交申请");
        next_btn.setBackgroundResource(R.color.gray);
        hourToggleBtn.setVisibility(View.GONE);
        personToggleBtn.setVisibility(View.GONE);
        hourNumView.setAble(false);
        personNumView.setAble(false);
        materialAddBtn.setClickable(false);
        materialAddBtn.setVisibility(View.GONE);
    }

    /**
     * Fetches the approvers for the project from getProjectId; applyId is sent empty.
     */
    private void getConfirmPersonListData() {
        ld.show();
        ld.setMessage("加载中");
        RequestParams params = new RequestParams();
        params.put("projectId", getProjectId());
        params.put("applyId", "");

        client.post(UrlPath.GETAPPROVALUSER, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                dataCallBack(responseBody);
                super.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFinish() {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                ToastUtil.showToast(ConfirmTaskActivity.this, "网络不给力");
                super.onFailure(statusCode, headers, responseBody, error);

            }
        });
    }

    private void dataCallBack(String json) {
        // Names are copied in list_bean order, so the index picked in the chooser also indexes
        // list_bean. An empty reply keeps the previous list_bean and only shows a toast.
        List<ApprovalUserBean> lis = new DataParser<>(ApprovalUserBean.class).getListDatas(json, "object");
        if (lis.size() != 0) {
            list_bean.clear();
            list_bean.addAll(lis);
            String[] list3 = new String[lis.size()];
            for (int i = 0; i < list3.length; i++) {
                list3[i] = lis.get(i).getUserName();
            }
            dialogRepairType(tv_comfirm_name, list3);
        } else {
            ToastUtil.showToast(ConfirmTaskActivity.this, "下一步审核人为空");
        }
    }

    /**
     * Shows the names as a pick list; a pick writes the name into tv and stores the matching bean
     * as approvalBean, which applyResource requires.
     */
    private void dialogRepairType(final TextView tv, final String[] list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmTaskActivity.this);
        builder.setTitle("选择");
        builder.setItems(list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (list.length > 0) {
                    tv.setText(list[which]);
                    approvalBean = list_bean.get(which);
                }
            }
        });
        builder.show();
    }

}
