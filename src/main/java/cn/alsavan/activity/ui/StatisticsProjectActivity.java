/*
 * Shows a paged list of managed projects fetched from the server, and opens a detail screen when
 * one is tapped. getData posts the user id, page number and page size. dataAjaxCallBack parses the
 * text reply and either replaces or extends the list that the activity shares with MyAdapter. PAGE
 * holds the next page to request: pull-to-refresh and the reload prompt reset it to 1, while
 * load-more reuses its current value. A failed request hides the list and shows a tap-to-reload
 * panel.
 */
package cn.alsavan.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.ProjectInfoBean;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.RefleshListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 项目统计
 *
 */
public class StatisticsProjectActivity extends BaseActivity {

    /**
     * 返回
     */
    private ImageView back_img;
    /**
     * 标题
     */
    private TextView top_text;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 请求数据
     */
    private AsyncHttpClient client = new AsyncHttpClient();
    /**
     * 分页请求
     */
    int PAGE = 1;
    /**
     * Page size sent to the server; also the threshold below which a reply is treated as the last
     * page.
     */
    int PERPAGE = 20;

    RefleshListView listView;
    private MyAdapter adapter;
    /**
     * Backing data. The same instance is passed to MyAdapter, so any clear or addAll here shows on
     * screen after notifyDataSetChanged.
     */
    private List<ProjectInfoBean> list = new ArrayList<ProjectInfoBean>();

    LoadDialog ld;
    private LinearLayout ll_nodata;
    private TextView tv_clickload;
    private TextView tv_tipshow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_charts);
        context = this;
        ld = new LoadDialog(this);
        // The request starts before initView assigns listView and adapter. The response handlers,
        // which use both, run only after onCreate has finished.
        getData();
        initView();
    }

    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);
        back_img.setOnClickListener(this);

        top_text = (TextView) findViewById(R.id.top_text);
        top_text.setText("在管项目统计");

        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        ll_nodata.setVisibility(View.GONE);
        tv_clickload = (TextView) findViewById(R.id.tv_clickload);
        tv_tipshow = (TextView) findViewById(R.id.tv_tipshow);
        tv_clickload.setOnClickListener(this);

        listView = (RefleshListView) findViewById(R.id.listview);
        listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Resetting to 1 makes dataAjaxCallBack replace the list instead of appending to
                // it.
                PAGE = 1;
                getData();
            }
        });
        listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // No reset here: PAGE was already advanced by the previous successful reply, so
                // this asks for the following page.
                getData();
            }
        });
        adapter = new MyAdapter(context, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(StatisticsProjectActivity.this.context, StatisticsProjectDetailActivity.class);
                // The clicked position is shifted down by one before indexing list, so position 1
                // opens the first project. The bean is passed as a Serializable extra under the
                // key the detail screen reads.
                intent.putExtra("project_info", (Serializable) list.get(arg2 - 1));// 传递对象
                startActivity(intent);
            }
        });
    }

    /**
     * 请求数据
     */
    private void getData() {
        // The dialog is shown for every request, including refresh and load-more, and is dismissed
        // in onFinish.
        ld.show();
        ld.setMessage("加载中...");
        RequestParams params = new RequestParams();
        params.put("userId", getUserId_2());
        params.put("pageNumber", "" + PAGE);
        params.put("pageSize", "" + PERPAGE);
        client.post(UrlPath.XMTJ, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                // Load-more is re-enabled before parsing, so dataAjaxCallBack can switch it off
                // again when this page comes back short.
                listView.setLoadMoreable(true);
                dataAjaxCallBack(responseBody);
                super.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFinish() {
                // onFinish runs after either success or failure, so the dialog and both pull
                // states are always cleared, whatever the outcome.
                if (ld.isShowing())
                    ld.dismiss();
                listView.refreshCompleted();
                listView.loadMoreCompleted();
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // Hides the list entirely, even if earlier pages were already shown, and offers
                // the reload prompt in its place.
                showErrorTip("网络不给力");
                listView.setLoadMoreable(true);
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Swaps the list for the no-data panel. The message is followed by a tap-to-reload hint.
     */
    private void showErrorTip(String msg) {
        listView.setVisibility(View.GONE);
        ll_nodata.setVisibility(View.VISIBLE);
        tv_tipshow.setText(msg + ",点击重新加载");
    }

    /**
     * 成功回调
     */
    private void dataAjaxCallBack(String json) {
        DataParser<ProjectInfoBean> pd = new DataParser<>(ProjectInfoBean.class);
        List<ProjectInfoBean> lis = pd.getDatas(json);
        // An empty reply changes nothing: the list is kept and PAGE is not advanced, so the next
        // load-more asks for the same page again.
        if (lis.size() != 0) {

            // With PERPAGE 20, a 12-item reply for page 3 shows the no-more toast and disables
            // load-more. A short first page disables load-more without the toast.
            if (lis.size() < PERPAGE) {
                if (PAGE > 1)
                    ToastUtil.showToast(context, "没有更多数据啦");
                listView.setLoadMoreable(false);
            }

            // Page 1 means a fresh load, so old rows are dropped before the new ones are added.
            if (PAGE == 1) {
                list.clear();
            }
            list.addAll(lis);
            adapter.notifyDataSetChanged();
            // Advanced only after data arrives, so PAGE always names the next page not yet loaded.
            PAGE++;

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.tv_clickload:
                listView.setVisibility(View.VISIBLE);
                ll_nodata.setVisibility(View.GONE);
                // Starts from an empty list on page 1, so a retry after a failure rebuilds the
                // whole list.
                list.clear();
                adapter.notifyDataSetChanged();
                PAGE = 1;
                getData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 适配器
     *
     */
    public class MyAdapter extends BaseAdapter {

        Context ctx;
        List<ProjectInfoBean> list;

        /**
         * Keeps a reference to the given list, not a copy, so the activity's updates drive
         * getCount and getView.
         */
        public MyAdapter(Context ctx, List<ProjectInfoBean> list) {
            super();
            this.ctx = ctx;
            this.list = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView;
            // A new row view is inflated only when none is recycled. Its TextViews are cached in a
            // HolderView tag, so a reused view skips the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(ctx).inflate(R.layout.activity_project_charts_item, null);
                holderView = new HolderView();
                holderView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holderView.tv_person = (TextView) convertView.findViewById(R.id.tv_person);
                holderView.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
                holderView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            ProjectInfoBean bean = list.get(position);
            // A text is set only when its field is non-null. Otherwise the TextView keeps whatever
            // it already shows.
            if (bean.getProjectName() != null) {
                holderView.tv_name.setText(bean.getProjectName());
            }
            if (bean.getProjectPmName() != null) {
                holderView.tv_person.setText(bean.getProjectPmName());
            }
            if (bean.getProjectAddress() != null) {
                holderView.tv_address.setText(bean.getProjectAddress());
            }
            if (bean.getProjectBeginStr() != null) {
                holderView.tv_time.setText(bean.getProjectBeginStr());
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position itself is the id; no id from the bean is used.
            return position;
        }

        class HolderView {
            TextView tv_name;
            TextView tv_person;
            TextView tv_address;
            TextView tv_time;
        }
    }

}
