/*
 * Lets the user extend an existing visitor invitation. The invitation in the "invite_info" extra
 * supplies the visitor type, the visitor list and the current end time. A separate time-picker
 * screen supplies the new period, and submit posts both end times with the new time description to
 * the server. State passes through fields: initView fills oldEndTime, onActivityResult fills
 * select_time, newEndTime and the displayed period, and submit reads them all. Submitting is
 * allowed only once the displayed period text is non-empty, and in this class that text is written
 * only by onActivityResult. A success reply closes the screen with result code 100.
 */
package cn.alsavan.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.InviteBean;
import cn.alsavan.activity.bean.InviteHistoryDetail;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.SPUtils;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;

import com.base.net.util.Result;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀约延期
 */
public class InviteContinueActivity extends BaseActivity {
    private RelativeLayout layout_selectTime;
    private AsyncHttpClient client = new AsyncHttpClient();
    private TextView tv_visitor_type;
    private TextView tv_visitorWeek;
    private TextView tv_visitorTime;
    private List<InviteHistoryDetail> list;
    private InviteBean bean;
    private ListView list_visitor;
    private ImageView back_img;
    private Button btn_sumbit;
    private LoadDialog ld;
    private MyVisitorAdapter adapter;
    /**
     * The three strings start empty, so submit never sends null: select_time and newEndTime come
     * only from a picker result with code 1000, and oldEndTime comes only from the invitation's
     * time JSON.
     */
    private String select_time = "";
    private String oldEndTime = "";
    private String newEndTime = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_continue);
        ld = new LoadDialog(this);
        // The invitation extra must be present, because initView dereferences it and its
        // getInviteHistory() right away.
        bean = (InviteBean) getIntent().getSerializableExtra("invite_info");
        initView();
    }

    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setOnClickListener(this);
        list_visitor = (ListView) findViewById(R.id.list_visitor);
        tv_visitor_type = (TextView) findViewById(R.id.tv_visitor_type);
        // Visitor type codes "0" to "3" each choose one of four labels; any other code leaves the
        // label as the layout defines it.
        String type = bean.getInviteHistory().getVisitorType();
        if ("0".equals(type)) {
            tv_visitor_type.setText("客户来访");
        } else if ("1".equals(type)) {
            tv_visitor_type.setText("外卖快递");
        } else if ("2".equals(type)) {
            tv_visitor_type.setText("应聘面试");
        } else if ("3".equals(type)) {
            tv_visitor_type.setText("其他");
        }
        layout_selectTime = (RelativeLayout) findViewById(R.id.layout_selectTime);
        layout_selectTime.setOnClickListener(this);
        tv_visitorWeek = (TextView) findViewById(R.id.tv_visitorWeek);
        tv_visitorTime = (TextView) findViewById(R.id.tv_visitorTime);
        btn_sumbit = (Button) findViewById(R.id.btn_sumbit);
        btn_sumbit.setOnClickListener(this);
        list = new ArrayList<InviteHistoryDetail>();
        // The adapter is given the list returned by getInviteHistoryDetail, so its rows are the
        // invitation's visitors.
        list = bean.getInviteHistoryDetail();
        adapter = new MyVisitorAdapter(this, list);
        list_visitor.setAdapter(adapter);
        // getTimeDesc holds a JSON object whose "ed" field is the current end time. If the text is
        // not valid JSON or lacks "ed", the exception is printed, oldEndTime stays empty, and the
        // empty value is what submit sends.
        String time = bean.getInviteHistory().getTimeDesc();
        try {
            oldEndTime = (new JSONObject(time)).getString("ed");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.back_img:
            finish();
            break;
        case R.id.layout_selectTime:// 时间
            Intent intent1 = new Intent(this, VisitorSelectTimeActivity.class);
            // The request code 201 is not checked on return; onActivityResult reacts to result
            // code 1000 alone.
            startActivityForResult(intent1, 201);
            break;
        case R.id.btn_sumbit:// 提交
            // checkEmpty shows a prompt and blocks the request when no period has been chosen.
            if (checkEmpty()) {
                submit();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Returns true only when the displayed period text passes StringUtil.isNull as non-empty; on
     * false a toast asks the user to pick a time.
     */
    private boolean checkEmpty() {
        boolean flag = true;
        if (StringUtil.isNull(tv_visitorTime.getText().toString())) {
            ToastUtil.showToast(this, "请选择时间");
            flag = false;
        }
        return flag;
    }

    private void submit() {
        // The loading dialog stays up until the handler's onFinish, which the HTTP library calls
        // after either success or failure.
        ld.show();
        ld.setMessage("提交中...");
        RequestParams params = new RequestParams();
        params.put("oldEndTime", oldEndTime);// 原结束时间
        params.put("newEndTime", newEndTime);// 新结束时间
        // personCode is read from shared preferences and defaults to the empty string when it was
        // never stored.
        String code = SPUtils.get(this, "personCode", "").toString();
        params.put("personCode", code);
        params.put("timeDesc", select_time);
        params.put("visitorId", bean.getInviteHistory().getVisitorId());
        params.put("visitorType", bean.getInviteHistory().getVisitorType());
        Log.e("responseBody=", params.toString());
        client.post(UrlPath.INVITECONTINUE, params, new TextHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                DataParser<Result.MessageInfo> parser = new DataParser<Result.MessageInfo>(Result.MessageInfo.class);
                // The reply's "messageInfo" object decides the outcome: state "1" means the
                // extension was accepted and closes the screen, while any other state keeps it
                // open. The server's message is toasted in both cases.
                Result.MessageInfo info = parser.getDatas(responseBody, "messageInfo");
                if ("1".equals(info.getState())) {
                    ToastUtil.showToast(InviteContinueActivity.this, info.getMessage());
                    Intent intent = new Intent();
                    // Result code 100 tells the calling screen the invitation changed; the intent
                    // carries no extras.
                    setResult(100, intent);
                    finish();
                } else {
                    ToastUtil.showToast(InviteContinueActivity.this, info.getMessage());
                }
                super.onSuccess(statusCode, headers, responseBody);
            };

            public void onFinish() {
                // Guarded so that a dialog already gone is not dismissed again.
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                super.onFinish();
            };

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // Every transport or HTTP error gets the same generic network toast; the dialog is
                // closed in onFinish.
                ToastUtil.showToast(InviteContinueActivity.this, "网络不给力");
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is read without a null check, so a picker returning 1000 must always supply an
        // intent carrying these extras.
        if (resultCode == 1000) {
            select_time = data.getStringExtra("time_param");
            String sd = data.getStringExtra("start_date");
            String ed = data.getStringExtra("end_date");
            String st = data.getStringExtra("start_time");
            String et = data.getStringExtra("end_time");
            // The full end-date string becomes newEndTime, while the display below uses only its
            // first ten characters.
            newEndTime = ed;
            String week = data.getStringExtra("week");
            String[] weeks = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
            String weekStr = "";
            // week is a string of '0'/'1' flags with index 0 for Sunday, and each '1' adds that
            // day's label plus a space. For example, "0111110" gives Monday through Friday with a
            // trailing space. The string must be no longer than seven characters, or weeks[i]
            // throws.
            for (int i = 0; i < week.length(); i++) {
                if ("1".equals(String.valueOf(week.charAt(i)))) {
                    weekStr += weeks[i] + " ";
                }
            }
            // Both dates must be at least ten characters long; the text shows the start and end
            // dates, then the daily start and end times in parentheses.
            tv_visitorTime.setText(sd.substring(0, 10) + "至" + ed.substring(0, 10) + " (" + st + "-" + et + ")");
            tv_visitorWeek.setText(weekStr);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rows show each visitor's name and phone; a recycled convertView reuses the HolderView stored
     * in its tag instead of looking its views up again.
     */
    public class MyVisitorAdapter extends BaseAdapter {
        private Context ctx;
        private List<InviteHistoryDetail> list;

        public MyVisitorAdapter(Context ctx, List<InviteHistoryDetail> list) {
            this.ctx = ctx;
            this.list = list;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(ctx).inflate(R.layout.list_invite_detail_item, null);
                holderView = new HolderView();
                holderView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holderView.tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);
                holderView.tv_cardNo = (TextView) convertView.findViewById(R.id.tv_cardNo);
                holderView.tv_carNo = (TextView) convertView.findViewById(R.id.tv_carNo);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }

            InviteHistoryDetail bean = list.get(position);
            // Each label is a bold, dark HTML prefix rendered by Html.fromHtml, and the visitor's
            // value is appended after it inside the same HTML string.
            holderView.tv_name.setText(Html.fromHtml("<font color='#030303'><b>姓名：</b></font>" + bean.getVisitorName()));
            holderView.tv_tel.setText(Html.fromHtml("<font color='#030303'><b>电话：</b></font>" + bean.getVisitorTel()));
            // The card and car number fields exist in the shared row layout but are always hidden
            // on this screen.
            holderView.tv_cardNo.setVisibility(View.GONE);
            holderView.tv_carNo.setVisibility(View.GONE);
            return convertView;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        class HolderView {
            TextView tv_name;
            TextView tv_tel;
            TextView tv_cardNo;
            TextView tv_carNo;
        }
    }
}
