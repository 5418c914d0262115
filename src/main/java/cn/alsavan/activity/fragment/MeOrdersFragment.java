/*
 * Shows the user's orders as a paged list with pull-to-refresh and load-more. At start the rows
 * cached for this user are shown first, then page 1 is requested from GETDONENOTEVAL. Each
 * non-empty reply either replaces the rows (page 1, which is also cached again) or appends them,
 * and PAGE then moves on. The list, the adapter and the cache all share one ArrayList, so every
 * change to it is followed by notifyDataSetChanged. A row tap opens TaskDetailActivity, the
 * adapter's button opens CommontOrderActivity, and request 100 returning result 100 reloads from
 * page 1.
 */
package cn.alsavan.activity.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.MeOredersAdapter;
import cn.alsavan.activity.bean.OrderBean;
import cn.alsavan.activity.ui.CommontOrderActivity;
import cn.alsavan.activity.ui.CreateOrderAcitivity;
import cn.alsavan.activity.ui.PhotoTaskActivity;
import cn.alsavan.activity.ui.TaskDetailActivity;
import cn.alsavan.activity.util.ACacheUtil;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.RefleshListView;

import com.base.net.util.ActivityManager;
import com.base.net.util.Result;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/*我的 领取记录 显示fragment
*
* */
public class MeOrdersFragment extends BaseFragment {
    View rootView;
    RefleshListView listView;
    MeOredersAdapter adapter;
    String userId;
    /**
     * Next page to request, counted from 1; refresh, retry and the result reload reset it to 1,
     * and only a non-empty reply advances it.
     */
    int PAGE = 1;
    /**
     * Page size sent to the server; a reply shorter than this is treated as the last page.
     */
    int PERPAGE = 10;
    /**
     * The adapter is given this same object in init, so the code clears and refills it and never
     * replaces it.
     */
    List<OrderBean> list;
    ImageView top_find_img, top_ok_img;
    LinearLayout ll_nodata;
    TextView tv_clickload, tv_tipshow;
    LoadDialog ld;
    /**
     * Set when the cache had rows at start; after that, a network error leaves those rows on
     * screen instead of showing the retry panel.
     */
    boolean isHaveCache = false;
    /**
     * Index of the order last opened, which startOrderAjaxCallBack marks as started; it is -1
     * until a row or the adapter button is tapped.
     */
    private int currentPosition = -1;

    /**
     * One client shared by the list request and the start-order request.
     */
    private AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Key built from "cache_received_list" and the user id, so each user's first page is cached
     * separately.
     */
    private String receive_orders_key;

    public static MeOrdersFragment newInstance(int sectionNumber) {
        // Stores the section number under the key "meo".
        MeOrdersFragment fragment = new MeOrdersFragment();
        Bundle args = new Bundle();
        args.putInt("meo", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_view, container,
                false);
        init();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // ld must exist before getListData, whose onFinish dismisses it. The cached rows appear
        // first, and getListData(true) shows the refresh head while page 1 loads.
        ld = new LoadDialog(getActivity());
        getLocationData();
        getListData(true);
        super.onActivityCreated(savedInstanceState);
    }

