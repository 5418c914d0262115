/*
 * Robolectric tests that drive the app's statistics screens against a stub server and check what
 * those screens show. Each test logs in, opens a screen through the function menu, sets filters
 * through popups or the project picker, and then waits for list rows, pie chart labels or texts to
 * appear. The helpers share one pattern: pick and pickProject drive the filters, search clears the
 * double-tap guard before tapping search, and row and texts flatten a view tree into "|"-joined
 * text for the asserts. Changes a test makes to the stub server's state, such as removed orders or
 * added projects, are made before the screens are opened so their first server calls see them.
 */
package cn.alsavan.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.StartTest;
import cn.alsavan.activity.Ui;
import cn.alsavan.activity.bean.ProjcetLstItemBean;
import cn.alsavan.activity.util.NoDoubleClickUtils;
import cn.alsavan.activity.statistics.activity.PersonDetail;
import cn.alsavan.activity.statistics.activity.ProjectPersonList;
import cn.alsavan.activity.statistics.activity.StatisticsCategoryPage;
import cn.alsavan.activity.statistics.activity.StatisticsMainPage;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import org.robolectric.shadows.ShadowDialog;
import stub.server.StubServer;
import stub.server.StubState;

/** Statistics: the repair tables, managed projects, task statistics, project overview and staff. */
@RunWith(RobolectricTestRunner.class)
public class StatsJobsTest {

    @Before
    public void server() {
        StubServer.start();
        // The reset runs before every test, after start, so orders removed or projects added by
        // one test do not carry into the next.
        StubServer.reset();
    }

    /** 功能 → 统计报表: the statistics menu. */
    static StatisticsActivity openStatistics() {
        // 示例花园 gets no orders, so that the tables' first search (this month of the user's project) finds none
        java.util.Iterator<com.google.gson.JsonElement> orders = StubServer.state().list("orders").iterator();
        // Removing through the iterator keeps the walk valid while entries are dropped; removing
        // from the list itself inside this loop would break the iteration.
        while (orders.hasNext()) {
            // Orders whose projectId is p1 are dropped, so only the other projects' orders stay
            // for the later searches.
            if ("p1".equals(StubState.str(orders.next().getAsJsonObject(), "projectId"))) {
                orders.remove();
            }
        }
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        Ui.function(main, "统计报表");
        // Returns the screen that the menu tap started, typed as the statistics menu.
        return Ui.next(main, StatisticsActivity.class);
    }

