/*
 * Lists the current user's visitors, lets the user tick several of them, and then either returns
 * the ticked ones to the caller or deletes them on the server. onCreate sets up the no-data panel,
 * sends the query, and then builds the list and its adapter. The adapter holds the same list
 * instance as the activity, so each reload clears the list, notifies the adapter and calls getData
 * again. A tick is stored in each VisitorBean's select flag. setCheckedVisitor copies the flagged
 * beans into isSelect before the confirm or delete action uses them.
 */
package cn.alsavan.activity.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.VisitorBean;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.RefleshListView;

import com.base.net.util.Result;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class VisitorQueryActivity extends BaseActivity {

    /**
     * One client is shared by the query request and the delete request.
     */
    private AsyncHttpClient client = new AsyncHttpClient();
    // 返回按钮
    private ImageView back_img;
    // 确定按钮
    private ImageView top_ok_img;

    private TextView tv_add, tv_delete;

    private RefleshListView listView;
    /**
     * Backing data shared by reference with the adapter. dataAjaxCallBack only appends to it, so
     * every reload path clears it first; otherwise entries would appear twice.
     */
    private List<VisitorBean> list;
    /**
     * Null until setCheckedVisitor first runs. It is rebuilt from scratch on each call, so it
     * always reflects the select flags at the moment of the click.
     */
    private List<VisitorBean> isSelect;
    private MylstAdapter adapter;

    LoadDialog ld;
    /**
     * Comma-joined ids built by delete and read by gotoDelete. When it is not empty, it always
     * ends with a trailing comma.
     */
    private String ids;
    // 无网络状态
    private LinearLayout ll_nodata;
    private TextView tv_clickload, tv_tipshow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_query);
        // init must run before getData, because getData shows ld and init is what creates it.
        init();
        getData();
        // list and adapter are created after getData has posted the request. The response handler
        // is created on this thread and runs only after onCreate returns, so dataAjaxCallBack
        // still finds both.
        initView();
    }

    private void init() {
        ld = new LoadDialog(this);
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        ll_nodata.setVisibility(View.GONE);
        tv_clickload = (TextView) findViewById(R.id.tv_clickload);
        tv_tipshow = (TextView) findViewById(R.id.tv_tipshow);
        // tv_clickload is the retry link inside the no-data panel; onClick handles its tap.
        tv_clickload.setOnClickListener(this);
    }

    private void initView() {
        list = new ArrayList<VisitorBean>();
        listView = (RefleshListView) findViewById(R.id.listview);
        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setOnClickListener(this);
        top_ok_img = (ImageView) findViewById(R.id.top_ok_img);
        top_ok_img.setOnClickListener(this);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The list index is one less than the clicked position. For example, a click
                // reported at 3 toggles list.get(2).
                int position = arg2 - 1;
                boolean isCheck = list.get(position).isSelect();
                // Updating both the bean flag and the visible CheckBox keeps the row in step
                // without notifyDataSetChanged. getView restores the box from the flag when rows
                // are recycled.
                CheckBox cb = (CheckBox) arg1.findViewById(R.id.cb_ischeck);
                if (isCheck) {
                    list.get(position).setSelect(false);
                    cb.setChecked(false);
                } else {
                    list.get(position).setSelect(true);
                    cb.setChecked(true);
                }
            }
        });
        adapter = new MylstAdapter(this, list);
        listView.setAdapter(adapter);
    }

    private void getData() {
        // The loading dialog is closed in onFinish, which runs after both success and failure.
        ld.show();
        ld.setMessage("加载中...");
        RequestParams params = new RequestParams();
        params.put("userId", getUserId_2());
        client.post(UrlPath.QUERYVISITORS, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        // Parsed visitors are appended to list before the base handler runs.
                        dataAjaxCallBack(responseString);
                        super.onSuccess(statusCode, headers, responseString);
                    }

                    @Override
                    public void onFinish() {
                        if (ld.isShowing()) {
                            ld.dismiss();
                        }
                        super.onFinish();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        // A failed query hides the list and shows the retry panel in its place.
                        showErrorTip("网络不给力");
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                    }
                });
    }

    /**
     * 显示错误提示
     */
    private void showErrorTip(String msg) {
        listView.setVisibility(View.GONE);
        ll_nodata.setVisibility(View.VISIBLE);
        // The panel shows the given message plus a tap-to-reload suffix. Tapping tv_clickload
        // brings the list back and queries again.
        tv_tipshow.setText(msg + ",点击重新加载");
    }

    /**
     * 访客列表回调
     */
    private void dataAjaxCallBack(String json) {
        DataParser<VisitorBean> parser = new DataParser<VisitorBean>(
                VisitorBean.class);
        // DataParser turns the JSON reply into VisitorBean objects, which are added to the
        // existing entries rather than replacing them.
        List<VisitorBean> visitors = parser.getDatas(json);
        list.addAll(visitors);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.top_ok_img:
                // isSelect is refreshed here so that the size check below sees the current ticks.
                setCheckedVisitor();
                if (isSelect.size() > 0) {
                    Intent i = new Intent();
                    // Selected beans go back to the caller under visitor_list with result code
                    // 1001. An empty selection only shows a toast and keeps the screen open.
                    i.putExtra("visitor_list", (Serializable) isSelect);
                    setResult(1001, i);
                    finish();
                } else {
                    ToastUtil.showToast(this, "请选择访客");
                }
                break;
            case R.id.tv_delete:
                setCheckedVisitor();
                if (isSelect.size() > 0) {
                    // delete runs only when at least one visitor is selected. This guarantees ids
                    // is not empty when gotoDelete trims its last character.
                    delete();
                }
                break;
            case R.id.tv_add:
                Intent intent = new Intent(this, VisitorAddActivity.class);
                // Uses request code 100. onActivityResult reloads when the returned result code is
                // 100.
                startActivityForResult(intent, 100);
                break;
            case R.id.tv_clickload:
                listView.setVisibility(View.VISIBLE);
                ll_nodata.setVisibility(View.GONE);
                // Clearing before getData keeps the reload from doubling the entries.
                list.clear();
                adapter.notifyDataSetChanged();
                getData();
                break;
        }

    }

    /**
     * Copies every bean whose select flag is set into a fresh isSelect. A null or empty list
     * leaves isSelect empty rather than null.
     */
    private void setCheckedVisitor() {
        isSelect = new ArrayList<VisitorBean>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelect()) {
                    isSelect.add(list.get(i));
                }
            }
        }
    }

    /**
     * Builds ids and count from the same select flags, then asks for confirmation. For selected
     * beans with ids 3 and 7, ids becomes "3,7," and the message asks about 2 visitors.
     * setCancelable(false) means only the two buttons close the dialog.
     */
    private void delete() {
        int count = 0;
        ids = "";
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect()) {
                ids += list.get(i).getId() + ",";
                count++;
            }
        }

        new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("确定删除" + count + "位访客吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The server call happens only after the positive button is pressed.
                        gotoDelete();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(false).create().show();
    }

    private void gotoDelete() {
        ld.show();
        ld.setMessage("加载中...");
        RequestParams params = new RequestParams();
        // Drops the trailing comma, so "3,7," is sent as "3,7".
        params.put("id", ids.substring(0, ids.length() - 1));
        client.post(UrlPath.DELETEVISITOR, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        DataParser<Result.MessageInfo> parser = new DataParser<Result.MessageInfo>(
                                Result.MessageInfo.class);
                        // The reply is read from its messageInfo field as a Result.MessageInfo.
                        Result.MessageInfo info = (Result.MessageInfo) parser.getDatas(responseString,
                                "messageInfo");
                        // State "1" means the delete succeeded and triggers a full reload. Any
                        // other non-null state shows the server's message. A null state shows
                        // nothing.
                        if (info.getState() != null) {
                            if ("1".equals(info.getState())) {
                                ToastUtil.showToast(VisitorQueryActivity.this,
                                        "删除成功");
                                // The list is cleared before reloading so that deleted rows vanish
                                // and the remaining ones are not duplicated.
                                list.clear();
                                adapter.notifyDataSetChanged();
                                getData();
                            } else {
                                ToastUtil.showToast(VisitorQueryActivity.this,
                                        info.getMessage());
                            }
                        }
                        super.onSuccess(statusCode, headers, responseString);
                    }

                    @Override
                    public void onFinish() {
                        if (ld.isShowing()) {
                            ld.dismiss();
                        }
                        super.onFinish();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        // A failed delete only shows a toast. The current list and its ticks stay
                        // as they were.
                        ToastUtil.showToast(VisitorQueryActivity.this,
                                "网络不给力");
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                    }
                });
    }

    /**
     * Reads the activity's list object directly, so it sees the appends and clears after each
     * notifyDataSetChanged.
     */
    public class MylstAdapter extends BaseAdapter {
        Context ctx;
        List<VisitorBean> list;

        public MylstAdapter(Context ctx, List<VisitorBean> list) {
            this.ctx = ctx;
            this.list = list;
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
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView;
            // Each row is inflated once and then reused. The HolderView tag caches the three child
            // views so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(ctx).inflate(
                        R.layout.activity_visitor_info_item, null);
                holderView = new HolderView();
                holderView.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holderView.tv_tel = (TextView) convertView
                        .findViewById(R.id.tv_tel);
                holderView.cb_ischeck = (CheckBox) convertView
                        .findViewById(R.id.cb_ischeck);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }

            VisitorBean bean = list.get(position);
            holderView.tv_name.setText(bean.getVisitorName());
            holderView.tv_tel.setText(bean.getVisitorTel());
            // The checked state is set every time because a recycled row may still show the
            // previous bean's tick.
            holderView.cb_ischeck.setChecked(bean.isSelect());

            return convertView;
        }

        class HolderView {
            TextView tv_name, tv_tel;
            CheckBox cb_ischeck;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is compared, not the request code. A result of 100 clears the list
        // and queries again.
        if (resultCode == 100) {
            list.clear();
            adapter.notifyDataSetChanged();
            getData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
