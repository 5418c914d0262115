/*
 * Shows a paged, pull-to-refresh list of inspection points for the id passed in the launching
 * Intent, fetched 20 at a time by POST. onCreate binds the views, starts the first load only when
 * the id is non-empty, and then wires the list's refresh and load-more listeners to getData. Each
 * response goes through dataAjaxCallBack, which fills the shared list and advances PAGE. Tapping a
 * row opens the scan screen with that row's bean, and a result code of 100 on return reloads from
 * page 1. A network failure hides the list behind a retry panel, whose tap also restarts from page
 * 1.
 */
package cn.alsavan.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.SpectionLinePointAdapter;
import cn.alsavan.activity.bean.SpLinePointBean;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.RefleshListView;

import com.base.net.util.Result;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zbar.lib.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 巡查记录
 */
public class InspectionPoint extends BaseActivity {

    private RefleshListView listView;
    LoadDialog ld;
    private TextView top_text;
    private ImageView back_img;
    //无数据
    private LinearLayout ll_nodata;
    /**
     * tv_clickload is the retry button inside ll_nodata, and tv_tipshow shows the failure text.
     */
    private TextView tv_clickload, tv_tipshow;
    private List<SpLinePointBean> list;

    private SpectionLinePointAdapter adapter;
    private AsyncHttpClient client = new AsyncHttpClient();
    /**
     * PAGE is the next 1-based page to request. It is reset to 1 before a full reload and
     * incremented only after a non-empty page has been added.
     */
    int PAGE = 1;
    int PERPAGE = 20;

    private String spLineId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_spline_record);
        init();
        // The extra is sent to the server as the spLinePointId parameter. When it is missing or
        // empty, no initial request is made.
        spLineId = getIntent().getStringExtra("spLineId");
        if (spLineId != null && !"".equals(spLineId)) {
            // The request is asynchronous, so the adapter created in initListView exists by the
            // time dataAjaxCallBack touches it.
            getData(true);
        }
        initListView();
    }

    private void init() {
        ld = new LoadDialog(this);
        list = new ArrayList<>();
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        ll_nodata.setVisibility(View.GONE);
        tv_clickload = (TextView) findViewById(R.id.tv_clickload);
        tv_tipshow = (TextView) findViewById(R.id.tv_tipshow);
        tv_clickload.setOnClickListener(this);

        listView = (RefleshListView) findViewById(R.id.listview);
        top_text = (TextView) findViewById(R.id.top_text);
        top_text.setText("巡查记录");
        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);
        back_img.setOnClickListener(this);
    }

    private void initListView() {
        listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting PAGE makes dataAjaxCallBack clear the old rows before adding the first
                // page again.
                PAGE = 1;
                getData(false);
            }
        });

        listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // PAGE already points at the next page here, so nothing is reset.
                getData(false);
            }
        });

        adapter = new SpectionLinePointAdapter(this, list, new SpectionLinePointAdapter.CallBackLister() {
            @Override
            public void gotoDetail(int position) {
                Intent intent = new Intent(InspectionPoint.this, CaptureActivity.class);
                // The cast needs SpLinePointBean to implement Serializable; otherwise it throws
                // ClassCastException at runtime.
                intent.putExtra("spection_info", (Serializable) list.get(position));
                startActivityForResult(intent, 0);
            }
        });

        listView.setAdapter(adapter);
    }

    //巡检点列表
    private void getData(boolean isLoad) {
        SetDialogVisibity(isLoad);
        // Load-more is re-enabled on every request because dataAjaxCallBack turns it off after a
        // short page.
        listView.setLoadMoreable(true);
        RequestParams params = new RequestParams();
        params.put("spLinePointId", spLineId);
        params.put("pageNumber", PAGE + "");
        params.put("pageSize", PERPAGE + "");

        client.post(UrlPath.GETSPPOINT, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                Log.e("responseBody==", responseBody);
                dataAjaxCallBack(responseBody);
                super.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and failure, so the header and footer spinners
                // are stopped in either case.
                listView.refreshCompleted();
                listView.loadMoreCompleted();
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                showErrorTip("网络不给力");
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    // 无网络或获取数据失败显示
    private void showErrorTip(String txt) {
        listView.setVisibility(View.GONE);
        ll_nodata.setVisibility(View.VISIBLE);
        tv_tipshow.setText(txt + ",点击重新加载");
    }

    private void dataAjaxCallBack(String data) {
        Result.MessageInfo message = (Result.MessageInfo) (new DataParser<Result.MessageInfo>(Result.MessageInfo.class)).getDatas(data, "messageInfo");
        // Only state "1" counts as success. Any other state, or a missing messageInfo, leaves the
        // list and PAGE unchanged and shows nothing.
        if (message != null && "1".equals(message.getState())) {
            DataParser<SpLinePointBean> pd = new DataParser<>(SpLinePointBean.class);
            List<SpLinePointBean> lis = pd.getDatas(data);
            if (lis.size() != 0) {
                // With PERPAGE 20, a page of 7 items is treated as the last page: load-more is
                // disabled, and the toast appears only when this is not page 1. An empty page
                // changes nothing, so load-more stays enabled.
                if (lis.size() < PERPAGE) {
                    if (PAGE > 1)
                        ToastUtil.showToast(this, "没有更多数据啦");
                    listView.setLoadMoreable(false);
                }
                // The list is cleared here rather than before the request, so the old rows stay
                // visible until the new data arrives.
                if (PAGE == 1)
                    list.clear();
                list.addAll(lis);
                adapter.notifyDataSetChanged();
                PAGE++;
            }
        }
    }

    /**
     * isReflesh is true only for the initial load from onCreate, where the pull header acts as the
     * loading indicator.
     */
    private void SetDialogVisibity(boolean isReflesh) {
        listView.setVisibility(View.VISIBLE);
        if (isReflesh)
            listView.setRefleshHeadVisibility();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;

            case R.id.tv_clickload:
                listView.setVisibility(View.VISIBLE);
                ll_nodata.setVisibility(View.GONE);
                // A retry empties the visible list at once and then requests page 1 again.
                list.clear();
                adapter.notifyDataSetChanged();
                PAGE = 1;
                getData(false);
                break;

            default:
                break;
        }
        super.onClick(v);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so a 100 from any launched activity triggers a full
        // reload.
        if (resultCode == 100) {
            list.clear();
            adapter.notifyDataSetChanged();
            PAGE = 1;
            getData(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
