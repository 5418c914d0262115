/*
 * Screen for creating or editing one work plan. onCreate picks the mode from the intent and fills
 * the date and content fields, and onClick routes to the date picker, save() or share(). Both
 * requests post form parameters through one AsyncHttpClient and show the LoadDialog while waiting.
 * Each reads a messageInfo block in which state "1" means success. A successful save returns
 * result code 100 and closes the screen, while a successful share hands the server's object text
 * to the system share chooser.
 */
package cn.alsavan.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.WorkPlanBean;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.DateTimePickDialogUtil;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;

import com.base.net.util.Result;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 新建/修改工作计划。修改时带 "workplan"(WorkPlanBean) 和 "from_flag"="edit_plan"，
 * 保存成功返回 100，列表重新加载。已保存的计划可以分享。
 */
public class CreateWorkPlan extends BaseActivity {
    private ImageView back_img;
    private TextView top_text;
    private TextView tv_plan_date;
    private EditText et_content;
    private Button btn_save;
    private Button btn_share;
    private LoadDialog ld;
    /**
     * Null in create mode and set only when from_flag is edit_plan. Its id decides between a new
     * plan and an update on save.
     */
    private WorkPlanBean plan;
    /**
     * One client is shared by the save and share requests.
     */
    private AsyncHttpClient client = new AsyncHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_work_plan);
        // Without the edit_plan flag, any workplan extra is ignored and the screen opens blank.
        if ("edit_plan".equals(getIntent().getStringExtra("from_flag"))) {
            plan = (WorkPlanBean) getIntent().getSerializableExtra("workplan");
        }
        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);
        back_img.setOnClickListener(this);
        top_text = (TextView) findViewById(R.id.top_text);
        tv_plan_date = (TextView) findViewById(R.id.tv_plan_date);
        tv_plan_date.setOnClickListener(this);
        et_content = (EditText) findViewById(R.id.et_content);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        btn_share = (Button) findViewById(R.id.btn_share);
        btn_share.setOnClickListener(this);
        ld = new LoadDialog(this);
        if (plan != null) {
            top_text.setText("修改计划");
            String date = plan.getPlanDateStr();
            // Keeps the first 16 characters, the minute-precision form that new plans also use, so
            // save() sees the same format in both modes.
            tv_plan_date.setText(date != null && date.length() > 16 ? date.substring(0, 16) : date);
            et_content.setText(plan.getContent());
            // Sharing needs a saved id, so the button is shown only in edit mode.
            btn_share.setVisibility(View.VISIBLE);
        } else {
            top_text.setText("新建计划");
            // The default plan time is now, to the minute, in the 16-character form.
            tv_plan_date.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            btn_share.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.tv_plan_date:
                // The picker is given tv_plan_date as its target view, and save() reads its text.
                new DateTimePickDialogUtil(this, "").dateTimePicKDialog(tv_plan_date);
                break;
            case R.id.btn_save:
                save();
                break;
            case R.id.btn_share:
                share();
                break;
            default:
                break;
        }
        // Runs for every clicked id, after the local handling.
        super.onClick(v);
    }

    /**
     * 保存计划：id 为空时新建
     */
    private void save() {
        String date = tv_plan_date.getText().toString().trim();
        String content = et_content.getText().toString().trim();
        // Both checks use trimmed text, so blank input counts as missing.
        if (StringUtil.isNull(date)) {
            ToastUtil.showToast(this, "请选择计划时间");
            return;
        }
        if (StringUtil.isNull(content)) {
            ToastUtil.showToast(this, "请填写计划内容");
            return;
        }
        RequestParams params = new RequestParams();
        // An empty id asks for a new plan. A plan whose id is null also falls back to empty.
        params.put("id", plan != null && plan.getId() != null ? plan.getId() : "");
        params.put("userId", getUserId_2());
        params.put("userName", getUserName());
        // A 16-character "yyyy-MM-dd HH:mm" gets ":00" appended to become "yyyy-MM-dd HH:mm:00".
        // Any other length is sent unchanged.
        params.put("planDateStr", date.length() == 16 ? date + ":00" : date);
        params.put("content", content);
        // The dialog is shown before the post and dismissed in both callbacks.
        ld.show();
        ld.setMessage("保存中...");
        client.post(UrlPath.SAVEPLAN, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                // Parses the messageInfo part of the JSON reply into a Result.MessageInfo.
                Result.MessageInfo messageInfo = new DataParser<Result.MessageInfo>(Result.MessageInfo.class)
                        .getDatas(response, "messageInfo");
                if (messageInfo != null && "1".equals(messageInfo.getState())) {
                    ToastUtil.showToast(CreateWorkPlan.this, "保存成功");
                    // Result code 100 tells the opening screen to reload its list.
                    setResult(100);
                    finish();
                } else if (messageInfo != null) {
                    ToastUtil.showToast(CreateWorkPlan.this, messageInfo.getMessage());
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                // Every failure shows the same no-network text, whatever the status code.
                ToastUtil.showToast(CreateWorkPlan.this, getString(R.string.network_no_connect));
                super.onFailure(statusCode, headers, response, throwable);
            }
        });
    }

    /**
     * 分享计划：服务器返回分享内容(object)，交给系统分享
     */
    private void share() {
        // Returns quietly when there is no saved plan id to share.
        if (plan == null || StringUtil.isNull(plan.getId())) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("id", plan.getId());
        params.put("userId", getUserId_2());
        ld.show();
        ld.setMessage("请求中...");
        client.post(UrlPath.SHAREPLAN, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                Result.MessageInfo messageInfo = new DataParser<Result.MessageInfo>(Result.MessageInfo.class)
                        .getDatas(response, "messageInfo");
                if (messageInfo != null && "1".equals(messageInfo.getState())) {
                    // Empty text is shared if the reply has no object field or cannot be parsed as
                    // JSON.
                    String text = "";
                    try {
                        text = new JSONObject(response).optString("object", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    // The chooser lets the user pick the receiving app each time.
                    startActivity(Intent.createChooser(intent, "分享计划"));
                } else if (messageInfo != null) {
                    ToastUtil.showToast(CreateWorkPlan.this, messageInfo.getMessage());
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                ToastUtil.showToast(CreateWorkPlan.this, getString(R.string.network_no_connect));
                super.onFailure(statusCode, headers, response, throwable);
            }
        });
    }
}
