/*
 * Shows a user's past work records in an expandable list grouped by day, with pull-to-refresh and
 * paging, reusing the plan layout and adapter. getData posts the user id, an end date of today and
 * the page. On success, dataAjaxCallBack groups the parsed beans by day, appends them to
 * list_group and list_item, and posts code 1000 so handler rebuilds the adapter. When a request
 * finishes, whether it succeeded or failed, onFinish ends the pending refresh or load gesture on
 * refresh_view and resets its flag. Item taps and the create button open CreateWorkPlan, and a
 * result code of 100 reloads from page one.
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
 * The lint suppression covers the bean constructor; on recreation the no-argument constructor runs
 * and bean stays null, so the signed-in user's records load.
 */
@SuppressLint("ValidFragment")
public class WorkRecordFragment extends BaseFragment
{
    private PullToRefreshLayout refresh_view;

    private View rootView;

    private LinearLayout mybottom;

    private TextView tv_create;
    //显示总的列表
    private PullableExpandableListView exListView;
    /**
     * Rebuilds the adapter when dataAjaxCallBack posts code 1000.
     */
    private Handler handler;
    private MyExpandableListViewAdapter adapter;
    //解析返回的数据
    private List<WorkPlanBean> list = new ArrayList<WorkPlanBean>();
    /**
     * Index-aligned with list_item: each day key at position i owns the plan list at the same
     * position in list_item.
     */
    private List<String> list_group = new ArrayList<String>();
    private List<List<WorkPlanBean>> list_item = new ArrayList<List<WorkPlanBean>>();
    private AsyncHttpClient client = new AsyncHttpClient();
    //分组的 一个map
    private Map<String, List<WorkPlanBean>> map;

    public WorkRecordFragment()
    {
        super();
    }

    /**
     * A supplied bean selects whose records load and hides the create bar.
     */
    public WorkRecordFragment(UserLstItemBean bean)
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
        // Assigned after getData starts the request; the asynchronous reply reaches
        // dataAjaxCallBack only after this method returns.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    // 1000 is posted only by dataAjaxCallBack.
                    case 1000:
                        listInitView();
                        break;

                }
                super.handleMessage(msg);
            }

        };
        return rootView;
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
        // The listener is attached before the bean check, so pulling works for both own and other
        // users' records.
        refresh_view.setOnRefreshListener(new MyListener());//刷新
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
                WorkRecordFragment.this.startActivityForResult(intent, 0);
            }
        });
        //listView一次只展开一个item
        exListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
        {
            @Override
            public void onGroupExpand(int groupPosition)
            {
                for (int i = 0; i < list_group.size(); i++)
                {
                    if (groupPosition != i)
                    {
                        exListView.collapseGroup(i);
                    }
                }
            }
        });
        // Positions index list_item directly because the adapter shares these lists; from_flag
        // tells CreateWorkPlan to edit the passed bean.
        exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
            {
                Intent intent = new Intent(getActivity(), CreateWorkPlan.class);
                intent.putExtra("workplan", (Serializable) list_item.get(groupPosition)
                        .get(childPosition));
                intent.putExtra("from_flag", "edit_plan");
                WorkRecordFragment.this.startActivityForResult(intent, 0);
                return false;
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData()
    {

        String userId = getUserId();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Date only, with no time part, sent as the end bound while the start is left empty.
        String time = sdf.format(new Date());

        RequestParams params = new RequestParams();
        if (bean != null)
        {
            params.put("userId", bean.getId());
        } else
        {
            params.put("userId", "" + userId);
        }

        params.put("planDateStart", "");
        params.put("planDateEnd", time);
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

            // Runs after either success or failure, so this is the single place that closes the
            // gesture; resetting the flag keeps a later request from closing a gesture that is not
            // open.
            @Override
            public void onFinish()
            {
                super.onFinish();
                if (isRefresh)
                {
                    refresh_view.refreshFinish(0);
                    isRefresh = false;
                }
                if (isLoadMore)
                {
                    refresh_view.loadmoreFinish(0);
                    isLoadMore = false;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable error)
            {
                // Reverts the increment from onLoadMore so the same page is requested next time.
                if (isLoadMore)
                {
                    pageNumber--;
                }
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    private void listInitView()
    {
        adapter = new MyExpandableListViewAdapter(getActivity(), list_group,
                list_item);
        adapter.notifyDataSetChanged();
        exListView.setAdapter(adapter);
    }

    private void dataAjaxCallBack(String json)
    {
        DataParser<WorkPlanBean> pd = new DataParser<WorkPlanBean>(
                WorkPlanBean.class);
        if (list != null)
        {
            list.clear();
        }
        // Reads the array stored under "object"; null or empty results leave map empty, so no
        // groups are added.
        list = pd.getListDatas(json, "object");
        // 遍历数据 按照日期分组
        map = new LinkedHashMap<String, List<WorkPlanBean>>();
        if (list != null && list.size() > 0)
        {
            for (int i = 0; i < list.size(); i++)
            {
                // 拆分时间

                String dateStr = list.get(i).getPlanDateStr().substring(0, 10);
                // The day key is the first ten characters of planDateStr; days keep their
                // first-seen order in the LinkedHashMap.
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

            // Joins a day split across two pages: when the last existing group has the same key,
            // its list absorbs the new plans instead of a duplicate header being added.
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
        // obtainMessage takes a message from the shared pool with handler as its target.
        Message message = handler.obtainMessage();
        message.what = 1000;
        // Sent whether or not any plans were parsed, so the list always reflects the accumulated
        // groups.
        handler.sendMessage(message);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only result code 100 reloads; the lists are cleared first so page one does not merge
        // into stale groups.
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
            list_group.clear();
            list_item.clear();
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
            pageNumber = 1;
            // Set before getData so onFinish sees it and calls refreshFinish.
            isRefresh = true;
            getData();
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout)
        {
            // 加载操作
            pageNumber++;
            // Set before getData so onFinish closes the load gesture and onFailure can undo the
            // page increment.
            isLoadMore = true;
            getData();
        }

    }

    /**
     * 1-based page index sent with each request; refresh and result 100 reset it to 1.
     */
    public int pageNumber = 1;

    public int pageSize = 20;

    private Boolean isRefresh = false;

    private Boolean isLoadMore = false;

    private UserLstItemBean bean;

}
