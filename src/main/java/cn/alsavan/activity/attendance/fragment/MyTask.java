/*
 * Paged, pull-to-refresh list of approval tasks that subclasses adapt by setting url and taskState
 * in their constructors. getData posts the page request; the newest reply goes to
 * dataAjaxCallBack, which replaces or extends the list and rebuilds the adapter. A tap opens
 * ApprovalReturnActivity or ApprovalActivity for result. A returned result code of 100 refreshes
 * every MyTask fragment in the manager that has a view. Paging is guarded with pageNumber,
 * isLoading, hasMore and a request sequence number.
 */
package cn.alsavan.activity.attendance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.alsavan.activity.R;
import cn.alsavan.activity.attendance.activity.ApprovalActivity;
import cn.alsavan.activity.attendance.activity.ApprovalReturnActivity;
import cn.alsavan.activity.attendance.adapter.MyTaskAdapter;
import cn.alsavan.activity.attendance.bean.MyUnDoneTaskBean;
import cn.alsavan.activity.attendance.interfaze.OnRecyclerViewOnClickListener;
import cn.alsavan.activity.fragment.BaseFragment;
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
 * 主办：当前用户的待办审批任务。待选(SelectTask)和办结(MyDoneTask)只换接口和状态。
 */
public class MyTask extends BaseFragment {
    private static final int PAGE_SIZE = 20;
    // 列表接口
    protected String url = UrlPath.PERSONALTASK;
    // 传给审批页的 task_state，办结为 "1"
    protected String taskState = null;

    private View rootView;
    private SwipeRefreshLayout swipe_refresh;
    private RecyclerView recycler_view;
    private MyTaskAdapter adapter;
    private List<MyUnDoneTaskBean> list = new ArrayList<MyUnDoneTaskBean>();
    private int pageNumber = 1;
    private boolean isLoading = false;
    private boolean hasMore = true;
    /**
     * Raised per request. Only the newest request's callbacks may change the list or clear
     * isLoading.
     */
    private int requestSeq = 0;
    private AsyncHttpClient client = new AsyncHttpClient();

    public static MyTask newInstance() {
        return new MyTask();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_task, container, false);
        swipe_refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        recycler_view = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // 滑到底部加载下一页
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !recyclerView.canScrollVertically(1) && hasMore && !isLoading) {
                    pageNumber++;
                    getData();
                }
            }
        });
        // The empty adapter is attached before the first load, so the RecyclerView has an adapter
        // as soon as its view exists.
        setAdapter();
        refresh();
        return rootView;
    }

    /**
     * 回到第一页重新加载
     */
    public void refresh() {
        pageNumber = 1;
        hasMore = true;
        getData();
    }

    private void getData() {
        isLoading = true;
        RequestParams params = new RequestParams();
        params.put("userId", getUserId());
        params.put("pageNumber", "" + pageNumber);
        params.put("pageSize", "" + PAGE_SIZE);
        // The captured page lets a failure roll back exactly the page this request asked for.
        final int page = pageNumber;
        final int seq = ++requestSeq;
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // getActivity is null once the fragment is detached, and the reply is then dropped
                // rather than built into an adapter with no context.
                if (getActivity() != null && seq == requestSeq) {
                    dataAjaxCallBack(response, page);
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                if (getActivity() != null) {
                    ToastUtil.showToast(getActivity(), "网络不给力,请检查您的网络设置。");
                }
                // Only a current load-more request undoes its page increment, so page 1 never
                // drops to 0.
                if (page > 1 && seq == requestSeq) {
                    pageNumber--;
                }
                super.onFailure(statusCode, headers, response, throwable);
            }

            @Override
            public void onFinish() {
                if (seq == requestSeq) {
                    isLoading = false;
                    // swipe_refresh is set only in onCreateView, so a reply that arrives before
                    // the view exists skips the spinner.
                    if (swipe_refresh != null) {
                        swipe_refresh.setRefreshing(false);
                    }
                }
                super.onFinish();
            }
        });
    }

    private void dataAjaxCallBack(String response, int page) {
        Result.MessageInfo messageInfo = new DataParser<Result.MessageInfo>(Result.MessageInfo.class)
                .getDatas(response, "messageInfo");
        // State "1" means success. A reply without messageInfo is still parsed as list data.
        if (messageInfo != null && !"1".equals(messageInfo.getState())) {
            ToastUtil.showToast(getActivity(), messageInfo.getMessage());
            if (page > 1) {
                pageNumber--;
            }
            return;
        }
        List<MyUnDoneTaskBean> datas = new DataParser<MyUnDoneTaskBean>(MyUnDoneTaskBean.class).getDatas(response);
        if (page == 1) {
            list.clear();
        } else if (datas.size() == 0) {
            ToastUtil.showToast(getActivity(), "没有更多数据啦。");
        }
        list.addAll(datas);
        // For example, 20 rows keeps paging on, while 19 rows ends it.
        hasMore = datas.size() >= PAGE_SIZE;
        // The layout manager's state is saved before a new adapter resets the scroll, and it is
        // restored only after a load-more, so appended pages do not jump back to the top.
        Parcelable state = recycler_view.getLayoutManager().onSaveInstanceState();
        setAdapter();
        if (page > 1) {
            recycler_view.getLayoutManager().onRestoreInstanceState(state);
        }
    }

    /**
     * 底部加载条只在构造时决定，所以每次重建适配器
     */
    private void setAdapter() {
        // The footer flag is read only at construction, so the adapter is rebuilt whenever hasMore
        // or the list changes.
        adapter = new MyTaskAdapter(getActivity(), list, hasMore && list.size() > 0);
        adapter.setItemClickListener(new OnRecyclerViewOnClickListener() {
            @Override
            public void OnItemClick(View v, int position) {
                // Positions outside the list are ignored, so a click can never index past the
                // data.
                if (position < 0 || position >= list.size()) {
                    return;
                }
                MyUnDoneTaskBean bean = list.get(position);
                // 撤回单由申请人修改后重新提交
                Intent intent = new Intent(getActivity(), "3".equals(bean.getStatus())
                        ? ApprovalReturnActivity.class : ApprovalActivity.class);
                intent.putExtra("task_id", bean.getTaskId());
                if (taskState != null) {
                    intent.putExtra("task_state", taskState);
                }
                // Opened for result so onActivityResult can refresh the lists after the task is
                // handled.
                startActivityForResult(intent, 100);
            }
        });
        recycler_view.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 办理后三个页签都刷新
        if (resultCode == 100 && getFragmentManager() != null) {
            for (Fragment f : getFragmentManager().getFragments()) {
                // instanceof also matches subclasses such as MyDoneTask. Fragments without a view
                // are skipped because their RecyclerView is not there yet to receive the data.
                if (f instanceof MyTask && f.getView() != null) {
                    ((MyTask) f).refresh();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