    private void init() {
        userId = getUserId();
        // The list must exist before the adapter is built and before getLocationData fills it;
        // onCreateView runs init before onActivityCreated.
        list = new ArrayList<OrderBean>();
        receive_orders_key = ACacheUtil.getCacheName("cache_received_list",
                userId);
        ll_nodata = (LinearLayout) rootView.findViewById(R.id.ll_nodata);
        ll_nodata.setVisibility(View.GONE);
        tv_clickload = (TextView) rootView.findViewById(R.id.tv_clickload);
        tv_tipshow = (TextView) rootView.findViewById(R.id.tv_tipshow);
        // These views use the fragment itself as their click listener, and onClick below picks the
        // action by view id.
        tv_clickload.setOnClickListener(this);
        top_ok_img = (ImageView) rootView.findViewById(R.id.top_new_img);
        top_ok_img.setVisibility(View.VISIBLE);
        top_ok_img.setOnClickListener(this);
        top_find_img = (ImageView) rootView.findViewById(R.id.top_find_img);
        top_find_img.setVisibility(View.VISIBLE);
        top_find_img.setOnClickListener(this);
        listView = (RefleshListView) rootView.findViewById(R.id.listview);
        listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts over at page 1, so dataAjaxCallBack replaces the rows instead
                // of appending to them.
                PAGE = 1;
                getListData(false);
            }
        });
        listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more asks for the current PAGE, which already points one past the last page
                // loaded.
                getListData(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The row id goes into currentPosition, while the order is read at list index arg2
                // - 1: a tap at position 1 opens list.get(0).
                currentPosition = (int) arg3;
                Intent intent = new Intent(getActivity(),
                        TaskDetailActivity.class);
                intent.putExtra("order_info", list.get(arg2 - 1));
                intent.putExtra("order_state", "0");
                ActivityManager.getManager().goFoResult(getActivity(), intent);
            }
        });
        adapter = new MeOredersAdapter(getActivity(), getActivity(), list,
                new MeOredersAdapter.CallBackLister() {
                    @Override
                    public void operateLister(int position) {
                        currentPosition = position;
                        Intent intent = new Intent(getActivity(),
                                CommontOrderActivity.class);
                        // The adapter passes a list index directly, so no offset is applied here.
                        intent.putExtra("order_info", list.get(position));
                        intent.putExtra("order_state", "0");
                        ActivityManager.getManager().goFoResult(getActivity(),
                                intent);
                    }
                });
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_clickload:
                // Retry from the no-data panel: show the list again, empty the rows and reload
                // page 1 with the head shown. The dialog shown here is closed by the request's
                // onFinish.
                listView.setVisibility(View.VISIBLE);
                ll_nodata.setVisibility(View.GONE);
                ld.show();
                ld.setMessage("加载中...");
                list.clear();
                adapter.notifyDataSetChanged();
                PAGE = 1;
                getListData(true);
                break;
            case R.id.top_new_img:
                ActivityManager.getManager().goTo(getActivity(), CreateOrderAcitivity.class);
                break;
        }
    }

    private void SetDialogVisibity(boolean flag) {
        // Always makes the list visible again, undoing showErrorTip; only flag true also shows the
        // refresh head.
        listView.setVisibility(View.VISIBLE);
        if (flag) {
            listView.setRefleshHeadVisibility();
        }
    }

    private void getListData(boolean flag) {
        SetDialogVisibity(flag);

        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("pageNumber", PAGE + "");
        params.put("pageSize", PERPAGE + "");
        // Values are sent as strings; for example, the first load-more after the initial load
        // sends pageNumber "2" and pageSize "10".
        client.post(UrlPath.GETDONENOTEVAL, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode,
                                          Header[] headers, String responseBody) {
                        dataAjaxCallBack(responseBody);
                        super.onSuccess(statusCode, headers, responseBody);
                    }

                    @Override
                    public void onFinish() {
                        // loopj calls onFinish after either onSuccess or onFailure, so the dialog
                        // and both list indicators are reset whichever way the request ends.
                        if (ld.isShowing()) {
                            ld.dismiss();
                        }
                        listView.refreshCompleted();
                        listView.loadMoreCompleted();
                        super.onFinish();
                    }

                    @Override
                    public void onFailure(int statusCode,
                                          Header[] headers, String responseBody,
                                          Throwable error) {
                        showErrorTip("网络不给力");
                        super.onFailure(statusCode, headers, responseBody, error);
                    }

                });
    }

    void showErrorTip(String msg) {
        // With no cached rows, the list is swapped for the panel, showing text such as
        // "网络不给力,点击重新加载".
        if (!isHaveCache) {
            listView.setVisibility(View.GONE);
            ll_nodata.setVisibility(View.VISIBLE);
            tv_tipshow.setText(msg + ",点击重新加载");
        }
    }

    private void dataAjaxCallBack(String json) {
        DataParser<OrderBean> pd = new DataParser<OrderBean>(OrderBean.class);
        List<OrderBean> lis = pd.getDatas(json);
        // An empty page returns early: PAGE is not advanced, and on a refresh the old rows and the
        // cache are emptied.
        if (lis.size() == 0) {
            if (PAGE == 1) {
                list.clear();
                adapter.notifyDataSetChanged();
                removeCacheData();
            }
            listView.setLoadMoreable(false);
            return;
        }
        // Example: if PAGE 3 returns 4 rows, a toast says there is no more data, load-more is
        // turned off, the rows are appended and PAGE becomes 4. A full page of 10 keeps load-more
        // on even when it is the last one, and the next request then comes back empty.
        if (lis.size() < PERPAGE) {
            if (PAGE > 1) {
                ToastUtil.showToast(getActivity(), "没有更多数据啦");
            }
            listView.setLoadMoreable(false);
        } else {
            listView.setLoadMoreable(true);
        }
        // Page 1 replaces the rows, so a refresh never duplicates them.
        if (PAGE == 1) {
            list.clear();
        }
        list.addAll(lis);
        if (PAGE == 1) {
            // Only page 1 is cached, and at this point the list holds exactly that page's rows.
            addCacheData();
        }
        adapter.notifyDataSetChanged();
        // PAGE advances last and only after a non-empty reply, so a failed or empty load-more asks
        // for the same page again.
        PAGE++;
    }

    private void startOrderAjaxCallBack(String json) {
        Result.MessageInfo info = (Result.MessageInfo) new DataParser<Result.MessageInfo>(
                Result.MessageInfo.class).getDatas(json, "messageInfo");
        // The server's message is shown as a toast for any state; the dialog and the status change
        // happen only for state "1".
        if (info != null) {
            if ("1".equals(info.getState())) {
                new AlertDialog.Builder(getActivity()).setTitle("提示")
                        .setMessage(info.getMessage() + ",请下拉当前页面刷新工单状态！")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(false).create().show();
                // Marks the row at the index of the last tap with status "3" in memory only; the
                // cache is not rewritten.
                list.get(currentPosition).setStatus("3");
                adapter.notifyDataSetChanged();
            }
            ToastUtil.showToast(getActivity(), info.getMessage());
        }
    }

    /**
     * Only userId and orderId are sent; success closes ld and passes the body to
     * startOrderAjaxCallBack.
     */
    private void requestOpenOrder(String operateType, String orderId,
                                  int position) {
        ld.show();
        ld.setMessage("请求中...");
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("orderId", orderId);
        client.post(UrlPath.STARTORDERURL, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode,
                                          Header[] headers, String responseBody) {
                        if (ld.isShowing()) {
                            ld.dismiss();
                        }
                        startOrderAjaxCallBack(responseBody);
                        super.onSuccess(statusCode, headers, responseBody);
                    }

                    @Override
                    public void onFailure(int statusCode,
                                          Header[] headers, String responseBody,
                                          Throwable error) {
                        if (ld.isShowing()) {
                            ld.dismiss();
                        }
                        super.onFailure(statusCode, headers, responseBody, error);
                    }

                });
    }

    @SuppressWarnings("unchecked")
    private void getLocationData() {
        try {
            list.clear();
            // This unchecked cast relies on the value having been stored as the list in
            // addCacheData.
            List<OrderBean> locList = (List<OrderBean>) ACacheUtil
                    .get(receive_orders_key);
            // Cached rows are used only when the list is not empty; otherwise the list stays empty
            // and isHaveCache stays false.
            if (StringUtil.isListNoNull(locList)) {
                isHaveCache = true;
                list.clear();
                list.addAll(locList);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Any exception while reading or casting the cache ends here, and the list stays as it
            // was cleared above.
            ToastUtil.showToast(getActivity(), "加载本地数据失败！");
        }
    }

    private void addCacheData() {
        // The cast holds because the list is the ArrayList created in init, and ArrayList
        // implements Serializable.
        ACacheUtil.put(receive_orders_key, (Serializable) list);
    }

    @SuppressWarnings("unused")
    private void removeCacheData() {
        ACacheUtil.clear(receive_orders_key);
    }

    public void moreOperationDialog(final int position) {
        final String[] operationArray = {"施工前照片", "施工后照片"};
        DialogInterface.OnClickListener lsn = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped item's index into operationArray: 0 opens PhotoTaskActivity
                // with photo_type "1", and 1 opens it with "2".
                if ("施工前照片".equalsIgnoreCase(operationArray[which])) {
                    //施工前照片
                    Intent intent = new Intent(getActivity(), PhotoTaskActivity.class);
                    intent.putExtra("photo_type", "1");
                    intent.putExtra("order_info", list.get(position));
                    ActivityManager.getManager().goTo(getActivity(), intent);
                } else if ("施工后照片".equalsIgnoreCase(operationArray[which])) {
                    //施工后照片
                    Intent intent = new Intent(getActivity(), PhotoTaskActivity.class);
                    intent.putExtra("photo_type", "2");
                    intent.putExtra("order_info", list.get(position));
                    ActivityManager.getManager().goTo(getActivity(), intent);
                }
            }
        };
        new AlertDialog.Builder(getActivity()).setTitle("更多操作").setItems(
                operationArray, lsn).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 100 with result 100 reloads page 1 with the head shown; every other result
        // just goes on to super.
        if (requestCode == 100) {
            if (resultCode == 100) {
                PAGE = 1;
                getListData(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
