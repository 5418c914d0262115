/*
 * Robolectric tests open order-related screens and fragments directly, without going through any
 * menu. Each test restarts StubServer from its seed data, logs a user in through StartTest to get
 * a MainFrame, and then does one of two things. It either builds an activity with an explicit
 * Intent, or attaches a fragment to MainFrame with host. Assertions read the screen through
 * helpers shared from OrdersJobsTest and read the server through StubState. Seed edits made with
 * StubServer.state() must come before the screen that loads them is created, and Ui.until polls
 * wherever a list or a status arrives asynchronously.
 */
package cn.alsavan.activity.ui;

import static cn.alsavan.activity.ui.OrdersJobsTest.chooseLoaded;
import static cn.alsavan.activity.ui.OrdersJobsTest.confirm;
import static cn.alsavan.activity.ui.OrdersJobsTest.order;
import static cn.alsavan.activity.ui.OrdersJobsTest.row;
import static cn.alsavan.activity.ui.OrdersJobsTest.shown;
import static cn.alsavan.activity.ui.OrdersJobsTest.professionTree;
import static cn.alsavan.activity.ui.OrdersJobsTest.tapAndChoose;
import static cn.alsavan.activity.ui.OrdersJobsTest.text;
import static cn.alsavan.activity.ui.OrdersJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.alsavan.activity.R;
import cn.alsavan.activity.StartTest;
import cn.alsavan.activity.Ui;
import cn.alsavan.activity.bean.ApplyOrderBean;
import cn.alsavan.activity.bean.OrderBean;
import cn.alsavan.activity.fragment.BussinessFragment;
import cn.alsavan.activity.fragment.NewTaskListFragment;
import cn.alsavan.activity.fragment.ProgressingTaskFragment;
import stub.server.StubServer;
import stub.server.StubState;

/** 工单: the screens and fragments nothing in the app starts, by the Intent or host their code expects. */
@RunWith(RobolectricTestRunner.class)
public class OrdersMoreJobsTest {

    @Before
    public void server() {
        // Start comes before reset so that the reset acts on a running server, and every test
        // begins from the same data that the counts below rely on.
        StubServer.start();
        StubServer.reset();
    }

    /** Puts the fragment on the logged-in user's main screen, as a FragmentActivity host. */
    static View host(MainFrame main, Fragment f) {
        // commitNow executes the transaction before it returns, so the fragment has already
        // created its view when getView is read on the next line. android.R.id.content is the
        // activity's root content container.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f.getView();
    }

    static int rows(ListView lv) {
        // Only data rows are counted, because the ListView adapter also counts header and footer
        // views. For example, 22 entries with one header and one footer give 20 rows.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** 工时查询 (WorkTimeActivity): one page of rows; back closes it. */
    @Test
    public void workTimeShowsOnePage() {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        // setup() takes the activity through create, start and resume, so the first page has been
        // requested before the title and the rows are read.
        WorkTimeActivity a = Robolectric.buildActivity(WorkTimeActivity.class, new Intent(main, WorkTimeActivity.class)).setup().get();
        assertEquals("工时查询", shown(a, R.id.top_text));
        ListView lv = (ListView) a.findViewById(R.id.listview);
        // 20 is the size of one page.
        assertEquals(20, rows(lv));
        // Only the effect of fetching the first row matters here; the returned view is not
        // checked.
        row(lv, 0);
        Ui.tap(a, R.id.back_img);
        // The back image finishes the activity, and isFinishing reports that finish was requested.
        assertTrue(a.isFinishing());
    }

    /** 工作办理 (ApprovalOrder): the shell shows its title; back closes it. */
    @Test
    public void approvalOrderShellOpensAndCloses() {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        ApprovalOrder a = Robolectric.buildActivity(ApprovalOrder.class, new Intent(main, ApprovalOrder.class)).setup().get();
        assertEquals("工作办理", shown(a, R.id.top_text));
        Ui.tap(a, R.id.back_img);
        assertTrue(a.isFinishing());
    }

    /** NewTaskListFragment: the project's undispatched order is grabbed; the server gives it to the worker. */
    @Test
    public void newTaskListFragmentGrabsAnOrder() {
        MainFrame main = StartTest.loginAs("ord_zhaoliu", "123456");
        // The argument 1 is passed to newInstance as it stands.
        View v = host(main, NewTaskListFragment.newInstance(1));
        ListView lv = (ListView) v.findViewById(R.id.listview);
        // Polling is needed because the list fills from the server after the view exists. Checking
        // the row content as well as the count keeps a partly bound row from passing.
        Ui.until(() -> rows(lv) == 1 && "2栋走廊窗户玻璃破损".equals(shown(row(lv, 0), R.id.tv_content)));
        // Earlier dialogs are cleared, so the latest dialog that confirm() acts on is the one
        // opened by the grab tap.
        ShadowAlertDialog.reset();
        Ui.tap(row(lv, 0).findViewById(R.id.tv_getorder));
        confirm();
        // The server updates the order after the request returns, so the status is polled rather
        // than asserted at once.
        Ui.until(() -> "2".equals(StubState.str(order("走廊窗户破损"), "status")));
        assertEquals("ord_u4", StubState.str(order("走廊窗户破损"), "mtcWkUserId"));
        // The button's label changes only after the response, hence the second wait.
        Ui.until(() -> "已抢单".equals(shown(row(lv, 0), R.id.tv_getorder)));
    }

    /** ProgressingTaskFragment: the worker's one received order shows 准备开工, which opens the resource application for it. */
    @Test
    public void progressingTaskFragmentStartsTheReceivedOrder() {
        MainFrame main = StartTest.loginAs("ord_zhaoliu", "123456");
        // The status edit happens before the fragment is hosted, so its first load already sees
        // the order as received.
        StubServer.state().find("orders", "id", "ord_o1").addProperty("status", "2"); // 已接收
        View v = host(main, new ProgressingTaskFragment());
        View start = v.findViewById(R.id.progressing_task_start_btn);
        // The container becomes visible once the order has loaded, and only then are the two
        // button states meaningful.
        Ui.until(() -> v.findViewById(R.id.progressing_task_container).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.progressing_task_finish_btn).getVisibility());
        Ui.tap(start);
        ConfirmTaskActivity c = Ui.next(main, ConfirmTaskActivity.class);
        // The start button passes the whole OrderBean serialized under order_info, not just its
        // id.
        assertEquals("ord_o1", ((OrderBean) c.getIntent().getSerializableExtra("order_info")).getId());
        assertEquals("资源申请", shown(c, R.id.top_text));
    }

