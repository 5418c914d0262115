/*
 * Loads an approval task from the server, shows its form so it can be edited, and sends it back as
 * a withdrawal. One of three layouts is filled, chosen by the form's business name. onCreate reads
 * the task id and state from the launching Intent. getData posts them, and getResults parses the
 * reply into shared fields (businessName, approvalForm, variables, historyList) and posts message
 * 1000, which makes the handler call showResults. showResults shows the matching layout; its
 * setter fills the views, wires the pickers and calls getView for the submit button and history
 * list. On submit, setParam writes the edited values back into approvalForm and variables in
 * place, and submitReturnApproval posts them, finishing with result code 100 on success.
 */
package cn.alsavan.activity.attendance.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.attendance.bean.ApplyHistoryBean;
import cn.alsavan.activity.attendance.bean.ApprovalForm;
import cn.alsavan.activity.attendance.bean.TimeForm;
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
import cn.alsavan.activity.view.ListViewForScrollView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.base.net.util.Result;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审批撤回单
 *
 */
public class ApprovalReturnActivity extends BaseActivity {
    /**
     * Holds this activity; used by the requests, toasts, dialogs and the history adapter.
     */
    private Context context;
    /**
     * Created in initView, so initView has to run before getData, which shows it.
     */
    private LoadDialog ld; // 加载对话框

    /**
     * Only the fields of the layout that showResults picks are assigned; the rest stay null, and
     * setParam reads only the set matching businessName.
     */
    private EditText content_et, description1_et, description2_et, description3_et, destination_et, days_et;
    /**
     * position_tv is kept as a field because its click listener and setParam read it after the
     * setter has returned.
     */
    private TextView type_tv, tools_tv, startTime_tv, endTime_tv, startTime1_tv, endTime1_tv, startTime2_tv, endTime2_tv, startTime3_tv, endTime3_tv, position_tv;
    private RadioGroup group;
    private RadioButton rb_waiqin, rb_buqian;

    /**
     * All three are looked up in initView; showResults makes at most one of them visible.
     */
    private View view_qingjia, view_waichu, view_chuchai;

    /**
     * historyList is created once in initView and filled by getResults; the adapter is given the
     * same list instance.
     */
    private HistoryAdapter adapter;
    private List<ApplyHistoryBean> historyList;

