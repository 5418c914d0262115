/*
 * Shows a device in three tabs: information, inspection records and repair records. When there is
 * a facUrl extra, onCreate first GETs that address. It stores the address and the raw reply in
 * SharedPreferences under facUrl and facResult, and only then builds the pager. Without the extra,
 * the pager is built at once. The tab fragments are created without arguments, so the stored reply
 * has to be written before initPager runs.
 */
package cn.alsavan.activity.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.fragment.DeviceCheckFragment;
import cn.alsavan.activity.fragment.DeviceInfoFragment;
import cn.alsavan.activity.fragment.DeviceRepairFragment;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.SPUtils;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.ToastUtil;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

//设备：设备信息 / 巡查记录 / 维修记录
//三个页签读 SP 的 "facResult"（设备地址 "facUrl" 的返回）。带 "facUrl" 启动时先取一次
public class DeviceActivity extends BaseActivity {

    private Button btn_back;
    private Button btn_more;
    private TextView top_text;
    private TabLayout tab_layout;
    private ViewPager view_pager;
    private LoadDialog ld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_undonework);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        btn_more = (Button) findViewById(R.id.btn_more);
        btn_more.setVisibility(View.GONE);
        top_text = (TextView) findViewById(R.id.top_text);
        top_text.setText("设备信息");
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        ld = new LoadDialog(this);

        // A null or empty facUrl skips the request and builds the tabs at once from what is
        // already stored.
        String facUrl = getIntent().getStringExtra("facUrl");
        if (StringUtil.isNull(facUrl)) {
            initPager();
        } else {
            getData(facUrl);
        }
    }

    /**
     * 取设备信息，存入 SP 后建页签
     */
    private void getData(final String url) {
        // The loading dialog covers the request, and the pager is not built until a reply arrives.
        ld.show();
        ld.setMessage("加载中...");
        new AsyncHttpClient().get(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                // Both values are stored before initPager, so the tabs created next see this
                // reply.
                SPUtils.put(DeviceActivity.this, "facUrl", url);
                SPUtils.put(DeviceActivity.this, "facResult", responseBody);
                // The pager is built only here on the request path.
                initPager();
                super.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                if (ld.isShowing()) {
                    ld.dismiss();
                }
                // On failure no pager is built, so the screen stays without tabs and shows only
                // the no-network toast.
                ToastUtil.showToast(DeviceActivity.this, getString(R.string.network_no_connect));
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Used by both paths in onCreate.
     */
    private void initPager() {
        // A limit of 3 keeps the pages of all three tabs alive.
        view_pager.setOffscreenPageLimit(3);
        view_pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        tab_layout.setupWithViewPager(view_pager);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        private String[] titles = new String[]{"设备信息", "巡查记录", "维修记录"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call creates a new fragment: position 1 is inspection, 2 is repair, and any
            // other position is the info tab.
            if (position == 1) {
                return new DeviceCheckFragment();
            } else if (position == 2) {
                return new DeviceRepairFragment();
            }
            return new DeviceInfoFragment();
        }

        @Override
        public int getCount() {
            // The tab count follows titles, three entries.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
