/*
 * Walks every work-order screen opened from the function grid against StubServer, then checks
 * through StubState what the app posted. Static helpers wrap the recurring gestures: polling with
 * Ui.until while Volley answers, and picking from the latest shadowed AlertDialog. They also
 * switch pager tabs and wait for exact row counts, and feed picker results back through
 * receiveResult. Tests often seed order fields with set before logging in, because the seeded
 * values decide which tab or list an order lands in. relogin swaps users mid-test so one order can
 * pass between worker and approver accounts. The last groups cover refusals and screens started
 * only by explicit intents.
 */
package cn.alsavan.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.StartTest;
import cn.alsavan.activity.Ui;
import stub.server.StubServer;
import stub.server.StubState;

/** 工单: every order job from the function grid, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobsTest {

    @Before
    public void server() {
        StubServer.start();
        // Reset restores the seeded collections, so fields changed by set or by an earlier test do
        // not carry over.
        StubServer.reset();
    }

    // ---- helpers

    static void text(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String shown(Activity a, int id) {
        // Searches from the decor view. The cast means an id that is not a TextView throws
        // ClassCastException, and a missing id throws NullPointerException.
        return shown(a.getWindow().getDecorView(), id);
    }

    static String shown(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps the view and picks entry {@code which} of the list dialog it opens. */
    static void choose(int which) {
        // Uses whatever AlertDialog Robolectric recorded last, so every caller resets
        // ShadowAlertDialog before the tap that opens the list; otherwise an older dialog could be
        // picked. clickOnItem selects by position in the dialog's item list.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        shadowOf(d).clickOnItem(which);
    }

    /** Taps the row until its list (loaded through Volley when the screen opens) is offered, then picks. */
    static void chooseLoaded(Activity a, int id, int which) {
        // After the reset, a null latest dialog means the list has not opened yet.
        ShadowAlertDialog.reset();
        // Each polling pass taps again only while no dialog exists. A tap made before the list
        // arrived, which opened nothing, is retried, and once a dialog appears no further tap is
        // made.
        Ui.until(() -> {
            if (ShadowAlertDialog.getLatestAlertDialog() == null) {
                Ui.tap(a, id);
            }
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        choose(which);
    }

    static void tapAndChoose(Activity a, int id, int which) {
        // A single tap, for lists the screen already holds when it opens; a list still loading
        // would time out here and needs chooseLoaded.
        ShadowAlertDialog.reset();
        Ui.tap(a, id);
        Ui.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        choose(which);
    }

    /** Opens the 专业 tree dialog of the order form. */
    static ListView professionTree(Activity form) {
        ShadowAlertDialog.reset();
        Ui.tap(form, R.id.order_professional_type_relly);
        Ui.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The tree is a ListView inside the dialog's own layout rather than an item list, so
        // callers tap its rows with Ui.tapRow instead of choose.
        return (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.id_tree);
    }

    static void confirm() {
        // Waits until a dialog is actually showing, not just created, before pressing its positive
        // button. Callers reset first so the dialog found is the one their own tap raised.
        Ui.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Ui.tap(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** 待办工单 as the given user (password 123456). */
    static OrderTaskListActivity toDoTabs(String login) {
        cn.alsavan.activity.ui.MainFrame main = StartTest.loginAs(login, "123456");
        Ui.function(main, "待办工单");
        return Ui.next(main, OrderTaskListActivity.class);
    }

    static JsonObject order(String name) {
        // The object returned is the record StubServer keeps, not a copy; set writes through the
        // same kind of lookup, and later reads see later posts.
        return StubServer.state().find("orders", "name", name);
    }

    static void toast(String text) {
        try {
            // Ui.until signals a timeout with AssertionError. It is rethrown with the last toast
            // text so a failure shows what the screen said instead.
            Ui.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("toast " + text + " not shown; last: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Opens the worker picker that {@code from} started, ticks the worker named, and hands the result back. */
    static void pickWorker(Activity from, int requestCode, String workerName) {
        // Pops the intent the preceding tap queued; the class check proves that tap opened the
        // worker list.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ProjectWorkerListActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the lifecycle through resume so the picker starts loading its workers.
        ProjectWorkerListActivity picker = Robolectric.buildActivity(ProjectWorkerListActivity.class, intent).setup().get();
        ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.listview);
        // Groups arrive from the server, so the test waits until there is at least one before
        // touching group 0.
        Ui.until(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        // Group 0 must be expanded for its children to occupy list positions; the group header
        // sits at position 0, so child i sits at flat position 1 + i.
        if (!list.isGroupExpanded(0)) {
            Ui.tapRow(list, 0);
        }
        int n = list.getExpandableListAdapter().getChildrenCount(0);
        // Every child whose user name matches is tapped, so two workers with the same name would
        // both be toggled.
        for (int i = 0; i < n; i++) {
            if (workerName.equals(((cn.alsavan.activity.bean.WorkerBean) list.getExpandableListAdapter().getChild(0, i)).getUserName())) {
                Ui.tapRow(list, 1 + i);
            }
        }
        Ui.tap(picker, R.id.top_ok_img);
        // receiveResult matches the original intent to the request code it was started with and
        // delivers the picker's result code and data to from's onActivityResult, as a real return
        // would.
        shadowOf(from).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** True when a TextView under the view shows exactly this text. */
    static boolean hasText(View v, String s) {
        // Depth-first search. Buttons extend TextView, so their labels match too, and an empty
        // ViewGroup yields false.
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (hasText(g.getChildAt(i), s)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Row {@code i} (after the list's header) as the list on screen lays it out. */
    static View row(ListView lv, int i) {
        // Offsets by the header count so i = 0 is the first data row; with one header, row 0 is
        // list position 1.
        return Ui.row(lv, lv.getHeaderViewsCount() + i);
    }

    /** Waits until the list's first row shows the text (a cached first page may show before the server's). */
    static void showsFirst(ListView lv, int id, String text) {
        // Data rows are the adapter count minus headers and footers; for example, 4 entries with
        // one header and one footer leave 2 rows. Row 0 is reread on each poll until its text
        // matches.
        Ui.until(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() > 0
                && text.equals(shown(row(lv, 0), id)));
    }

    /** The list of the pager tab {@code page}, once it shows {@code rows} rows. */
    static ListView tabList(android.support.v4.app.FragmentActivity host, Class<?> type, int page, int rows) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) host.findViewById(R.id.device_viewPager);
        Ui.until(() -> pager.getAdapter() != null);
        android.view.ViewGroup titles = (android.view.ViewGroup) host.findViewById(R.id.device_pagetag_title);
        // The title strip alternates tab, divider, tab, so tab page is child 2 * page. More than 2
        // * page children means that child exists; page 2 needs at least 5 children, with its tab
        // at index 4.
        Ui.until(() -> titles.getChildCount() > 2 * page);
        // A one-element array lets the lambda store the list it finds.
        final ListView[] lv = new ListView[1];
        Ui.until(() -> {
            if (pager.getCurrentItem() != page) { // the counts coming in show the first tab again
                Ui.tap(titles.getChildAt(2 * page)); // a divider stands between each two tabs
            }
            // Scans every attached fragment of the wanted type that has a view; the last match
            // wins.
            for (android.support.v4.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    lv[0] = (ListView) f.getView().findViewById(R.id.listview);
                }
            }
            // The row count must match exactly, so a tab still showing stale or extra rows keeps
            // the poll going.
            return lv[0] != null && lv[0].getAdapter() != null
                    && lv[0].getAdapter().getCount() - lv[0].getHeaderViewsCount() - lv[0].getFooterViewsCount() == rows;
        });
        return lv[0];
    }

    // ---- jobs

    /** 新建工单: region, title, category tree, repair type, worker picked; the server holds the dispatched order. */
    @Test
    public void createOrderDispatchesToThePickedWorker() {
        ui_createOrder("zhangsan", "123456", "卫生间漏水", "李四");
        JsonObject o = order("卫生间漏水");
        assertNotNull(o);
        // The stored worker id must be the one picked, and statuses are compared as strings. The
        // tests expect 1 after dispatch, 2 after 接单, 3 after 开工, 5 after 完工 and 6 after 回访评价.
        assertEquals("u2", StubState.str(o, "mtcWkUserId"));
        assertEquals("1", StubState.str(o, "status"));
        assertEquals("东区", StubState.str(o, "regionName"));
        assertEquals("给排水", StubState.str(o, "categoryName"));
        assertEquals("更换水管", StubState.str(o, "fftName"));
        assertEquals("2", StubState.str(o, "defWorkHours"));
    }

    /**
     * Shared with oneOrderGoesItsWholeWay. It returns the finished form so the caller can relogin
     * from it, and a null worker skips the dispatch steps.
     */
    static CreateOrderAcitivity ui_createOrder(String login, String pw, String title, String worker) {
        cn.alsavan.activity.ui.MainFrame main = StartTest.loginAs(login, pw);
        Ui.function(main, "新建工单");
        CreateOrderAcitivity c = Ui.next(main, CreateOrderAcitivity.class);
        // The region list comes from the server, so chooseLoaded retries the tap; entry 0 is
        // stored as 东区.
        chooseLoaded(c, R.id.order_region_relly, 0);
        text(c, R.id.et_order_title, title);
        text(c, R.id.order_contentEt, title + "，请尽快处理");
        tapAndChoose(c, R.id.order_type_relly, 0);
        // 专业: the tree dialog, first node 给排水
        ListView tree = professionTree(c);
        // Tapping tree node 0 both chooses 给排水 and closes the dialog, as the assertion on the
        // form's text shows.
        Ui.tapRow(tree, 0);
        assertEquals("给排水", shown(c, R.id.order_professional_type_tv));
        tapAndChoose(c, R.id.order_repair_type_layout, 0);
        assertEquals("更换水管", shown(c, R.id.order_repair_type_et));
        if (worker != null) {
            // A send mode must be picked before the worker row opens the picker; without one the
            // screen toasts 没有选择派单方式, as createOrderChecksRequiredFieldsAndSavesUndispatched
            // shows.
            tapAndChoose(c, R.id.order_sent_layout, 1);
            Ui.tap(c, R.id.worker_layout);
            pickWorker(c, 100, worker);
            assertEquals(worker, shown(c, R.id.order_repair_person_tv));
        }
        text(c, R.id.area_tv, "3栋201");
        text(c, R.id.order_phone_tv, "13900000009");
        // Cleared so confirm waits for the submit confirmation and not a list dialog opened
        // earlier.
        ShadowAlertDialog.reset();
        Ui.tap(c, R.id.submit_btn);
        confirm();
        toast("创建成功");
        // The form finishes itself once the server accepts the order.
        assertTrue(c.isFinishing());
        return c;
    }

    /** 待办工单: 待接 → 接单, 已接 → 到场 (诚信上报) and 开工, 待办 → 挂起 and 取消挂起; the counts follow. */
    @Test
    public void toDoTabsReceiveArriveStartAndHangUp() {
        OrderTaskListActivity tabs = toDoTabs("ord_zhaoliu");
        View decor = tabs.getWindow().getDecorView();
        // The tab titles carry the counts from the server; until both appear the tabs have not
        // loaded.
        Ui.until(() -> hasText(decor, "待接工单(1)") && hasText(decor, "已接工单(0)"));

        ListView unreceived = tabList(tabs, cn.alsavan.activity.fragment.UnReceivedOrdersFragment.class, 0, 1);
        View r = row(unreceived, 0);
        assertEquals("楼道灯闪烁", ((TextView) r.findViewById(R.id.tv_name)).getText().toString());
        ShadowAlertDialog.reset();
        Ui.tap(r.findViewById(R.id.bt_function));
        confirm();
        // 接单 is checked on the server first, then in the titles, because the counts refresh only
        // after the post succeeds.
        Ui.until(() -> "2".equals(StubState.str(order("楼道灯闪烁"), "status")));
        Ui.until(() -> hasText(decor, "待接工单(0)") && hasText(decor, "已接工单(1)"));

        ListView received = tabList(tabs, cn.alsavan.activity.fragment.ReceivedOrdersFragment.class, 1, 1);
        ShadowAlertDialog.reset();
        Ui.tap(row(received, 0).findViewById(R.id.tv_arrived));
        // Entry 0 of the arrival dialog; entry 2 (设备上报) starts the BLE scan tested in
        // arriveByTheOrdersBeacon.
        choose(0); // 诚信上报
        toast("已到场");
        assertNotNull(StubState.str(order("楼道灯闪烁"), "arriveTimeStr"));
        // Rows are rebuilt after arrival, so the row is fetched again on each poll until its
        // arrive button is disabled.
        Ui.until(() -> !row(received, 0).findViewById(R.id.tv_arrived).isEnabled());
        ShadowAlertDialog.reset();
        Ui.tap(row(received, 0).findViewById(R.id.bt_function));
        confirm();
        Ui.until(() -> "3".equals(StubState.str(order("楼道灯闪烁"), "status")));
        Ui.until(() -> hasText(decor, "已接工单(0)") && hasText(decor, "待办工单(1)"));

        ListView todo = tabList(tabs, cn.alsavan.activity.fragment.TaskListFragment.class, 2, 1);
        ShadowAlertDialog.reset();
        Ui.tap(row(todo, 0).findViewById(R.id.tv_stop));
        choose(0); // 材料不足
        // Entry 0 is the reason stored as hangupReason; isHangup flips to 1 on the server.
        Ui.until(() -> "1".equals(StubState.str(order("楼道灯闪烁"), "isHangup")));
        assertEquals("材料不足", StubState.str(order("楼道灯闪烁"), "hangupReason"));
        // While hung up, the same button reads 取消挂起, and tapping it resumes at once with a toast
        // and no dialog.
        Ui.until(() -> "取消挂起".equals(((TextView) row(todo, 0).findViewById(R.id.tv_stop)).getText().toString()));
        Ui.tap(row(todo, 0).findViewById(R.id.tv_stop));
        toast("取消挂起成功");
        Ui.until(() -> "0".equals(StubState.str(order("楼道灯闪烁"), "isHangup")));
    }

    /** 执行工单 (自选): the undispatched order is grabbed; the server gives it to the worker as received. */
    @Test
    public void grabAnUndispatchedOrder() {
        cn.alsavan.activity.ui.MainFrame main = StartTest.loginAs("ord_zhaoliu", "123456");
        Ui.function(main, "执行工单");
        NewTaskListActivity grab = Ui.next(main, NewTaskListActivity.class);
        ListView lv = (ListView) grab.findViewById(R.id.listview);
        // Besides a non-empty list, the first row's content must match, because an earlier page
        // can show before the server's reply.
        Ui.until(() -> lv.getAdapter() != null
                && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() > 0
                && "2栋走廊窗户玻璃破损".equals(shown(row(lv, 0), R.id.tv_content)));
        ShadowAlertDialog.reset();
        Ui.tap(row(lv, 0).findViewById(R.id.tv_getorder));
        confirm();
        Ui.until(() -> "2".equals(StubState.str(order("走廊窗户破损"), "status")));
        // The order now belongs to the logged-in worker, ord_u4, and its button turns into a
        // disabled 已抢单.
        assertEquals("ord_u4", StubState.str(order("走廊窗户破损"), "mtcWkUserId"));
        Ui.until(() -> "已抢单".equals(shown(row(lv, 0), R.id.tv_getorder)));
        assertTrue(!row(lv, 0).findViewById(R.id.tv_getorder).isEnabled());
    }

    /** Order detail from the 待接 row, then 转单 to 李四: the server hands the order over to be received again. */
    @Test
    public void detailAndTransferToAnotherWorker() {
        OrderTaskListActivity tabs = toDoTabs("ord_zhaoliu");
        ListView unreceived = tabList(tabs, cn.alsavan.activity.fragment.UnReceivedOrdersFragment.class, 0, 1);
        Ui.tap(row(unreceived, 0).findViewById(R.id.layout_detail));
        TaskDetailActivity detail = Ui.next(tabs, TaskDetailActivity.class);
        // The detail loads after opening; the flow id appearing means its fields are filled.
        Ui.until(() -> "WX0101".equals(shown(detail, R.id.received_detail_flow_id)));
        assertEquals("5栋2楼楼道灯闪烁", shown(detail, R.id.received_detail_description));
        assertEquals("派单中", shown(detail, R.id.received_detail_status));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_btn_turn_order).getVisibility());

        Ui.tap(detail, R.id.tv_btn_turn_order);
        TurnOrderActivity turn = Ui.next(detail, TurnOrderActivity.class);
        Ui.tap(turn, R.id.add_next_confirm);
        pickWorker(turn, 100, "李四");
        assertEquals("李四", shown(turn, R.id.tv_approval_person));
        Ui.tap(turn, R.id.top_ok_img);
        Ui.until(turn::isFinishing);
        JsonObject o = order("楼道灯闪烁");
        // After 转单 the order holds the new worker's id and goes back to status 1, waiting to be
        // received again.
        assertEquals("u2", StubState.str(o, "mtcWkUserId"));
        assertEquals("1", StubState.str(o, "status"));
    }

    /** 修改 from the 已接 row: area, feedback; the server keeps them. */
    @Test
    public void modifyOrderWithFeedback() {
        set("ord_o1", "status", "2");
        // The preceding set moves ord_o1 to status 2, so it lists under the 已接 tab, page 1.
        OrderTaskListActivity tabs = toDoTabs("ord_zhaoliu");
        ListView received = tabList(tabs, cn.alsavan.activity.fragment.ReceivedOrdersFragment.class, 1, 1);
        Ui.tap(row(received, 0).findViewById(R.id.tv_change));
        ModifyOrderAcitivity modify = Ui.next(tabs, ModifyOrderAcitivity.class);
        assertEquals("电气", shown(modify, R.id.order_professional_type_tv));
        assertEquals("无偿维修", shown(modify, R.id.order_wufu_type_et));
        Ui.tap(modify, R.id.submit_btn);
        // Submitting first with no area gives the missing-area toast. Region entry 1 is then
        // stored as areaName 5栋.
        toast("请选择所属区域");
        chooseLoaded(modify, R.id.rl_area, 1);
        text(modify, R.id.et_content, "灯管老化，需更换");
        Ui.tap(modify, R.id.submit_btn);
        toast("提交成功");
        JsonObject o = order("楼道灯闪烁");
        assertEquals("灯管老化，需更换", StubState.str(o, "wkUserFeedback"));
        assertEquals("5栋", StubState.str(o, "areaName"));
        assertEquals("电气", StubState.str(o, "categoryName"));
        // The category is kept from the seeded order and the order stays marked valid.
        assertEquals("0", StubState.str(o, "isInValid"));
    }

    /** 申请 from the 待办 row: extra hours, a material found by search, the approver; the server holds the application. */
    @Test
    public void applyForHoursAndMaterial() {
        set("ord_o1", "status", "3");
        // Status 3, set just above, puts ord_o1 under the 待办 tab, page 2.
        OrderTaskListActivity tabs = toDoTabs("ord_zhaoliu");
        ListView todo = tabList(tabs, cn.alsavan.activity.fragment.TaskListFragment.class, 2, 1);
        Ui.tap(row(todo, 0).findViewById(R.id.tv_apply));
        ConfirmTaskActivity apply = Ui.next(tabs, ConfirmTaskActivity.class);
        assertEquals("更换灯具 (1工时)", shown(apply, R.id.confirm_hour_text));
        Ui.tap(apply, R.id.confirm_hour_toggle);
        // The toggle reveals the hour editor. One plus tap raises the 1 hour shown to 2, the
        // ajtWorkHours asserted below.
        Ui.tap(apply.findViewById(R.id.confirm_hour_edit).findViewById(R.id.edit_num_plus));

        Ui.tap(apply, R.id.confirm_material_add);
        // The add button queues the material picker. It is popped, built by hand, and its result
        // is returned to the form with receiveResult.
        Intent pick = shadowOf(apply).getNextStartedActivity();
        MaterialSelectActivity select = Robolectric.buildActivity(MaterialSelectActivity.class, pick).setup().get();
        text(select, R.id.search_edit, "LED");
        Ui.tap(select, R.id.search_btn);
        ListView found = (ListView) select.findViewById(R.id.material_search_result);
        // The search for LED must return exactly one result, the LED灯泡 checked later in
        // applyItemList.
        Ui.until(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        Ui.tapRow(found, 0);
        Ui.tap(select, R.id.top_ok_img);
        shadowOf(apply).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        ListView materials = (ListView) apply.findViewById(R.id.confirm_material_list_view);
        // Child count, not adapter count, so the wait ends only once the selected material is laid
        // out on screen.
        Ui.until(() -> materials.getChildCount() == 1);

        tapAndChoose(apply, R.id.add_next_confirm, 0); // 张三
        assertEquals("张三", shown(apply, R.id.tv_comfirm_name));
        ShadowAlertDialog.reset();
        Ui.tap(apply, R.id.confirm_task_next);
        confirm();
        toast("申请成功");

        // The application is keyed by the order id in woId.
        JsonObject a = StubServer.state().find("orderApplies", "woId", "ord_o1");
        assertEquals("2", StubState.str(a, "ajtWorkHours"));
        assertEquals("LED灯泡", StubState.str(a.getAsJsonArray("applyItemList").get(0).getAsJsonObject(), "itemskuName"));
        assertEquals("1", StubState.str(order("楼道灯闪烁"), "isApplyResource"));
        // Exactly one pending task for u1, the approver chosen as 张三, must point at this order.
        assertEquals(1, StubServer.state().where("orderApplyTasks", "userId", "u1").stream()
                .filter(t -> "ord_o1".equals(StubState.str(t, "orderId"))).count());
    }

    /** 物料审批: 张三 approves and passes it on to 王经理, who reads it as the last step; the hours take effect. */
    @Test
    public void approveStepByStepToTheLastApprover() {
        cn.alsavan.activity.ui.MainFrame main = StartTest.loginAs("zhangsan", "123456");
        Ui.function(main, "物料审批");
        BusinessOrderListActivity list = Ui.next(main, BusinessOrderListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.listview);
        // Waits for the list to load, then for its first row's text, since a cached page may show
        // first.
        Ui.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 1);
        showsFirst(lv, R.id.tv_content2, "水泵异响-资源申请");
        Ui.tapRow(lv, lv.getHeaderViewsCount());
        BusinessDetailActivity detail = Ui.next(list, BusinessDetailActivity.class);
        Ui.until(() -> "WX0103".equals(shown(detail, R.id.received_detail_flow_id)));
        Ui.tap(detail, R.id.confirm_hour_toggle);
        // Both toggles are tapped before choosing the next approver, whose name must then read
        // 王经理.
        Ui.tap(detail, R.id.confirm_material_toggle);
        tapAndChoose(detail, R.id.add_next_confirm, 0);
        assertEquals("王经理", shown(detail, R.id.tv_approval_person));
        ShadowAlertDialog.reset();
        Ui.tap(detail, R.id.tv_btn_apply_material);
        confirm();
        // Passing on creates a task for ord_u3 and removes the one u1 held.
        Ui.until(() -> StubServer.state().find("orderApplyTasks", "userId", "ord_u3") != null);
        assertNull(StubServer.state().find("orderApplyTasks", "userId", "u1"));

        // Drops the first user's session, then logs in as the last approver.
        cn.alsavan.activity.ui.MainFrame main2 = relogin(detail, "ord_wangjl", "123456");
        Ui.function(main2, "物料审批");
        BusinessOrderListActivity list2 = Ui.next(main2, BusinessOrderListActivity.class);
        ListView lv2 = (ListView) list2.findViewById(R.id.listview);
        Ui.until(() -> lv2.getAdapter() != null && lv2.getAdapter().getCount() - lv2.getHeaderViewsCount() - lv2.getFooterViewsCount() == 1);
        showsFirst(lv2, R.id.tv_content2, "水泵异响-资源申请");
        Ui.tapRow(lv2, lv2.getHeaderViewsCount());
        BusinessDetailActivity last = Ui.next(list2, BusinessDetailActivity.class);
        Ui.until(() -> "WX0103".equals(shown(last, R.id.received_detail_flow_id)));
        // For the last step the button reads 已阅 rather than 提交, and its confirmation closes the
        // application.
        assertEquals("已阅", shown(last, R.id.tv_btn_apply_material));
        ShadowAlertDialog.reset();
        Ui.tap(last, R.id.tv_btn_apply_material);
        confirm();
        // Approval at the last step sets the application's status to 1. It also writes
        // cfmWorkHours 4 to the order and leaves no task for ord_ap1.
        Ui.until(() -> "1".equals(StubState.str(StubServer.state().find("orderApplies", "id", "ord_ap1"), "status")));
        assertEquals("4", StubState.str(order("水泵异响"), "cfmWorkHours"));
        assertNull(StubServer.state().find("orderApplyTasks", "applyId", "ord_ap1"));
    }

    /** 完工 from the 待办 row: result and cost go up in the two multipart posts; the server marks the order done. */
    @Test
    public void finishAnOrderInProgress() {
        set("ord_o1", "status", "3");
        // Status 3, set just above, shows the order under 待办 with 完工 on its function button.
        OrderTaskListActivity tabs = toDoTabs("ord_zhaoliu");
        ListView todo = tabList(tabs, cn.alsavan.activity.fragment.TaskListFragment.class, 2, 1);
        showsFirst(todo, R.id.bt_function, "完工");
        Ui.tap(row(todo, 0).findViewById(R.id.bt_function));
        SubmitOrderActivity submit = Ui.next(tabs, SubmitOrderActivity.class);
        assertEquals("[WX0101] 楼道灯闪烁", shown(submit, R.id.tv_order_name));
        Ui.tap(submit, R.id.btn_submit);
        // Submitting with an empty result is refused with a toast before anything is posted.
        toast("请填写处理结果");
        text(submit, R.id.et_result, "更换灯管，恢复照明");
        text(submit, R.id.et_cost, "0");
        ShadowAlertDialog.reset();
        Ui.tap(submit, R.id.btn_submit);
        // The form waits for the dialog reporting the upload done, not just any dialog, before
        // confirming.
        Ui.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().equals("任务上传完成"));
        confirm();
        Ui.until(submit::isFinishing);
        // Result code 100 tells the list screen to refresh; the order is then status 5 with a
        // finish time.
        assertEquals(100, shadowOf(submit).getResultCode());
        JsonObject o = order("楼道灯闪烁");
        assertEquals("5", StubState.str(o, "status"));
        assertEquals("更换灯管，恢复照明", StubState.str(o, "result"));
        assertNotNull(StubState.str(o, "actFinishDateStr"));
    }

    static void set(String id, String field, String value) {
        // Edits the stored order in place and is called before login so the first load already
        // sees it. An unknown id makes find return null and this throws.
        StubServer.state().find("orders", "id", id).addProperty(field, value);
    }

    /** A list screen's rows once it shows {@code rows} of them. */
    static ListView rows(Activity a, int rows) {
        ListView lv = (ListView) a.findViewById(R.id.listview);
        // Exact data-row count, excluding headers and footers, as in tabList.
        Ui.until(() -> lv.getAdapter() != null
                && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == rows);
        return lv;
    }

    /** 已办工单: finished orders split by free / paid, counted in the tab titles. */
    @Test
    public void doneTabsSplitFreeAndPaid() {
        set("ord_o1", "status", "5");
        set("ord_o2", "status", "5");
        set("ord_o2", "mtcWkUserId", "ord_u4");
        set("ord_o2", "eventNameId", "ac85f840-d221-4da3-86bb-7b4ea5ec0d5a");
        // The set calls above finish both orders and hand ord_o2 to this worker with an
        // eventNameId. The tabs are then expected to count one order as 无偿 and the other as 有偿.
        cn.alsavan.activity.ui.MainFrame main = StartTest.loginAs("ord_zhaoliu", "123456");
        Ui.function(main, "已办工单");
        OrderFinishTaskActivity done = Ui.next(main, OrderFinishTaskActivity.class);
        View decor = done.getWindow().getDecorView();
        Ui.until(() -> hasText(decor, "已完成－无偿(1)") && hasText(decor, "已完成－有偿(1)"));
        ListView free = tabList(done, cn.alsavan.activity.fragment.OrderFinishedFragment.class, 0, 1);
        showsFirst(free, R.id.tv_name, "楼道灯闪烁");
        ListView paid = tabList(done, cn.alsavan.activity.fragment.OrderCheckedFragment.class, 1, 1);
        showsFirst(paid, R.id.tv_name, "走廊窗户破损");
    }

    /** 工单流程: after 接单 in the app, the flow screen shows the steps the server recorded. */
    @Test
    public void orderFlowShowsTheRecordedSteps() {
        cn.alsavan.activity.ui.MainFrame main = StartTest.loginAs("ord_zhaoliu", "123456");
        Ui.function(main, "待办工单");
        OrderTaskListActivity tabs = Ui.next(main, OrderTaskListActivity.class);
        ShadowAlertDialog.reset();
        // Takes the one row of the 待接 tab and taps its 接单 button.
        Ui.tap(row(tabList(tabs, cn.alsavan.activity.fragment.UnReceivedOrdersFragment.class, 0, 1), 0).findViewById(R.id.bt_function));
        confirm();
        Ui.until(() -> "2".equals(StubState.str(order("楼道灯闪烁"), "status")));

        Ui.function(main, "工单流程");
        SelectOrderListActivity flows = Ui.next(main, SelectOrderListActivity.class);
        ListView lv = rows(flows, 1);
        showsFirst(lv, R.id.tv_name, "楼道灯闪烁");
        Ui.tapRow(lv, lv.getHeaderViewsCount());
        OrderProcessActivity process = Ui.next(flows, OrderProcessActivity.class);
        android.widget.GridView grid = (android.widget.GridView) process.findViewById(R.id.order_gridview);
        // The flow shows exactly one step, the 接单 just done, with the worker's name in its remark.
        Ui.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        View step = grid.getAdapter().getView(0, null, grid);
        assertEquals("(接单)", shown(step, R.id.tv_name));
        assertEquals("赵六接单", shown(step, R.id.tv_remark));
    }

    /** 工时审核: the manager confirms the hours and difficulty of a finished order; it leaves the list. */
    @Test
    public void confirmHoursOfAFinishedOrder() {
        set("ord_o1", "status", "5");
        // Status 5, set just above, makes ord_o1 one of the two orders awaiting hour confirmation.
        cn.alsavan.activity.ui.MainFrame main = StartTest.loginAs("zhangsan", "123456");
        Ui.function(main, "工时审核");
        ConfirmTimeListActivity list = Ui.next(main, ConfirmTimeListActivity.class);
        ListView lv = rows(list, 2);
        showsFirst(lv, R.id.tv_orderid, "WX0101");
        Ui.tap(row(lv, 0).findViewById(R.id.tv_btn_detail));
        ConfirmOrderTimeDetailActivity detail = Ui.next(list, ConfirmOrderTimeDetailActivity.class);
        Ui.until(() -> "WX0101".equals(shown(detail, R.id.received_detail_flow_id)));
        Ui.tap(detail.findViewById(R.id.confirm_hour_edit).findViewById(R.id.edit_num_plus));
        // One plus tap raises cfmWorkHours to 2, and difficulty entry 1 is stored as diff 2.
        tapAndChoose(detail, R.id.confirm_diff_edit, 1);
        ShadowAlertDialog.reset();
        Ui.tap(detail, R.id.tv_btn_apply_material);
        Ui.until(() -> "1".equals(StubState.str(order("楼道灯闪烁"), "hoursConfirmed")));
        assertEquals("2", StubState.str(order("楼道灯闪烁"), "cfmWorkHours"));
        assertEquals("2", StubState.str(order("楼道灯闪烁"), "diff"));
        // The success toast comes before the dialog, so the toast is checked first and the dialog
        // closed after.
        toast("确认成功");
        confirm();
        Ui.until(detail::isFinishing);
        assertEquals(100, shadowOf(detail).getResultCode());
    }

    /** 历史工单: the worker's finished orders; a row opens its detail. */
    @Test
    public void historyListsFinishedOrders() {
        set("ord_o1", "status", "5");
        // Status 5 makes ord_o1 the worker's one history row, and its detail shows 已完成.
        cn.alsavan.activity.ui.MainFrame main = StartTest.loginAs("ord_zhaoliu", "123456");
        Ui.function(main, "历史工单");
        HistoryListActivity history = Ui.next(main, HistoryListActivity.class);
        ListView lv = rows(history, 1);
        showsFirst(lv, R.id.tv_orderid, "WX0101");
        Ui.tapRow(lv, lv.getHeaderViewsCount());
        TaskDetailActivity detail = Ui.next(history, TaskDetailActivity.class);
        Ui.until(() -> "已完成".equals(shown(detail, R.id.received_detail_status)));
    }

    /** 查找工单: the filters select from the server's orders. */
    @Test
    public void findOrdersByFlowIdAndCreator() {
        cn.alsavan.activity.ui.MainFrame main = StartTest.loginAs("zhangsan", "123456");
        Ui.function(main, "查找工单");
        FindOrderAcitivity find = Ui.next(main, FindOrderAcitivity.class);
        text(find, R.id.et_flowId, "WX010");
        text(find, R.id.et_creator, "张三");
        Ui.tap(find, R.id.order_search);
        // Flow id prefix WX010 with creator 张三 matches three orders; WX0103 is expected first.
        ListView lv = rows(find, 3);
        showsFirst(lv, R.id.tv_orderid, "WX0103");
        // Back returns to the filter form, so the second search runs on the same screen and must
        // narrow to one row.
        Ui.tap(find, R.id.order_back);
        text(find, R.id.et_flowId, "WX0102");
        Ui.tap(find, R.id.order_search);
        rows(find, 1);
    }

    /** 回访评价: a finished order is revisited; the server keeps the evaluation and closes the order. */
    @Test
    public void revisitEvaluationClosesTheOrder() {
        cn.alsavan.activity.ui.MainFrame main = StartTest.loginAs("zhangsan", "123456");
        Ui.function(main, "回访评价");
        VisitEvaluationActivity visits = Ui.next(main, VisitEvaluationActivity.class);
        ListView lv = rows(visits, 1);
        showsFirst(lv, R.id.tv_orderid, "WX0003");
        Ui.tapRow(lv, lv.getHeaderViewsCount());
        OrderEvaluate evaluate = Ui.next(visits, OrderEvaluate.class);
        // Entry 3 of the satisfaction list reads 非常满意 and is stored as gsi 3. Visit type entry 0
        // is stored as interviewWay 1.
        tapAndChoose(evaluate, R.id.rl_gsi, 3);
        assertEquals("非常满意", shown(evaluate, R.id.tv_gsi));
        tapAndChoose(evaluate, R.id.rl_visit_type, 0);
        text(evaluate, R.id.name_et, "王女士");
        text(evaluate, R.id.tel_et, "13900000003");
        text(evaluate, R.id.content_et, "处理及时");
        Ui.tap(evaluate, R.id.fuwu_01);
        // Ticking the first two of the four boxes yields fwgf 1,1,0,0.
        Ui.tap(evaluate, R.id.fuwu_02);
        Ui.tap(evaluate, R.id.submit_btn);
        toast("提交成功");
        JsonObject v = StubServer.state().find("orderVisits", "repairOrderId", "ord3");
        assertEquals("3", StubState.str(v, "gsi"));
        assertEquals("1,1,0,0", StubState.str(v, "fwgf")); // 着装整洁 and 用语文明, in the boxes' order
        assertEquals("1", StubState.str(v, "interviewWay"));
        assertEquals("王女士", StubState.str(v, "intervieweeName"));
        // Saving the evaluation moves the order to status 6 and returns result code 100.
        assertEquals("6", StubState.str(StubServer.state().find("orders", "id", "ord3"), "status"));
        assertEquals(100, shadowOf(evaluate).getResultCode());
    }

    /** 申请物料: the form as its code does it, a photo picked from the album into the grid. */
    @Test
    public void applyMaterialFormTakesAPhoto() throws Exception {
        cn.alsavan.activity.ui.MainFrame main = StartTest.loginAs("zhangsan", "123456");
        Ui.function(main, "申请物料");
        ApplyMeterialActivity form = Ui.next(main, ApplyMeterialActivity.class);
        android.widget.GridView grid = (android.widget.GridView) form.findViewById(R.id.addPicGridView);
        // Before any photo the grid holds a single cell, which opens the source dialog.
        assertEquals(1, grid.getAdapter().getCount());
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // 有SD卡的手机
        Ui.tap(Ui.row(grid, 0));
        Ui.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_pic));
        Intent album = shadowOf(form).getNextStartedActivity();
        assertEquals(cn.alsavan.activity.photo.PhotoListActivity.class.getName(), album.getComponent().getClassName());

        java.io.File photo = java.io.File.createTempFile("ord", ".jpg");
        android.os.Bundle picked = new android.os.Bundle();
        picked.putStringArrayList("datalist", new java.util.ArrayList<>(java.util.Arrays.asList(photo.getAbsolutePath())));
        // The album returns result code 204. The paths go in a string list under datalist inside a
        // bundle, itself put under datalist in the result intent.
        shadowOf(form).receiveResult(album, 204, new Intent().putExtra("datalist", picked));
        // The chosen photo adds one cell, giving two.
        Ui.until(() -> grid.getAdapter().getCount() == 2);
        text(form, R.id.et_part_title, "更换水管");
        text(form, R.id.et_part_content, "PPR水管10米");
        Ui.tap(form, R.id.submit_btn);
        toast("submit_btn");
    }

    /** 到场 by 设备上报: the BLE scan finds the order's beacon (major_minor_uuid) and the server records the arrival. */
    @Test
    public void arriveByTheOrdersBeacon() throws Exception {
        set("ord_o1", "status", "2");
        cn.alsavan.activity.ui.MainFrame main = StartTest.loginAs("ord_zhaoliu", "123456");
        // BLE is reported as supported so the 设备上报 choice can start a scan.
        shadowOf(main.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        Ui.function(main, "待办工单");
        OrderTaskListActivity tabs = Ui.next(main, OrderTaskListActivity.class);
        ListView received = tabList(tabs, cn.alsavan.activity.fragment.ReceivedOrdersFragment.class, 1, 1);
        ShadowAlertDialog.reset();
        Ui.tap(row(received, 0).findViewById(R.id.tv_arrived));
        choose(2); // 设备上报
        android.bluetooth.BluetoothAdapter adapter = ((android.bluetooth.BluetoothManager) main
                .getSystemService(android.content.Context.BLUETOOTH_SERVICE)).getAdapter();
        // Waits until the app has registered a scan callback, since only registered callbacks can
        // be fed the advertisement.
        Ui.until(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // iBeacon advertisement: flags, then Apple's manufacturer data with uuid, major 10, minor 3
        byte[] uuid = new java.math.BigInteger("01fda50693a4e24fb1afcfc6eb07647825", 16).toByteArray();
        java.io.ByteArrayOutputStream adv = new java.io.ByteArrayOutputStream();
        adv.write(new byte[] {2, 1, 6, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15});
        // toByteArray can prepend a sign byte, so only the last 16 bytes of its array are written.
        adv.write(uuid, uuid.length - 16, 16);
        adv.write(new byte[] {0, 10, 0, 3, (byte) 0xC5});
        for (android.bluetooth.BluetoothAdapter.LeScanCallback cb : shadowOf(adapter).getLeScanCallbacks()) {
            // Each registered callback gets the same advertisement, with no device and an RSSI of
            // -60.
            cb.onLeScan(null, -60, adv.toByteArray());
        }
        toast("已到场");
        // A beacon arrival is stored as arriveType 1, unlike the manual report above.
        assertEquals("1", StubState.str(order("楼道灯闪烁"), "arriveType"));
    }

    static cn.alsavan.activity.ui.MainFrame relogin(Activity current, String name, String password) {
        // Removing userId from the shared preferences ends the session, so the next login starts
        // afresh.
        cn.alsavan.activity.util.SPUtils.remove(current, "userId"); // 退出登录
        // Each getNextStartedActivity pops one queued intent; the loop empties the queue so later
        // Ui.next calls see only screens the new login starts.
        while (shadowOf(current).getNextStartedActivity() != null) {
            // screens the last user left open are not followed
        }
        // The new user's main screen, ready for Ui.function.
        return StartTest.loginAs(name, password);
    }

    /** Taps a button of the list's first row. */
    static void tapButton(ListView lv, int id) {
        // Always row 0 after the headers; the tests calling this expect one row, or act on the
        // first of two.
        Ui.tap(row(lv, 0).findViewById(id));
    }

    /**
     * One order its whole way: created and dispatched, received, arrived at, started, hung up and resumed, resources
     * applied for and approved to the last step, finished, hours confirmed, revisited; then found in history, in find
     * and in the order flow.
     */
    @Test
    public void oneOrderGoesItsWholeWay() {
        CreateOrderAcitivity create = ui_createOrder("zhangsan", "123456", "客厅插座无电", "赵六");
        // Id and flow id are assigned by the server on creation. They are read back here to match
        // the order on later screens.
        String id = StubState.str(order("客厅插座无电"), "id");
        String flowId = StubState.str(order("客厅插座无电"), "flowId");

        cn.alsavan.activity.ui.MainFrame worker = relogin(create, "ord_zhaoliu", "123456");
        Ui.function(worker, "待办工单");
        OrderTaskListActivity tabs = Ui.next(worker, OrderTaskListActivity.class);
        ShadowAlertDialog.reset();
        // Two rows under 待接: the seeded order and the one just created, the first row being the
        // one acted on.
        tapButton(tabList(tabs, cn.alsavan.activity.fragment.UnReceivedOrdersFragment.class, 0, 2), R.id.bt_function);
        confirm();
        Ui.until(() -> "2".equals(StubState.str(order("客厅插座无电"), "status")));
        ListView received = tabList(tabs, cn.alsavan.activity.fragment.ReceivedOrdersFragment.class, 1, 1);
        ShadowAlertDialog.reset();
        tapButton(received, R.id.tv_arrived);
        choose(0);
        toast("已到场");
        ShadowAlertDialog.reset();
        tapButton(received, R.id.bt_function);
        confirm();
        Ui.until(() -> "3".equals(StubState.str(order("客厅插座无电"), "status")));
        ListView todo = tabList(tabs, cn.alsavan.activity.fragment.TaskListFragment.class, 2, 1);
        ShadowAlertDialog.reset();
        tapButton(todo, R.id.tv_stop);
        choose(1);
        Ui.until(() -> "取消挂起".equals(shown(row(todo, 0), R.id.tv_stop)));
        tapButton(todo, R.id.tv_stop);
        toast("取消挂起成功");
        tapButton(todo, R.id.tv_apply);
        ConfirmTaskActivity apply = Ui.next(tabs, ConfirmTaskActivity.class);
        Ui.tap(apply, R.id.confirm_hour_toggle);
        Ui.tap(apply.findViewById(R.id.confirm_hour_edit).findViewById(R.id.edit_num_plus));
        tapAndChoose(apply, R.id.add_next_confirm, 0); // 张三
        ShadowAlertDialog.reset();
        Ui.tap(apply, R.id.confirm_task_next);
        confirm();
        toast("申请成功");

        // 张三 approves first and passes the application to 王经理, whose step is the last.
        String[][] approvers = {{"zhangsan", "123456"}, {"ord_wangjl", "123456"}};
        Activity last = apply;
        for (String[] a : approvers) {
            cn.alsavan.activity.ui.MainFrame m = relogin(last, a[0], a[1]);
            Ui.function(m, "物料审批");
            BusinessOrderListActivity list = Ui.next(m, BusinessOrderListActivity.class);
            // 张三 also sees the seeded application, giving two rows; 王经理 sees only this one.
            ListView lv = rows(list, "zhangsan".equals(a[0]) ? 2 : 1);
            showsFirst(lv, R.id.tv_content2, "客厅插座无电-资源申请");
            Ui.tapRow(lv, lv.getHeaderViewsCount());
            BusinessDetailActivity detail = Ui.next(list, BusinessDetailActivity.class);
            Ui.until(() -> flowId.equals(shown(detail, R.id.received_detail_flow_id)));
            // Only the first approver confirms hours and names the next one; the last approver
            // just confirms 已阅.
            if ("zhangsan".equals(a[0])) {
                Ui.tap(detail, R.id.confirm_hour_toggle);
                tapAndChoose(detail, R.id.add_next_confirm, 0); // 王经理
            }
            ShadowAlertDialog.reset();
            Ui.tap(detail, R.id.tv_btn_apply_material);
            confirm();
            // Ends the step either when the order has no pending tasks left, after the last
            // approver, or when a task for ord_u3 exists, after passing on.
            Ui.until(() -> StubServer.state().where("orderApplyTasks", "orderId", id).isEmpty()
                    || StubServer.state().find("orderApplyTasks", "userId", "ord_u3") != null);
            // Remembers the current screen so the next relogin starts from it.
            last = detail;
        }
        Ui.until(() -> StubServer.state().where("orderApplyTasks", "orderId", id).isEmpty());
        // 更换水管 gave 2 default hours, and one plus tap at 申请 made 3, which approval confirms.
        assertEquals("3", StubState.str(order("客厅插座无电"), "cfmWorkHours"));

        cn.alsavan.activity.ui.MainFrame w2 = relogin(last, "ord_zhaoliu", "123456");
        Ui.function(w2, "待办工单");
        OrderTaskListActivity tabs2 = Ui.next(w2, OrderTaskListActivity.class);
        // Under 待办 the function button opens the 完工 form.
        tapButton(tabList(tabs2, cn.alsavan.activity.fragment.TaskListFragment.class, 2, 1), R.id.bt_function);
        SubmitOrderActivity submit = Ui.next(tabs2, SubmitOrderActivity.class);
        text(submit, R.id.et_result, "更换插座");
        ShadowAlertDialog.reset();
        Ui.tap(submit, R.id.btn_submit);
        // Only the result is filled here; the wait is on the server status reaching 5, not on a
        // dialog.
        Ui.until(() -> "5".equals(StubState.str(order("客厅插座无电"), "status")));

        cn.alsavan.activity.ui.MainFrame pm = relogin(submit, "zhangsan", "123456");
        Ui.function(pm, "工时审核");
        ConfirmTimeListActivity hours = Ui.next(pm, ConfirmTimeListActivity.class);
        // Two orders await hours, the seeded one and this one, and the first row is confirmed.
        tapButton(rows(hours, 2), R.id.tv_btn_detail);
        ConfirmOrderTimeDetailActivity confirmHours = Ui.next(hours, ConfirmOrderTimeDetailActivity.class);
        Ui.until(() -> flowId.equals(shown(confirmHours, R.id.received_detail_flow_id)));
        tapAndChoose(confirmHours, R.id.confirm_diff_edit, 0);
        Ui.tap(confirmHours, R.id.tv_btn_apply_material);
        Ui.until(() -> "1".equals(StubState.str(order("客厅插座无电"), "hoursConfirmed")));
        Ui.function(pm, "回访评价");
        VisitEvaluationActivity visits = Ui.next(pm, VisitEvaluationActivity.class);
        // Two orders await a visit, and the first row's is evaluated.
        ListView vl = rows(visits, 2);
        Ui.tapRow(vl, vl.getHeaderViewsCount());
        OrderEvaluate evaluate = Ui.next(visits, OrderEvaluate.class);
        tapAndChoose(evaluate, R.id.rl_gsi, 2);
        tapAndChoose(evaluate, R.id.rl_visit_type, 0);
        Ui.tap(evaluate, R.id.submit_btn);
        toast("提交成功");
        // The evaluation closes the order with status 6.
        assertEquals("6", StubState.str(order("客厅插座无电"), "status"));
        Ui.function(pm, "查找工单");
        FindOrderAcitivity find = Ui.next(pm, FindOrderAcitivity.class);
        text(find, R.id.et_flowId, flowId);
        Ui.tap(find, R.id.order_search);
        showsFirst(rows(find, 1), R.id.tv_orderid, flowId);

        cn.alsavan.activity.ui.MainFrame w3 = relogin(evaluate, "ord_zhaoliu", "123456");
        Ui.function(w3, "历史工单");
        HistoryListActivity history = Ui.next(w3, HistoryListActivity.class);
        showsFirst(rows(history, 1), R.id.tv_orderid, flowId);
        Ui.function(w3, "工单流程");
        SelectOrderListActivity flows = Ui.next(w3, SelectOrderListActivity.class);
        ListView fl = rows(flows, 1);
        showsFirst(fl, R.id.tv_name, "客厅插座无电");
        Ui.tapRow(fl, fl.getHeaderViewsCount());
        OrderProcessActivity process = Ui.next(flows, OrderProcessActivity.class);
        android.widget.GridView grid = (android.widget.GridView) process.findViewById(R.id.order_gridview);
        // Thirteen recorded steps in order, with 资源审批 twice, once per approver.
        String[] steps = {"创建工单", "派单", "接单", "到场", "开工", "挂起", "取消挂起", "资源申请", "资源审批", "资源审批",
                "完工", "确认工时", "回访评价"};
        // Waits for the exact step count before comparing each cell's label.
        Ui.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == steps.length);
        for (int i = 0; i < steps.length; i++) {
            assertEquals("(" + steps[i] + ")", shown(grid.getAdapter().getView(i, null, grid), R.id.tv_name));
        }
    }

    // ---- rules and refusals the jobs rest on

    /** 新建工单 checks its required fields in order; saved without a worker, the order goes to the grab pool. */
    @Test
    public void createOrderChecksRequiredFieldsAndSavesUndispatched() {
        cn.alsavan.activity.ui.MainFrame main = StartTest.loginAs("zhangsan", "123456");
        Ui.function(main, "新建工单");
        CreateOrderAcitivity c = Ui.next(main, CreateOrderAcitivity.class);
        Ui.tap(c, R.id.submit_btn);
        // The checks run one at a time in this order: region, name, name length, and send mode
        // before picking a worker.
        toast("请选择片区");
        chooseLoaded(c, R.id.order_region_relly, 1);
        Ui.tap(c, R.id.submit_btn);
        toast("请输入工单名称");
        text(c, R.id.et_order_title, "漏");
        Ui.tap(c, R.id.submit_btn);
        // One character is below the 2 to 30 allowed.
        toast("名称字数必须为2~30个字");
        Ui.tap(c, R.id.worker_layout);
        toast("没有选择派单方式");

        text(c, R.id.et_order_title, "地下车库漏水");
        text(c, R.id.order_contentEt, "B1层顶板渗水");
        tapAndChoose(c, R.id.order_type_relly, 0);
        ListView tree = professionTree(c);
        Ui.tapRow(tree, 0);
        // Repair type entry 1 is 疏通下水, stored with defWorkHours 1.
        tapAndChoose(c, R.id.order_repair_type_layout, 1);
        text(c, R.id.area_tv, "地下车库B1");
        text(c, R.id.order_phone_tv, "13900000010");
        ShadowAlertDialog.reset();
        Ui.tap(c, R.id.submit_btn);
        Ui.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // With no send mode chosen, the form warns that the order is only saved, not dispatched,
        // and waits for confirmation.
        assertEquals("你没选择派发方式，系统只保存工单(不会派发)，确定提交？",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        toast("创建成功");
        JsonObject o = order("地下车库漏水");
        // No worker id is stored, which leaves the order in the grab pool.
        assertNull(StubState.str(o, "mtcWkUserId"));
        assertEquals("西区", StubState.str(o, "regionName"));
        assertEquals("疏通下水", StubState.str(o, "fftName"));
        assertEquals("1", StubState.str(o, "defWorkHours"));
    }

    /** 抢单 of an order someone else grabbed first is refused; the server keeps the first worker. */
    @Test
    public void grabRefusedWhenTakenMeanwhile() {
        cn.alsavan.activity.ui.MainFrame main = StartTest.loginAs("ord_zhaoliu", "123456");
        Ui.function(main, "执行工单");
        NewTaskListActivity grab = Ui.next(main, NewTaskListActivity.class);
        ListView lv = (ListView) grab.findViewById(R.id.listview);
        // The list is loaded first. Then the server record is changed underneath, so the row still
        // offers 抢单 while the server holds another worker.
        Ui.until(() -> lv.getAdapter() != null
                && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() > 0
                && "2栋走廊窗户玻璃破损".equals(shown(row(lv, 0), R.id.tv_content)));
        set("ord_o2", "mtcWkUserId", "ord_u5"); // 孙七 was quicker
        set("ord_o2", "status", "2");
        ShadowAlertDialog.reset();
        Ui.tap(row(lv, 0).findViewById(R.id.tv_getorder));
        confirm();
        toast("该工单已被抢");
        // After the refusal toast, the first worker's id is still stored.
        assertEquals("ord_u5", StubState.str(order("走廊窗户破损"), "mtcWkUserId"));
    }

    /** 申请 with only the approver chosen is refused; the server holds no application and the order is not locked. */
    @Test
    public void applyWithNothingRequestedIsRefused() {
        set("ord_o1", "status", "3");
        // Status 3 shows the order under 待办 with its 申请 button.
        OrderTaskListActivity tabs = toDoTabs("ord_zhaoliu");
        ListView todo = tabList(tabs, cn.alsavan.activity.fragment.TaskListFragment.class, 2, 1);
        Ui.tap(row(todo, 0).findViewById(R.id.tv_apply));
        ConfirmTaskActivity apply = Ui.next(tabs, ConfirmTaskActivity.class);
        tapAndChoose(apply, R.id.add_next_confirm, 0); // 张三
        ShadowAlertDialog.reset();
        Ui.tap(apply, R.id.confirm_task_next);
        confirm();
        toast("申请信息不能为空！");
        // The form stays open and nothing is stored: no application, and isApplyResource still 0.
        assertFalse(apply.isFinishing());
        assertNull(StubServer.state().find("orderApplies", "woId", "ord_o1"));
        assertEquals("0", StubState.str(order("楼道灯闪烁"), "isApplyResource"));
    }

    /** 转单 with no worker picked: the screen asks for one and stays; the order keeps its worker. */
    @Test
    public void transferWithoutAWorkerIsRefused() {
        // A deep copy snapshots the whole record so the final check proves no field changed.
        JsonObject before = order("楼道灯闪烁").deepCopy();
        OrderTaskListActivity tabs = toDoTabs("ord_zhaoliu");
        ListView unreceived = tabList(tabs, cn.alsavan.activity.fragment.UnReceivedOrdersFragment.class, 0, 1);
        Ui.tap(row(unreceived, 0).findViewById(R.id.layout_detail));
        TaskDetailActivity detail = Ui.next(tabs, TaskDetailActivity.class);
        Ui.until(() -> "WX0101".equals(shown(detail, R.id.received_detail_flow_id)));
        Ui.tap(detail, R.id.tv_btn_turn_order);
        TurnOrderActivity turn = Ui.next(detail, TurnOrderActivity.class);
        Ui.tap(turn, R.id.top_ok_img);
        toast("请选择转单人");
        // After the missing-worker toast the screen stays open, and the stored order equals the
        // snapshot.
        assertFalse(turn.isFinishing());
        assertEquals(before, order("楼道灯闪烁"));
    }

    /** An approver who is not the last step must name the next one; nothing is sent without. */
    @Test
    public void approvalNeedsTheNextApprover() {
        cn.alsavan.activity.ui.MainFrame main = StartTest.loginAs("zhangsan", "123456");
        Ui.function(main, "物料审批");
        BusinessOrderListActivity list = Ui.next(main, BusinessOrderListActivity.class);
        ListView lv = rows(list, 1);
        showsFirst(lv, R.id.tv_content2, "水泵异响-资源申请");
        Ui.tapRow(lv, lv.getHeaderViewsCount());
        BusinessDetailActivity detail = Ui.next(list, BusinessDetailActivity.class);
        Ui.until(() -> "WX0103".equals(shown(detail, R.id.received_detail_flow_id)));
        // A step that is not the last reads 提交, and only this kind asks for a next approver.
        assertEquals("提交", shown(detail, R.id.tv_btn_apply_material));
        Ui.tap(detail, R.id.confirm_hour_toggle);
        ShadowAlertDialog.reset();
        Ui.tap(detail, R.id.tv_btn_apply_material);
        confirm();
        toast("下一步审核人不能为空");
        // u1 still holds its task, and cfmWorkHours keeps the seeded 2.
        assertNotNull(StubServer.state().find("orderApplyTasks", "userId", "u1"));
        assertEquals("2", StubState.str(order("水泵异响"), "cfmWorkHours"));
    }

    // ---- screens nothing else starts

    /** The detail's 物料申请 button opens the application (materials, hours, helpers) it already holds. */
    @Test
    public void detailShowsTheResourceApplication() {
        set("ord_o3", "status", "2");
        // ord_sunqi sees ord_o3 under 已接 once its status is 2.
        OrderTaskListActivity tabs = toDoTabs("ord_sunqi");
        ListView received = tabList(tabs, cn.alsavan.activity.fragment.ReceivedOrdersFragment.class, 1, 1);
        Ui.tap(row(received, 0).findViewById(R.id.layout_detail));
        TaskDetailActivity detail = Ui.next(tabs, TaskDetailActivity.class);
        Ui.until(() -> "WX0103".equals(shown(detail, R.id.received_detail_flow_id)));
        Ui.tap(detail, R.id.tv_btn_apply_material);
        MaterialDetailActivity material = Ui.next(detail, MaterialDetailActivity.class);
        ListView items = (ListView) material.findViewById(R.id.listView);
        assertEquals(1, items.getAdapter().getCount());
        // The seeded application lists one item and shows 未审核.
        assertEquals("(未审核)", shown(material, R.id.tv_material_pass));
    }

    /** CommontOrderActivity (the customer's stars), started by the Intent its code expects: the rating is kept. */
    @Test
    public void rateAFinishedOrder() {
        // The login sets up the user session; the rating screen itself is then built from an
        // explicit intent.
        StartTest.loginAs("zhangsan", "123456");
        // Only the id is set, so this bean just names the order to rate.
        cn.alsavan.activity.bean.OrderBean bean = new cn.alsavan.activity.bean.OrderBean();
        bean.setId("ord3");
        CommontOrderActivity rate = Robolectric.buildActivity(CommontOrderActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CommontOrderActivity.class)
                        .putExtra("order_info", bean).putExtra("order_state", "0")).setup().get();
        ((android.widget.RatingBar) rate.findViewById(R.id.ratingBar1)).setRating(4);
        text(rate, R.id.et_order_title, "师傅很专业");
        Ui.tap(rate, R.id.tv_submit);
        // Rating 4 is stored as gsi 4 and the text as gsiContent on ord3.
        Ui.until(() -> "4".equals(StubState.str(StubServer.state().find("orders", "id", "ord3"), "gsi")));
        assertEquals("师傅很专业", StubState.str(StubServer.state().find("orders", "id", "ord3"), "gsiContent"));
    }

    /** ApprovalOrderListActivity (applications already handled), started by its Intent: a row opens the read-only detail. */
    @Test
    public void handledApplicationsOpenTheirDetail() {
        // A copy of the pending task is added to the handled list, giving the screen exactly one
        // row.
        JsonObject done = StubServer.state().find("orderApplyTasks", "applyId", "ord_ap1").deepCopy();
        StubServer.state().list("orderApplyDone").add(done);
        cn.alsavan.activity.ui.MainFrame main = StartTest.loginAs("zhangsan", "123456");
        ApprovalOrderListActivity handled = Robolectric.buildActivity(ApprovalOrderListActivity.class,
                new Intent(main, ApprovalOrderListActivity.class)).setup().get();
        ListView lv = rows(handled, 1);
        Ui.tapRow(lv, lv.getHeaderViewsCount());
        // Peek leaves the intent queued, so Ui.next can still open the detail it names.
        Intent open = shadowOf(handled).peekNextStartedActivity();
        assertEquals("true", open.getStringExtra("isDoneBus"));
        BusinessDetailActivity detail = Ui.next(handled, BusinessDetailActivity.class);
        Ui.until(() -> "WX0103".equals(shown(detail, R.id.received_detail_flow_id)));
        // A detail opened with isDoneBus true hides the hour toggle.
        assertEquals(View.GONE, detail.findViewById(R.id.confirm_hour_toggle).getVisibility());
    }
}
