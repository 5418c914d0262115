/*
 * Lists the current user's applications under two tabs, "running" and "finished", each backed by
 * its own endpoint, and opens ApplyDetail when a row is tapped. Every load posts userId,
 * pageNumber and pageSize. Pull-to-refresh and tab switches restart at page 1, while scrolling to
 * the bottom asks for the next page. The fields url, pageNumber, isLoading, hasMore and requestSeq
 * are shared by the scroll listener and the HTTP callbacks. Each request captures its url, page
 * and sequence number, so replies to superseded requests are ignored.
 */
package cn.alsavan.activity.attendance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.attendance.adapter.ApplyTaskAdapter;
import cn.alsavan.activity.attendance.bean.ApplyTaskBean;
import cn.alsavan.activity.attendance.interfaze.OnRecyclerViewOnClickListener;
import cn.alsavan.activity.ui.BaseActivity;
import cn.alsavan.activity.util.DataParser;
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
 * 我的申请：正在执行 / 完结汇总 两个页签，点击进入申请详情。
 */
public class MyApplyTaskActivity extends BaseActivity {
    /**
     * A page that returns fewer rows than this is taken as the last one.
     */
    private static final int PAGE_SIZE = 20;
    private Context context;
    private Button btn_back;
    private TextView top_text;
    private TabLayout tab_layout;
    private SwipeRefreshLayout swipe_refresh;
    private RecyclerView recycler_view;
    private ApplyTaskAdapter adapter;
    private List<ApplyTaskBean> list = new ArrayList<ApplyTaskBean>();
    // 当前页签的接口
    private String url = UrlPath.RUNNINGAPPLY;
    /**
     * This is raised before a load-more request and lowered again if that request fails, so it
     * always names the last page that loaded successfully or is in flight.
     */
    private int pageNumber = 1;
    /**
     * Blocks the scroll listener from starting a second load while one is pending.
     */
    private boolean isLoading = false;
    private boolean hasMore = true;
    /**
     * Raised by every request. Only callbacks whose captured value still equals it may change the
     * list or the paging state.
     */
    private int requestSeq = 0;
    private AsyncHttpClient client = new AsyncHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_apply_task);
        context = this;
        initView();
        refresh();
    }

    private void initView() {
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        top_text = (TextView) findViewById(R.id.top_text);
        top_text.setText("我的申请");
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        tab_layout.addTab(tab_layout.newTab().setText("正在执行"));
        tab_layout.addTab(tab_layout.newTab().setText("完结汇总"));
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 1 is the finished tab; any other position falls back to the running
                // endpoint.
                url = tab.getPosition() == 1 ? UrlPath.FINISHEDAPPLY : UrlPath.RUNNINGAPPLY;
                // Clearing the list and rebuilding the adapter empties the screen at once, so the
                // old tab's rows never show under the new tab while its data loads.
                list.clear();
                setAdapter();
                refresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // 滑到底部加载下一页
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 limits this to downward scrolling, and canScrollVertically(1) is false
                // only once the list cannot move further down.
                if (dy > 0 && !recyclerView.canScrollVertically(1) && hasMore && !isLoading) {
                    // getData reads pageNumber, so it must be raised before the call.
                    pageNumber++;
                    getData();
                }
            }
        });
        setAdapter();
    }

    /**
     * The list is not cleared here; a page-1 reply replaces it in dataAjaxCallBack, so the old
     * rows stay visible until fresh data arrives.
     */
    private void refresh() {
        pageNumber = 1;
        hasMore = true;
        getData();
    }

    private void getData() {
        isLoading = true;
        RequestParams params = new RequestParams();
        params.put("userId", getUserId_2());
        params.put("pageNumber", "" + pageNumber);
        params.put("pageSize", "" + PAGE_SIZE);
        // Captured so the callbacks judge the request by its own values, not by whatever the
        // fields hold when the reply comes back.
        final String reqUrl = url;
        final int page = pageNumber;
        final int seq = ++requestSeq;
        client.post(reqUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // 切换页签后，旧请求的结果丢弃
                if (reqUrl.equals(url) && seq == requestSeq) {
                    dataAjaxCallBack(response, page);
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                ToastUtil.showToast(context, "网络不给力,请检查您的网络设置。");
                // Rolls back only a load-more attempt that is still current. Page 1 has nothing to
                // roll back to, and a stale failure must not disturb a newer request's page.
                if (page > 1 && reqUrl.equals(url) && seq == requestSeq) {
                    pageNumber--;
                }
                super.onFailure(statusCode, headers, response, throwable);
            }

            @Override
            public void onFinish() {
                // An older request that finishes late must not clear isLoading or stop the spinner
                // while a newer one is still running.
                if (seq == requestSeq) {
                    isLoading = false;
                    swipe_refresh.setRefreshing(false);
                }
                super.onFinish();
            }
        });
    }

    private void dataAjaxCallBack(String response, int page) {
        Result.MessageInfo messageInfo = new DataParser<Result.MessageInfo>(Result.MessageInfo.class)
                .getDatas(response, "messageInfo");
        // State "1" is success. A reply with no messageInfo at all is still parsed as list data.
        if (messageInfo != null && !"1".equals(messageInfo.getState())) {
            ToastUtil.showToast(context, messageInfo.getMessage());
            if (page > 1) {
                pageNumber--;
            }
            return;
        }
        List<ApplyTaskBean> datas = new DataParser<ApplyTaskBean>(ApplyTaskBean.class).getDatas(response);
        // Page 1 replaces the list, while later pages append to it. An empty later page only shows
        // a toast.
        if (page == 1) {
            list.clear();
        } else if (datas.size() == 0) {
            ToastUtil.showToast(context, "没有更多数据啦。");
        }
        list.addAll(datas);
        // For example, 20 rows means more may exist, and 19 means this was the last page. If the
        // last page is exactly full, one more request comes back empty and shows the "no more
        // data" toast.
        hasMore = datas.size() >= PAGE_SIZE;
        // The first visible row and its pixel offset are read before setAdapter, because a new
        // adapter puts the list back at the top. For example, a row top at 40 with padding 16
        // gives an offset of 24.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recycler_view.getLayoutManager();
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        View firstView = layoutManager.findViewByPosition(firstPosition);
        int offset = firstView == null ? 0 : firstView.getTop() - recycler_view.getPaddingTop();
        setAdapter();
        // Scrolling back only after a load-more keeps the reader in place; a page-1 load stays at
        // the top.
        if (page > 1 && firstPosition != RecyclerView.NO_POSITION) {
            layoutManager.scrollToPositionWithOffset(firstPosition, offset);
        }
    }

    /**
     * 底部加载条只在构造时决定，所以每次重建适配器
     */
    private void setAdapter() {
        // The footer flag is true only while more pages may exist and at least one row is shown.
        adapter = new ApplyTaskAdapter(context, list, hasMore && list.size() > 0);
        adapter.setItemClickListener(new OnRecyclerViewOnClickListener() {
            @Override
            public void OnItemClick(View v, int position) {
                // Positions outside the list are ignored, so a click can never index past the
                // data.
                if (position < 0 || position >= list.size()) {
                    return;
                }
                ApplyTaskBean bean = list.get(position);
                // approvalForm travels as a Serializable extra, which is why ApprovalForm and its
                // nested types implement Serializable.
                Intent intent = new Intent(context, ApplyDetail.class);
                intent.putExtra("businessName", bean.getBusinessName());
                intent.putExtra("approvalForm", bean.getApprovalForm());
                startActivity(intent);
            }
        });
        recycler_view.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
        super.onClick(v);
    }
}
