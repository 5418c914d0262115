/*
 * Shows a paged list of orders fetched from GETNOTWORKHOURS for the current user and opens
 * ConfirmOrderTimeDetailActivity for the chosen order. On start the list is filled from a per-user
 * cache first, then page 1 is requested; each accepted page-1 reply replaces the list and is
 * written back to the cache. PAGE holds the next page to fetch: pull-to-refresh and a returned
 * result of 100 reset it to 1, and dataAjaxCallBack advances it. isHaveCache decides whether a
 * network failure swaps the list for a retry panel.
 */
package cn.alsavan.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.HistoryListAdapter;
import cn.alsavan.activity.bean.OrderBean;
import cn.alsavan.activity.util.ACacheUtil;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.RefleshListView;

import com.base.net.util.ActivityManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * @Describe 待确认工时
 */
public class ConfirmTimeListActivity extends BaseActivity implements View.OnClickListener {

    HistoryListAdapter adapter;
    RefleshListView listView;
    List<OrderBean> list;

    private ImageView back_img;
    private TextView top_text;
    LinearLayout ll_nodata;
    LoadDialog ld;
    /**
     * PAGE is the next page to request; a reply shorter than PERPAGE (20) rows ends load-more.
     */
    int PAGE = 1;
    int PERPAGE = 20;

    TextView tv_clickload;
    TextView tv_tipshow;
    private String cache_history_key;
    /**
     * True while rows from the cache or a non-empty page 1 are on screen.
     */
    boolean isHaveCache = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);
        init();
        initView();
    }

    private void init() {
        ld = new LoadDialog(this);
        userId = getUserId_2();
        list = new ArrayList<>();
    }

    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);
        back_img.setOnClickListener(this);
        top_text = (TextView) findViewById(R.id.top_text);
        top_text.setText("工单列表");
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        ll_nodata.setVisibility(View.GONE);
        tv_clickload = (TextView) findViewById(R.id.tv_clickload);
        tv_tipshow = (TextView) findViewById(R.id.tv_tipshow);
        tv_clickload.setOnClickListener(this);
        // Key built from a fixed name and the user id.
        cache_history_key = ACacheUtil.getCacheName("cache_confirm_time_list", getUserId_2());
        listView = (RefleshListView) findViewById(R.id.listview);
        listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1, while load-more below requests the current PAGE.
                PAGE = 1;
                getListData(true);
            }
        });
        listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getListData(true);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent();
                it.setClass(ConfirmTimeListActivity.this, ConfirmOrderTimeDetailActivity.class);
                it.putExtra("order_state", "0");
                // The list view's positions run one ahead of the data list, so position 1 maps to
                // list.get(0).
                it.putExtra("order_info", list.get(position - 1));
                ActivityManager.getManager().goFoResult(ConfirmTimeListActivity.this, it);
            }
        });
        adapter = new HistoryListAdapter(this, "confirmTimeList", list, new HistoryListAdapter.OnDetailClickLister() {
            @Override
            public void btnClickLister(int index) {
                Intent it = new Intent();
                it.setClass(ConfirmTimeListActivity.this, ConfirmOrderTimeDetailActivity.class);
                it.putExtra("order_state", "0");
                // The adapter's button passes the data index directly, with no offset.
                it.putExtra("order_info", list.get(index));
                ActivityManager.getManager().goFoResult(ConfirmTimeListActivity.this, it);
            }
        });
        listView.setAdapter(adapter);
        // Cached rows are shown while the first request is in flight; this needs the adapter and
        // cache key set above.
        getLocationData();
        getListData(true);
    }

    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.tv_clickload:
                // Retry requests the current PAGE again, which is 1 if the first load failed.
                listView.setVisibility(View.VISIBLE);
                ll_nodata.setVisibility(View.GONE);
                ld.show();
                ld.setMessage("加载中...");
                getListData(true);
                break;
        }
    }

    private void SetDialogVisibity(boolean flag) {
        listView.setVisibility(View.VISIBLE);
        if (flag) {
            listView.setRefleshHeadVisibility();
        }
    }

    private void getListData(boolean flag) {
        SetDialogVisibity(flag);
        // A new client is made for each request.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("pageNumber", PAGE + "");
        params.put("pageSize", PERPAGE + "");

        client.post(UrlPath.GETNOTWORKHOURS, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                // Load-more is re-enabled before parsing; a short page turns it off again in
                // dataAjaxCallBack.
                listView.setLoadMoreable(true);
                dataAjaxCallBack(responseBody);
                super.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFinish() {
                // Runs after success or failure; the list stays hidden while the retry panel is
                // showing.
                if (ll_nodata.getVisibility() != View.VISIBLE) listView.setVisibility(View.VISIBLE);
                listView.refreshCompleted();
                listView.loadMoreCompleted();
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                showErrorTip("网络不给力");
                super.onFailure(statusCode, headers, responseBody, error);

            }
        });
    }

    void showErrorTip(String msg) {
        // When rows are already on screen a failure leaves them in place and shows no message.
        if (!isHaveCache) {
            listView.setVisibility(View.GONE);
            ll_nodata.setVisibility(View.VISIBLE);
            tv_tipshow.setText(msg + ",点击重新加载");
        }
    }

    private void dataAjaxCallBack(String json) {
        List<OrderBean> lis = new DataParser<>(OrderBean.class).getListDatas(json, "object");
        // Trace: page 1 with 20 rows replaces the list and caches it, PAGE becomes 2; page 2 with
        // 7 rows is appended, shows "no more data" and disables load-more, PAGE becomes 3.
        if (lis.size() != 0 || PAGE == 1) {
            if (lis.size() < PERPAGE) {
                if (PAGE > 1) {
                    ToastUtil.showToast(this, "没有更多数据啦");
                }
                listView.setLoadMoreable(false);
            }
            if (PAGE == 1) {
                list.clear();
            }
            list.addAll(lis);
            if (PAGE == 1) {
                // Only page 1 is cached, so the cache holds the first page as last loaded.
                addCacheData();
                isHaveCache = !list.isEmpty();
            }
            adapter.notifyDataSetChanged();
            // An empty later page leaves both PAGE and the list unchanged; an empty page 1 empties them.
            PAGE++;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads from page 1 only when both request and result codes are 100.
        if (requestCode == 100 && resultCode == 100) {
            PAGE = 1;
            getListData(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getLocationData() {
        try {
            list.clear();
            // Any exception while reading or casting the cache is swallowed, and the screen then
            // waits for the network reply.
            List<OrderBean> locList = (List<OrderBean>) ACacheUtil.get(cache_history_key);
            if (StringUtil.isListNoNull(locList)) {
                isHaveCache = true;
                list.clear();
                list.addAll(locList);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }
    private void addCacheData(){
        // Called only after a page-1 reply, so the cache never holds later pages.
        ACacheUtil.put(cache_history_key,(Serializable)list);
    }

    private void removeCacheData(){
        ACacheUtil.clear(cache_history_key);
    }
}
