/*
 * Lists a project's staff grouped into categories: a left list of categories and a right list of
 * the people in the selected one. onCreate chooses an endpoint from the intent's PeopleNumBean
 * title and, separately, from a categoryflag extra. getData posts the project id, plus the flag as
 * "type" when set. It then fills list1 from the reply and signals handler message 1000, which
 * selects the first category. Tapping a category swaps the right-hand list, and tapping a person
 * opens PersonDetail with that person's userId.
 */
package cn.alsavan.activity.statistics.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.alsavan.activity.R;
import cn.alsavan.activity.statistics.adapter.PersonCategoryAdapter;
import cn.alsavan.activity.statistics.adapter.PersonListAdapter;
import cn.alsavan.activity.statistics.bean.PeopleNumBean;
import cn.alsavan.activity.statistics.bean.PersonsListBean;
import cn.alsavan.activity.statistics.bean.ProjectPersonBean;
import cn.alsavan.activity.ui.BaseActivity;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人员列表
 */
public class ProjectPersonList extends BaseActivity{
    @BindView(R.id.back_img)
    ImageView back_img;
    @BindView(R.id.top_text)
    TextView top_text;
    @BindView(R.id.list_department)
    ListView list_department;
    @BindView(R.id.list_person)
    ListView list_person;

    private Context context;
    private AsyncHttpClient client;
    LoadDialog ld;
    /**
     * Summary item passed in by the caller; only its title is read here, to pick the endpoint.
     */
    private PeopleNumBean bean;
    private String categoryflag;
    /**
     * Endpoint of the latest request; overwritten when both the title and the flag trigger a
     * fetch.
     */
    private String url;

    private PersonCategoryAdapter categoryAdapter;
    private PersonListAdapter adapter;
    /**
     * One entry per category, each carrying its people in emps.
     */
    private List<PersonsListBean> list1;
    /**
     * People shown on the right; replaced by the emps of whichever category is selected.
     */
    private List<ProjectPersonBean> list;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    // With data, the first category is marked selected and its people are shown.
                    // Otherwise the category adapter is only refreshed and the person list keeps
                    // what it had.
                    if (list1 != null && list1.size()>0){
                        categoryAdapter.notifyDataSetChanged(0);
                        list = list1.get(0).emps;
                        adapter.notifyDataSetChanged(list);
                    }else {
                        categoryAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistics_personlist);
        initView();
        //在班人员
       bean = (PeopleNumBean) getIntent().getSerializableExtra("project_num");
        // Only three titles start a request here. categoryflag is still null at this point, so
        // these requests carry no "type" parameter.
        if ("当前值班人数".equals(bean.title)){
            url = UrlPath.ZAIBANINFO;
            getData(url);
        }else if("实际在岗人数".equals(bean.title)){//在岗人员
            url = UrlPath.ZAIGANGINFO;
            getData(url);
        }else if ("当前休假人数".equals(bean.title)){//休假人员
            url = UrlPath.XIUJIAINFO;
            getData(url);
        }
        categoryflag = getIntent().getStringExtra("categoryflag");

        // A non-empty flag starts a second request to the classified-statistics endpoint, with
        // "type" set. Two replies may then arrive in either order, and the later one decides what
        // is shown.
        if (!StringUtil.isNull(categoryflag)){
            url = UrlPath.CLASSIFYUSERSTATIS;
            getData(url);
        }
    }

    private void initView() {
        ButterKnife.bind(this);
        context =this;
        ld = new LoadDialog(this);
        client =new AsyncHttpClient();

        back_img.setVisibility(View.VISIBLE);
        back_img.setOnClickListener(this);
        top_text.setText("人员列表");

        // Both lists are created before their adapters so the adapters start with an empty list
        // rather than null.
        list1 = new ArrayList<>();
        categoryAdapter =new PersonCategoryAdapter(context,list1);
        list_department.setAdapter(categoryAdapter);
        list_department.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tap position indexes list1 directly, so list1 must still match the rows the
                // category adapter shows.
                categoryAdapter.notifyDataSetChanged(i);
                list = list1.get(i).emps;
                adapter.notifyDataSetChanged(list);
            }
        });

        list = new ArrayList<>();
        adapter =new PersonListAdapter(context,list);
        list_person.setAdapter(adapter);
        list_person.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The person tapped is looked up in list, the list most recently handed to the
                // person adapter.
                Intent intent =new Intent(context,PersonDetail.class);
                intent.putExtra("userId",list.get(i).userId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.back_img:
                finish();
                break;
        }
    }
    public void getData(String url){
        ld.show();
        ld.setMessage("加载中...");
        RequestParams params = new RequestParams();
        // Project id comes from the inherited getProjectId; "type" is added only when a category
        // flag was passed in.
        params.put("projectId",getProjectId());
        if (!StringUtil.isNull(categoryflag)){
            params.put("type",categoryflag);
        }
        client.post(url,params,new TextHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                if (ld.isShowing()){
                    ld.dismiss();
                }
                // The reply is parsed twice. getResult refills the existing list1 and signals
                // once, then DataParser replaces list1 with a new list and a second message 1000
                // follows.
                getResult(responseBody);
                DataParser<PersonsListBean> pd = new DataParser<>(PersonsListBean.class);
                list1 = pd.getDatas(responseBody);
                Message msg = handler.obtainMessage();
                msg.what = 1000;
                handler.sendMessage(msg);
                super.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                if (ld.isShowing()){
                    ld.dismiss();
                }
                ToastUtil.showToast(context,getString(R.string.network_no_connect));
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Expects {"object": [...]}, one category object per element. A missing or non-array "object"
     * throws before list1 is cleared, so the previous categories stay.
     */
    private void getResult(String result) {
        try {
            JSONArray arr =new JSONObject(result).getJSONArray("object");
            Gson gson =new Gson();
            // Cleared in place before refilling, so an empty array leaves list1 empty and the
            // handler takes its no-data branch.
            list1.clear();
            if (arr != null && arr.length()>0){
                for (int i = 0; i < arr.length(); i++) {
                    PersonsListBean bean =gson.fromJson(arr.getJSONObject(i).toString(),PersonsListBean.class);
                    list1.add(bean);
                }
            }
            // Sent only when parsing succeeds; a JSONException skips this signal.
            Message message = handler.obtainMessage();
            message.what =1000;
            handler.sendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
