/*
 * Shows a paged, pull-to-refresh list of orders from the SEARCHORDER endpoint, 20 per page,
 * through OrederFinishedAdapter. getListData posts the page held in PAGE. On success
 * dataAjaxCallBack replaces the list for page 1 or appends to it and moves PAGE on, while onFinish
 * closes the dialog and stops both list indicators. Refresh, the reload tap after a failure and a
 * 100/100 activity result restart from page 1, and load-more asks for the next page. A reply is
 * applied only if PAGE still equals the page it was requested for, and each row can dial the
 * order's phone number or open TaskDetailActivity for it.
 */
package cn.alsavan.activity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.OrederFinishedAdapter;
import cn.alsavan.activity.bean.OrderBean;
import cn.alsavan.activity.ui.TaskDetailActivity;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.RefleshListView;

import com.base.net.util.ActivityManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * <p>
 * 类描述：待关闭
 */

public class OrderClosedFragment extends BaseFragment {

    RefleshListView listView;
    List<OrderBean> list;
    OrederFinishedAdapter adapter;
    View rootView;
    LoadDialog ld;
    TextView tv_clickload, tv_tipshow;//点击重新加载
    LinearLayout ll_nodata;
    ImageView top_new_img;
    TextView tv_title;
    ImageView back_img;
    /**
     * Next page to ask for, counted from 1. Only dataAjaxCallBack moves it forward, and only on a
     * non-empty reply; refresh, the reload tap and a 100/100 result set it back to 1.
     */
    int PAGE=1;
    /**
     * Sent as pageSize and also the last-page test: a non-empty reply with fewer items than this
     * turns load-more off.
     */
    int PERPAGE=20;
    int tag=0;//0是上拉添加 1是下拉刷新
    int position=-1;
    private AsyncHttpClient client = new AsyncHttpClient();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_view, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The dialog must exist before the first request, because onFinish calls ld.isShowing() on
        // it; onCreateView has already run, so listView is set as well.
        ld = new LoadDialog(getActivity());
        getListData(true);
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        userId = getUserId();
        list = new ArrayList<>();

        ll_nodata = (LinearLayout) rootView.findViewById(R.id.ll_nodata);
        ll_nodata.setVisibility(View.GONE);
        tv_clickload = (TextView) rootView.findViewById(R.id.tv_clickload);
        tv_tipshow = (TextView) rootView.findViewById(R.id.tv_tipshow);
        tv_clickload.setOnClickListener(this);

        top_new_img = (ImageView) rootView.findViewById(R.id.top_new_img);
        top_new_img.setVisibility(View.VISIBLE);
        top_new_img.setOnClickListener(this);

        listView = (RefleshListView) rootView.findViewById(R.id.listview);
        listView.setLoadMoreable(true);
        listView.refreshCompleted();
        listView.loadMoreCompleted();
        listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                tag = 1;
                // Setting PAGE to 1 makes the reply replace the list rather than extend it.
                PAGE = 1;
                getListData(false);
            }
        });
        listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                tag = 0;
                // PAGE is as the last successful reply left it, so this asks for the page after
                // the last one shown.
                getListData(false);
            }
        });
        adapter = new OrederFinishedAdapter(getActivity(),getActivity(),list, new OrederFinishedAdapter.GetOrderBtnLister() {
            @Override
            public void gotoCall(int position) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                String tel = list.get(position).getTelephone();
                Uri data = Uri.parse("tel:" + tel);
                intent.setData(data);
                startActivity(intent);
            }
            @Override
            public void gotoDetail(int position) {
                Intent intent = new Intent(getActivity(),TaskDetailActivity.class);
                intent.putExtra("order_info",list.get(position));
                intent.putExtra("order_state","0");//工单状态
                intent.putExtra("receive_in","yes");//是否是待接任务
                ActivityManager.getManager().goFoResult(getActivity(),intent);
            }
        });

        listView.setAdapter(adapter);
    }

    private void SetDialogVisibity(boolean labtime){
        listView.setVisibility(View.VISIBLE);
        // true comes from the first load, the reload tap and a returned result; the refresh and
        // load-more listeners pass false.
        if(labtime)listView.setRefleshHeadVisibility();
    }

    private void getListData(boolean labtime) {
        SetDialogVisibity(labtime);
        RequestParams params = new RequestParams();
        params.put("userId",userId);
        params.put("pageNumber",""+PAGE);
        params.put("pageSize",""+PERPAGE);
        params.put("searchType","6");//待关闭工单查询
        // Captures the page this request is for. Example: a load-more for page 3 is in flight, the
        // user pulls to refresh and PAGE becomes 1; the page-3 reply then fails the check below
        // and is dropped instead of being appended.
        final int requestPage = PAGE;
        client.post(UrlPath.SEARCHORDER, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseBody) {
                if(requestPage==PAGE)dataAjaxCallBack(responseBody);
                super.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFinish() {
                if (ld.isShowing())ld.dismiss();
                // onFinish runs after success and failure alike, so both list indicators stop
                // whatever the outcome.
                listView.refreshCompleted();
                listView.loadMoreCompleted();
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable error) {
                // Any failure hides the list and shows the retry panel, even when rows from
                // earlier pages are already loaded.
                showErrorTip("网络不给力");
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }
    void showErrorTip(String error){
        tv_tipshow.setText(error+",点击重新加载");
        listView.setVisibility(View.GONE);
        ll_nodata.setVisibility(View.VISIBLE);
    }
    /**
     * An empty reply leaves PAGE and load-more state as they were; on page 1 it empties the list. With
     * 35 orders, page 1 returns 20 and PAGE becomes 2. Page 2 returns 15, which shows the toast,
     * turns load-more off and sets PAGE to 3.
     */
    private void dataAjaxCallBack(String json) {
        DataParser<OrderBean> pd = new DataParser<OrderBean>(OrderBean.class);
        List<OrderBean> lis = pd.getDatas(json);
        if(lis.size()!=0){
            // A non-empty first page turns load-more back on, undoing a false left by an earlier
            // short last page.
            if(PAGE==1)listView.setLoadMoreable(true);
            if(lis.size()<PERPAGE){
                if(PAGE>1)ToastUtil.showToast(getActivity(),"没有更多数据啦");
                listView.setLoadMoreable(false);
            }
            // Clearing here rather than when a refresh starts keeps the old rows on screen until a
            // non-empty page 1 replaces them.
            if(PAGE==1)list.clear();
            list.addAll(lis);
            adapter.notifyDataSetChanged();
            PAGE++;
        } else if(PAGE==1){
            list.clear();
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_clickload:
                listView.setVisibility(View.VISIBLE);
                ll_nodata.setVisibility(View.GONE);
                ld.show();
                ld.setMessage("加载中...");
                // The list is emptied and PAGE reset before the request, so the reply is handled
                // as a fresh page 1; the dialog shown above is closed in onFinish.
                list.clear();
                adapter.notifyDataSetChanged();
                PAGE=1;
                getListData(true);
                break;
            default:
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result with both codes equal to 100 reloads from page 1; any other result is
        // passed on without reloading.
        if (requestCode==100&&resultCode==100){//刷新
            PAGE=1;
            getListData(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
