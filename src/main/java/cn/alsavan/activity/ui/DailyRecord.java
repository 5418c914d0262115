/*
 * Shows a work log as two swipeable tabs, plan and record, linked to a TabLayout. onCreate builds
 * both fragments once, passing the user_info extra when there is one. The pager adapter then hands
 * out those same instances by position.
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
import cn.alsavan.activity.bean.UserLstItemBean;
import cn.alsavan.activity.fragment.WorkPlanFragment;
import cn.alsavan.activity.fragment.WorkRecordFragment;

//工作日志：工作计划 / 工作记录。带 "user_info" 时查看该成员的日志（只读）
public class DailyRecord extends BaseActivity {

    private Button btn_back;
    private Button btn_more;
    private TextView top_text;
    private TabLayout tab_layout;
    private ViewPager view_pager;
    private WorkPlanFragment workPlanFragment;//工作计划
    private WorkRecordFragment workRecordFragment;//工作记录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_undonework);
        // Null when no member is given, which opens the user's own log.
        UserLstItemBean user = (UserLstItemBean) getIntent().getSerializableExtra("user_info");
        if (user != null) {
            // Both fragments get the same user, so the two tabs show one person's log.
            workPlanFragment = new WorkPlanFragment(user);
            workRecordFragment = new WorkRecordFragment(user);
        } else {
            workPlanFragment = new WorkPlanFragment();
            workRecordFragment = new WorkRecordFragment();
        }

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        btn_more = (Button) findViewById(R.id.btn_more);
        btn_more.setVisibility(View.GONE);
        top_text = (TextView) findViewById(R.id.top_text);
        // The title is the member's name followed by 的日志, or 工作日志 for the user's own log.
        top_text.setText(user != null ? user.getUserName() + "的日志" : "工作日志");
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        // With only two pages, this keeps both tabs' pages alive while switching.
        view_pager.setOffscreenPageLimit(2);
        view_pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // Called after setAdapter so the tabs are built from getPageTitle.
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
        private String[] titles = new String[]{"工作计划", "工作记录"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 1 gives the plan fragment. The same activity-held instances
            // are returned on every call.
            return position == 1 ? workRecordFragment : workPlanFragment;
        }

        @Override
        public int getCount() {
            // The count comes from titles, so the number of pages and tab titles always match.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
