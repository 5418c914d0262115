package cn.alsavan.activity.ui;

import static org.junit.Assert.assertEquals;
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
        StubServer.reset();
    }

    // ---- helpers

    static void text(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the view and picks entry {@code which} of the list dialog it opens. */
    static void choose(int which) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        shadowOf(d).clickOnItem(which);
    }

    static void tapAndChoose(Activity a, int id, int which) {
        ShadowAlertDialog.reset();
        a.findViewById(id).performClick();
        Ui.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        choose(which);
    }

    static void confirm() {
        Ui.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static JsonObject order(String name) {
        return StubServer.state().find("orders", "name", name);
    }

    static void toast(String text) {
        Ui.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the worker picker that {@code from} started, ticks the worker named, and hands the result back. */
    static void pickWorker(Activity from, int requestCode, String workerName) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ProjectWorkerListActivity.class.getName(), intent.getComponent().getClassName());
        ProjectWorkerListActivity picker = Robolectric.buildActivity(ProjectWorkerListActivity.class, intent).setup().get();
        ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.listview);
        Ui.until(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        list.expandGroup(0);
        int n = list.getExpandableListAdapter().getChildrenCount(0);
        for (int i = 0; i < n; i++) {
            View v = list.getExpandableListAdapter().getChildView(0, i, false, null, list);
            if (workerName.equals(((cn.alsavan.activity.bean.WorkerBean) list.getExpandableListAdapter().getChild(0, i)).getUserName())) {
                list.performItemClick(v, 1 + i, 0);
            }
        }
        picker.findViewById(R.id.top_ok_img).performClick();
        shadowOf(from).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    // ---- jobs

    /** 新建工单: region, title, category tree, repair type, worker picked; the server holds the dispatched order. */
    @Test
    public void createOrderDispatchesToThePickedWorker() {
        ui_createOrder("zhangsan", "123456", "卫生间漏水", "李四");
        JsonObject o = order("卫生间漏水");
        assertNotNull(o);
        assertEquals("u2", StubState.str(o, "mtcWkUserId"));
        assertEquals("1", StubState.str(o, "status"));
        assertEquals("东区", StubState.str(o, "regionName"));
        assertEquals("给排水", StubState.str(o, "categoryName"));
        assertEquals("更换水管", StubState.str(o, "fftName"));
        assertEquals("2", StubState.str(o, "defWorkHours"));
    }

    static CreateOrderAcitivity ui_createOrder(String login, String pw, String title, String worker) {
        cn.alsavan.activity.ui.MainFrame main = StartTest.loginAs(login, pw);
        Ui.function(main, "新建工单");
        CreateOrderAcitivity c = Ui.next(main, CreateOrderAcitivity.class);
        Ui.until(() -> true);
        tapAndChoose(c, R.id.order_region_relly, 0);
        text(c, R.id.et_order_title, title);
        text(c, R.id.order_contentEt, title + "，请尽快处理");
        tapAndChoose(c, R.id.order_type_relly, 0);
        // 专业: the tree dialog, first node 给排水
        ShadowAlertDialog.reset();
        c.findViewById(R.id.order_professional_type_relly).performClick();
        Ui.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ListView tree = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.id_tree);
        tree.performItemClick(tree.getAdapter().getView(0, null, tree), 0, 0);
        assertEquals("给排水", shown(c, R.id.order_professional_type_tv));
        tapAndChoose(c, R.id.order_repair_type_layout, 0);
        assertEquals("更换水管", shown(c, R.id.order_repair_type_et));
        if (worker != null) {
            tapAndChoose(c, R.id.order_sent_layout, 1);
            c.findViewById(R.id.worker_layout).performClick();
            pickWorker(c, 100, worker);
            assertEquals(worker, shown(c, R.id.order_repair_person_tv));
        }
        text(c, R.id.area_tv, "3栋201");
        text(c, R.id.order_phone_tv, "13900000009");
        ShadowAlertDialog.reset();
        c.findViewById(R.id.submit_btn).performClick();
        confirm();
        toast("创建成功");
        assertTrue(c.isFinishing());
        return c;
    }
}
