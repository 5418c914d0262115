/*
 * Shows the details of one attendance application whose form object arrives in the launching
 * intent. onCreate reads the extras, then initView builds a fixed text summary from the form and
 * creates the dialog and lists that the network path needs. getData then posts the form's id and
 * business name to the server. getResults parses the reply into historyList and picList and sends
 * message 1000 to the handler, which calls showResults to bind those lists to their views. The
 * header buttons close the screen or open GraphicsActivity with the form's workflow id.
 */
package cn.alsavan.activity.attendance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.attendance.adapter.HistoryAdapter;
import cn.alsavan.activity.attendance.adapter.PicListAdapter;
import cn.alsavan.activity.attendance.bean.ApplyHistoryBean;
import cn.alsavan.activity.attendance.bean.ApprovalForm;
import cn.alsavan.activity.attendance.bean.PicListBean;
import cn.alsavan.activity.attendance.bean.TimeForm;
import cn.alsavan.activity.ui.BaseActivity;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.util.VolleySingleton;
import cn.alsavan.activity.view.ListViewForScrollView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：申请详情
 */
public class ApplyDetail extends BaseActivity {

    private Button btn_back, btn_more;
    private TextView top_text;
    private ListViewForScrollView listView, list_detail, list_fujian;
    private Context context;
    private HistoryAdapter adapter;
    private LoadDialog ld;
    /**
     * Created empty in initView, appended to by getResults and shown by showResults; it is never
     * cleared, so each parsed reply adds to what is already there.
     */
    private List<ApplyHistoryBean> historyList;
    private ApprovalForm approvalForm;
    private String id, businessName;
    private LinearLayout layout_fujian;
    private PicListAdapter picListAdapter;
    /**
     * Attachment entries in reply order; showResults uses the same order, so a tapped row's
     * position indexes straight into this list.
     */
    private List<PicListBean> picList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_detail);
        context = this;
        // Chooses which summary rows initView builds and whether attachments are shown, and is
        // sent to the server as a request parameter.
        businessName = this.getIntent().getStringExtra("businessName");
        approvalForm = (ApprovalForm) this.getIntent().getSerializableExtra("approvalForm");
        // Must run before getData, because it creates the loading dialog and both result lists
        // that the request callbacks use.
        initView();
        if (approvalForm != null) {
            getData(approvalForm.getId());
        }
    }

    /**
     * Sends a form-encoded POST and keeps the loading dialog up until either callback fires; on
     * success the body goes to getResults, on error the message is shown as a toast.
     */
    private void getData(final String id) {
        ld.show();
        ld.setMessage("请求中...");
        Request request = new StringRequest(Request.Method.POST, UrlPath.ENTERAPPLY, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The dialog may already be gone, so it is only dismissed while still showing.
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                Log.d("response===", response);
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
                Map<String, String> params = new HashMap<>();
                params.put("id",id);
                params.put("businessName",businessName);
                return params;
            }
        };

        VolleySingleton.getVolleySingleton(context).addToRequestQueue(request);
    }

    /**
     * Expects a body shaped like {"object":{"historyList":[...],"attachments":[...]}}. Each array
     * element is converted to a bean through Gson. If either key is missing, a JSONException is
     * thrown and only printed, so message 1000 is never sent and showResults never runs. History
     * rows parsed before the failure stay in historyList but are not displayed.
     */
    private void getResults(String response) {
        try {
            JSONObject object=new JSONObject(response).getJSONObject("object");
            JSONArray array=object.getJSONArray("historyList");
            Gson gson=new Gson();
            for (int i=0;i<array.length();i++){
                ApplyHistoryBean applyHistoryBean=gson.fromJson(array.getJSONObject(i).toString(), ApplyHistoryBean.class);
                historyList.add(applyHistoryBean);
            }
            JSONArray arr=object.getJSONArray("attachments");
            if(arr!=null){
                if(arr.length()>0){
                    for (int i=0;i<arr.length();i++){
                        PicListBean picListBean=gson.fromJson(arr.getJSONObject(i).toString(), PicListBean.class);
                        picList.add(picListBean);
                    }
                }
            }
            // Message code 1000 is the only case the handler acts on, and it leads to showResults.
            Message message=handler.obtainMessage();
            message.what=1000;
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created while the activity is being built, so the no-argument Handler is bound to the main
     * thread's looper and handleMessage runs on the UI thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000: {
                    showResults();
                    break;
                }
            }
        }
    };

    private void showResults(){
            // A new adapter is made over the shared historyList each time, so the view shows
            // everything the list holds.
            adapter = new HistoryAdapter(context, historyList);
            listView.setAdapter(adapter);
            // Attachments are listed only for leave applications that have at least one entry; for
            // other business names layout_fujian keeps its layout visibility.
            if("GdpmUserQingjia".equals(businessName)){
                if(picList.size()>0){
                    layout_fujian.setVisibility(View.VISIBLE);
                    list_fujian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(ApplyDetail.this, GraphicsActivity.class);
                            intent.putExtra("pic_state", "fujian");
                            // Opens the image viewer in "fujian" mode with the tapped attachment's
                            // URL passed under the key pic_id.
                            intent.putExtra("pic_id", picList.get(position).getUrl());
                            startActivity(intent);
                        }
                    });
                    picListAdapter=new PicListAdapter(context,picList);
                    list_fujian.setAdapter(picListAdapter);
                }
            }
    }

    private void initView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ld = new LoadDialog(this);
        historyList = new ArrayList<>();
        picList=new ArrayList<>();
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        btn_more = (Button) findViewById(R.id.btn_more);
        btn_more.setOnClickListener(this);
        top_text = (TextView) findViewById(R.id.top_text);
        top_text.setText("详情");

        listView = (ListViewForScrollView) findViewById(R.id.listView);

        list_detail = (ListViewForScrollView) findViewById(R.id.list_detail);
        layout_fujian = (LinearLayout) findViewById(R.id.layout_fujian);
        list_fujian = (ListViewForScrollView) findViewById(R.id.list_fujian);
        // Rows for the summary list, each one plain "label：value" text shown through
        // item_text_detail.
        List<String> list = new ArrayList<String>();
        list.add("申请人：" + approvalForm.getApplicantName());
        // Field-work and supplementary sign-in forms show type code "1" or "2". Any other code
        // adds no type row.
        if ("GdpmUserWaiqinBuqian".equals(businessName)) {
            if ("1".equals(approvalForm.getType())) {
                list.add("申请类型：外勤");
            } else if ("2".equals(approvalForm.getType())) {
                list.add("申请类型：补签");
            }
            List<TimeForm> array=approvalForm.getWqbqDtls();
            // Each time entry adds three numbered rows. For example, two entries give start, end
            // and reason rows numbered 1, then the same three rows numbered 2, for six rows after
            // the applicant and type rows.
            for (int i=0;i<array.size();i++){
                list.add("开始时间" + (i+1) + "：" + array.get(i).getStartTime());
                list.add("结束时间" + (i+1) + "：" + array.get(i).getEndTime());
                list.add("发起事由" + (i+1) + "：" + array.get(i).getDescription());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.item_text_detail, list);
            list_detail.setAdapter(adapter);
        } else {
            // Every other business name uses this single-period layout with a fresh list, so the
            // applicant row is added again here.
            List<String> list1 = new ArrayList<String>();
            list1.add("申请人：" + approvalForm.getApplicantName());
            list1.add("开始时间：" + approvalForm.getStartTime());
            list1.add("结束时间：" + approvalForm.getEndTime());
            // Only leave forms get a decoded leave type, and only business-trip forms get a type
            // row that includes the destination. Other names show neither.
            if ("GdpmUserQingjia".equals(businessName)) {
                list1.add("申请类型：" + typeStr(approvalForm.getType()));
            } else if ("GdpmUserChuchai".equals(businessName)) {
                list1.add("申请类型：出差( " + approvalForm.getDestination() + " )");
            }
            list1.add("申请天数：" + approvalForm.getDaysCount());
            list1.add("发起事由：" + approvalForm.getDescription());
            ArrayAdapter<String> adapter1 = new ArrayAdapter<>(context, R.layout.item_text_detail, list1);
            list_detail.setAdapter(adapter1);
        }
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's click handling runs first; this switch then handles only the two header
        // buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_more:
                showBottomDialog();
                break;
        }
    }

    /**
     * Opens the image viewer in "apply" mode and passes the form's workflow id as
     * processInstanceId; no dialog is involved.
     */
    private void showBottomDialog() {
        Intent intent = new Intent(this, GraphicsActivity.class);
        intent.putExtra("pic_state", "apply");
        intent.putExtra("processInstanceId", approvalForm.getWorkFlowId());
        startActivity(intent);
    }

    /**
     * Maps leave type codes "1" to "6" to their labels; for example "2" gives 病假 (sick leave). Any
     * other value, including null, gives an empty string, so the row then reads just "申请类型：".
     */
    private String typeStr(String str) {
        String result = "";
        if ("1".equals(str)) {
            result = "事假";
        } else if ("2".equals(str)) {
            result = "病假";
        } else if ("3".equals(str)) {
            result = "调休";
        } else if ("4".equals(str)) {
            result = "婚嫁";
        } else if ("5".equals(str)) {
            result = "丧假";
        } else if ("6".equals(str)) {
            result = "产假";
        }
        return result;
    }
}