    /** BussinessFragment (业务办理): the approver's pending application opens its approval detail. */
    @Test
    public void bussinessFragmentOpensPendingApplication() {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        View v = host(main, BussinessFragment.newInstance(1));
        assertEquals("业务办理", shown(v, R.id.top_text));
        ListView lv = (ListView) v.findViewById(R.id.listview);
        Ui.until(() -> rows(lv) == 1 && "孙七".equals(shown(row(lv, 0), R.id.tv_apply_name)));
        // ListView positions include headers, so the position equal to getHeaderViewsCount is the
        // first data row.
        Ui.tapRow(lv, lv.getHeaderViewsCount());
        BusinessDetailActivity d = Ui.next(main, BusinessDetailActivity.class);
        assertEquals("ord_ap1", ((ApplyOrderBean) d.getIntent().getSerializableExtra("order_info")).getApplyId());
        assertEquals("审批详情", shown(d, R.id.top_text));
    }

    /** 新建工单: the hours picked by hand (1-12) are the order's hours, not the repair type's. */
    @Test
    public void createOrderSendsHoursPickedByHand() {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        Ui.function(main, "新建工单");
        CreateOrderAcitivity c = Ui.next(main, CreateOrderAcitivity.class);
        // chooseLoaded and tapAndChoose pick by index; index 0 is the first entry offered.
        chooseLoaded(c, R.id.order_region_relly, 0);
        text(c, R.id.et_order_title, "阳台水管漏水");
        text(c, R.id.order_contentEt, "阳台水管漏水，请尽快处理");
        tapAndChoose(c, R.id.order_type_relly, 0);
        ListView tree = professionTree(c);
        Ui.tapRow(tree, 0);
        tapAndChoose(c, R.id.order_repair_type_layout, 0);
        // Choosing the repair type fills the hours with that type's value, 2.
        assertEquals("2", shown(c, R.id.et_order_time)); // 更换水管
        // The hours picker lists 1 to 12, so index 4 picks 5 (index 0 is 1, index 4 is 5).
        tapAndChoose(c, R.id.et_order_time, 4);
        assertEquals("5", shown(c, R.id.et_order_time));
        text(c, R.id.area_tv, "3栋201");
        text(c, R.id.order_phone_tv, "13900000009");
        // Dialogs are cleared so that confirm() answers the dialog raised by submit.
        ShadowAlertDialog.reset();
        Ui.tap(c, R.id.submit_btn);
        confirm();
        toast("创建成功");
        // The server stores 5, the hand-picked value, rather than the repair type's 2.
        assertEquals("5", StubState.str(order("阳台水管漏水"), "defWorkHours"));
    }

    /** 修改 → 废弃工单: the feedback is emptied and required again; the reason typed there goes with the invalid flag. */
    @Test
    public void abandonOrderSendsItsReasonAsFeedback() {
        // The status is set before login so that the received-orders tab lists the order.
        StubServer.state().find("orders", "id", "ord_o1").addProperty("status", "2");
        MainFrame main = StartTest.loginAs("ord_zhaoliu", "123456");
        Ui.function(main, "待办工单");
        OrderTaskListActivity tabs = Ui.next(main, OrderTaskListActivity.class);
        ListView received = OrdersJobsTest.tabList(tabs, cn.alsavan.activity.fragment.ReceivedOrdersFragment.class, 1, 1);
        Ui.tap(row(received, 0).findViewById(R.id.tv_change));
        ModifyOrderAcitivity modify = Ui.next(tabs, ModifyOrderAcitivity.class);
        chooseLoaded(modify, R.id.rl_area, 1);
        // Ticking this checkbox empties the feedback field, as the next assertion shows.
        Ui.tap(modify, R.id.emergency_cb);
        assertEquals("", shown(modify, R.id.et_content));
        Ui.tap(modify, R.id.submit_btn);
        // With empty feedback, submit is refused with a toast before anything is sent.
        toast("请输入反馈内容");
        text(modify, R.id.et_content, "重复报修，废弃");
        Ui.tap(modify, R.id.submit_btn);
        toast("提交成功");
        // isInValid becomes "1", and the feedback typed afterwards is sent with it.
        assertEquals("1", StubState.str(order("楼道灯闪烁"), "isInValid"));
        assertEquals("重复报修，废弃", StubState.str(order("楼道灯闪烁"), "wkUserFeedback"));
    }
}
