/*
 * Shows a paged, pull-to-refresh list of orders from the SEARCHORDER endpoint, 20 per page,
 * through OrederFinishedAdapter. getListData posts the page held in PAGE. dataAjaxCallBack
 * replaces the list for page 1 or appends to it and then moves PAGE on, while onFinish closes the
 * dialog and stops both list indicators. Refresh, the reload tap after a failure and a 100/100
 * activity result restart from page 1, and load-more asks for the next page. Load-more is
 * re-enabled when a page-1 request is sent, and each reply is merged against PAGE as it stands
 * when the reply arrives.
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
 * 类描述：已完成任务
 */

public class OrderFinishedFragment extends BaseFragment {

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
     * 1-based number of the next page to fetch; it advances only after a non-empty reply and is
     * reset to 1 by refresh, the reload tap and a 100/100 result.
     */
    int PAGE=1;
    /**
     * Sent as pageSize and used to spot the last page: a shorter non-empty reply disables
     * load-more.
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
        // The dialog has to exist before this first request, since onFinish calls ld.isShowing()
        // on it.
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
                // With PAGE at 1, getListData re-enables load-more and the reply replaces the list
                // instead of extending it.
                PAGE = 1;
                getListData(false);
            }
        });
        listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                tag = 0;
                // PAGE already points past the last page received, so this fetches the following
                // page.
                getListData(false);
            }
        });
        adapter = new OrederFinishedAdapter(getActivity(),getActivity(),list, new OrederFinishedAdapter.GetOrderBtnLister() {
            @Override
            public void gotoCall(int position) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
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
        // true is passed by the first load, the reload tap and a returned result; the two list
        // listeners pass false.
        if(labtime)listView.setRefleshHeadVisibility();
    }

    private void getListData(boolean labtime) {
        SetDialogVisibity(labtime);
        // Load-more is switched on when page 1 is requested, not when it arrives, so after a short
        // last page a refresh allows paging again even if its reply is empty or fails.
        if (PAGE == 1) listView.setLoadMoreable(true);
        RequestParams params = new RequestParams();
        params.put("userId",userId);
        params.put("pageNumber",""+PAGE);
        params.put("pageSize",""+PERPAGE);
        // Besides the URL and paging, this value is the only request field that sets which orders
        // come back.
        params.put("searchType","15");
        client.post(UrlPath.SEARCHORDER, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseBody) {
                // The reply is merged using PAGE as it is when the reply arrives, not as it was
                // when the request was sent.
                dataAjaxCallBack(responseBody);
                super.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFinish() {
                if (ld.isShowing())ld.dismiss();
                // onFinish follows both success and failure, so the indicators always stop.
                listView.refreshCompleted();
                listView.loadMoreCompleted();
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable error) {
                // A failure hides the list and shows the retry panel, even over rows already
                // loaded.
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
     * A reply with no orders leaves PAGE and the load-more flag untouched; on page 1 it empties
     * the list. For 45 orders: pages 1 and 2 bring 20 each and PAGE reaches 3. Page 3 brings 5, so
     * the toast shows, load-more is disabled and PAGE becomes 4.
     */
    private void dataAjaxCallBack(String json) {
        DataParser<OrderBean> pd = new DataParser<OrderBean>(OrderBean.class);
        List<OrderBean> lis = pd.getDatas(json);
        if(lis.size()!=0){
            // This test runs before PAGE++, so the toast appears only for a short page after the
            // first; a short page 1 just turns load-more off quietly.
            if(lis.size()<PERPAGE){
                if(PAGE>1)ToastUtil.showToast(getActivity(),"没有更多数据啦");
                listView.setLoadMoreable(false);
            }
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
                // Emptying the list and resetting PAGE first makes the reply a fresh page 1;
                // onFinish closes the dialog shown above.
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
        // Only a result with both codes equal to 100 triggers a reload from page 1.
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
