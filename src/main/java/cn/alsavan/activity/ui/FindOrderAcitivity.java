/*
 * Runs a combined order search. A form collects the criteria: flow id, creator, status,
 * professional category, repair type, workers and a date range. Searching posts them to the order
 * query endpoint and swaps the form for a paged list with pull-to-refresh and load-more. The
 * category tree is fetched once and flattened into a tree dialog, while repair types are fetched
 * for the chosen category on each tap. Workers are picked in another activity and come back
 * through onActivityResult. PAGE and list are shared by the search button, the list callbacks and
 * dataAjaxCallBack.
 */
package cn.alsavan.activity.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.HistoryListAdapter;
import cn.alsavan.activity.bean.CategoryTreeBean;
import cn.alsavan.activity.bean.ChildrenBean;
import cn.alsavan.activity.bean.OrderBean;
import cn.alsavan.activity.bean.ReapirTypeBean;
import cn.alsavan.activity.bean.RegionBean;
import cn.alsavan.activity.bean.WorkerBean;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.DateTimePickDialogUtil;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.MyApplication;
import cn.alsavan.activity.util.NoDoubleClickUtils;
import cn.alsavan.activity.util.SystemUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.RefleshListView;
import cn.alsavan.activity.view.tree.FileBean;
import cn.alsavan.activity.view.tree.SimpleTreeAdapter;
import cn.alsavan.activity.view.tree.bean.Node;
import cn.alsavan.activity.view.tree.bean.TreeListViewAdapter;

import com.base.net.util.ActivityManager;
import com.alsavan.DataCollect.Common.SPUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * 查询
 */
public class FindOrderAcitivity extends BaseActivity{
    private ImageView back_img;
    private TextView top_text;
    HistoryListAdapter adapter;
    LinearLayout ll_nodata,layout_project;
    LoadDialog ld;
    private TextView tv_clickload,tv_tipshow,order_search,order_back;;
    RefleshListView listView;
    /**
     * Result orders, shared with the HistoryListAdapter and read by position in both click
     * handlers. It is cleared by a new search or by a page-1 response, and appended to for later
     * pages.
     */
    List<OrderBean> list;
    List<RegionBean>listRegion;
    String[]list_region;
    List<WorkerBean> worker_list;
    /**
     * Repair types from the last non-empty response, in the same order as the names shown in the
     * repair-type dialog, so the dialog's index picks the matching bean.
     */
    List<ReapirTypeBean> list_repairbean;

    /**
     * 1-based number of the page requested next. Search and pull-to-refresh reset it to 1, and
     * dataAjaxCallBack raises it only after a response that carries rows.
     */
    int PAGE = 1;
    /**
     * Page size sent to the server. A response shorter than this is treated as the last page.
     */
    int PERPAGE = 20;
    /**
     * One ChildrenBean per category, appended depth-first: a top-level node, then each child, each
     * followed by its own children. The tree click listener picks from it by position.
     */
    private List<ChildrenBean> mDatas = new ArrayList<>();
    /**
     * Flat rows for the tree dialog, as (id, parent id, text). It is filled once by callBack, and
     * once it is non-empty, later taps on the profession row reuse it without a request.
     */
    private List<FileBean> mDatas2 = new ArrayList<>();
    private TreeListViewAdapter mAdapter;
    private ListView mTree;
    /**
     * Category chosen in the tree dialog. Its id is needed before repair types can be requested.
     */
    ChildrenBean bean;
    /**
     * Repair type chosen in the repair-type dialog. Its id is sent as fftId whenever the type
     * field is not empty.
     */
    ReapirTypeBean repairBean;

    Boolean emergency=false;
    OrderBean order;