    /**
     * True only when the "task_state" extra is exactly "1"; it picks the taskStatus sent in
     * getData and decides whether getResults reads "variables".
     */
    private boolean taskState = false;// 任务状态
    /**
     * id is read from approvalForm in showResults, businessName from the server reply, and taskId
     * from the Intent; all three are sent on submit.
     */
    private String id, businessName, taskId;
    /**
     * Both objects come from the server, are changed in place by setParam, and are serialized as
     * the "approval" and "variables" parameters.
     */
    private JSONObject approvalForm;
    private JSONObject variables;
    /**
     * Detail rows parsed in showResults; setWaiChu shows the first three, and setParam reuses
     * their ids by row index.
     */
    private List<TimeForm> wqbqList;
    /**
     * Type code for the WaiqinBuqian form, "1" or "2"; it stays "" when the loaded type is neither
     * and no radio button is checked.
     */
    private String result = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_returntask);
        context = this;
        taskId = getIntent().getStringExtra("task_id");
        String state = getIntent().getStringExtra("task_state");
        // A missing extra (null) or any value other than "1" leaves taskState false, which is sent
        // as "running".
        if ("1".equals(state)) {
            taskState = true;
        } else {
            taskState = false;
        }
        // Must come before getData, which calls ld.show() on the dialog that initView creates.
        initView();
        // Without a task id no request is sent, so no layout is filled and no submit handler is
        // attached.
        if (taskId != null) {
            getData(taskId);
        }
    }

    /**
     * Posts the task id and status to UrlPath.APPROVALSUBMIT. On success the body goes to
     * getResults; on failure the error is logged and its message toasted. Both paths dismiss the
     * loading dialog only if it is showing.
     */
    private void getData(final String id) {
        ld.show();
        ld.setMessage("请求中...");
        StringRequest request = new StringRequest(Request.Method.POST,
                UrlPath.APPROVALSUBMIT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                getResults(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                ToastUtil.showToast(context, error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("taskId", id);
                if (taskState) {
                    params.put("taskStatus", "finished");
                } else {
                    params.put("taskStatus", "running");
                }

                return params;
            }

        };
        VolleySingleton.getVolleySingleton(context).addToRequestQueue(request);
    }

    /**
     * Expects {"object": {...}} holding businessName, approvalForm and historyList, plus variables
     * for running tasks. Any missing key throws JSONException, which is only printed. Message 1000
     * is then not sent and nothing is shown.
     */
    private void getResults(String response) {
        try {
            JSONObject datas = new JSONObject(response);
            JSONObject item = datas.getJSONObject("object");
            businessName = item.getString("businessName");// 审批类型
            approvalForm = item.getJSONObject("approvalForm");
            Log.d("approvalForm===", approvalForm.toString());
            // For finished tasks variables is not read and keeps its previous value, null on first
            // load.
            if (!taskState) {
                variables = item.getJSONObject("variables");
            }

            JSONArray array = item.getJSONArray("historyList");
            Log.d("historyList===", array.toString());
            Gson gson = new Gson();
            // Each entry is turned back into a string and mapped to ApplyHistoryBean by Gson.
            // Entries are appended to the existing list, so a second call would add them again.
            for (int i = 0; i < array.length(); i++) {
                ApplyHistoryBean applyHistoryBean = gson.fromJson(array
                                .getJSONObject(i).toString(),
                        ApplyHistoryBean.class);
                historyList.add(applyHistoryBean);
            }

            // Rendering is handed to the handler, created on the main thread, so showResults runs
            // in a later main-thread message.
            Message msg = handler.obtainMessage();
            msg.what = 1000;
            handler.sendMessage(msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only what == 1000 is handled; any other message is ignored after the base call.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    showResults();
                    break;
            }
        }
    };

    private void initView() {
        // 默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ld = new LoadDialog(this);

        historyList = new ArrayList<ApplyHistoryBean>();

        view_qingjia = findViewById(R.id.view_qingjia);
        view_waichu = findViewById(R.id.view_waichu);
        view_chuchai = findViewById(R.id.view_chuchai);

    }

    private void showResults() {
        try {
            // Read before branching so that every business type has the id that
            // submitReturnApproval sends.
            id = approvalForm.getString("id");
            // Compared against the three business names in turn; any other name leaves every
            // layout hidden and the submit button unwired.
            if ("GdpmUserWaiqinBuqian".equals(businessName)) {
                view_waichu.setVisibility(View.VISIBLE);

                ApprovalForm form = new ApprovalForm();
                // The position code comes from variables, not from approvalForm, and is later
                // written back to variables by setParam.
                String position = variables.getString("position");
                form.setApplicantName(approvalForm.getString("applicantName"));
                form.setType(approvalForm.getString("type"));

                wqbqList = new ArrayList<TimeForm>();
                JSONArray array = approvalForm.getJSONArray("wqbqDtls");
                Gson gson = new Gson();
                // Every detail row is parsed, but setWaiChu only displays the first three.
                for (int i = 0; i < array.length(); i++) {
                    TimeForm timeForm = gson.fromJson(array.getJSONObject(i).toString(), TimeForm.class);
                    wqbqList.add(timeForm);
                }

                setWaiChu(view_waichu, position, form, wqbqList);
            } else if ("GdpmUserQingjia".equals(businessName)) {
                view_qingjia.setVisibility(View.VISIBLE);

                // The leave form reads no position and does not touch variables.
                ApprovalForm form = new ApprovalForm();
                form.setApplicantName(approvalForm.getString("applicantName"));
                form.setStartTime(approvalForm.getString("startTime"));
                form.setEndTime(approvalForm.getString("endTime"));
                form.setDaysCount(approvalForm.getString("daysCount"));
                form.setDescription(approvalForm.getString("description"));
                form.setType(approvalForm.getString("type"));

                setQingjiaView(view_qingjia, form);
            } else if ("GdpmUserChuchai".equals(businessName)) {
                view_chuchai.setVisibility(View.VISIBLE);

                ApprovalForm form2 = new ApprovalForm();
                String position = variables.getString("position");
                form2.setApplicantName(approvalForm.getString("applicantName"));
                form2.setDestination(approvalForm.getString("destination"));
                form2.setVehicle(approvalForm.getString("vehicle"));
                form2.setStartTime(approvalForm.getString("startTime"));
                form2.setEndTime(approvalForm.getString("endTime"));
                form2.setDaysCount(approvalForm.getString("daysCount"));
                form2.setDescription(approvalForm.getString("description"));

                setChuChaiView(view_chuchai, position, form2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the WaiqinBuqian layout, which has three fixed rows, each with a start time, an end
     * time and a description, plus the position and the type radio group.
     */
    private void setWaiChu(View view, String position, ApprovalForm form, List<TimeForm> wqbqList) {
        ImageView back_img = (ImageView) view.findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView top_text = (TextView) view.findViewById(R.id.top_text);
        top_text.setText("外勤补签撤回单");

        TextView applicant_tv = (TextView) view.findViewById(R.id.applicant_tv);
        applicant_tv.setText(form.getApplicantName());
        position_tv = (TextView) view.findViewById(R.id.position_tv);
        // positionStr turns the server code into a label; for example "pm" becomes "副经理及以上到副总监以下",
        // and an unknown code gives "".
        position_tv.setText(positionStr(position));

        startTime1_tv = (TextView) view.findViewById(R.id.startTime1_tv);
        startTime2_tv = (TextView) view.findViewById(R.id.startTime2_tv);
        startTime3_tv = (TextView) view.findViewById(R.id.startTime3_tv);

        endTime1_tv = (TextView) view.findViewById(R.id.endTime1_tv);
        endTime2_tv = (TextView) view.findViewById(R.id.endTime2_tv);
        endTime3_tv = (TextView) view.findViewById(R.id.endTime3_tv);

        description1_et = (EditText) view.findViewById(R.id.description1_et);
        description2_et = (EditText) view.findViewById(R.id.description2_et);
        description3_et = (EditText) view.findViewById(R.id.description3_et);


        // With two rows in wqbqList, rows 1 and 2 are filled and row 3 stays empty; entries past
        // the third are not displayed.
        if (wqbqList.size() > 0) {
            startTime1_tv.setText(wqbqList.get(0).getStartTime());
            endTime1_tv.setText(wqbqList.get(0).getEndTime());
            description1_et.setText(wqbqList.get(0).getDescription());
        }
        if (wqbqList.size() > 1) {
            startTime2_tv.setText(wqbqList.get(1).getStartTime());
            endTime2_tv.setText(wqbqList.get(1).getEndTime());
            description2_et.setText(wqbqList.get(1).getDescription());
        }
        if (wqbqList.size() > 2) {
            startTime3_tv.setText(wqbqList.get(2).getStartTime());
            endTime3_tv.setText(wqbqList.get(2).getEndTime());
            description3_et.setText(wqbqList.get(2).getDescription());
        }

        RelativeLayout rl_position = (RelativeLayout) view.findViewById(R.id.rl_position);
        rl_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These are exactly the three labels positionStrToNum recognizes, so a picked
                // label is sent back as "emp", "pm" or "director".
                final String[] list = new String[]{"副经理以下", "副经理及以上到副总监以下", "副总监及以上"};
                dialog(position_tv, list);
            }
        });

        // Each of the six time rows opens the date-time picker for its own text view; setParam
        // later reads whatever those views hold.
        RelativeLayout rl_startTime1 = (RelativeLayout) view.findViewById(R.id.rl_startTime1);
        setItemCLick(rl_startTime1, startTime1_tv);
        RelativeLayout rl_startTime2 = (RelativeLayout) view.findViewById(R.id.rl_startTime2);
        setItemCLick(rl_startTime2, startTime2_tv);
        RelativeLayout rl_startTime3 = (RelativeLayout) view.findViewById(R.id.rl_startTime3);
        setItemCLick(rl_startTime3, startTime3_tv);
        RelativeLayout rl_endTime1 = (RelativeLayout) view.findViewById(R.id.rl_endTime1);
        setItemCLick(rl_endTime1, endTime1_tv);
        RelativeLayout rl_endTime2 = (RelativeLayout) view.findViewById(R.id.rl_endTime2);
        setItemCLick(rl_endTime2, endTime2_tv);
        RelativeLayout rl_endTime3 = (RelativeLayout) view.findViewById(R.id.rl_endTime3);
        setItemCLick(rl_endTime3, endTime3_tv);

        group = (RadioGroup) view.findViewById(R.id.group);
        rb_waiqin = (RadioButton) view.findViewById(R.id.rb_waiqin);
        rb_buqian = (RadioButton) view.findViewById(R.id.rb_buqian);
        // Preselects the radio button from the loaded type and sets result to match, so the type
        // is sent even if the user never touches the group.
        if ("1".equals(form.getType())) {
            result = "1";
            rb_waiqin.setChecked(true);
        } else if ("2".equals(form.getType())) {
            result = "2";
            rb_buqian.setChecked(true);
        }
        // Keeps result in step with the checked button; a check of any other id leaves result
        // unchanged.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (rb_waiqin.getId() == i) {
                    result = "1";
                }

                if (rb_buqian.getId() == i) {
                    result = "2";
                }
            }
        });

        // Called last, after the fields read by setParam have been assigned.
        getView(view);
    }

    /**
     * Fills the Chuchai layout: position picker, destination, vehicle picker, start and end times,
     * day count and description.
     */
    private void setChuChaiView(View view, String position, ApprovalForm form) {
        ImageView back_img = (ImageView) view.findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView top_text = (TextView) view.findViewById(R.id.top_text);
        top_text.setText("出差申请撤回单");

        TextView applicant_tv = (TextView) view.findViewById(R.id.applicant_tv);
        applicant_tv.setText(form.getApplicantName());
        position_tv = (TextView) view.findViewById(R.id.position_tv);
        position_tv.setText(positionStr(position));

        RelativeLayout rl_position = (RelativeLayout) view.findViewById(R.id.rl_position);
        rl_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String[] list = new String[]{"副经理以下", "副经理及以上到副总监以下", "副总监及以上"};
                // Same label list as the WaiqinBuqian form; the label is turned back into a code
                // only in setParam.
                dialog(position_tv, list);
            }
        });

        destination_et = (EditText) view.findViewById(R.id.destination_et);
        destination_et.setText(form.getDestination());
        tools_tv = (TextView) view.findViewById(R.id.tools_tv);
        tools_tv.setText(form.getVehicle());
        RelativeLayout rl_tools = (RelativeLayout) view.findViewById(R.id.rl_tools);
        rl_tools.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String[] list = new String[]{"动车/高铁", "飞机", "火车", "汽车", "轮渡", "其他"};
                // The vehicle is stored and sent as the chosen label text itself, with no code
                // mapping.
                dialog(tools_tv, list);
            }
        });
        startTime_tv = (TextView) view.findViewById(R.id.startTime_tv);
        startTime_tv.setText(form.getStartTime());
        endTime_tv = (TextView) view.findViewById(R.id.endTime_tv);
        endTime_tv.setText(form.getEndTime());
        days_et = (EditText) view.findViewById(R.id.days_et);
        days_et.setText(form.getDaysCount());
        content_et = (EditText) view.findViewById(R.id.content_et);
        // Only this layout skips the description when it is null; the leave layout sets it
        // unconditionally.
        if (form.getDescription() != null) {
            content_et.setText(form.getDescription());
        }

        RelativeLayout rl_startTime = (RelativeLayout) view.findViewById(R.id.rl_startTime);
        setItemCLick(rl_startTime, startTime_tv);
        RelativeLayout rl_endTime = (RelativeLayout) view.findViewById(R.id.rl_endTime);
        rl_endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String timeStr = startTime_tv.getText().toString().trim();
                if (!NoDoubleClickUtils.isFastClick()) {
                    selectEndDate(endTime_tv, timeStr, days_et);
                }
            }
        });

        getView(view);
    }

    /**
     * Fills the Qingjia layout: start and end times, leave type picker, day count and description.
     * It has no position row.
     */
    private void setQingjiaView(View view, ApprovalForm form) {
        ImageView back_img = (ImageView) view.findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView top_text = (TextView) view.findViewById(R.id.top_text);
        top_text.setText("请假申请撤回单");

        TextView applicant_tv = (TextView) view.findViewById(R.id.applicant_tv);
        applicant_tv.setText(form.getApplicantName());
        startTime_tv = (TextView) view.findViewById(R.id.startTime_tv);
        startTime_tv.setText(form.getStartTime());

        endTime_tv = (TextView) view.findViewById(R.id.endTime_tv);
        endTime_tv.setText(form.getEndTime());
        type_tv = (TextView) view.findViewById(R.id.type_tv);
        // typeStr maps the numeric code to a label; for example "3" gives "调休", and an unknown
        // code gives "".
        type_tv.setText(typeStr(form.getType()));
        days_et = (EditText) view.findViewById(R.id.days_et);
        days_et.setText(form.getDaysCount());
        content_et = (EditText) view.findViewById(R.id.content_et);
        content_et.setText(form.getDescription());
        RelativeLayout rl_startTime = (RelativeLayout) view.findViewById(R.id.rl_startTime);
        setItemCLick(rl_startTime, startTime_tv);
        RelativeLayout rl_endTime = (RelativeLayout) view.findViewById(R.id.rl_endTime);
        rl_endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String timeStr = startTime_tv.getText().toString().trim();
                if (!NoDoubleClickUtils.isFastClick()) {
                    selectEndDate(endTime_tv, timeStr, days_et);
                }
            }
        });
        RelativeLayout rl_type = (RelativeLayout) view.findViewById(R.id.rl_type);
        rl_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list order differs from the code order: "产假" is fifth here, but typeStrTonum
                // maps it to "6" and "丧假" to "5", so the mapping decides the code sent, not the
                // position in the list.
                final String[] list = new String[]{"事假", "病假", "调休", "婚假", "产假", "丧假"};
                dialog(type_tv, list);
            }
        });

        getView(view);
    }

    /**
     * Copies the edited views back into approvalForm and variables in place. Fields the user
     * cannot edit, such as applicantName and id, keep their server values.
     */
    private void setParam() {
        try {
            if ("GdpmUserQingjia".equals(businessName)) {
                // Appends a seconds field to the picker text, so a displayed time like 09:30 is
                // sent as 09:30:00.
                approvalForm.put("startTime", startTime_tv.getText().toString() + ":00");
                approvalForm.put("endTime", endTime_tv.getText().toString() + ":00");
                approvalForm.put("daysCount", days_et.getText().toString().trim());
                approvalForm.put("description", content_et.getText().toString().trim());
                // typeStrTonum maps the label back to its code; a label it doesn't know is sent as
                // "".
                approvalForm.put("type", typeStrTonum(type_tv.getText().toString()));
            } else if ("GdpmUserChuchai".equals(businessName)) {
                approvalForm.put("destination", destination_et.getText().toString());
                approvalForm.put("vehicle", tools_tv.getText().toString());
                approvalForm.put("startTime", startTime_tv.getText().toString() + ":00");
                approvalForm.put("endTime", endTime_tv.getText().toString() + ":00");
                approvalForm.put("daysCount", days_et.getText().toString().trim());
                approvalForm.put("description", content_et.getText().toString().trim());
                // Position is written for the Chuchai and WaiqinBuqian forms only.
                variables.put("position", positionStrToNum(position_tv.getText().toString()));
            } else if ("GdpmUserWaiqinBuqian".equals(businessName)) {
                String startTime1 = startTime1_tv.getText().toString();
                String startTime2 = startTime2_tv.getText().toString();
                String startTime3 = startTime3_tv.getText().toString();
                String endTime1 = endTime1_tv.getText().toString();
                String endTime2 = endTime2_tv.getText().toString();
                String endTime3 = endTime3_tv.getText().toString();
                String description1 = description1_et.getText().toString().trim();
                String description2 = description2_et.getText().toString().trim();
                String description3 = description3_et.getText().toString().trim();

                JSONArray jsonArray = new JSONArray();

                // A row is sent only if StringUtil.isEmpty1 rejects both its start and end text.
                // It carries the id of the loaded row at the same index when one exists, and
                // otherwise has no id. For example, with one loaded row and row 2 newly filled,
                // the first object has an id and the second does not.
                if (!StringUtil.isEmpty1(startTime1) && !StringUtil.isEmpty1(endTime1)) {
                    JSONObject json = new JSONObject();
                    if (wqbqList.size() > 0) {
                        json.put("id", wqbqList.get(0).getId());
                    }
                    json.put("startTime", startTime1 + ":00");
                    json.put("endTime", endTime1 + ":00");
                    json.put("description", description1);
                    jsonArray.put(json);
                }
                if (!StringUtil.isEmpty1(startTime2) && !StringUtil.isEmpty1(endTime2)) {
                    JSONObject json = new JSONObject();
                    if (wqbqList.size() > 1) {
                        json.put("id", wqbqList.get(1).getId());
                    }
                    json.put("startTime", startTime2 + ":00");
                    json.put("endTime", endTime2 + ":00");
                    json.put("description", description2);
                    jsonArray.put(json);
                }
                if (!StringUtil.isEmpty1(startTime3) && !StringUtil.isEmpty1(endTime3)) {
                    JSONObject json = new JSONObject();
                    if (wqbqList.size() > 2) {
                        json.put("id", wqbqList.get(2).getId());
                    }
                    json.put("startTime", startTime3 + ":00");
                    json.put("endTime", endTime3 + ":00");
                    json.put("description", description3);
                    jsonArray.put(json);
                }
                // The whole wqbqDtls array is replaced, so rows cleared on screen are not included
                // in what is sent.
                approvalForm.put("type", result);
                approvalForm.put("wqbqDtls", jsonArray);
                variables.put("position", positionStrToNum(position_tv.getText().toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches the submit action and the approval history list to the given layout; each setter
     * calls it once.
     */
    private void getView(View view) {
        Button submit_btn = (Button) view.findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setParam must run first because the serialized approvalForm is captured as the
                // "approval" parameter right after.
                setParam();
                submitReturnApproval(approvalForm.toString());
            }
        });

        LinearLayout layout_list = (LinearLayout) view.findViewById(R.id.layout_list);
        layout_list.setVisibility(View.VISIBLE);

        ListViewForScrollView listView = (ListViewForScrollView) view.findViewById(R.id.listView);
        // The adapter wraps the shared historyList that getResults has already filled.
        adapter = new HistoryAdapter(context, historyList);
        listView.setAdapter(adapter);
    }

    /**
     * 选择时间
     */
    private void selectDate(TextView tv) {
        // Passes tv to the picker utility with an empty initial string; the text tv holds at
        // submit time is what setParam sends.
        SystemUtil.KeyBoardHiddent(this);
        String initEndDateTime = "";
        DateTimePickDialogUtil datePickDialogUtil = new DateTimePickDialogUtil(ApprovalReturnActivity.this, initEndDateTime);
        datePickDialogUtil.dateTimePicKDialog(tv);
    }

    /**
     * 选择时间
     */
    private void selectEndDate(TextView tv, String timeStr, EditText daysEdit) {
        // Like selectDate, but also hands the start-time text and the days field to
        // dateTimePicKDialogDays.
        SystemUtil.KeyBoardHiddent(this);
        String initEndDateTime = "";
        DateTimePickDialogUtil datePickDialogUtil = new DateTimePickDialogUtil(ApprovalReturnActivity.this, initEndDateTime);
        datePickDialogUtil.dateTimePicKDialogDays(tv, timeStr, daysEdit);
    }

    /**
     * Shows a plain item list titled "选择"; tapping item i writes list[i] into tv as display text.
     */
    private void dialog(final TextView tv, final String[] list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("选择");
        builder.setItems(list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (list.length > 0) {
                    tv.setText(list[i]);
                }
            }
        });
        builder.show();
    }

    /**
     * Posts the edited form to UrlPath.SUBMITRETURMAPPROVAL. The reply's "messageInfo" is parsed
     * with DataParser. State "1" toasts success, sets result code 100 and finishes. Any other
     * state toasts the server message, and a null messageInfo does nothing after the loading
     * dialog is dismissed.
     */
    private void submitReturnApproval(final String approval) {
        ld.show();
        ld.setMessage("提交中...");
        StringRequest request = new StringRequest(Request.Method.POST,
                UrlPath.SUBMITRETURMAPPROVAL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                Result.MessageInfo messageInfo = new DataParser<Result.MessageInfo>(Result.MessageInfo.class)
                        .getDatas(response, "messageInfo");
                if (messageInfo != null) {
                    if ("1".equals(messageInfo.getState())) {
                        ToastUtil.showToast(context, "提交成功");

                        Intent data = new Intent();
                        // Activity返回一个结果，如果不关心结果可以不用传递intent
                        setResult(100, data);
                        finish();
                    } else {
                        ToastUtil.showToast(context, messageInfo.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                ToastUtil.showToast(context, error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // id comes from showResults and taskId from the Intent; comment is sent empty, and
                // variables is serialized as it stands after setParam.
                params.put("id", id);
                params.put("businessName", businessName);
                params.put("taskId", taskId);
                // The approving user's id and name come from BaseActivity's getUserId_2 and
                // getUserName.
                params.put("approvalUserId", getUserId_2());
                params.put("approvalUserName", getUserName());
                params.put("comment", "");
                params.put("approval", approval);
                params.put("variables", variables.toString());
                Log.d("params", params.toString());
                return params;
            }

        };
        VolleySingleton.getVolleySingleton(context).addToRequestQueue(request);
    }

    /**
     * 审批历史适配器
     */
    private class HistoryAdapter extends BaseAdapter {
        private Context ctx;
        private List<ApplyHistoryBean> list;

        public HistoryAdapter(Context ctx, List<ApplyHistoryBean> list) {
            super();
            this.ctx = ctx;
            this.list = list;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row and its cached HolderView when one is given, inflating
            // list_approval_history only for new rows.
            HolderView holderView = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(ctx).inflate(
                        R.layout.list_approval_history, null);
                holderView = new HolderView();

                holderView.startTime = (TextView) convertView
                        .findViewById(R.id.startTime);
                holderView.endTime = (TextView) convertView
                        .findViewById(R.id.endTime);
                holderView.taskUser = (TextView) convertView
                        .findViewById(R.id.taskUser);
                holderView.message = (TextView) convertView
                        .findViewById(R.id.message);
                holderView.num = (TextView) convertView
                        .findViewById(R.id.num);

                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }

            ApplyHistoryBean bean = list.get(position);
            holderView.startTime.setText("开始于：" + bean.getStartTime());
            // A null or empty end time marks a step still in progress: the row reads "办理中" and
            // hides the end time. Otherwise it reads "已办结" and shows the end time. Both branches
            // set visibility because rows are recycled.
            if (bean.getEndTime() == null || "".equals(bean.getEndTime())) {
                holderView.taskUser.setText(bean.getTaskUser() + " 办理中 ("
                        + bean.getTaskName() + ")");
                holderView.endTime.setVisibility(View.GONE);
            } else {
                holderView.taskUser.setText(bean.getTaskUser() + " 已办结 ("
                        + bean.getTaskName() + ")");
                holderView.endTime.setVisibility(View.VISIBLE);
                holderView.endTime.setText("结束于：" + bean.getEndTime());
            }
            // The opinion line is hidden for a null or empty message and shown with the "审批意见："
            // prefix otherwise.
            if (bean.getMessage() == null || "".equals(bean.getMessage())) {
                holderView.message.setVisibility(View.GONE);
            } else {
                holderView.message.setVisibility(View.VISIBLE);
                holderView.message.setText("审批意见：" + bean.getMessage());
            }
            // position + 1 is evaluated before the string concatenation, so position 0 shows "1".
            holderView.num.setText(position + 1 + "");

            // Only the last row gets the dark dot; for example, with three entries the row
            // numbered 3 uses point_shape_dark and rows 1 and 2 use point_shape.
            if (position + 1 == list.size()) {
                holderView.num.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.point_shape_dark));
            } else {
                holderView.num.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.point_shape));
            }

            return convertView;
        }

        /**
         * Caches the five text views of a row so a recycled row skips findViewById.
         */
        class HolderView {
            TextView startTime;
            TextView endTime;
            TextView taskUser;
            TextView message;
            TextView num;
        }
    }

    /**
     * Opens the date-time picker for tv when the row is clicked, ignoring clicks that
     * NoDoubleClickUtils.isFastClick reports as fast.
     */
    private void setItemCLick(RelativeLayout layout, final TextView tv) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NoDoubleClickUtils.isFastClick()) {
                    selectDate(tv);
                }
            }
        });
    }

    /**
     * Server position code to label: "pm", "emp" and "director" map to their labels; null or any
     * other value gives "".
     */
    private String positionStr(String str) {
        return "pm".equals(str) ? "副经理及以上到副总监以下" : "emp".equals(str) ?
                "副经理以下" : "director".equals(str) ?
                "副总监及以上" : "";
    }

    /**
     * Inverse of positionStr, so positionStrToNum(positionStr("emp")) is "emp"; an unmatched
     * label, including "", gives "".
     */
    private String positionStrToNum(String str) {
        return "副经理及以上到副总监以下".equals(str) ? "pm" : "副经理以下".equals(str) ?
                "emp" : "副总监及以上".equals(str) ?
                "director" : "";
    }

    /**
     * Leave type code "1" to "6" to its label; codes 5 and 6 are "丧假" and "产假", and any other
     * value gives "".
     */
    private String typeStr(String str) {
        return "1".equals(str) ? "事假" : "2".equals(str) ? "病假" : "3".equals(str) ? "调休" : "4".equals(str) ? "婚假" : "5".equals(str) ?
                "丧假" : "6".equals(str) ? "产假" : "";
    }

    /**
     * Inverse of typeStr; for example "产假" gives "6", and any unmatched text gives "".
     */
    private String typeStrTonum(String str) {
        return "事假".equals(str) ? "1" : "病假".equals(str) ? "2" : "调休".equals(str) ? "3" : "婚假".equals(str) ? "4" : "丧假".equals(str) ?
                "5" : "产假".equals(str) ? "6" : "";
    }
}
