/*
 * Shows the user's inspection records in a paged pull-to-refresh list. The first load runs from
 * onActivityCreated with the refresh header shown. Pull-to-refresh resets PAGE to 1, load-more
 * requests the current PAGE, and the retry text clears the list and starts again at page 1. A
 * response counts only when messageInfo's state is "1"; a non-empty page replaces the list on page
 * 1 or is appended otherwise, and PAGE then advances. A network failure hides the list and shows a
 * tap-to-retry tip.
 */
package cn.alsavan.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Description：巡查记录:
 */

public class InspectRecordFragment extends BaseFragment {
    private TextView top_text;
    private ImageView back_img;
    private RefleshListView listView;
    private SpectionLinePointAdapter adapter;
    private List<SpLinePointBean> list;
    private LinearLayout ll_nodata;
    private TextView tv_clickload,tv_tipshow;
    /**
     * One client is reused for every page request.
     */
    private AsyncHttpClient client = new AsyncHttpClient();
    LoadDialog ld;

    public static InspectRecordFragment newInstance() {
        return new InspectRecordFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_spline_record, container, false);
        init(view);
        // The list view and adapter are ready before onActivityCreated issues the first request.
        initListView();
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getData(true);
    }

    private void init(View v) {
        ld = new LoadDialog(getActivity());
        v.findViewById(R.id.top).setVisibility(View.GONE);
        list = new ArrayList<>();
        ll_nodata = (LinearLayout)v.findViewById(R.id.ll_nodata);
        ll_nodata.setVisibility(View.GONE);

        tv_clickload = (TextView)v.findViewById(R.id.tv_clickload);
        tv_tipshow = (TextView)v.findViewById(R.id.tv_tipshow);
        // The fragment itself handles clicks through its onClick override.
        tv_clickload.setOnClickListener(this);

        listView = (RefleshListView) v.findViewById(R.id.listview);
        top_text = (TextView) v.findViewById(R.id.top_text);
        top_text.setText("巡查记录");
        back_img = (ImageView) v.findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);
        back_img.setOnClickListener(this);
    }


    /**
     * PAGE is the 1-based page to request next and PERPAGE the page size; PAGE advances only after
     * a non-empty page.
     */
    int PAGE = 1;
    int PERPAGE = 20;

    private void initListView() {
        listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the response replace the list instead of appending to
                // it.
                PAGE =1;
                getData(false);
            }
        });
        listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Uses PAGE as left by the last successful page, so it fetches the following one.
                getData(false);
            }
        });

        adapter = new SpectionLinePointAdapter(getActivity(), list, new SpectionLinePointAdapter.CallBackLister() {
            @Override
            public void gotoDetail(int position) {

            }
        });
        listView.setAdapter(adapter);

    }

    private void getData(boolean flag) {
        SetDialogVisibity(flag);
        RequestParams params = new RequestParams();
        params.put("userId", getUserId());
        params.put("pageNumber",""+PAGE);
        params.put("pageSize",""+PERPAGE);
        client.post(UrlPath.GETSPPOINT, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                Log.e("responseBody==", responseBody);
                // Load-more is re-enabled on every success; dataAjaxCallBack switches it off again
                // when the page comes back short.
                listView.setLoadMoreable(true);
                dataAjaxCallBack(responseBody);
                super.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFinish() {
                // onFinish runs after success or failure. It ends both indicators.
                listView.refreshCompleted();
                listView.loadMoreCompleted();
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // A failure replaces the list with the retry panel.
                showErrorTip("网络不给力");
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }
    private void showErrorTip(String msg) {
        listView.setVisibility(View.GONE);
        ll_nodata.setVisibility(View.VISIBLE);
        tv_tipshow.setText(msg+",点击重新加载");
    }

    private void dataAjaxCallBack(String json) {
        DataParser<Result.MessageInfo> pd = new DataParser(Result.MessageInfo.class);
        Result.MessageInfo info = (Result.MessageInfo)pd.getDatas(json,"messageInfo");
        // Any other state, or a missing messageInfo, leaves the list and PAGE unchanged without a
        // message.
        if(info!=null&&"1".equals(info.getState())){
                DataParser<SpLinePointBean> pd1 = new DataParser(SpLinePointBean.class);
                List<SpLinePointBean> lis = pd1.getDatas(json);
                if(lis.size()!=0){
                    // With PERPAGE 20, a third page of 7 records shows the no-more-data toast and
                    // disables load-more; a short first page disables it without a toast.
                    if(lis.size() <PERPAGE){
                        if (PAGE >1){
                            ToastUtil.showToast(getActivity(),"没有更多数据啦");
                        }
                        listView.setLoadMoreable(false);
                    }
                    if(PAGE == 1){
                        list.clear();
                    }
                    list.addAll(lis);
                    adapter.notifyDataSetChanged();
                    // An empty page skips this block, so PAGE and the list stay as they were.
                    PAGE ++;
                }
        }

    }


    /**
     * flag is true only for the first load, where the refresh header serves as the progress
     * indicator.
     */
    private void SetDialogVisibity(boolean flag) {
        listView.setVisibility(View.VISIBLE);
        if (flag) {
            listView.setRefleshHeadVisibility();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_clickload:
                listView.setVisibility(View.VISIBLE);
                ll_nodata.setVisibility(View.GONE);
                // Clearing the list here and resetting PAGE makes the retry behave like a fresh
                // first page.
                list.clear();
                adapter.notifyDataSetChanged();
                PAGE = 1;
                getData(false);
                break;
        }
        // Every click, including back_img, is also passed on to BaseFragment's onClick.
        super.onClick(v);
    }
}
