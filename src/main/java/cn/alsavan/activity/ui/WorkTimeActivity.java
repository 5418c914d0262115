/*
 * Work-hours query screen: a title bar with a back button over a pull-to-refresh list whose
 * adapter shows a list of strings. init builds the loading dialog, reads the user id, derives a
 * per-user cache name, wires the refresh and load-more listeners, attaches the adapter and fills
 * the list with 20 empty entries. The refresh handler only resets PAGE to 1 and the load-more
 * handler has an empty body.
 */
package cn.alsavan.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.WorkTimeListAdapter;
import cn.alsavan.activity.util.ACacheUtil;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.view.RefleshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 工时查询页面
 */
public class WorkTimeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back_img;
    private TextView top_text;
    RefleshListView listView;
    /**
     * PAGE is a 1-based page index that refresh resets to 1; PERPAGE holds a page size of 20.
     */
    int PAGE = 1;
    int PERPAGE = 20;
    /**
     * Cache name combining the base name "cache_worktime_list" with the current user id via
     * ACacheUtil.getCacheName.
     */
    private String cache_worktime_list;
    LoadDialog ld;
    String userId;
    WorkTimeListAdapter adapter;
    List<String> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_time_list);
        init();
    }

    private void init() {
        ld = new LoadDialog(this);
        // The list must exist before the adapter is built, since the adapter is handed this list
        // object and initTestData fills it afterwards.
        list = new ArrayList<String>();
        userId = getUserId_2();
        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setVisibility(View.VISIBLE);
        back_img.setOnClickListener(this);
        top_text = (TextView) findViewById(R.id.top_text);
        top_text.setText("工时查询");
        cache_worktime_list = ACacheUtil.getCacheName("cache_worktime_list", userId);

        listView = (RefleshListView) findViewById(R.id.listview);
        listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                PAGE = 1;
            }
        });

        listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
            }
        });

        adapter = new WorkTimeListAdapter(this, this, list);
        listView.setAdapter(adapter);
        initTestData();
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's click handling runs first; then a tap on back_img closes this screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Makes the list visible and, only when flag is true, also shows its refresh header.
     */
    private void SetDialogVisibity(boolean flag) {
        listView.setVisibility(View.VISIBLE);
        if (flag) {
            listView.setRefleshHeadVisibility();
        }
    }

    /**
     * Appends 20 empty strings and then tells the adapter to redraw; on a fresh list the size goes
     * from 0 to 20, and each further call adds another 20.
     */
    void initTestData() {
        for (int i = 0; i < 20; i++) {
            list.add("");
        }
        adapter.notifyDataSetChanged();
    }
}
