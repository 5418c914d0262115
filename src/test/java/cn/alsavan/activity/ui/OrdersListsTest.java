package cn.alsavan.activity.ui;

import static cn.alsavan.activity.ui.OrdersJobsTest.choose;
import static cn.alsavan.activity.ui.OrdersJobsTest.confirm;
import static cn.alsavan.activity.ui.OrdersJobsTest.hasText;
import static cn.alsavan.activity.ui.OrdersJobsTest.order;
import static cn.alsavan.activity.ui.OrdersJobsTest.pickWorker;
import static cn.alsavan.activity.ui.OrdersJobsTest.rows;
import static cn.alsavan.activity.ui.OrdersJobsTest.set;
import static cn.alsavan.activity.ui.OrdersJobsTest.shown;
import static cn.alsavan.activity.ui.OrdersJobsTest.tabList;
import static cn.alsavan.activity.ui.OrdersJobsTest.professionTree;
import static cn.alsavan.activity.ui.OrdersJobsTest.tapAndChoose;
import static cn.alsavan.activity.ui.OrdersJobsTest.text;
import static cn.alsavan.activity.ui.OrdersJobsTest.toDoTabs;
import static cn.alsavan.activity.ui.OrdersJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.alsavan.activity.R;
import cn.alsavan.activity.StartTest;
import cn.alsavan.activity.Ui;
import cn.alsavan.activity.fragment.ReceivedOrdersFragment;
import cn.alsavan.activity.fragment.TaskListFragment;
import cn.alsavan.activity.fragment.UnReceivedOrdersFragment;
import stub.server.StubServer;
import stub.server.StubState;

/** 工单 lists and values after a job: tabs that come back, lists a job empties, the category tree, approvers' additions. */
@RunWith(RobolectricTestRunner.class)
public class OrdersListsTest {

    @Before
    public void server() {
        StubServer.start();
        StubServer.reset();
    }

