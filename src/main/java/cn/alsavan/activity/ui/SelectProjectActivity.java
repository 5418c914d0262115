/*
 * Lets the user pick a project from a server list grouped by organisation and hands the choice
 * back to the caller. onCreate shows a loading dialog and starts getData, whose POST response goes
 * to dataAjaxCallBack. That method parses the project list, flattens it into the parallel
 * list_group and list_item lists, and sends message 0 to the handler, which runs initView on the
 * main thread. initView binds the adapter and click listeners; a child tap saves the chosen
 * project and its video settings to preferences, sets result 101 and closes the screen.
 */
package cn.alsavan.activity.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.SelectProjectExlistViewAdapter;
import cn.alsavan.activity.bean.ProjcetLstBean;
import cn.alsavan.activity.bean.ProjcetLstItemBean;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.MyApplication;
import cn.alsavan.activity.util.SPUtils;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;

import com.base.net.util.Result;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class SelectProjectActivity extends BaseActivity{
    private ImageView back_img;
    private TextView top_text;
    private ExpandableListView exListView;
    private List<ProjcetLstBean> list=new ArrayList<ProjcetLstBean>();
    /**
     * list_group and list_item are parallel: index i of list_group is the organisation name whose
     * projects sit at index i of list_item, and the child-click lookup relies on that alignment.
     */
    private List<String> list_group=new ArrayList<String>();
    private List<List<ProjcetLstItemBean>> list_item=new ArrayList<List<ProjcetLstItemBean>>();
    /**
     * Rebuilt for each response; a LinkedHashMap keeps organisations in the order the server sent
     * them.
     */
    private Map<String,List<ProjcetLstItemBean>> map;
    private Handler handler;
    LoadDialog		ld;
    private SelectProjectExlistViewAdapter adapter;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecet_project);
        back_img=(ImageView) findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);
        back_img.setOnClickListener(this);
        top_text=(TextView) findViewById(R.id.top_text);
        top_text.setText("选择项目");
        ld=new LoadDialog(this);
        getData();
        // Message 0 comes from dataAjaxCallBack once the group lists are filled; handling it here
        // builds the list views on the main thread.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 0:
                        initView();
                        break;
                }
            }
        };

    }

    /**
     * 获取项目列表数据
     */
    private void getData(){
        ld.show();
        ld.setMessage("加载中...");
        AsyncHttpClient client=new AsyncHttpClient();
        final String userId=getUserId_2();
        // The user id is appended directly to the request path rather than sent as a form
        // parameter.
        String url= UrlPath.SELCECTPROJECT+userId;
        client.post(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                if(ld.isShowing()){
                    ld.dismiss();
                }
                // Parsing and view setup happen only on success; the failure path below only shows
                // a network toast.
                dataAjaxCallBack(responseBody);
                super.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                if(ld.isShowing()){
                    ld.dismiss();
                }
                ToastUtil.showToast(SelectProjectActivity.this,getString(R.string.network_no_connect));
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * 获取项目列表数据回调
     * @param responseBody
     */
    private void dataAjaxCallBack(String responseBody){
        DataParser<ProjcetLstBean> pd=new DataParser<ProjcetLstBean>(ProjcetLstBean.class);
        DataParser<Result.MessageInfo> pd2=new DataParser<Result.MessageInfo>(Result.MessageInfo.class);
        // messageInfo is read before the list so its message can be shown when the "object" list
        // cannot be parsed.
        Result.MessageInfo messageinfo=pd2.getDatas(responseBody,"messageInfo");
        list.clear();
        list=pd.getListDatas(responseBody,"object");
        // A null list means no usable data: the server message is toasted and the handler is not
        // signalled, so the list view stays unbound.
        if(list==null){
            ToastUtil.showToast(SelectProjectActivity.this, messageinfo.getMessage());
        }else{
            map=new LinkedHashMap<String, List<ProjcetLstItemBean>>();
            if(list!=null&&list.size()>0){
                for(int i=0;i<list.size();i++){
                    String name=list.get(i).getOrgName();
                    List<ProjcetLstItemBean> list1=list.get(i).getList();
                    // An organisation name seen twice keeps its first position but takes the later
                    // project list; for example entries A[p1], B[p2], A[p3] give groups A with
                    // [p3] and B with [p2].
                    map.put(name,list1);
                }
            }
            // Copies the map order into the parallel lists that the adapter and the child-click
            // lookup read.
            for (Map.Entry<String,List<ProjcetLstItemBean>> entry:map.entrySet()){
                list_group.add(entry.getKey());
                list_item.add(entry.getValue());
            }
            Message msg=new Message();
            msg.what=0;
            handler.sendMessage(msg);
        }
    }

    private void initView(){
        exListView=(ExpandableListView) findViewById(R.id.expendlist);
        exListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int grounpPosition) {
                // Collapses every other group so at most one is open; expanding group 2 of four
                // collapses groups 0, 1 and 3.
                int count=list_group.size();
                for(int i=0;i<count;i++){
                    if(grounpPosition!=i){
                        exListView.collapseGroup(i);
                    }
                }
            }
        });

        exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // groupPosition and childPosition index straight into list_item, so its order must
                // match what the adapter was given.
                ProjcetLstItemBean projcetLstItemBean = list_item.get(groupPosition).get(childPosition);
                if(projcetLstItemBean!=null){
                    // Video connection settings are stored only when the project has a video URL;
                    // otherwise any earlier saved values stay.
                    if(projcetLstItemBean.getProjectVideoUrl()!=null){
                        SPUtils.put(SelectProjectActivity.this,"projectVideoUrl",projcetLstItemBean.getProjectVideoUrl());
                        SPUtils.put(SelectProjectActivity.this,"projectVideoPort",projcetLstItemBean.getProjectVideoPort());
                        SPUtils.put(SelectProjectActivity.this,"projectVideoUsername",projcetLstItemBean.getProjectVideoUsername());
                        SPUtils.put(SelectProjectActivity.this,"projectVideoPassword",projcetLstItemBean.getProjectVideoPassword());
                    }
                    // The project id and name are written both to the data-collection user config
                    // and to the app preferences, and only when an id is present.
                    if(projcetLstItemBean.getProjectId()!=null){
                        com.alsavan.DataCollect.Common.SPUtils.findUserConfig(MyApplication.getmAppContext()).setProjectId(projcetLstItemBean.getProjectId());
                        com.alsavan.DataCollect.Common.SPUtils.findUserConfig(MyApplication.getmAppContext()).setProjectName(projcetLstItemBean.getProjectName());
                        SPUtils.put(SelectProjectActivity.this,"projectId",projcetLstItemBean.getProjectId());
                        SPUtils.put(SelectProjectActivity.this,"projectName",projcetLstItemBean.getProjectName());
                    }
                }
                // Result 101 is set even when the tapped item was null, so callers get the same
                // code whether or not anything was saved.
                setResult(101);
                finish();
                return false;
            }
        });

        // With an empty response no adapter is set and the list shows nothing.
        if(list_group.size()>0&&list_item.size()>0){
            adapter=new SelectProjectExlistViewAdapter(SelectProjectActivity.this, list_group, list_item);
            exListView.setAdapter(adapter);
        }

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
}
