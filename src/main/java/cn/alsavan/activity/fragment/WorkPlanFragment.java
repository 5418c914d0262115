/*
 * Shows a user's work plans in an expandable list grouped by day, with pull-to-refresh and paging.
 * getData posts the user id, a date range starting at the end of today, and the page to the
 * server. On success, dataAjaxCallBack parses the beans, groups them by day, appends the groups to
 * list_group and list_item, and signals handler to rebuild the adapter. The refresh listener
 * installs handler1 and handler2, which end the pull or load gesture once a reply or failure
 * arrives. Tapping a plan or the create button opens CreateWorkPlan, and a result code of 100
 * clears the lists and reloads page one.
 */
package cn.alsavan.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.MyExpandableListViewAdapter;
import cn.alsavan.activity.bean.UserLstItemBean;
import cn.alsavan.activity.bean.WorkPlanBean;
import cn.alsavan.activity.ui.CreateWorkPlan;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.PullToRefreshLayout;
import cn.alsavan.activity.view.PullableExpandableListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * The lint suppression covers the constructor that takes a bean; when the framework recreates the
 * fragment it uses the no-argument constructor, so bean stays null and the signed-in user's plans
 * load.
 */
@SuppressLint("ValidFragment")
public class WorkPlanFragment extends BaseFragment
{
    /**
     * Message code for a finished request, understood by handler, handler1 and handler2.
     */
    private static final int GETDATA_SUCCESS = 0;

    /**
     * Sent only to handler2, when a page after the first comes back empty.
     */
    private static final int NO_DATA = 1;

    private PullToRefreshLayout refresh_view;

    private View rootView;

    private LinearLayout mybottom;

    private TextView tv_create;
    //显示总的列表
    private PullableExpandableListView exListView;
    /**
     * Built over list_group and list_item themselves, so clearing those lists and calling
     * notifyDataSetChanged empties the visible list.
     */
    private MyExpandableListViewAdapter adapter;
    //解析返回的数据
    private List<WorkPlanBean> list = new ArrayList<WorkPlanBean>();
    /**
     * Parallel to list_item: list_group.get(i) is a day key and list_item.get(i) holds that day's
     * plans; both grow across pages until a refresh or a result of 100 clears them.
     */
    private List<String> list_group = new ArrayList<String>();
    private List<List<WorkPlanBean>> list_item = new ArrayList<List<WorkPlanBean>>();
    private AsyncHttpClient client = new AsyncHttpClient();
    private Handler handler;
    /**
     * handler1 and handler2 are created only inside MyListener, so they are null until the first
     * pull or load gesture.
     */
    private Handler handler1;
    private Handler handler2;
    //分组的 一个map
    private Map<String, List<WorkPlanBean>> map;


    public WorkPlanFragment()
    {
        super();
    }

