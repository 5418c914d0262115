/*
 * Builds a visitor invitation from three inputs: a visitor type chosen in a dialog, a time range
 * returned by VisitorSelectTimeActivity, and one or more visitors returned by
 * VisitorQueryActivity. All three are sent in a single POST. Chosen visitors are kept in a
 * LinkedHashMap keyed by visitor id, so picking the same visitor again replaces the entry instead
 * of duplicating it. The displayed list is rebuilt from that map through a handler message.
 * Submitting requires a personCode; if none is cached but a mobile number is stored, onCreate
 * fetches it from the server and caches it. Returned data is told apart by result code (1001 for
 * visitors, 1000 for time), not by request code.
 */
package cn.alsavan.activity.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.VisitorListAdapter;
import cn.alsavan.activity.bean.VisitorBean;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.SPUtils;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.SystemUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;

import com.base.net.util.Result;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 访客邀请
 */
public class InviteActivity extends BaseActivity {
    private ImageView back_img;
    /**
     * tv_visitorTime and tv_visitorWeek only display the chosen time. The value actually sent is
     * select_time.
     */
    private TextView tv_visitor_type,tv_visitorTime,tv_visitorWeek,tv_record;
    private Button btn_add,btn_sumbit;
    private RelativeLayout layout_visitor_type,layout_selectTime,layout_add;
    private ListView list_visitor;
    /**
     * list mirrors the values of map for the adapter. Deleting a row must remove it from both
     * collections.
     */
    private List<VisitorBean> list;
    /**
     * map is the source of truth for the chosen visitors. A LinkedHashMap keeps first-insertion
     * order, so re-adding an existing id keeps its original position.
     */
    private Map<String,VisitorBean> map = new LinkedHashMap<>();
    private VisitorListAdapter adapter;
    private Handler handler;
    private AsyncHttpClient client = new AsyncHttpClient();
    /**
     * select_time holds the time_param extra from the time screen and is sent unchanged as
     * timeDesc.
     */
    private String select_time = "";
    private LoadDialog ld;
    /**
     * An empty personCode makes checkEmpty refuse submission with a permission toast.
     */
    private String personCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        ld = new LoadDialog(this);
        String telNum = SPUtils.get(this,"mobile","").toString();
        personCode = SPUtils.get(this,"personCode","").toString();
        // The fetch happens only when a mobile number is stored and no personCode is cached. ld is
        // created first because getPersonCode shows it immediately.
        if(telNum!=null&&!"".equals(telNum)&&(personCode==null||"".equals(personCode))){
            getPersonCode(telNum);
        }

