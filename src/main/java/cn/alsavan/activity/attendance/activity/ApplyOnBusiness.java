/*
 * Builds a business-trip application form and posts it to an approval endpoint. initView binds the
 * views and registers the activity as their click listener. onClick routes each tap to a vehicle
 * or position list, a start or end time picker, or submission. A submission runs checkEmpty first,
 * then submit queues a Volley POST whose getParams reads the form into an approval JSON and a
 * variables JSON that holds a position code. The response callbacks close the loading dialog and
 * re-enable the button, and a state of "1" closes the screen.
 */
package cn.alsavan.activity.attendance.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.ui.BaseActivity;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.DateTimePickDialogUtil;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.NoDoubleClickUtils;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.SystemUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.util.VolleySingleton;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.base.net.util.Result;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出差申请
 */

public class ApplyOnBusiness extends BaseActivity {
    private ImageView back_img;
    private TextView top_text;
    private TextView applicant_tv;//申请人
    private RelativeLayout rl_tools;
    private RelativeLayout rl_startTime;//开始时间
    private RelativeLayout rl_endTime;
    //目的地
    private EditText destination_et;
    //请假天数
    private EditText days_et;
    private EditText content_et;
    private TextView tools_tv;//交通工具
    private TextView startTime_tv;
    private TextView endTime_tv;
    private Button submit_btn;
    private LoadDialog ld;
    private RelativeLayout rl_position;
    private TextView position_tv;

    /**
     * Kept so the anonymous request and dialog listeners can show toasts and build dialogs against
     * this activity.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_applyonbusiness);
        // Keeps the keyboard hidden when the screen opens, even though the form starts with
        // editable fields.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initView();

    }

    private void initView() {
        // Set before any listener can run, because dialog() and both request callbacks read it.
        context = this;
        ld = new LoadDialog(this);
        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);
        // Each clickable view registers the activity itself, so every tap arrives in onClick
        // below.
        back_img.setOnClickListener(this);
        top_text = (TextView) findViewById(R.id.top_text);
        top_text.setText("出差申请");
        applicant_tv = (TextView) findViewById(R.id.applicant_tv);
        applicant_tv.setText(getUserName());

        rl_tools = (RelativeLayout) findViewById(R.id.rl_tools);
        rl_tools.setOnClickListener(this);
        rl_startTime = (RelativeLayout) findViewById(R.id.rl_startTime);
        rl_startTime.setOnClickListener(this);
        rl_endTime = (RelativeLayout) findViewById(R.id.rl_endTime);
        rl_endTime.setOnClickListener(this);

        destination_et = (EditText) findViewById(R.id.destination_et);

        days_et = (EditText) findViewById(R.id.days_et);

        content_et = (EditText) findViewById(R.id.content_et);

        tools_tv = (TextView) findViewById(R.id.tools_tv);

        startTime_tv = (TextView) findViewById(R.id.startTime_tv);
        // The start time defaults to the current minute in yyyy-MM-dd HH:mm form, and submit
        // appends seconds to this text. The end time starts blank, so checkEmpty rejects a submit
        // until an end time is chosen.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String date = sdf.format(new java.util.Date());
        startTime_tv.setText(date);
        endTime_tv = (TextView) findViewById(R.id.endTime_tv);

        submit_btn = (Button) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);

        rl_position = (RelativeLayout) findViewById(R.id.rl_position);
        rl_position.setOnClickListener(this);

        position_tv = (TextView) findViewById(R.id.position_tv);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_tools://选择出行工具
                SystemUtil.KeyBoardHiddent(this);
                // The chosen label is sent as the vehicle exactly as shown; unlike the position,
                // it is not mapped to a code.
                String[] list = new String[]{"动车/高铁", "飞机", "火车", "汽车", "轮渡", "其他"};
                dialog(tools_tv, list);
                break;
            case R.id.rl_startTime:
                // When isFastClick returns true the method returns at once, which also skips
                // super.onClick for that tap.
                if (!NoDoubleClickUtils.isFastClick()) {
                    selectDate(startTime_tv);
                } else {
                    return;
                }
                break;
            case R.id.rl_endTime:
                // The start text is read at tap time and passed to the end picker together with
                // the day-count field.
                String startTime = startTime_tv.getText().toString().trim();
                if (!NoDoubleClickUtils.isFastClick()) {
                    selectEndDate(endTime_tv, startTime, days_et);
                } else {
                    return;
                }
                break;
            case R.id.submit_btn:
                // Nothing is sent unless the four required fields have text; vehicle, position and
                // description are not checked.
                if (checkEmpty()) {
                    submit();
                }
                break;
            case R.id.rl_position:
                SystemUtil.KeyBoardHiddent(this);
                // These labels must match the strings compared in getParams exactly, or no
                // position code is sent.
                String[] list1 = new String[]{"副经理以下", "副经理及以上到副总监以下", "副总监及以上"};
                dialog(position_tv, list1);
                break;
            case R.id.back_img:
                finish();
                break;
        }
        // Runs for every case except a fast click on a time row, which returned above.
        super.onClick(v);
    }

    /**
     * 选择结束时间
     *
     * @param tv
     */
    private void selectEndDate(final TextView tv, String timeStr, final EditText daysEdit) {
        SystemUtil.KeyBoardHiddent(this);
        String initEndDateTime = ""; // 初始时间
        DateTimePickDialogUtil datePickDialogUtil = new DateTimePickDialogUtil(
                this, initEndDateTime);
        datePickDialogUtil.dateTimePicKDialogDays(tv, timeStr, daysEdit);
    }