    /**
     * With a bean, the plans of bean's id are loaded instead of the current user's, and the create
     * bar is hidden.
     */
    public WorkPlanFragment(UserLstItemBean bean)
    {
        super();
        this.bean = bean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_daily_plan_item,
                container, false);
        initView();
        getData();
        // handler is assigned after getData starts the request; the reply is delivered
        // asynchronously, so handler is set by the time dataAjaxCallBack uses it.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case GETDATA_SUCCESS:
                        listInitView();
                        break;

                }
                super.handleMessage(msg);
            }

        };
        return rootView;
    }

    /**
     * 获取数据
     */
    private void getData()
    {

        String userId = getUserId();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The start bound is today's date with " 23:59:59" appended, while the end bound is sent
        // empty.
        String time = sdf.format(new Date()) + " 23:59:59";

        RequestParams params = new RequestParams();
        // A supplied bean takes priority over the logged-in user id.
        if (bean != null)
        {
            params.put("userId", bean.getId());
        } else
        {
            params.put("userId", "" + userId);
        }

        params.put("planDateStart", time);
        params.put("planDateEnd", "");
        params.put("pageNumber", "" + pageNumber);
        params.put("pageSize", "" + pageSize);
        client.post(UrlPath.FINDPLAN, params, new TextHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseBody)
            {
                dataAjaxCallBack(responseBody);
                super.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable error)
            {
                ToastUtil.showToast(getActivity(),
                        getString(R.string.network_no_connect));
                // Undoes the increment made by onLoadMore so the next pull asks for the same page
                // again; the page never drops below 1.
                if (pageNumber > 1)
                {
                    pageNumber--;
                }
                // Even on failure the pending gesture must be ended, otherwise the refresh or load
                // indicator stays open.
                if (isRefresh)
                {
                    handler1.sendEmptyMessage(GETDATA_SUCCESS);
                }
                if (isLoadMore)
                {
                    handler2.sendEmptyMessage(GETDATA_SUCCESS);
                }
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    private void dataAjaxCallBack(String json)
    {
        DataParser<WorkPlanBean> pd = new DataParser<WorkPlanBean>(
                WorkPlanBean.class);
        if (list != null)
        {
            list.clear();
        }
        // Parses the array under the key "object"; the result may be null, which the size check
        // below handles.
        list = pd.getListDatas(json, "object");
        // 遍历数据 按照日期分组
        map = new LinkedHashMap<String, List<WorkPlanBean>>();
        if (list != null && list.size() > 0)
        {
            for (int i = 0; i < list.size(); i++)
            {
                // 拆分时间

                String dateStr = list.get(i).getPlanDateStr().substring(0, 10);
                // The key is the first ten characters of planDateStr; a shorter string would make
                // substring throw. The LinkedHashMap keeps the order in which each day first
                // appears, so plans dated A, A, B give group A with two plans, then B with one.
                if (map.containsKey(dateStr))
                {
                    map.get(dateStr).add(list.get(i));
                } else
                {
                    List<WorkPlanBean> list1 = new ArrayList<WorkPlanBean>();
                    list1.add(list.get(i));
                    map.put(dateStr, list1);

                }

            }
        }
        // 遍历map 赋值数据源
        for (Map.Entry<String, List<WorkPlanBean>> entry : map.entrySet())
        {

            // Merges across pages: if page 1 ended with day D and page 2 starts with D, the new
            // plans join the last group instead of adding a second D header. Only the last group
            // is compared.
            int last = list_group.size() - 1;
            if (last >= 0 && list_group.get(last).equals(entry.getKey()))
            {
                list_item.get(last).addAll(entry.getValue());
            } else
            {
                list_group.add(entry.getKey());
                list_item.add(entry.getValue());
            }

        }
        if (isRefresh)
        {
            Message msg = new Message();
            // Zero is GETDATA_SUCCESS, which makes handler1 call refreshFinish.
            msg.what = 0;
            handler1.sendMessage(msg);

        }
        // 上拉加载
        if (isLoadMore)
        {
            Message msg = new Message();
            msg.what = 0;
            handler2.sendMessage(msg);
            // Besides ending the load gesture, an empty page beyond the first also sends NO_DATA
            // so the "no more data" toast shows; an empty first page shows no toast.
            if (pageNumber > 1 && (list == null || list.size() == 0))
            {
                Message message = new Message();
                message.what = 1;
                handler2.sendMessage(message);
            }

        }
        // Always sent, even when nothing was parsed, so the adapter is rebuilt from the full
        // accumulated lists.
        Message msg = new Message();
        msg.what = 0;
        handler.sendMessage(msg);
    }

    /**
     * 初始化view
     */
    private void initView()
    {
        tv_create = (TextView) rootView.findViewById(R.id.tv_create);
        mybottom = (LinearLayout) rootView.findViewById(R.id.mybottom);
        exListView = (PullableExpandableListView) rootView.findViewById(R.id.expendlist);
        refresh_view = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
        // Another user's plans are view-only here, so the create bar is hidden.
        if (null != bean)
        {
            mybottom.setVisibility(View.GONE);
        }
        tv_create.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), CreateWorkPlan.class);
                WorkPlanFragment.this.startActivityForResult(intent, 0);
            }
        });
        refresh_view.setOnRefreshListener(new MyListener());//刷新
        //listView一次只展开一个item
        exListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
        {
            @Override
            public void onGroupExpand(int groupPosition)
            {
                // Collapses every other group so that only one stays expanded.
                for (int i = 0; i < list_group.size(); i++)
                {
                    if (groupPosition != i)
                    {
                        exListView.collapseGroup(i);
                    }
                }
            }
        });
        exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
            {
                Intent intent = new Intent(getActivity(), CreateWorkPlan.class);
                // The group and child positions index list_item directly, as the adapter uses the
                // same lists; the cast lets the bean travel as a Serializable extra, and from_flag
                // marks edit mode.
                intent.putExtra("workplan", (Serializable) list_item.get(groupPosition)
                        .get(childPosition));
                intent.putExtra("from_flag", "edit_plan");
                WorkPlanFragment.this.startActivityForResult(intent, 0);
                return false;
            }
        });
    }

    private void listInitView()
    {
        // A fresh adapter is made on each reply; setAdapter resets the list view to the new
        // adapter.
        adapter = new MyExpandableListViewAdapter(getActivity(), list_group,
                list_item);
        adapter.notifyDataSetChanged();
        exListView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only result code 100 triggers a reload; requestCode is not checked. Page one is loaded
        // after the lists are cleared, so the merge step starts from nothing.
        if (resultCode == 100)
        {
            pageNumber = 1;
            list_group.clear();
            list_item.clear();
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
            // 再初始化数据
            getData();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * 刷新的监听
     *
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener
    {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout)
        {
            // 下拉刷新操作
            pageNumber = 1;
            // Clearing first stops the merge step from appending page one onto the old groups.
            list_group.clear();
            list_item.clear();
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
            getData();

            // The flag and handler1 are set after getData starts the request; the reply arrives
            // asynchronously, so both are in place when it is handled.
            isRefresh = true;
            handler1 = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    switch (msg.what)
                    {
                        case GETDATA_SUCCESS:
                            pullToRefreshLayout.refreshFinish(0);
                            break;
                    }
                    super.handleMessage(msg);

                }

            };
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout)
        {
            // 加载操作
            // 页数 加1
            pageNumber++;
            getData();
            isLoadMore = true;

            // Handles both the end of the load gesture and the NO_DATA toast.
            handler2 = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    switch (msg.what)
                    {
                        case GETDATA_SUCCESS:
                            pullToRefreshLayout.loadmoreFinish(0);
                            break;
                        case NO_DATA:
                            ToastUtil.showToast(getActivity(), "没有更多数据啦。");
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }

    }

    /**
     * Page sent as a 1-based number; it is reset to 1 by refresh and by a result of 100.
     */
    public int pageNumber = 1;

    public int pageSize = 20;

    /**
     * Selects whether handler1 is signalled when a reply arrives.
     */
    private Boolean isRefresh = false;

    /**
     * Selects whether handler2 is signalled when a reply arrives.
     */
    private Boolean isLoadMore = false;

    /**
     * Null for the current user; set only through the one-argument constructor.
     */
    private UserLstItemBean bean = null;

}