        // Message 1001 is sent from onActivityResult after new visitors are merged into map, and
        // it triggers a rebuild of the list.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 1001:
                        setListView();
                        break;
                }
                super.handleMessage(msg);
            }
        };
        initView();
    }


    /**
     * The list is rebuilt from the map values in insertion order, and a new adapter is created
     * each time. For example, picking visitors A and B, then later B and C, leaves A, B, C in the
     * map, so three rows are shown.
     */
    private void setListView(){
        list.clear();
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            VisitorBean value = (VisitorBean) entry.getValue();
            list.add(value);
        }

        adapter = new VisitorListAdapter(this, list, new VisitorListAdapter.ListBtnListener() {
            @Override
            public void gotoDelete(int position) {
                // The id is also removed from the map, so a later rebuild does not bring the
                // deleted visitor back.
                map.remove(list.get(position).getId());
                list.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        list_visitor.setAdapter(adapter);
    }

    private void initView() {
        back_img = (ImageView)findViewById(R.id.back_img);
        back_img.setOnClickListener(this);
        list = new ArrayList<>();
        list_visitor = (ListView)findViewById(R.id.list_visitor);
        layout_visitor_type = (RelativeLayout)findViewById(R.id.layout_visitor_type);
        layout_visitor_type.setOnClickListener(this);
        tv_visitor_type = (TextView)findViewById(R.id.tv_visitor_type);
        btn_add = (Button)findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
        layout_add = (RelativeLayout)findViewById(R.id.layout_add);
        layout_add.setOnClickListener(this);
        layout_selectTime = (RelativeLayout)findViewById(R.id.layout_selectTime);
        layout_selectTime.setOnClickListener(this);
        tv_record = (TextView)findViewById(R.id.tv_record);
        tv_record.setOnClickListener(this);
        tv_visitorTime = (TextView)findViewById(R.id.tv_visitorTime);
        tv_visitorWeek = (TextView)findViewById(R.id.tv_visitorWeek);
        btn_sumbit = (Button)findViewById(R.id.btn_sumbit);
        btn_sumbit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.back_img:
                finish();
                break;
            case R.id.tv_record:
                Intent intent = new Intent(this,VisitorListActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_visitor_type:
                SystemUtil.KeyBoardHiddent(this);
                // These labels must match the strings compared in submit, which turns them into
                // visitorType codes.
                String[] list_type = new String[]{"客户来访","外卖快递","应聘面试","其他"};
                dialog(tv_visitor_type,list_type);
                break;
            case R.id.layout_selectTime:
                Intent intent1 = new Intent(this,VisitorSelectTimeActivity.class);
                // The request codes 201 and 200 are not checked in onActivityResult; the screens
                // are told apart by their result codes.
                startActivityForResult(intent1,201);
                break;
            case R.id.layout_add:
                Intent intent2 = new Intent(this,VisitorQueryActivity.class);
                startActivityForResult(intent2,200);
                break;
            // btn_add and layout_add open the same visitor picker.
            case R.id.btn_add:
                Intent intent3 = new Intent(this,VisitorQueryActivity.class);
                startActivityForResult(intent3,200);
                break;
            case R.id.btn_sumbit:
                if(checkEmpty()){
                    submit();
                }
                break;
        }
    }

    /**
     * Checks run in order, and only the first failing one shows its toast. For example, with a
     * type chosen but no time, only "请选择时间" appears and the method returns false.
     */
    private boolean checkEmpty(){
        boolean flag = false;
        if(StringUtil.isNull(tv_visitor_type.getText().toString())){
            ToastUtil.showToast(this,"请选择访客类型");
        }else if(StringUtil.isNull(tv_visitorTime.getText().toString())){
            ToastUtil.showToast(this,"请选择时间");
        }else if(list.size()==0){
            ToastUtil.showToast(this,"请选择客人");
        }else if("".equals(personCode)){
            ToastUtil.showToast(this,"用户无权限");
        }else{
            flag = true;
        }
        return flag;
    }
    private void submit(){
        ld.show();
        ld.setMessage("提交中...");
        RequestParams params = new RequestParams();
        params.put("creator",getUserId_2());
        params.put("creatorType","0");
        params.put("personCode",personCode);
        String type = tv_visitor_type.getText().toString();
        // The chosen label is mapped to a code: 客户来访 → 0, 外卖快递 → 1, 应聘面试 → 2, 其他 → 3.
        if("客户来访".equals(type)){
            params.put("visitorType","0");
        }else if("外卖快递".equals(type)){
            params.put("visitorType","1");
        }else if("应聘面试".equals(type)){
            params.put("visitorType","2");
        }else if("其他".equals(type)){
            params.put("visitorType","3");
        }
        params.put("timeDesc",select_time);
        // Ids are joined with trailing commas and the last comma is then cut off. For example, ids
        // 12 and 34 become "12,34". checkEmpty has already ensured the list is not empty.
        String ids = "";
        for(int i = 0;i<list.size();i++){
            ids +=list.get(i).getId()+",";
        }
        params.put("visitorIds",ids.substring(0,ids.length()-1));

        client.post(UrlPath.INVITEVISITORS,params,new TextHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                Result.MessageInfo msg = (Result.MessageInfo) (new DataParser<Result.MessageInfo>(Result.MessageInfo.class)).getDatas(responseBody,"messageInfo");
                // On state "1" this screen closes and the invitation list opens. Otherwise the
                // server's message is shown.
                if("1".equals(msg.getState())){
                    ToastUtil.showToast(InviteActivity.this,"邀请成功");
                    finish();
                    Intent intent = new Intent(InviteActivity.this,VisitorListActivity.class);
                    startActivity(intent);
                }else{
                    ToastUtil.showToast(InviteActivity.this,msg.getMessage());
                }
                super.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFinish() {
                // onFinish runs after success or failure, so the progress dialog is always closed.
                if(ld.isShowing())ld.dismiss();
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                ToastUtil.showToast(InviteActivity.this, "网络不给力");
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });

    }


    private void getPersonCode(String tel) {
        ld.show();
        ld.setMessage("提交中...");
        RequestParams params = new RequestParams();
        params.put("telephone",tel);
        client.post(UrlPath.GETPERSONCODE, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    // The response is expected to hold object.personCode. On a JSON error the
                    // exception is only printed and personCode stays as it was, so submission
                    // remains blocked while it is empty.
                    JSONObject json = new JSONObject(responseBody);
                    JSONObject object = json.getJSONObject("object");
                    String code = object.getString("personCode");
                    if(code!=null && !"".equals(code)){
                        personCode = code;
                        SPUtils.put(InviteActivity.this,"personCode",code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                super.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFinish() {
                if(ld.isShowing())ld.dismiss();
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                ToastUtil.showToast(InviteActivity.this, "网络不给力");
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });

    }

    /**
     * Opens a pick-one list and writes the chosen string into tv.
     */
    private void dialog(final TextView tv, final String[] list) {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("请选择");
        builder.setItems(list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (list.length > 0) {
                    tv.setText(list[which]);
                }
            }
        });
        builder.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Visitors returned under result 1001 are merged into the map by id. A null or empty list
        // leaves the map as it was and skips the rebuild.
        if(resultCode==1001){
            List<VisitorBean> lst = (List<VisitorBean>) data.getSerializableExtra("visitor_list");
            if(lst!=null&&lst.size()>0){
                for(int i = 0;i<lst.size();i++){
                    map.put(lst.get(i).getId(),lst.get(i));
                }
                Message msg = new Message();
                msg.what = 1001;
                handler.sendMessage(msg);
            }
        }else if(resultCode==1000){
            select_time = data.getStringExtra("time_param");
            String sd = data.getStringExtra("start_date");
            String ed = data.getStringExtra("end_date");
            String st = data.getStringExtra("start_time");
            String et = data.getStringExtra("end_time");
            String week = data.getStringExtra("week");
            // The week string is read as a per-day flag mask starting on Sunday, so "0111110"
            // gives "周一 周二 周三 周四 周五 ".
            String[] weeks = new String[]{"周日","周一","周二","周三","周四","周五","周六"};
            String weekStr = "";
            for(int i = 0;i<week.length();i++){
                if("1".equals(String.valueOf(week.charAt(i)))){
                    weekStr += weeks[i]+" ";
                }
            }

            // Only the first ten characters of each date are shown, followed by the time range in
            // parentheses.
            tv_visitorTime.setText(sd.substring(0,10)+"至"+ed.substring(0,10)+" ("+st+"-"+et+")");
            tv_visitorWeek.setText(weekStr);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
