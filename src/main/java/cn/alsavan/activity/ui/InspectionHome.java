/*
 * Hosts the security-patrol screen: a TabLayout over a ViewPager with two tabs, patrol records and
 * patrol lines, each backed by one fragment instance. onCreate either creates both fragments or,
 * after recreation, fetches them by the keys that onSaveInstanceState stored, then hands them to
 * MyPagerAdapter. The adapter returns the line fragment for position 1 and the record fragment for
 * every other position.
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
import cn.alsavan.activity.fragment.InspectLineFragment;
import cn.alsavan.activity.fragment.InspectRecordFragment;

//安保巡更
public class InspectionHome extends BaseActivity {

    private Button btn_back;
    private Button btn_more;
    private TextView top_text;

    private TabLayout tab_layout;
    private ViewPager view_pager;
    private MyPagerAdapter adapter;
    private InspectRecordFragment inspectRecordFragment;//巡查记录
    private InspectLineFragment inspectLineFragment;//巡更线路

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_undonework);

        // On recreation the FragmentManager restores the old fragments, so they are looked up by
        // the same keys written in onSaveInstanceState rather than created anew. This keeps the
        // adapter pointing at the fragments the manager holds.
        if (savedInstanceState != null) {

            FragmentManager fm = getSupportFragmentManager();
            inspectRecordFragment = (InspectRecordFragment) fm.getFragment(savedInstanceState,"inspectRecord");
            inspectLineFragment = (InspectLineFragment) fm.getFragment(savedInstanceState,"inspectLine");
        } else {
            inspectRecordFragment = InspectRecordFragment.newInstance();
            inspectLineFragment = InspectLineFragment.newInstance();

        }
        initView();
    }

    private void initView() {

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        btn_more = (Button) findViewById(R.id.btn_more);
        btn_more.setVisibility(View.GONE);
        top_text = (TextView) findViewById(R.id.top_text);
        top_text.setText("安保巡更");

        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        // With a limit of 2 and only two pages, neither tab's fragment is torn down while the
        // other is shown.
        view_pager.setOffscreenPageLimit(2);//缓存页面
        adapter = new MyPagerAdapter(getSupportFragmentManager(),inspectRecordFragment,inspectLineFragment);
        view_pager.setAdapter(adapter);
        tab_layout.setupWithViewPager(view_pager);

    }

    @Override
    public void onClick(View v) {
        // Base click handling runs first, then the back button closes the screen.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read back in onCreate, or the restored fragments come
        // back null.
        FragmentManager fm = getSupportFragmentManager();
        fm.putFragment(outState, "inspectRecord", inspectRecordFragment);
        fm.putFragment(outState,"inspectLine",inspectLineFragment);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * The array length fixes the page count at 2. Its order must match getItem, with index 0
         * for records and index 1 for lines.
         */
        private String[] titles = new String[]{"巡查记录", "巡更线路"};
        private InspectRecordFragment inspectRecordFragment;
        private InspectLineFragment inspectLineFragment;

        public MyPagerAdapter(FragmentManager fm,InspectRecordFragment inspectRecordFragment,InspectLineFragment inspectLineFragment) {
            super(fm);
            this.inspectRecordFragment = inspectRecordFragment;
            this.inspectLineFragment = inspectLineFragment;
        }


        @Override
        public Fragment getItem(int position) {
            // Any position other than 1, including 0, returns the record fragment.
            if (position == 1) {
                return this.inspectLineFragment;
            }
            return this.inspectRecordFragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
