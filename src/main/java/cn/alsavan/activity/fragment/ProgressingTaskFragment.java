/*
 * Shows the one order the current user has taken on, fetched from RECEIVEDORDERURL with the userId
 * stored through SPUtils. init wires the three action buttons and starts loadData when the view is
 * built, and the size of the reply's "object" array decides between a tip text and the order
 * panel. showCountainer picks the buttons from that order's status: "2" shows only the start
 * button, "3" shows detail and finish. loadLocalData fills the same view from the local order
 * database, reading orders with status "2" on a background thread. orderList holds the result of
 * whichever load last assigned it, and onClick reads its first entry.
 */
package cn.alsavan.activity.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.OrderBean;
import cn.alsavan.activity.datahelper.OrderDbDao;
import cn.alsavan.activity.ui.ConfirmTaskActivity;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.SPUtils;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.CustomerScrollView;

import com.base.net.util.ActivityManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class ProgressingTaskFragment extends BaseFragment implements View.OnClickListener {

    View rootView;
    LoadDialog ld;
    private List<OrderBean> orderList;
    private TextView task_tip;
    private CustomerScrollView task_container;
    private OrderDbDao orderDbDao;

    private TextView zbkg;//准备开工
    private TextView gdmx;//工单明细
    private TextView wcwx;//完成维修

    private TextView gdbh;
    private TextView jbr;
    private TextView wtms;
    private TextView fdsj;
    private TextView yqsj;
    private TextView cllx;
    private TextView wxlb;
    private TextView wxdd;

    private AsyncHttpClient client = new AsyncHttpClient();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_progressing_task, container, false);
        init();
        return rootView;
    }

    private void init() {
        // The dialog is created before loadData, which shows it straight away.
        ld = new LoadDialog(getActivity());
        task_tip = (TextView) rootView.findViewById(R.id.progressing_task_tip);
        task_container = (CustomerScrollView) rootView.findViewById(R.id.progressing_task_container);
        zbkg = (TextView) rootView.findViewById(R.id.progressing_task_start_btn);
        gdmx = (TextView) rootView.findViewById(R.id.progressing_task_detail_btn);
        wcwx = (TextView) rootView.findViewById(R.id.progressing_task_finish_btn);

        zbkg.setOnClickListener(this);
        gdmx.setOnClickListener(this);
        wcwx.setOnClickListener(this);

        // Runs from onCreateView, so each time the view is built a new request is sent.
        loadData();
    }

    private void loadData() {
        ld.show();
        ld.setMessage("加载中...");
        RequestParams params = new RequestParams();
        // Falls back to "0" when no userId has been stored.
        params.put("userId", (String) SPUtils.get(getActivity(), "userId", "0"));
        client.post(UrlPath.RECEIVEDORDERURL, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    String responseBody) {
                // No onFinish is overridden here, so success and failure each close the dialog
                // themselves.
                if (ld.isShowing())ld.dismiss();
                dataajaxcallback(responseBody);
                super.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    String responseBody, Throwable error) {
                if (ld.isShowing())ld.dismiss();
                showTip("╯﹏╰ 请求数据失败，稍后再试");
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    public void dataajaxcallback(String json) {
        // An empty array shows the take-an-order tip and exactly one order shows the panel; two or
        // more are treated as a data error because the panel can show only orderList.get(0).
        orderList = new DataParser<OrderBean>(OrderBean.class).getDataArray(json, "object");
        if(orderList.size() == 0){
            showTip("当前未接受任何工单！快去接单吧");
        } else if(orderList.size() == 1){
            showCountainer();
        }else{
            showTip("数据有误，请联系管理员！");
        }
    }
    
    public void loadLocalData(){
        orderDbDao = OrderDbDao.getInstance(getActivity());
        // orderDbDao is set before execute because doInBackground uses it off the UI thread.
        new GetOrderAsyncTask().execute();
    }

    private class GetOrderAsyncTask extends AsyncTask<Integer, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ld.show();
            ld.setMessage("加载本地数据...");
        }

        @Override
        protected String doInBackground(Integer... params) {
            String userId = (String) SPUtils.get(getActivity(), "userId", "userId");
            // The list comes back through the orderList field, which onPostExecute reads on the UI
            // thread after this returns.
            orderList = orderDbDao.getOrderByUserIdAndStatus(userId, "2");
            return "加载本地数据成功...";
        }

        @Override
        protected void onPostExecute(String result) {
            if (ld.isShowing())ld.dismiss();
            // An empty list shows a tip and one order shows the panel; with more than one, neither
            // branch runs and the view stays as it was.
            if (orderList.size() < 1) {
                showTip("╯﹏╰ 网络和本地都没有数据哦亲");
            }else if(orderList.size() == 1){
                showCountainer();
            }
        }
    }

    public void showTip(String tip){
        task_container.setVisibility(View.GONE);
        task_tip.setVisibility(View.VISIBLE);
        task_tip.setText(tip);
    }
    public void showCountainer(){
        task_tip.setVisibility(View.GONE);
        task_tip.setText("");
        task_container.setVisibility(View.VISIBLE);
        // Only the first order's status is read; a status other than "2" or "3" leaves the three
        // buttons as they were.
        if("2".equals(orderList.get(0).getStatus())){
            zbkg.setVisibility(View.VISIBLE);
            gdmx.setVisibility(View.GONE);
            wcwx.setVisibility(View.GONE);
        }else if("3".equals(orderList.get(0).getStatus())){
            zbkg.setVisibility(View.GONE);
            gdmx.setVisibility(View.VISIBLE);
            wcwx.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onClick(View arg0) {

        switch (arg0.getId()) {
        case R.id.progressing_task_start_btn:
            // Sends the first entry of orderList, so a load must have finished with at least one
            // order before this button is used.
            ActivityManager.getManager().goTo(getActivity(), new Intent(getActivity(), ConfirmTaskActivity.class).putExtra("order_info", orderList.get(0)));
            break;
        case R.id.progressing_task_detail_btn:
            // The detail and finish buttons only show a toast.
            Toast.makeText(getActivity(), "coming soon...", Toast.LENGTH_LONG).show();
            break;
        case R.id.progressing_task_finish_btn:
            Toast.makeText(getActivity(), "coming soon...", Toast.LENGTH_LONG).show();
            break;

        default:
            break;
        }
    }
}
