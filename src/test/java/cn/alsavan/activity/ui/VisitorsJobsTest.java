/*
 * Robolectric tests that drive the visitor, history, VIP-car and pass screens the way a user
 * would, by logging in, tapping views and answering dialogs. They then check both what the screens
 * show and the records the stub server holds. Static helpers at the top cover the repeated paths:
 * opening the invite screen, filling the visit-window screen, opening the address book or the
 * history, and handing a finished screen's result back to the screen that started it. Every test
 * starts from a reset server, so the counts the tests expect, such as two invitations, two
 * visitors or one car, come from that reset state. Waits go through Ui.until instead of asserting
 * at once, because lists and toasts fill in after the tap that asked for them.
 */
package cn.alsavan.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import cn.alsavan.activity.R;
import cn.alsavan.activity.StartTest;
import cn.alsavan.activity.Ui;
import stub.server.StubServer;
import stub.server.StubState;

/** Visitors: inviting, the address book, the invitation history with cancel and extend. */
@RunWith(RobolectricTestRunner.class)
public class VisitorsJobsTest {

    /**
     * Starting and resetting before every test keeps records one test adds or deletes from being
     * seen by the next.
     */
    @Before
    public void server() {
        StubServer.start();
        StubServer.reset();
    }

    /** 功能 → 访客登记, once the owner code has come back from the server. */
    static InviteActivity openInvite() {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        Ui.function(main, "访客登记");
        final InviteActivity invite = Ui.next(main, InviteActivity.class);
        // The invite screen is waited on until the person code has been stored for it, so later
        // steps never run before that reply has been handled.
        Ui.until(() -> "P0001".equals(cn.alsavan.activity.util.SPUtils.get(invite, "personCode", "")));
        return invite;
    }