    private void submit() {
        // Stays disabled until one of the two listeners runs, so a second tap cannot queue a
        // duplicate request while one is pending.
        submit_btn.setEnabled(false);
        ld.show();
        ld.setMessage("加载中...");
        StringRequest request = new StringRequest(Request.Method.POST, UrlPath.SUBMITAPPROVAL, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                Log.d("result===", result);
                submit_btn.setEnabled(true);
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                // Parses the messageInfo part of the response. A null result leaves the screen
                // open with no toast, though the button is already re-enabled.
                Result.MessageInfo mi = (Result.MessageInfo) new DataParser<>(Result.MessageInfo.class)
                        .getDatas(result, "messageInfo");
                if (mi != null) {
                    // State "1" means the request was accepted: show success and close the screen.
                    // Any other state shows the server's message and keeps the form open for
                    // editing.
                    if ("1".equals(mi.getState())) {
                        ToastUtil.showToast(context, "申请成功！");
                        finish();
                    } else {
                        ToastUtil.showToast(context, mi.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the loading dialog closes, the button is re-enabled and the Volley
                // error message is shown, so the user can retry.
                Log.e("TAG", error.getMessage(), error);
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                submit_btn.setEnabled(true);
                ToastUtil.showToast(context, error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("processDefinitionKey", "HrChuchaiProcess");
                params.put("businessName", "GdpmUserChuchai");
                JSONObject jsonObject = new JSONObject();
                try {
                    // The current user fills both the broker and the applicant pairs, with the
                    // same id and the name shown in applicant_tv.
                    String id = getUserId_2();
                    String name = applicant_tv.getText().toString();
                    jsonObject.put("brokerId", id);
                    jsonObject.put("brokerName", name);
                    jsonObject.put("applicantId", id);
                    jsonObject.put("applicantName", name);
                    // Seconds are appended to the picker text, so 09:30 becomes 09:30:00.
                    jsonObject.put("startTime", startTime_tv.getText().toString() + ":00");
                    jsonObject.put("endTime", endTime_tv.getText().toString() + ":00");
                    jsonObject.put("daysCount", days_et.getText().toString());
                    jsonObject.put("description", content_et.getText().toString().trim());
                    jsonObject.put("destination", destination_et.getText().toString().trim());
                    jsonObject.put("vehicle", tools_tv.getText().toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("approval", jsonObject.toString());
                JSONObject jsonObject1 = new JSONObject();
                String personType = position_tv.getText().toString();
                try {
                    // Maps the position label to a code: 副经理以下 to emp, the middle band to pm, and
                    // 副总监及以上 to director. If no position was picked, no branch matches and
                    // variables is sent as {}.
                    if ("副经理以下".equals(personType)) {
                        jsonObject1.put("position", "emp");
                    } else if ("副经理及以上到副总监以下".equals(personType)) {
                        jsonObject1.put("position", "pm");
                    } else if ("副总监及以上".equals(personType)) {
                        jsonObject1.put("position", "director");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("variables", jsonObject1.toString());
                return params;
            }
        };

        // Added to the shared request queue; the listeners above run later, when the response or
        // error arrives.
        VolleySingleton.getVolleySingleton(context).addToRequestQueue(request);

    }

    private boolean checkEmpty() {
        // Fields are checked in order and only the first missing one is reported. s becomes true
        // only when all four have text.
        boolean s = false;
        if (StringUtil.isNull(destination_et.getText().toString().trim())) {
            ToastUtil.showToast(this, "请输入目的地");
        } else if (StringUtil.isNull(startTime_tv.getText().toString())) {
            ToastUtil.showToast(this, "请选择开始时间");
        } else if (StringUtil.isNull(endTime_tv.getText().toString())) {
            ToastUtil.showToast(this, "请选择结束时间");
        } else {
            String days = days_et.getText().toString();
            // The day count is only checked for being non-empty; it is sent as text without being
            // parsed.
            if (StringUtil.isNull(days)) {
                ToastUtil.showToast(this, "请输入请假天数");
            } else {
                s = true;
            }
        }
        return s;
    }

    /**
     * Hides the keyboard, then hands the start TextView to the date-time picker helper with an
     * empty initial value.
     */
    private void selectDate(final TextView tv) {
        SystemUtil.KeyBoardHiddent(this);
        String initEndDateTime = ""; // 初始时间
        DateTimePickDialogUtil datePickDialogUtil = new DateTimePickDialogUtil(
                this, initEndDateTime);
        datePickDialogUtil.dateTimePicKDialog(tv);
    }

    /**
     * Shows a titled list dialog and writes the tapped label into tv; the vehicle row and the
     * position row both use this helper.
     */
    private void dialog(final TextView tv, final String[] list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("选择");
        builder.setItems(list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped item in list, so it falls within the array
                // passed to setItems.
                if (list.length > 0) {
                    tv.setText(list[which]);
                }

            }
        });
        builder.show();
    }

}