    RegionBean regionBean;
    LinearLayout layout_search;
    String worker_name="",workers_id="";
    /**
     * Shared by the category and repair-type requests. getListData creates its own client for each
     * search.
     */
    private AsyncHttpClient client = new AsyncHttpClient();
private EditText  et_project,et_flowId,et_creator,et_status,et_profession,et_type,et_person,et_startTime,et_endTime;
    private RelativeLayout rl_status,rl_professional,rl_type,rl_person,rl_startTime,rl_endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_order_list_view);
        // init must run before initView, because initView hands list to the adapter and the list
        // must already exist.
        init();
        initView();
    }
    private void init(){
        ld=new LoadDialog(this);
        userId = getUserId_2();
        list = new ArrayList<OrderBean>();
        worker_list = new ArrayList<WorkerBean>();
        list_repairbean = new ArrayList<ReapirTypeBean>();
        listRegion = new ArrayList<RegionBean>();
    }
    private void initView() {
        back_img=(ImageView)findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);
        back_img.setOnClickListener(this);
        top_text=(TextView)findViewById(R.id.top_text);
        top_text.setText("综合查询");
        ll_nodata=(LinearLayout)findViewById(R.id.ll_nodata);
        ll_nodata.setVisibility(View.GONE);
        tv_clickload=(TextView)findViewById(R.id.tv_clickload);
        tv_tipshow=(TextView)findViewById(R.id.tv_tipshow);
        tv_clickload.setOnClickListener(this);
        order_search=(TextView)findViewById(R.id.order_search);
        order_search.setOnClickListener(this);
        order_back=(TextView)findViewById(R.id.order_back);
        order_back.setOnClickListener(this);

        layout_search=(LinearLayout)findViewById(R.id.layout_search);

        et_project=(EditText)findViewById(R.id.et_project);
        et_flowId=(EditText)findViewById(R.id.et_flowId);
        et_creator=(EditText)findViewById(R.id.et_creator);
        et_status=(EditText)findViewById(R.id.et_status);
        et_profession=(EditText)findViewById(R.id.et_profession);
        et_type=(EditText)findViewById(R.id.et_type);
        et_person=(EditText)findViewById(R.id.et_person);
        et_startTime=(EditText)findViewById(R.id.et_startTime);
        et_endTime=(EditText)findViewById(R.id.et_endTime);

        rl_status=(RelativeLayout)findViewById(R.id.rl_status);
        rl_status.setOnClickListener(this);
        rl_professional=(RelativeLayout)findViewById(R.id.rl_professional);
        rl_professional.setOnClickListener(this);
        rl_type=(RelativeLayout)findViewById(R.id.rl_type);
        rl_type.setOnClickListener(this);
        rl_person=(RelativeLayout)findViewById(R.id.rl_person);
        rl_person.setOnClickListener(this);
        rl_startTime=(RelativeLayout)findViewById(R.id.rl_startTime);
        rl_startTime.setOnClickListener(this);
        rl_endTime=(RelativeLayout)findViewById(R.id.rl_endTime);
        rl_endTime.setOnClickListener(this);

        // Prefills the project field from saved user config. The field keeps its layout text when
        // no name is stored.
        String name= SPUtils.findUserConfig(MyApplication.getmAppContext()).getProjectName();
        if(name!=null){
            et_project.setText(name);
        }

        listView=(RefleshListView)findViewById(R.id.listview);
        listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes dataAjaxCallBack clear the old rows before adding the
                // refreshed ones.
                PAGE = 1;
                getListData(true);
            }
        });
        listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // PAGE is not changed here: after each response with rows it already names the
                // next page to fetch.
                getListData(true);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent();
                it.setClass(FindOrderAcitivity.this, TaskDetailActivity.class);
                it.putExtra("order_state", "0");
                // The row position is reduced by one to index list, while the adapter's button
                // callback below passes its index directly.
                it.putExtra("order_info", list.get(position-1));
                ActivityManager.getManager().goFoResult(FindOrderAcitivity.this, it);
            }
        });
        // The detail-button callback opens the same detail screen with the same extras as a row
        // tap.
        adapter = new HistoryListAdapter(this, "confirmTimeList", list, new HistoryListAdapter.OnDetailClickLister() {
            @Override
            public void btnClickLister(int index) {
                Intent it = new Intent();
                it.setClass(FindOrderAcitivity.this, TaskDetailActivity.class);
                it.putExtra("order_state", "0");
                it.putExtra("order_info", list.get(index));
                ActivityManager.getManager().goFoResult(FindOrderAcitivity.this, it);
            }
        });
        listView.setAdapter(adapter);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_professional:
                SystemUtil.KeyBoardHiddent(this);
                // The tree is requested only while mDatas2 is empty. If that request fails, the
                // list stays empty and the next tap tries again.
                if(mDatas2!=null&&mDatas2.size()>0){
                    repairTypeDialog();
                }else{
                    getProfessionalListData();
                }
                break;
            case R.id.rl_person://执行人员
                SystemUtil.KeyBoardHiddent(this);
                // A blank order carrying only the project id and an empty region is handed to the
                // worker picker. Its result comes back with request code 100.
                OrderBean o=new OrderBean();
                o.setRegionId("");
                o.setProjectId(getProjectId());
                Intent intent = new Intent(this, ProjectWorkerListActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("order_info", o);
                ActivityManager.getManager().goFoResult(this, intent, 100);
                break;
            case R.id.rl_startTime://起始时间
                if(!NoDoubleClickUtils.isFastClick()){
                selectDate(et_startTime);
               }
                break;
            case R.id.rl_endTime://结束时间
                if(!NoDoubleClickUtils.isFastClick()) {
                    selectDate(et_endTime);
                }
                break;
            case R.id.rl_type://维修类型
                SystemUtil.KeyBoardHiddent(this);
                // Repair types belong to a category, so without a chosen bean a toast asks for the
                // profession first. They are fetched again on every tap.
                if(bean!=null){
                     getRepairTypeListData(bean);
                }else{
                    ToastUtil.showToast(getApplicationContext(), "请先选择专业");
                }

                break;
            case R.id.rl_status://状态
                SystemUtil.KeyBoardHiddent(this);
                // These labels must match the strings getListData maps to status codes; a label's
                // index here equals the code sent, from 0 to 6.
                String[] mylist=new String[]{"新建/待派","派单中","已接收","处理中","挂起","已完成","已闭环"};
                dialog(et_status,mylist);
                break;

            case R.id.order_search://查询
                // A new search starts from page 1 with an empty list. The adapter is notified of
                // the emptied list straight away.
                list.clear();
                adapter.notifyDataSetChanged();
                PAGE=1;
                getListData(true);
              listView.setVisibility(View.VISIBLE);
                layout_search.setVisibility(View.GONE);
                break;
            case R.id.order_back://回退
             // Returns from the results to the form. The loaded rows and PAGE are kept until the
             // next search.
             listView.setVisibility(View.GONE);
                layout_search.setVisibility(View.VISIBLE);
                break;
            case R.id.back_img:
                finish();
                break;
            default:
                break;
        }
    }
    private void selectDate(EditText et){
        SystemUtil.KeyBoardHiddent(this);
        String initEndDateTime = "";
        DateTimePickDialogUtil datePickDialogUtil = new DateTimePickDialogUtil(
                this, initEndDateTime);
        datePickDialogUtil.dateTimePicKDialog(et);
    }
    /**
     * 维修类型的请求
     */
    private void getRepairTypeListData(ChildrenBean item) {
        // The loading dialog is dismissed on both success and failure. Only success goes on to
        // parse the response and open the picker.
        ld.show();
        ld.setMessage("加载中");
        RequestParams params = new RequestParams();
        params.put("catId", item.getId());
        params.put("userId", getUserId_2());
        client.post(UrlPath.GETMTCFCLIFIXTYPE, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseBody) {
                        if(ld.isShowing()){
                            ld.dismiss();
                        }
                        repairCallBack(responseBody);
                        super.onSuccess(statusCode, headers, responseBody);
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        if(ld.isShowing()){
                            ld.dismiss();
                        }
                        super.onFailure(statusCode, headers, responseBody, error);
                    }

                });
    }
    /**
     * 维修类型的回调
     * @param json
     */
    private void repairCallBack(String json){
        // Parses the array stored under the "object" key. When it is empty, a toast is shown and
        // the earlier list_repairbean is kept.
        List<ReapirTypeBean> lis = new DataParser<ReapirTypeBean>(
                ReapirTypeBean.class).getListDatas(json, "object");
        if (lis.size() != 0) {
            list_repairbean.clear();
            list_repairbean.addAll(lis);
            // The name array and work-hours array are built index-aligned with lis, which has just
            // replaced list_repairbean.
            String[] list3 = new String[lis.size()];
            String[] listTime =new String[lis.size()];
            for (int i = 0; i < lis.size(); i++) {
                list3[i] = lis.get(i).getName();
            }
            for (int i = 0; i < lis.size(); i++) {
                listTime[i]=lis.get(i).getWorkHours();
            }
            dialogRepairType(et_type, list3,listTime);
        }else{
            ToastUtil.showToast(this,"该专业的维修类型为空");
        }

    }
    /**
     * 维修类型dialog
     *
     * @param tv
     * @param list
     */
    private void dialogRepairType(final EditText tv, final String[] list,final String[] list1 ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择");
        builder.setItems(list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (list.length > 0) {
                    tv.setText(list[which]);
                    // which indexes list_repairbean correctly, because the names were built from
                    // the same parsed list in the same order.
                    repairBean=list_repairbean.get(which);
                }
            }
        });
        builder.show();
    }

    /**
     * Requests the category tree. On success, callBack flattens it and opens the tree dialog.
     */
    private void getProfessionalListData() {
        ld.show();
        ld.setMessage("加载中");
        RequestParams params = new RequestParams();
        params.put("eventNameId", "59a2f8ed-81f3-4e82-8836-0c8ebfedf527");
        client.post(UrlPath.GETCATEGORYTREE, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseBody) {
                        if(ld.isShowing()){
                            ld.dismiss();
                        }
                        callBack(responseBody);
                        super.onSuccess(statusCode, headers, responseBody);
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        if(ld.isShowing()){
                            ld.dismiss();
                        }
                        super.onFailure(statusCode, headers, responseBody, error);
                    }

                });
    }

    /**
     * Flattens at most three levels of the category tree into mDatas2 and mDatas; deeper levels
     * are not read. When the response is empty, nothing is added and no dialog opens.
     */
    private void callBack(String json) {
        DataParser<CategoryTreeBean> pd = new DataParser<CategoryTreeBean>(
                CategoryTreeBean.class);
        List<CategoryTreeBean> lis = pd.getListDatas(json, "object");
        if (lis.size() != 0) {
            // Running node id. The first loop gives the top-level nodes ids 1 to n, so i + 1 is
            // the id of top-level node i and serves as the parent id of its descendants.
            int num = 0;
            new HashMap<String,String>();

            /*创建顶级节点*/
            for (int i = 0; i < lis.size(); i++) {
                    num++;
                mDatas2.add(new FileBean(num, 0, lis.get(i).getText()));
            }
            // Example: top-level A (child a1 with child x, then child a2) and top-level B. mDatas2
            // gets (1,0,A), (2,0,B), (3,1,a1), (4,1,--x), (5,1,a2), while mDatas gets A, a1, x,
            // a2, B.
            for (int i = 0; i < lis.size(); i++) {
                ChildrenBean bean = new ChildrenBean();
                bean.setChecked(lis.get(i).getChecked());
                bean.setChildren(lis.get(i).getChildren());
                bean.setIconCls(lis.get(i).getIconCls());
                bean.setId(lis.get(i).getId());
                bean.setState(lis.get(i).getState());
                bean.setText(lis.get(i).getText());
                mDatas.add(bean);

                /*创建一级子节点*/

                if( lis.get(i).getChildren()!=null&&lis.get(i).getChildren().size()>0){//判断第一个节点不为空
                    for (int j = 0; j < lis.get(i).getChildren().size(); j++) {
                        /*num 自增作为节点id，i + 1 为所属顶级节点的id*/
                        num++;
                        mDatas2.add(new FileBean(num, i + 1, lis.get(i).getChildren().get(j).getText()));
                        ChildrenBean bean1 = new ChildrenBean();
                        bean1.setChecked(lis.get(i).getChildren().get(j).getChecked());
                        bean1.setChildren(lis.get(i).getChildren().get(j).getChildren());
                        bean1.setIconCls(lis.get(i).getChildren().get(j).getIconCls());
                        bean1.setId(lis.get(i).getChildren().get(j).getId());
                        bean1.setState(lis.get(i).getChildren().get(j).getState());
                        bean1.setText(lis.get(i).getChildren().get(j).getText());
                        mDatas.add(bean1);


                        //判断第二个节点不为空
                        for (int k = 0; lis.get(i).getChildren().get(j).getChildren() != null && k < lis.get(i).getChildren().get(j).getChildren().size(); k++) {
                            if (lis.get(i).getChildren().get(j).getChildren() != null && lis.get(i).getChildren().get(j).getChildren().size() > 0) {
                                /*二级子节点同样挂在顶级节点下，文本前加"--"*/
                                num++;
                                String par="--";
                                // A grandchild row gets the top-level node as its parent, not its
                                // own parent, and is set apart only by the "--" text prefix.
                                mDatas2.add(new FileBean(num, i + 1, ""+par+lis.get(i).getChildren().get(j).getChildren().get(k).getText()));
                                ChildrenBean bean2= new ChildrenBean();
                                bean2.setChecked(lis.get(i).getChildren().get(j).getChildren().get(k).getChecked());
                                bean2.setChildren(lis.get(i).getChildren().get(j).getChildren().get(k).getChildren());
                                bean2.setIconCls(lis.get(i).getChildren().get(j).getChildren().get(k).getIconCls());
                                bean2.setId(lis.get(i).getChildren().get(j).getChildren().get(k).getId());
                                bean2.setState(lis.get(i).getChildren().get(j).getChildren().get(k).getState());
                                bean2.setText(lis.get(i).getChildren().get(j).getChildren().get(k).getText());
                                mDatas.add(bean2);


                            }
                        }
                    }
                }
            }
            repairTypeDialog();
        }
    }

    /**
     * Builds a new tree dialog from mDatas2 on every call. The selection is applied in the node
     * click listener, not in the dialog's button.
     */
    public void repairTypeDialog(){
        LayoutInflater inflater = LayoutInflater.from(FindOrderAcitivity.this);
        View view = inflater.inflate(R.layout.professional_dialog_view, null);
        mTree = (ListView) view.findViewById(R.id.id_tree);
        try {
            mAdapter = new SimpleTreeAdapter<FileBean>(mTree, this,
                    mDatas2, 10);
            mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    // A new category makes any earlier repair-type text invalid, so the type field
                    // is cleared. repairBean itself is left unchanged.
                    bean = null;
                    bean = mDatas.get(position);
                    ToastUtil.showCenterToast(getApplicationContext(), "选择了：" + bean.getText());
                    et_profession.setText(bean.getText());
                    et_type.setText("");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTree.setAdapter(mAdapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择");
        builder.setView(view);
        // The positive button only dismisses the dialog, because the choice is already applied
        // when a node is tapped.
        builder.setPositiveButton("确定", new SubmitListener());
        builder.show();
    }
    private class SubmitListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
    /**
     * dialog
     *
     * @param tv
     * @param list
     */
    private void dialog(final EditText tv, final String[] list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择");
        builder.setItems(list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(list.length>0){
                tv.setText(list[which]);}
            }
        });
        builder.show();
    }
    /**
     * 设置加载dialog的显示方式
     *
     * @param flag
     */
    private void SetDialogVisibity(boolean flag) {
        // Shows the result list and, when flag is true, its refresh header. Every call in this
        // activity passes true.
        listView.setVisibility(View.VISIBLE);
        if (flag == true) {
            listView.setRefleshHeadVisibility();
        }
    }
    /**
     * Builds the search request from the current form, posts it and hands the response to
     * dataAjaxCallBack. Text fields are sent as typed, including empty strings.
     */
    private void getListData(boolean flag) {
        SetDialogVisibity(flag);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("projectId", getProjectId());
        params.put("flowId", et_flowId.getText().toString());
        params.put("creatorName", et_creator.getText().toString());
        params.put("mtcWkUserName", et_person.getText().toString());
        // Maps the status label to its code. An empty or unmatched label sends no status parameter
        // at all.
        String statuStr=et_status.getText().toString();
        if ("新建/待派".equals(statuStr)) {
            params.put("status","0");
        } else if ("派单中".equals(statuStr)) {
            params.put("status","1");
        } else if ("已接收".equals(statuStr)) {
            params.put("status","2");
        } else if ("处理中".equals(statuStr)) {
            params.put("status","3");
        } else if ("挂起".equals(statuStr)) {
            params.put("status","4");
        } else if ("已完成".equals(statuStr)) {
            params.put("status","5");
        } else if ("已闭环".equals(statuStr)) {
            params.put("status","6");
        }
        // fftId is sent only when the type field has text. The id is read from repairBean.
        String type=et_type.getText().toString();
        if(type!= null&&!"".equals(type)){
            params.put("fftId",repairBean.getId());
        }

        params.put("createDateStart",et_startTime.getText().toString());
        params.put("createDateEnd",et_endTime.getText().toString());
        params.put("pageNumber", PAGE + "");
        params.put("pageSize", PERPAGE + "");

        client.post(UrlPath.FINDORDER, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseBody) {
                        // Load-more is re-enabled before parsing, so a new full page can continue
                        // paging. dataAjaxCallBack switches it off again on a short page.
                        listView.setLoadMoreable(true);
                        dataAjaxCallBack(responseBody);
                        super.onSuccess(statusCode, headers, responseBody);
                    }
                    @Override
                    public void onFinish() {
                        listView.setVisibility(View.VISIBLE);
                        listView.refreshCompleted();
                        listView.loadMoreCompleted();
                        if (ld.isShowing()) {
                            ld.dismiss();
                        }
                        super.onFinish();
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        showErrorTip("网络不给力");
                        super.onFailure(statusCode, headers, responseBody, error);
                    }
                });
    }
    /**
     * Hides the list and shows the no-data area with the message and a reload hint.
     */
    void showErrorTip(String msg) {
        listView.setVisibility(View.GONE);
        ll_nodata.setVisibility(View.VISIBLE);
        tv_tipshow.setText(msg + ",点击重新加载");
    }
    /**
     * 工单查询结果回调
     *
     * @param json
     */
    private void dataAjaxCallBack(String json) {
        List<OrderBean> lis = new DataParser<OrderBean>(OrderBean.class)
                .getListDatas(json, "object");
        if (lis.size() != 0) {
            if (lis.size() < PERPAGE) {
                // The "no more data" toast is skipped on page 1, so a short first page stops
                // paging without a message.
                if (PAGE > 1) {
                    ToastUtil.showToast(FindOrderAcitivity.this, "没有更多数据啦");
                }
                listView.setLoadMoreable(false);
            }
            if (PAGE == 1) {
                list.clear();
            }
            list.addAll(lis);
            adapter.notifyDataSetChanged();

            PAGE++;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the worker picker's result is handled here: request code 100 with result code 101.
        if (resultCode == 101 && requestCode == 100) {
            worker_list = (List<WorkerBean>) data.getSerializableExtra("worker_list");
            // Two or more workers are joined with commas and no trailing comma. For example, users
            // A (id 7) and B (id 9) give workers_id "7,9" and the name "A,B". The names placed in
            // et_person are what getListData sends as mtcWkUserName.
            if (worker_list.size() > 0 && worker_list.size() > 1) {
                worker_name = "";
                workers_id = "";
                for (int i = 0; i < worker_list.size(); i++) {
                    if(i==worker_list.size()-1){
                        workers_id=workers_id+ worker_list.get(i).getUserId();
                        worker_name=worker_name+ worker_list.get(i).getUserName();
                    }else {
                        workers_id = workers_id + worker_list.get(i).getUserId() + ",";
                        worker_name = worker_name + worker_list.get(i).getUserName()+",";
                    }
                }
                et_person.setText(worker_name);
            }else if(worker_list.size() == 1){
                worker_name = "" + worker_list.get(0).getUserName();
                workers_id = workers_id + worker_list.get(0).getUserId();
                et_person.setText(worker_name);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