    /** Hands the result of the screen started last back to its caller. */
    static void returnTo(Activity caller, Activity started) {
        // The latest toast text is the assertion message, so if the started screen did not finish,
        // the failure shows the screen's last complaint. The result is then delivered to the
        // caller by pairing it with the caller's next intent started for a result, as
        // onActivityResult would receive it.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), started.isFinishing());
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /**
     * Lets pending work settle before a picker is opened; the wait itself is
     * StatsJobsTest.afterAWhile's.
     */
    static void idle() {
        StatsJobsTest.afterAWhile();
    }

    /** Opens a date field's picker, sets the day and confirms. */
    static void chooseDate(Activity screen, int field, int year, int month, int day) {
        idle();
        Ui.tap(screen, field);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Months are 1-based in the arguments but DatePicker counts from 0, so month 1 (January)
        // is passed as 0.
        find(d.getWindow().getDecorView(), DatePicker.class).updateDate(year, month - 1, day);
        Ui.tap(d.getButton(DialogInterface.BUTTON_POSITIVE));
        // Idling the main looper runs what the positive button posted, so the field shows the date
        // before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Confirms the time dialog with whatever time it opened on, since the callers only need some
     * time to be chosen.
     */
    static void chooseTime(Activity screen, int field) {
        idle();
        Ui.tap(screen, field);
        Ui.tap(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of a view tree for the first view of the given type, testing the view
     * itself before its children. It returns null when none matches.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The visit window screen: end day as given, both times, Monday and Friday. */
    static void pickWindow(Activity caller, int year, int month, int day) {
        Ui.tap(caller, R.id.layout_selectTime);
        VisitorSelectTimeActivity time = Ui.next(caller, VisitorSelectTimeActivity.class);
        chooseDate(time, R.id.layout_endDate, year, month, day);
        chooseTime(time, R.id.layout_startTime);
        chooseTime(time, R.id.layout_endTime);
        // cb_01 and cb_05 are ticked as Monday and Friday, which is why inviteAVisitor expects "周一
        // 周五 " afterwards.
        Ui.tap(time, R.id.cb_01);
        Ui.tap(time, R.id.cb_05);
        Ui.tap(time, R.id.btn_submit);
        returnTo(caller, time);
    }

    /** The address book's rows (the list has one header). */
    static VisitorQueryActivity openAddressBook(InviteActivity invite, final int rows) {
        Ui.tap(invite, R.id.layout_add);
        VisitorQueryActivity book = Ui.next(invite, VisitorQueryActivity.class);
        final ListView list = (ListView) book.findViewById(R.id.listview);
        // count leaves out the header, so rows is the number of visitors, not the number of
        // adapter items.
        Ui.until(() -> count(list) == rows);
        return book;
    }

    static int count(ListView list) {
        // The count is adapter items minus header and footer views. It is -1 before an adapter is
        // set, so a wait for zero rows cannot pass before the list has loaded.
        return list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static void tapRow(ListView list, int index) {
        // The index counts data rows only; with one header, index 0 is adapter position 1.
        int pos = index + list.getHeaderViewsCount();
        Ui.tapRow(list, pos);
    }

    /** 访客登记: type, visit window, a visitor from the book; submitted, then the history opens. */
    @Test
    public void inviteAVisitor() {
        InviteActivity invite = openInvite();
        Ui.tap(invite, R.id.layout_visitor_type);
        // Item 1 of the type dialog is 外卖快递, as the next line checks. The stored visitorType is
        // then "1", which is how the new invitation is found in st_invites below.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("外卖快递", ((TextView) invite.findViewById(R.id.tv_visitor_type)).getText().toString());

        pickWindow(invite, 2030, 1, 31);
        String shown = ((TextView) invite.findViewById(R.id.tv_visitorTime)).getText().toString();
        assertTrue(shown, shown.contains("至2030-01-31"));
        assertEquals("周一 周五 ", ((TextView) invite.findViewById(R.id.tv_visitorWeek)).getText().toString());

        VisitorQueryActivity book = openAddressBook(invite, 2);
        tapRow((ListView) book.findViewById(R.id.listview), 0);
        Ui.tap(book, R.id.top_ok_img);
        returnTo(invite, book);
        final ListView picked = (ListView) invite.findViewById(R.id.list_visitor);
        // The picked-visitor list must hold exactly the one visitor chosen from the book before
        // submitting.
        Ui.until(() -> picked.getAdapter() != null && picked.getAdapter().getCount() == 1);

        Ui.tap(invite, R.id.btn_sumbit);
        Ui.until(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));
        Ui.next(invite, VisitorListActivity.class);
        JsonObject made = StubServer.state().where("st_invites", "visitorType", "1").get(0);
        // The chosen visitor is stored as a JSON array of ids, here only st_v1.
        assertEquals("[\"st_v1\"]", made.get("visitorIds").toString());
        // timeDesc holds the visit window as JSON text, and its ed value carries the chosen end
        // day.
        assertTrue(StubState.str(made, "timeDesc"), StubState.str(made, "timeDesc").contains("\"ed\":\"2030-01-31"));
    }

    /** Submitting without a visitor is refused by the screen. */
    @Test
    public void inviteNeedsAVisitor() {
        InviteActivity invite = openInvite();
        Ui.tap(invite, R.id.layout_visitor_type);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        pickWindow(invite, 2030, 1, 31);
        Ui.tap(invite, R.id.btn_sumbit);
        assertEquals("请选择客人", ShadowToast.getTextOfLatestToast());
        // Two is the number st_invites holds after reset, so the refused submit added nothing.
        assertEquals(2, StubServer.state().list("st_invites").size());
    }

    /** 访客通讯录: a bad phone number is refused; a good one is added; then deleted again. */
    @Test
    public void addressBookAddAndDelete() {
        InviteActivity invite = openInvite();
        VisitorQueryActivity book = openAddressBook(invite, 2);
        Ui.tap(book, R.id.tv_add);
        VisitorAddActivity add = Ui.next(book, VisitorAddActivity.class);
        ((EditText) add.findViewById(R.id.et_name)).setText("周访客");
        ((EditText) add.findViewById(R.id.et_tel)).setText("1234567");
        ((EditText) add.findViewById(R.id.et_carNum)).setText("粤-C11111");
        Ui.tap(add, R.id.btn_submit);
        // A seven-digit number fails the phone check, and the visitor count stays at the two the
        // reset leaves.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals(2, StubServer.state().list("st_visitors").size());

        ((EditText) add.findViewById(R.id.et_tel)).setText("13600000009");
        Ui.tap(add, R.id.btn_submit);
        Ui.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        returnTo(book, add);
        final ListView list = (ListView) book.findViewById(R.id.listview);
        // The book goes from two to three rows after the add screen's result is handed back.
        Ui.until(() -> count(list) == 3);
        assertEquals("粤-C11111", StubState.str(StubServer.state().find("st_visitors", "visitorName", "周访客"), "carNo"));

        // The new visitor is the third data row, index 2, after the two from the reset.
        tapRow(list, 2);
        Ui.tap(book, R.id.tv_delete);
        Ui.tap(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Ui.until(() -> count(list) == 2);
        assertNull(StubServer.state().find("st_visitors", "visitorName", "周访客"));
    }

    /** 邀请 → 邀请记录, once its two invitations are listed. */
    static VisitorListActivity openHistory() {
        InviteActivity invite = openInvite();
        Ui.tap(invite, R.id.tv_record);
        VisitorListActivity history = Ui.next(invite, VisitorListActivity.class);
        ListView list = (ListView) history.findViewById(R.id.listview);
        Ui.until(() -> count(list) == 2);
        return history;
    }

    /** 邀请记录: the visitors of one; a visit in progress is extended; one not yet used is cancelled. */
    @Test
    public void historyExtendAndCancel() {
        VisitorListActivity history = openHistory();
        final ListView list = (ListView) history.findViewById(R.id.listview);
        // pos is the adapter position of the first data row, which skips the header.
        int pos = list.getHeaderViewsCount();
        View row = Ui.row(list, pos);
        assertEquals("访问中", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());

        // 详情: the visitors of the invitation
        Ui.tap(row.findViewById(R.id.layout_detail));
        VisitorHistoryDetailActivity detail = Ui.next(history, VisitorHistoryDetailActivity.class);
        ListView visitors = (ListView) detail.findViewById(R.id.listview);
        View v = visitors.getAdapter().getView(0, null, visitors);
        assertEquals("姓名：刘客人", ((TextView) v.findViewById(R.id.tv_name)).getText().toString());

        // 续时邀请 → a later end day
        Ui.tap(row.findViewById(R.id.btn_cancel));
        final InviteContinueActivity extend = Ui.next(history, InviteContinueActivity.class);
        // st_inv1 was made as 客户来访 (code 0), the name the type has where it is chosen
        assertEquals("客户来访", ((TextView) extend.findViewById(R.id.tv_visitor_type)).getText().toString());
        pickWindow(extend, 2030, 6, 30);
        Ui.tap(extend, R.id.btn_sumbit);
        Ui.until(() -> extend.isFinishing());
        returnTo(history, extend);
        // After the extend screen finishes and returns, st_inv1's window ends on the newly picked
        // day, 2030-06-30.
        assertTrue(StubState.str(StubServer.state().find("st_invites", "visitorId", "st_inv1"), "timeDesc")
                .contains("\"ed\":\"2030-06-30"));

        // 取消邀请 on the one not yet used
        Ui.until(() -> count(list) == 2);
        View second = Ui.row(list, pos + 1);
        assertEquals("未到访", ((TextView) second.findViewById(R.id.tv_status)).getText().toString());
        Ui.tap(second.findViewById(R.id.btn_cancel));
        Ui.tap(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The cancelled invitation drops out of the list, while its record stays in st_invites
        // with canceled set to "1".
        Ui.until(() -> count(list) == 1);
        assertEquals("1", StubState.str(StubServer.state().find("st_invites", "visitorId", "st_inv2"), "canceled"));
    }

    /** 邀请记录 → 查询 by the type named as on the invite screen: only that type's invitations. */
    @Test
    public void historySearchByType() {
        VisitorListActivity history = openHistory();
        final ListView list = (ListView) history.findViewById(R.id.listview);
        Ui.tap(history, R.id.tv_query);
        Ui.tap(history, R.id.rl_visitorType);
        AlertDialog types = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The item is picked by its text, so the test does not depend on where 其他 stands in the
        // dialog's list.
        shadowOf(types).clickOnItem(java.util.Arrays.asList(shadowOf(types).getItems()).indexOf("其他"));
        Ui.tap(history, R.id.btn_submit);
        Ui.until(() -> count(list) == 1);
        View row = Ui.row(list, list.getHeaderViewsCount());
        assertEquals("其他", ((TextView) row.findViewById(R.id.tv_visitorType)).getText().toString());
    }

    /**
     * Taps a row that opens a list dialog and clicks the item at the given index.
     */
    static void chooseItem(Activity screen, int row, int item) {
        Ui.tap(screen, row);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** 重点车辆: the project's cars; one is added, edited, then deleted; each change shows in the list. */
    @Test
    public void vipCarsCreateEditDelete() {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        Ui.function(main, "重点车辆");
        VIPCarActivity cars = Ui.next(main, VIPCarActivity.class);
        final ListView list = (ListView) cars.findViewById(R.id.listview);
        Ui.until(() -> count(list) == 1);

        Ui.tap(cars, R.id.top_new_img);
        final VIPCarCreateActivity create = Ui.next(cars, VIPCarCreateActivity.class);
        StatsJobsTest.pick((TextView) create.findViewById(R.id.carId_tv), "京");
        ((EditText) create.findViewById(R.id.carNum_et)).setText("B66666");
        ((EditText) create.findViewById(R.id.lxr_et)).setText("访客乙");
        ((EditText) create.findViewById(R.id.tel_et)).setText("13500000002");
        chooseItem(create, R.id.rl_notifyInOut, 0);
        chooseItem(create, R.id.rl_notifyType, 2);
        // Choosing notify type item 2 makes the time-range fields visible, so the two dates can
        // then be set.
        assertEquals(View.VISIBLE, create.findViewById(R.id.layout_time).getVisibility());
        chooseDate(create, R.id.rl_startTime, 2030, 1, 1);
        chooseDate(create, R.id.rl_endTime, 2030, 3, 1);
        chooseItem(create, R.id.rl_vaild, 0);
        ((EditText) create.findViewById(R.id.notifyTel_et)).setText("13800000001");
        Ui.tap(create, R.id.submit_btn);
        Ui.until(() -> create.isFinishing());
        returnTo(cars, create);
        Ui.until(() -> count(list) == 2);
        // The plate is stored as the prefix and the number joined by a dash.
        JsonObject car = StubServer.state().find("st_vipcars", "carNo", "京-B66666");
        // notifyInOut item 0 is stored as 1 and notifyType item 2 as 3, one above the index
        // picked. Validity item 0 gives 1, and in the edit below item 1 gives 0.
        assertEquals("1|3|1", StubState.str(car, "notifyInOut") + "|" + StubState.str(car, "notifyType") + "|"
                + StubState.str(car, "valid"));
        assertTrue(StubState.str(car, "endDateStr"), StubState.str(car, "endDateStr").startsWith("2030-03-01"));
        // The new car is the second data row, after the one from the reset.
        String shown = StatsJobsTest.row(list, list.getHeaderViewsCount() + 1);
        assertTrue(shown, shown.contains("京-B66666") && shown.contains("只进入通知") && shown.contains("时间范围内通知"));

        // 修改: another contact, no longer valid
        tapRow(list, 1);
        final VIPCarDetailActivity edit = Ui.next(cars, VIPCarDetailActivity.class);
        assertEquals("京-B66666", ((TextView) edit.findViewById(R.id.carId_tv)).getText().toString());
        ((EditText) edit.findViewById(R.id.lxr_et)).setText("访客丙");
        chooseItem(edit, R.id.rl_vaild, 1);
        Ui.tap(edit, R.id.submit_btn);
        Ui.until(() -> edit.isFinishing());
        returnTo(cars, edit);
        // The record found before the edit is read again here, so these checks rely on the stub
        // state changing that same object.
        assertEquals("访客丙", StubState.str(car, "lxr"));
        assertEquals("0", StubState.str(car, "valid"));
        // The list is waited on until it reloads and the edited car's row shows the new contact.
        Ui.until(() -> count(list) == 2 && StatsJobsTest.row(list, list.getHeaderViewsCount() + 1).contains("访客丙"));

        // 删除
        tapRow(list, 1);
        final VIPCarDetailActivity del = Ui.next(cars, VIPCarDetailActivity.class);
        Ui.tap(del, R.id.delete_btn);
        Ui.until(() -> del.isFinishing());
        returnTo(cars, del);
        Ui.until(() -> count(list) == 1);
        assertNull(StubServer.state().find("st_vipcars", "carNo", "京-B66666"));
    }

    /** A car without its plate number is refused and nothing is added. */
    @Test
    public void vipCarNeedsAPlateNumber() {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        Ui.function(main, "重点车辆");
        VIPCarActivity cars = Ui.next(main, VIPCarActivity.class);
        Ui.tap(cars, R.id.top_new_img);
        VIPCarCreateActivity create = Ui.next(cars, VIPCarCreateActivity.class);
        ((EditText) create.findViewById(R.id.lxr_et)).setText("访客乙");
        Ui.tap(create, R.id.submit_btn);
        Ui.until(() -> "保存失败！".equals(ShadowToast.getTextOfLatestToast()));
        // The failed save leaves st_vipcars at the one car from the reset.
        assertEquals(1, StubServer.state().list("st_vipcars").size());
    }

    /**
     * 我的 → 出入口管理: the pass code from the server, shown as a QR image that reads back to it. The
     * screen is opened by the Intent MeFragment's passport_layout sends (the 我的 tab's layout is
     * the Me area's).
     */
    @Test
    public void passportShowsThePassCodeAsQr() throws Exception {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        // The pass screen is built straight from an intent instead of through the 我的 tab.
        final PassportActivity pass = org.robolectric.Robolectric.buildActivity(PassportActivity.class,
                new Intent(main, PassportActivity.class)).setup().get();
        final TextView name = (TextView) pass.findViewById(R.id.tv_name);
        // The name field is filled only after the server replies, so the test waits for any text
        // first.
        Ui.until(() -> name.getText().length() > 0);
        assertEquals("尊敬的张三用户:", name.getText().toString());
        assertEquals("P0001", cn.alsavan.activity.util.SPUtils.get(pass, "personCode", ""));

        android.graphics.Bitmap qr = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) pass
                .findViewById(R.id.iv_pic)).getDrawable()).getBitmap();
        int w = qr.getWidth();
        int h = qr.getHeight();
        int[] px = new int[w * h];
        // The pixels are copied row by row with stride w, the layout RGBLuminanceSource reads.
        qr.getPixels(px, 0, w, 0, 0, w, h);
        // HybridBinarizer turns the luminance into black and white for QRCodeReader, whose decoded
        // text must be the pass code followed by the gate names.
        com.google.zxing.Result read = new com.google.zxing.qrcode.QRCodeReader().decode(
                new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                        new com.google.zxing.RGBLuminanceSource(w, h, px))));
        assertEquals("PASS:P0001:东门,西门,车库", read.getText());
    }
}
