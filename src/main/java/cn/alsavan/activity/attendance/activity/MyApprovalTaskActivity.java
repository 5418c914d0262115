/*
 * Hosts three task-list fragments in swipeable tabs titled 主办, 待选 and 办结, and offers a bottom
 * action sheet that opens the task creation or task search screens. onCreate either recovers the
 * three fragment instances from the saved state or creates fresh ones, then initView hands them to
 * MyPagerAdapter, which the TabLayout mirrors as tabs. onSaveInstanceState stores the same three
 * instances under the same keys that onCreate reads back, so the two methods must change together.
 */
package cn.alsavan.activity.attendance.activity;

import android.content.Context;
import android.content.Intent;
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
import cn.alsavan.activity.attendance.fragment.MyDoneTask;
import cn.alsavan.activity.attendance.fragment.MyTask;
import cn.alsavan.activity.attendance.fragment.SelectTask;
import cn.alsavan.activity.ui.BaseActivity;
import cn.alsavan.activity.view.ActionSheetDialog;

/**
 * 我的工作 使用Fragment实现
 */
public class MyApprovalTaskActivity extends BaseActivity {
    private Button btn_back;
    private Button btn_more;
    private TabLayout tab_layout;
    private ViewPager view_pager;
    private TextView top_text;
    /**
     * Kept for the dialog and for the intents built inside anonymous listeners, where this would
     * refer to the listener rather than the activity.
     */
    private Context context;
    private MyTask myTask;
    private SelectTask selectTask;
    private MyDoneTask myDoneTask;
    private MyPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_undonework);
        context = this;
        // A restored state holds the fragments saved by onSaveInstanceState under the keys myTask,
        // selectTask and myDoneTask, so the adapter gets the instances the FragmentManager
        // recreated instead of new copies.
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            myTask = (MyTask) fragmentManager.getFragment(savedInstanceState, "myTask");
            selectTask = (SelectTask) fragmentManager.getFragment(savedInstanceState, "selectTask");
            myDoneTask = (MyDoneTask) fragmentManager.getFragment(savedInstanceState, "myDoneTask");
        } else {
            myTask = MyTask.newInstance();
            selectTask = SelectTask.newInstance();
            myDoneTask = MyDoneTask.newInstance();
        }
        // Must run after the three fragments are assigned, because initView passes them straight
        // into the adapter.
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        btn_more = (Button) findViewById(R.id.btn_more);
        btn_more.setOnClickListener(this);
        top_text = (TextView) findViewById(R.id.top_text);
        top_text.setText("我的工作");
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        // With three pages, a limit of 3 covers every other tab, so each fragment stays alive
        // while another tab is showing.
        view_pager.setOffscreenPageLimit(3);
        adapter = new MyPagerAdapter(getSupportFragmentManager(), this, myTask, selectTask, myDoneTask);
        view_pager.setAdapter(adapter);
        // Tabs are generated from the adapter's page titles, so their labels and their count
        // follow the titles array.
        tab_layout.setupWithViewPager(view_pager);
    }

    @Override
    public void onClick(View view) {
        // BaseActivity sees the click first; only the back and more buttons are handled here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_more:
                showBottomDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Show bottom dialog.
     */
    private void showBottomDialog() {

        // Each sheet item starts a new screen without finishing this one, so returning lands back
        // on these tabs.
        new ActionSheetDialog(context).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("新建工作", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                startActivity(new Intent(context,
                                        CreateTask.class));
                            }
                        })
                .addSheetItem("任务查询", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                startActivity(new Intent(context,
                                        SearchTask.class));
                            }
                        }).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FragmentManager fm = getSupportFragmentManager();

        // These keys must match the ones read in onCreate, or the saved fragment is not found
        // after recreation.
        fm.putFragment(outState, "myTask", myTask);

        fm.putFragment(outState, "selectTask", selectTask);
        fm.putFragment(outState, "myDoneTask", myDoneTask);

    }

    /**
     * ViewPager的适配器
     */

    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Holds the fragments built by the activity instead of creating them in getItem, so the
         * pager shows the same instances that onSaveInstanceState stores.
         */
        private String[] titles;
        private MyTask myTask;
        private SelectTask selectTask;
        private MyDoneTask myDoneTask;
        private Context context;

        public MyPagerAdapter(FragmentManager fm, Context context, MyTask myTask,
                              SelectTask selectTask, MyDoneTask myDoneTask) {
            super(fm);
            this.context = context;
            // The three titles fix the page count, and their order must match the positions chosen
            // in getItem.
            titles = new String[]{"主办","待选","办结"};
            this.myTask = myTask;

            this.selectTask = selectTask;
            this.myDoneTask = myDoneTask;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 1 maps to selectTask, 2 to myDoneTask, and any other value, in practice 0,
            // to myTask.
            return position == 1 ? selectTask : position == 2 ? myDoneTask : myTask;
        }

        @Override
        public int getCount() {
            // Always 3, so the positions passed to getItem and getPageTitle stay within 0 to 2.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