    /** Once {@code child} closes, its result goes back to the screen that started it, as the system does. */
    static void back(Activity parent, Activity child) {
        Ui.until(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Waits for the dialog saying {@code message} and taps its 确定. */
    static void confirmMessage(String message) {
        Ui.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && message.equals(
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        confirm();
    }

    /** 待办工单: each tab that comes back into view shows its first page as it is now (received, started, newly dispatched). */
    @Test
    public void toDoTabsShowTheirFirstPageWhenTheyComeBack() {
        set("ord_o2", "mtcWkUserId", "ord_u4");
        set("ord_o3", "mtcWkUserId", "ord_u4");
        set("ord_o3", "status", "2");
        set("ord2", "mtcWkUserId", "ord_u4");
        OrderTaskListActivity tabs = toDoTabs("ord_zhaoliu");
        ListView unreceived = tabList(tabs, UnReceivedOrdersFragment.class, 0, 2);
        String name = shown(Ui.row(unreceived, 1), R.id.tv_name);
        ShadowAlertDialog.reset();
        Ui.tap(Ui.row(unreceived, 1).findViewById(R.id.bt_function)); // 接单
        confirm();
        Ui.until(() -> "2".equals(StubState.str(order(name), "status")));

        ListView received = tabList(tabs, ReceivedOrdersFragment.class, 1, 2);
        assertEquals(name, shown(Ui.row(received, 2), R.id.tv_name));
        ShadowAlertDialog.reset();
        Ui.tap(Ui.row(received, 2).findViewById(R.id.tv_arrived));
        choose(0); // 诚信上报
        toast("已到场");
        Ui.until(() -> !Ui.row(received, 2).findViewById(R.id.tv_arrived).isEnabled());
        ShadowAlertDialog.reset();
        Ui.tap(Ui.row(received, 2).findViewById(R.id.bt_function)); // 开工
        confirm();
        Ui.until(() -> "3".equals(StubState.str(order(name), "status")));
        tabList(tabs, TaskListFragment.class, 2, 2);

        set("ord1", "mtcWkUserId", "ord_u4"); // meanwhile 张三 dispatches another order to 赵六
        tabList(tabs, UnReceivedOrdersFragment.class, 0, 2);
    }

    /** 完工 of the only order in progress: the 待办 tab no longer shows it. */
    @Test
    public void finishingTheLastOrderEmptiesTheToDoTab() {
        set("ord_o1", "status", "3");
        OrderTaskListActivity tabs = toDoTabs("ord_zhaoliu");
        ListView todo = tabList(tabs, TaskListFragment.class, 2, 1);
        Ui.tap(Ui.row(todo, 1).findViewById(R.id.bt_function)); // 完工
        SubmitOrderActivity submit = Ui.next(tabs, SubmitOrderActivity.class);
        text(submit, R.id.et_result, "更换灯管");
        ShadowAlertDialog.reset();
        Ui.tap(submit, R.id.btn_submit);
        confirmMessage("任务上传完成");
        back(tabs, submit);
        Ui.until(() -> !hasText(todo, "楼道灯闪烁"));
    }

    /**
     * 物料审批: 张三 adds 李四 and PPR水管 (unit 米) and passes it on to 王经理, who sees 李四 and closes it; the row
     * leaves each approver's list, also when it is opened again.
     */
    @Test
    public void approversAddAHelperAndAMaterialAndTheRowLeavesTheirLists() {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        Ui.function(main, "物料审批");
        BusinessOrderListActivity list = Ui.next(main, BusinessOrderListActivity.class);
        Ui.tapRow(rows(list, 1), 1);
        BusinessDetailActivity detail = Ui.next(list, BusinessDetailActivity.class);
        Ui.until(() -> "WX0103".equals(shown(detail, R.id.received_detail_flow_id)));
        Ui.tap(detail, R.id.confirm_person_toggle);
        Ui.tap(detail, R.id.confirm_person_add);
        pickWorker(detail, 100, "李四");
        Ui.tap(detail, R.id.confirm_material_toggle);
        Ui.tap(detail, R.id.confirm_material_add);
        MaterialSelectActivity select = Ui.next(detail, MaterialSelectActivity.class);
        text(select, R.id.search_edit, "PPR");
        Ui.tap(select, R.id.search_btn);
        ListView found = (ListView) select.findViewById(R.id.material_search_result);
        Ui.until(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        Ui.tapRow(found, 0);
        Ui.tap(select, R.id.top_ok_img);
        back(detail, select);
        tapAndChoose(detail, R.id.add_next_confirm, 0); // 王经理
        ShadowAlertDialog.reset();
        Ui.tap(detail, R.id.tv_btn_apply_material);
        confirm();
        confirmMessage("提交成功");
        assertEquals("m", StubState.str(StubServer.state().find("orderApplies", "id", "ord_ap1")
                .getAsJsonArray("applyItemList").get(1).getAsJsonObject(), "qtyUnit"));
        back(list, detail);
        rows(list, 0);

        MainFrame main2 = OrdersJobsTest.relogin(detail, "ord_wangjl", "123456");
        Ui.function(main2, "物料审批");
        BusinessOrderListActivity list2 = Ui.next(main2, BusinessOrderListActivity.class);
        Ui.tapRow(rows(list2, 1), 1);
        BusinessDetailActivity last = Ui.next(list2, BusinessDetailActivity.class);
        ListView helpers = (ListView) last.findViewById(R.id.lv_person_list_view);
        Ui.until(() -> helpers.getAdapter().getCount() == 1);
        assertEquals("李四", shown(Ui.row(helpers, 0), R.id.tv_name));
        ShadowAlertDialog.reset();
        Ui.tap(last, R.id.tv_btn_apply_material); // 已阅
        confirm();
        confirmMessage("审批完成");
        assertEquals("u2", StubState.str(order("水泵异响").getAsJsonArray("assistUsers").get(0).getAsJsonObject(), "mtcWkUserId"));
        back(list2, last);
        rows(list2, 0);
        Ui.function(main2, "物料审批");
        ListView again = (ListView) Ui.next(main2, BusinessOrderListActivity.class).findViewById(R.id.listview);
        assertEquals(again.getHeaderViewsCount() + again.getFooterViewsCount(), again.getAdapter().getCount());
    }

    /** A finger drags the row up by its height and lets go slowly, as a user scrolls a list to its end. */
    static void swipeUp(ListView lv, View row) {
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x, y - i * row.getHeight() / 10f, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y - row.getHeight(), 0));
    }

    /** 物料审批: the one short page has come; scrolled to its end, the list loads nothing more and shows its row once. */
    @Test
    public void approvalListScrolledToItsEndShowsItsRowsOnce() {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        Ui.function(main, "物料审批");
        BusinessOrderListActivity list = Ui.next(main, BusinessOrderListActivity.class);
        ListView lv = rows(list, 1);
        Ui.until(() -> shown(lv, R.id.reflesh_head_time).startsWith("最近更新")); // the server's page is in
        swipeUp(lv, Ui.row(lv, 1));
        Ui.until(() -> !lv.findViewById(R.id.reflesh_foot_tip).isShown()); // 正在加载... is over, if it began
        assertEquals(1, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        assertEquals("水泵异响-资源申请", shown(Ui.row(lv, 1), R.id.tv_content2));
    }

    /** 物料审批 with a full first page: scrolled to its end, the second page comes after it, once. */
    @Test
    public void approvalListLoadsItsSecondPageOnce() {
        com.google.gson.JsonArray tasks = StubServer.state().list("orderApplyTasks");
        for (int i = 1; i <= 20; i++) {
            com.google.gson.JsonObject t = tasks.get(0).getAsJsonObject().deepCopy();
            t.addProperty("applyName", "申请" + i);
            tasks.add(t);
        }
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        Ui.function(main, "物料审批");
        BusinessOrderListActivity list = Ui.next(main, BusinessOrderListActivity.class);
        ListView lv = rows(list, 20);
        swipeUp(lv, Ui.row(lv, 20));
        rows(list, 21);
        assertEquals("水泵异响-资源申请", shown(Ui.row(lv, 21), R.id.tv_content2));
    }

    /** 工时审核 and 回访评价 of the one finished order: each list then is empty; 历史工单 never shows it. */
    @Test
    public void hoursAndRevisitEmptyTheirListsAndHistoryKeepsItsOwn() {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        Ui.function(main, "工时审核");
        ConfirmTimeListActivity hours = Ui.next(main, ConfirmTimeListActivity.class);
        ListView lv = rows(hours, 1);
        Ui.function(main, "历史工单");
        rows(Ui.next(main, HistoryListActivity.class), 0); // 张三 has no finished order of his own

        Ui.tap(Ui.row(lv, 1).findViewById(R.id.tv_btn_detail));
        ConfirmOrderTimeDetailActivity confirmHours = Ui.next(hours, ConfirmOrderTimeDetailActivity.class);
        Ui.until(() -> "WX0003".equals(shown(confirmHours, R.id.received_detail_flow_id)));
        tapAndChoose(confirmHours, R.id.confirm_diff_edit, 0);
        ShadowAlertDialog.reset();
        Ui.tap(confirmHours, R.id.tv_btn_apply_material);
        toast("确认成功");
        confirm();
        back(hours, confirmHours);
        rows(hours, 0);

        Ui.function(main, "回访评价");
        VisitEvaluationActivity visits = Ui.next(main, VisitEvaluationActivity.class);
        ListView vl = rows(visits, 1);
        Ui.tapRow(vl, 1);
        OrderEvaluate evaluate = Ui.next(visits, OrderEvaluate.class);
        tapAndChoose(evaluate, R.id.rl_gsi, 3);
        tapAndChoose(evaluate, R.id.rl_visit_type, 0);
        Ui.tap(evaluate, R.id.submit_btn);
        toast("提交成功");
        back(visits, evaluate);
        Ui.until(() -> !hasText(vl, "WX0003"));
    }

    /** 新建工单: in the 专业 tree 给排水 is tapped (it closes over 管道), then 电气: 电气 is taken, with its repair types. */
    @Test
    public void categoryTreeTakesTheTappedNode() {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        Ui.function(main, "新建工单");
        CreateOrderAcitivity c = Ui.next(main, CreateOrderAcitivity.class);
        tapAndChoose(c, R.id.order_type_relly, 0);
        ListView tree = professionTree(c);
        Ui.tapRow(tree, 0); // 给排水
        Ui.tapRow(tree, 1); // 电气
        assertEquals("电气", shown(c, R.id.order_professional_type_tv));
        tapAndChoose(c, R.id.order_repair_type_layout, 0);
        assertEquals("更换灯具", shown(c, R.id.order_repair_type_et));
    }
}