    /** Taps the filter text and picks the value in its drop-down. */
    static void pick(TextView filter, String value) {
        Ui.tap(filter);
        // The filter tap must have opened a popup whose content is a ListView; otherwise the cast
        // below fails.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // The items are compared to the value with equals, so the adapter must hold the choices as
        // strings, such as "2022" or "05".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (value.equals(list.getAdapter().getItem(i))) {
                Ui.tapRow(list, i);
                // Checks that the chosen row wrote its value back into the filter text.
                assertEquals(value, filter.getText().toString());
                return;
            }
        }
        // Reached only when no item matched, so a misspelt or missing choice fails loudly instead
        // of leaving the filter unchanged.
        throw new AssertionError("no choice " + value);
    }

    /** tv_01 → the project picker; picks the project as a user does and hands the result back. */
    static void pickProject(Activity screen, String projectName) {
        Ui.tap(screen, R.id.tv_01);
        final SelectProjectActivity select = Ui.next(screen, SelectProjectActivity.class);
        final ExpandableListView groups = (ExpandableListView) select.findViewById(R.id.expendlist);
        // The picker fills its list after it starts, so the loop waits until the adapter exists
        // before reading any groups.
        Ui.until(() -> groups.getExpandableListAdapter() != null);
        for (int g = 0; g < groups.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < groups.getExpandableListAdapter().getChildrenCount(g); c++) {
                if (projectName.equals(((ProjcetLstItemBean) groups.getExpandableListAdapter().getChild(g, c))
                        .getProjectName())) {
                    // The group is expanded first so that its child has a position in the visible
                    // flat list that can be tapped.
                    groups.expandGroup(g);
                    int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    Ui.tapRow(groups, flat);
                    // A picked project must close the picker, and the result is read only after
                    // that.
                    assertTrue(select.isFinishing());
                    // The result is not handed back to the opener by itself here, so it is passed
                    // on by hand: the picker's result code goes with a null data intent.
                    shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                            shadowOf(select).getResultCode(), null);
                    return;
                }
            }
        }
        // Reached only when no child of any group has that project name.
        throw new AssertionError("no project " + projectName);
    }

    /** The texts of one list row, joined by "|". */
    static String row(ListView list, int position) {
        // A fresh row view is built from the adapter with no view to reuse, so rows that are not
        // on screen can still be read. Positions are adapter positions, so header rows count too.
        View v = list.getAdapter().getView(position, null, list);
        StringBuilder sb = new StringBuilder();
        texts(v, sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            // A "|" goes before every text except the first; for example, cells "2022", "05" and
            // "中区" give "2022|05|中区". Empty texts still add a separator, and buttons count because
            // they are TextViews.
            sb.append(sb.length() == 0 ? "" : "|").append(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            // Children are visited depth first in layout order, so the joined text follows the
            // order of the row's layout.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /**
     * Lets the screens' fast-click guard (800 ms of the wall clock since the last guarded tap) pass
     * without waiting: a user taps the next guarded field later than a test does.
     */
    static void afterAWhile() {
        // Pending main-thread work runs first, so any earlier tap has finished before the guard is
        // cleared.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            java.lang.reflect.Field last = NoDoubleClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // The guard's static time is set to zero, so the elapsed time seen by the next guarded
            // tap is far above 800 ms.
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            // Fails the test if the field name or type no longer matches.
            throw new AssertionError(e);
        }
    }

    static void search(Activity screen) {
        // The filter taps just before this count as guarded taps, so without clearing the guard
        // this search tap could be dropped.
        afterAWhile();
        Ui.tap(screen, R.id.btn_search);
    }

    /** 报修管理统计: project 示例大厦, 中区, 2022-05 → counts made from that project's orders. */
    @Test
    public void repairManagementTableCountsTheProjectsOrders() {
        StatisticsActivity menu = openStatistics();
        Ui.tap(menu, R.id.layout_01);
        RepairManageChartActivity chart = Ui.next(menu, RepairManageChartActivity.class);
        // the first search (this month of 示例花园) finds no dated orders
        Ui.until(() -> "暂无统计数据".equals(ShadowToast.getTextOfLatestToast()));

        pickProject(chart, "示例大厦");
        assertEquals("示例大厦", ((TextView) chart.findViewById(R.id.tv_01)).getText().toString());
        pick((TextView) chart.findViewById(R.id.tv_02), "中区");
        pick((TextView) chart.findViewById(R.id.tv_04), "2022");
        pick((TextView) chart.findViewById(R.id.tv_05), "05");
        search(chart);
        final ListView list = (ListView) chart.findViewById(R.id.listview);
        // The wait ends once the table holds exactly two rows; the asserted one is at position 1.
        Ui.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // 维修 2, 待修 1 (in progress), 返修 1, 回访 1
        assertEquals("2022|05|中区|2|1|1|1", row(list, 1));
    }

    /** 报修详细统计: after an empty first search, 示例大厦 2022-05 lists its three orders. */
    @Test
    public void repairDetailTableListsTheOrdersAfterAnEmptySearch() {
        StatisticsActivity menu = openStatistics();
        Ui.tap(menu, R.id.layout_02);
        RepairDetailChartActivity chart = Ui.next(menu, RepairDetailChartActivity.class);
        Ui.until(() -> "暂无统计数据".equals(ShadowToast.getTextOfLatestToast()));

        pickProject(chart, "示例大厦");
        pick((TextView) chart.findViewById(R.id.tv_04), "2022");
        pick((TextView) chart.findViewById(R.id.tv_05), "05");
        search(chart);
        final ListView list = (ListView) chart.findViewById(R.id.listview);
        // Four rows are expected; the order text is read from the last one, at position 3.
        Ui.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertTrue(row(list, 3), row(list, 3).contains("B座8楼空调不制冷"));
        assertTrue(row(list, 3), row(list, 3).contains("B区"));
    }

    /** 报修分类统计: opens on this month; 示例大厦 2022-05, 有偿 → one 空调 order. */
    @Test
    public void repairCategoryTableStartsOnThisMonthAndFiltersTheFeeType() {
        StatisticsActivity menu = openStatistics();
        Ui.tap(menu, R.id.layout_03);
        RepairSortChartActivity chart = Ui.next(menu, RepairSortChartActivity.class);
        // Calendar months start at zero, so one is added, and %02d pads the result: May gives 4 +
        // 1 = 5 and then "05".
        String month = String.format("%02d", java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1);
        assertEquals(month, ((TextView) chart.findViewById(R.id.tv_05)).getText().toString());
        Ui.until(() -> "暂无统计数据".equals(ShadowToast.getTextOfLatestToast()));

        pickProject(chart, "示例大厦");
        pick((TextView) chart.findViewById(R.id.tv_03), "有偿");
        pick((TextView) chart.findViewById(R.id.tv_04), "2022");
        pick((TextView) chart.findViewById(R.id.tv_05), "05");
        search(chart);
        final ListView list = (ListView) chart.findViewById(R.id.listview);
        // The wait ends once two rows are shown; the comment below gives the columns of the
        // asserted row.
        Ui.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // 月份, 报修, 供配电, 弱电, 电梯, 消防, 空调, 给排水, 房屋土建, 其他
        assertEquals("05月份|1|0|0|0|0|1|0|0|0", row(list, 1));
    }

    /** 在管项目统计: the user's projects, paged; a row opens its details. */
    @Test
    public void managedProjectsListAndDetail() {
        StatisticsActivity menu = openStatistics();
        Ui.tap(menu, R.id.layout_04);
        StatisticsProjectActivity projects = Ui.next(menu, StatisticsProjectActivity.class);
        final ListView list = (ListView) projects.findViewById(R.id.listview);
        int header = list.getHeaderViewsCount();
        // Header and footer rows are subtracted so that only project rows are counted: two for
        // this user.
        Ui.until(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount() == 2);
        assertTrue(row(list, header + 1), row(list, header + 1).contains("示例大厦"));

        // The same position as the asserted row, so the details below belong to 示例大厦.
        Ui.tapRow(list, header + 1);
        StatisticsProjectDetailActivity detail = Ui.next(projects, StatisticsProjectDetailActivity.class);
        StringBuilder sb = new StringBuilder();
        texts(detail.findViewById(R.id.layout_project), sb);
        assertTrue(sb.toString(), sb.toString().contains("项目负责人:吴九"));
        assertTrue(sb.toString(), sb.toString().contains("项目性质:科技工业园区"));
        assertTrue(sb.toString(), sb.toString().contains("所属部门:示例大厦项目部"));
    }

    /**
     * 任务统计: the table is counted from the local QPI task database. The app fills it by the QPI
     * download (another area's server calls), so the rows are stored here through the app's own DAO.
     */
    @Test
    public void taskStatisticsCountsTheDownloadedTasks() throws Exception {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        // Fills the local task database the same way the download screen does, before the
        // statistics screen reads it.
        QpiDataJobsTest.download(main);
        Ui.function(main, "任务统计");
        StatisticalAnalysisActivity stats = Ui.next(main, StatisticalAnalysisActivity.class);
        StringBuilder sb = new StringBuilder();
        // Reads every text under the form layout in order, so each table row appears as a
        // "|"-joined run such as "日核查任务|2|1|1".
        texts(stats.findViewById(R.id.formLayout), sb);
        // the seed's tasks of 张三 in 示例花园, as 下载任务 brought them: two daily (one done), one weekly, all synced
        assertTrue(sb.toString(), sb.toString().contains("日核查任务|2|1|1"));
        assertTrue(sb.toString(), sb.toString().contains("周核查任务|1|1|0"));
        assertTrue(sb.toString(), sb.toString().contains("任务同步|3|0|3"));
    }

    /** 汇总统计: the current project's overview; the side list switches to another project. */
    @Test
    public void projectOverviewAndSwitcher() {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        Ui.function(main, "汇总统计");
        final cn.alsavan.activity.statistics.activity.StatisticsMainPage page = Ui.next(main,
                cn.alsavan.activity.statistics.activity.StatisticsMainPage.class);
        final TextView name = (TextView) page.findViewById(R.id.text_01);
        // The overview loads its project after it opens, so the asserts wait for the name to
        // appear.
        Ui.until(() -> "示例花园".equals(name.getText().toString()));
        assertEquals("张三", ((TextView) page.findViewById(R.id.text_04)).getText().toString());
        // staff of the project now
        assertEquals("4人", ((TextView) page.findViewById(R.id.text_12)).getText().toString());

        Ui.tap(page, R.id.iv_menu);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final ExpandableListView groups = (ExpandableListView) popup.getContentView().findViewById(R.id.expendlist);
        // The project list fills after the popup opens; one group is expected.
        Ui.until(() -> groups.getExpandableListAdapter() != null
                && groups.getExpandableListAdapter().getGroupCount() == 1);
        groups.expandGroup(0);
        // Child 1 of group 0 is the second project, and tapping it switches the overview to 示例大厦.
        Ui.tapRow(groups, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)));
        Ui.until(() -> "示例大厦".equals(name.getText().toString()));
        assertEquals("吴九", ((TextView) page.findViewById(R.id.text_04)).getText().toString());
        // The switch is also stored under the "projectId" preference, here as p2.
        assertEquals("p2", cn.alsavan.activity.util.SPUtils.get(page, "projectId", "").toString());
    }

    static String chart(StatisticsCategoryPage page) {
        // Reads the chart's single data set; labels are joined with "," in entry order, for
        // example "在岗:3人,休假:1人".
        PieDataSet set = ((PieChart) page.findViewById(R.id.pieChart)).getData().getDataSet();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < set.getEntryCount(); i++) {
            sb.append(i == 0 ? "" : ",").append(set.getEntryForIndex(i).getLabel());
        }
        return sb.toString();
    }

    /** 人资统计: head counts with the pie chart, a category, its staff list and one staff record. */
    @Test
    public void personnelStatisticsCategoryStaffListAndRecord() {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        Ui.function(main, "汇总统计");
        StatisticsMainPage overview = Ui.next(main, StatisticsMainPage.class);
        Ui.tap(overview, R.id.tv_hrDoc);
        final StatisticsCategoryPage page = Ui.next(overview, StatisticsCategoryPage.class);
        final ListView counts = (ListView) page.findViewById(R.id.listView);
        // The counts list fills after loading; three rows are expected.
        Ui.until(() -> counts.getAdapter().getCount() == 3);
        assertEquals("当前值班人数|2人|详情", row(counts, 0));
        assertEquals("在岗:3人,休假:1人", chart(page));

        // 分类统计 → 学历分布
        Ui.tap(page, R.id.tv_category);
        // The category tap opens a dialog, and its items are found by text in the dialog's view
        // tree.
        Dialog sheet = ShadowDialog.getLatestDialog();
        clickText(sheet.getWindow().getDecorView(), "学历分布");
        // The chart is redrawn after the category changes, so the test waits for a new label
        // before checking the whole chart.
        Ui.until(() -> chart(page).contains("大专:1人"));
        assertEquals("高中:1人,初中:1人,大专:1人,本科:1人", chart(page));

        // 大专 → its staff list → 黄工程's record
        Ui.tap(Ui.row(counts, 2).findViewById(R.id.btn_detail));
        ProjectPersonList people = Ui.next(page, ProjectPersonList.class);
        final ListView groups = (ListView) people.findViewById(R.id.list_department);
        final ListView persons = (ListView) people.findViewById(R.id.list_person);
        Ui.until(() -> groups.getAdapter().getCount() == 4);
        // Choosing group 2 filters the person list at once, which is why its count is checked
        // without waiting.
        Ui.tapRow(groups, 2);
        assertEquals(1, persons.getAdapter().getCount());
        assertTrue(row(persons, 0), row(persons, 0).contains("黄工程"));
        Ui.tapRow(persons, 0);
        final PersonDetail record = Ui.next(people, PersonDetail.class);
        final TabLayout tabs = (TabLayout) record.findViewById(R.id.tab_layout);
        // The record loads after the screen opens, so the test waits until the school name appears
        // anywhere in the window.
        Ui.until(() -> {
            StringBuilder sb = new StringBuilder();
            texts(record.getWindow().getDecorView(), sb);
            return sb.toString().contains("示例职业学院");
        });
        assertEquals(4, tabs.getTabCount());
        assertEquals("家庭关系", tabs.getTabAt(3).getText().toString());
    }

    static void clickText(View root, String text) {
        // A return ends only the current branch, so every TextView in the tree with this text gets
        // tapped, not just the first one.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            Ui.tap(root);
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** 在管项目: 20 a page; scrolling to the end loads the rest, a short page ends the paging. */
    @Test
    public void managedProjectsArePaged() {
        // Adds 24 projects linked to u1; with the user's two projects that gives 26, which is 20
        // on the first page and 6 on the second.
        for (int i = 0; i < 24; i++) {
            com.google.gson.JsonObject p = new com.google.gson.JsonObject();
            p.addProperty("id", "st_p" + i);
            p.addProperty("projectName", "分页项目" + i);
            p.addProperty("orgId", "o1");
            StubServer.state().list("projects").add(p);
            com.google.gson.JsonObject up = new com.google.gson.JsonObject();
            up.addProperty("userId", "u1");
            up.addProperty("projectId", "st_p" + i);
            StubServer.state().list("userProjects").add(up);
        }
        StatisticsActivity menu = openStatistics();
        Ui.tap(menu, R.id.layout_04);
        StatisticsProjectActivity projects = Ui.next(menu, StatisticsProjectActivity.class);
        final cn.alsavan.activity.view.RefleshListView list =
                (cn.alsavan.activity.view.RefleshListView) projects.findViewById(R.id.listview);
        // The first page holds exactly 20 rows, the page size.
        Ui.until(() -> VisitorsJobsTest.count(list) == 20);

        // the user's scroll ends on the last row
        int total = list.getAdapter().getCount();
        // Reports a scroll where every row, from 0 to the adapter's count, is visible, so the last
        // row is on screen.
        list.onScroll(list, 0, total, total);
        // The list loads the next page only when scrolling stops, so the idle state is sent after
        // the scroll.
        list.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Ui.until(() -> VisitorsJobsTest.count(list) == 26);
        // The second page has 6 rows, fewer than 20, so paging ends and the list shows this toast.
        assertEquals("没有更多数据啦", ShadowToast.getTextOfLatestToast());
    }
}
