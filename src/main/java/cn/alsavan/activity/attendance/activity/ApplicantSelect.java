/*
 * Asks the server for the members of the current user's project when the screen opens, lists their
 * names in a plain ArrayAdapter, and opens DailyRecord for the tapped member. The beans in list
 * and the names in the adapter line up by index, so a tapped position maps back to its bean.
 * onCreate sets up the views and calls getData, which posts the request; dataAjaxCallBack then
 * parses the reply and installs the adapter.
 */
package cn.alsavan.activity.attendance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.UserLstItemBean;
import cn.alsavan.activity.ui.BaseActivity;
import cn.alsavan.activity.ui.DailyRecord;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;

import com.base.net.util.Result;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 成员日志：从组织架构中选一个成员，查看其工作计划和工作记录。
 */
public class ApplicantSelect extends BaseActivity {
    private ImageView back_img;
    private TextView top_text;
    private ListView listView;
    private LoadDialog ld;
    /**
     * Starts empty, and no adapter is set until the reply arrives, so nothing can be tapped before
     * then. dataAjaxCallBack replaces the whole list rather than adding to it.
     */
    private List<UserLstItemBean> list = new ArrayList<UserLstItemBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applicant_select);
        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);
        back_img.setOnClickListener(this);
        top_text = (TextView) findViewById(R.id.top_text);
        top_text.setText("成员日志");
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ApplicantSelect.this, DailyRecord.class);
                // The whole bean goes in as an extra, which requires UserLstItemBean to be
                // Serializable or Parcelable.
                intent.putExtra("user_info", list.get(position));
                startActivity(intent);
            }
        });
        ld = new LoadDialog(this);
        getData();
    }

    /**
     * 获取成员列表
     */
    private void getData() {
        // Both callbacks dismiss the dialog, so it is hidden once the request ends, whether it
        // succeeded or failed.
        ld.show();
        ld.setMessage("加载中...");
        RequestParams params = new RequestParams();
        params.put("userId", getUserId_2());
        params.put("projectId", getProjectId());
        new AsyncHttpClient().post(UrlPath.USERLIST, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                dataAjaxCallBack(response);
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                ToastUtil.showToast(ApplicantSelect.this, getString(R.string.network_no_connect));
                super.onFailure(statusCode, headers, response, throwable);
            }
        });
    }

    private void dataAjaxCallBack(String response) {
        Result.MessageInfo messageInfo = new DataParser<Result.MessageInfo>(Result.MessageInfo.class)
                .getDatas(response, "messageInfo");
        // A messageInfo whose state is anything other than "1" counts as an error: its message is
        // shown and the current rows stay. A reply with no messageInfo at all goes on to parsing.
        if (messageInfo != null && !"1".equals(messageInfo.getState())) {
            ToastUtil.showToast(this, messageInfo.getMessage());
            return;
        }
        list = new DataParser<UserLstItemBean>(UserLstItemBean.class).getDatas(response);
        // After the toast, an empty result still installs an empty adapter, which clears any
        // earlier rows.
        if (list.size() == 0) {
            ToastUtil.showToast(this, "没有成员");
        }
        List<String> names = new ArrayList<String>();
        for (UserLstItemBean bean : list) {
            names.add(bean.getUserName());
        }
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_text_detail, names));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            default:
                break;
        }
        // The base class still receives the click after the local handling.
        super.onClick(v);
    }
}
