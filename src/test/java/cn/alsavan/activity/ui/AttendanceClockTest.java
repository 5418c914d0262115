/*
 * Drives the clock-in screen against the stub server to check when a punch is allowed. A punch
 * needs a configured beacon nearby; without one configured, it needs a location inside the area,
 * and there is one sign-in per day. Helpers feed fake beacon advertisements into the screen's
 * Bluetooth LE scan callbacks and tap the punch images past the double-tap guard. They also read
 * the stub's attendance rows per user. Other tests cover the paged punch records and face
 * registration followed by face clock-in. The location override set in a test is cleared after
 * each test.
 */
package cn.alsavan.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.StartTest;
import cn.alsavan.activity.Ui;
import cn.alsavan.activity.attendance.activity.FaceRegisterActivity;
import cn.alsavan.activity.attendance.activity.FaceVideoActivity;
import cn.alsavan.activity.attendance.activity.MyPunchCardRecords;
import cn.alsavan.activity.attendance.activity.WorkAttendanceActivity;
import stub.server.StubServer;

/** Attendance jobs 1-3: clock-in/out with the beacon gate, face clock-in and registration, punch records. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceClockTest {
    /**
     * UUID put into every advertisement; with major 10001, minor 7 passes the gate and minor 8
     * does not unless a beacon with minor 8 is added to the stub.
     */
    static final String UUID = "fda50693-a4e2-4fb1-afcf-c6eb07647825";

    @Before
    public void server() {
        StubServer.start();
        StubServer.reset();
        // Reporting Bluetooth LE support lets the clock screen start its beacon scan.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    @After
    public void location() {
        // A latitude set by a test would otherwise move every later test's location.
        System.clearProperty("baidu.location.lat");
    }

    /** 打卡 in the 功能 tab, as the user taps it. */
    static WorkAttendanceActivity openClock(String user) {
        return openClock(StartTest.loginAs(user, "123456"));
    }

    static WorkAttendanceActivity openClock(MainFrame main) {
        // Same route as the approval tests take, but it also waits for the location toast;
        // resetting toasts first keeps an earlier screen's toast from satisfying that wait.
        Ui.tap(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1));
        Ui.until(() -> main.findViewById(R.id.btn_clock) != null);
        ShadowToast.reset();
        Ui.tap(main, R.id.btn_clock);
        WorkAttendanceActivity w = Ui.next(main, WorkAttendanceActivity.class);
        Ui.until(() -> ShadowToast.showedToast("定位成功"));
        return w;
    }

    /** An iBeacon advertisement as a device sends it: flags, then Apple's manufacturer data. */
    static byte[] advert(String uuid, int major, int minor) {
        // Thirty bytes: the 9-byte header, the UUID at 9-24, major at 25-26 and minor at 27-28,
        // both high byte first, then one final byte at 29.
        byte[] b = new byte[30];
        byte[] head = {2, 1, 6, 26, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, b, 0, head.length);
        String hex = uuid.replace("-", "");
        for (int i = 0; i < 16; i++) {
            // Each pair of hex digits becomes one byte; a UUID with fewer than 32 hex digits after
            // removing hyphens throws.
            b[9 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // For major 10001 the two bytes are 39 and 17, since 39×256+17 = 10001; minor 7 gives 0
        // and 7.
        b[25] = (byte) (major >> 8);
        b[26] = (byte) major;
        b[27] = (byte) (minor >> 8);
        b[28] = (byte) minor;
        b[29] = (byte) -59;
        return b;
    }

    /** The scan the screen started receives one advertisement. */
    static void beaconNearby(int minor) {
        ShadowBluetoothAdapter bt = shadowOf(BluetoothAdapter.getDefaultAdapter());
        // Advertisements can only be delivered once the screen has registered its scan callback.
        Ui.until(() -> !bt.getLeScanCallbacks().isEmpty());
        for (BluetoothAdapter.LeScanCallback c : bt.getLeScanCallbacks()) {
            // The address ends in 10 + minor, e.g. minor 7 gives ":17", so different minors look
            // like different devices.
            c.onLeScan(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:" + (10 + minor)), -60,
                    advert(UUID, 10001, minor));
        }
    }

    /** Taps the image, then "直接提交" in the confirm dialog (after the app's 800 ms double-tap guard). */
    static void punch(WorkAttendanceActivity w, int image) throws InterruptedException {
        // Both the image tap and the confirm button come after a sleep, since each would otherwise
        // fall inside the guard.
        Thread.sleep(850);
        ShadowAlertDialog.reset();
        ShadowDialog.reset();
        Ui.tap(w, image);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // No dialog means the beacon or location check refused the tap before asking.
        assertNotNull("no confirm dialog", d);
        Thread.sleep(850);
        Ui.tap(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Attendance rows stored by the stub for one user id, in stored order.
     */
    static List<JsonObject> punches(String userId) {
        return StubServer.state().where("attAttendance", "userId", userId);
    }

    static String today() {
        // Today's date in the yyyy-MM-dd form the stored attendanceDate is compared in.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Test
    public void clockInAndOutNearAConfiguredBeacon() throws Exception {
        // A copy of the first configured beacon with minor 8 makes a second configured beacon, so
        // both adverts below are recognised.
        JsonObject second = StubServer.state().list("attBeacons").get(0).getAsJsonObject().deepCopy();
        second.addProperty("minor", "8");
        StubServer.state().list("attBeacons").add(second);
        WorkAttendanceActivity w = openClock("zhangsan");
        beaconNearby(7);
        beaconNearby(8);
        punch(w, R.id.img_qiandao);
        assertTrue(ShadowToast.showedToast("已识别到附近设备。"));
        // two configured beacons in range: one tap, one confirm dialog
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());
        Ui.until(() -> "已签到".equals(((TextView) w.findViewById(R.id.text_qiandao)).getText().toString()));
        punch(w, R.id.img_qiantui);
        Ui.until(() -> "已签退".equals(((TextView) w.findViewById(R.id.text_qiantui)).getText().toString()));

        // The stub starts with one record for this user (the next test's count of 1 shows it), so
        // index 1 is the one made here.
        JsonObject today = punches("u1").get(1);
        assertEquals(today(), today.get("attendanceDate").getAsString());
        assertEquals("上海市黄浦区人民广场", today.get("inAddress").getAsString());
        assertNotNull(today.get("outTimeStr"));
        // leaving the screen stops its beacon scan
        Ui.tap(w, R.id.img_back);
        // The back tap only finishes the screen; destroying it must also remove the scan callback,
        // which the check below requires.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(w);
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void punchRefusedWithoutTheBeaconOutsideTheAreaOrTwice() throws Exception {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        WorkAttendanceActivity w = openClock(main);
        // a beacon of the same maker but not the configured one
        beaconNearby(8);
        Thread.sleep(850);
        ShadowAlertDialog.reset();
        Ui.tap(w, R.id.img_qiandao);
        assertEquals("距离太远，无法识别到附近设备。", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // no beacon configured for the project: the location alone decides, here far from the site
        StubServer.state().list("attBeacons").remove(0);
        System.setProperty("baidu.location.lat", "31.30");
        WorkAttendanceActivity far = openClock(main);
        punch(far, R.id.img_qiandao);
        Ui.until(() -> "不在考勤范围内，无法打卡".equals(ShadowToast.getTextOfLatestToast()));
        // The refused punch stored nothing; only the existing record remains.
        assertEquals(1, punches("u1").size());

        System.clearProperty("baidu.location.lat");
        WorkAttendanceActivity near = openClock(main);
        // With the latitude override cleared, the default location is inside the area and the
        // punch is stored.
        punch(near, R.id.img_qiandao);
        Ui.until(() -> punches("u1").size() == 2);
        // reopened, the screen shows today's sign-in and a tap asks nothing more
        WorkAttendanceActivity again = openClock(main);
        Ui.until(() -> "已签到".equals(((TextView) again.findViewById(R.id.text_qiandao)).getText().toString()));
        // Characters 11-16 of the stored in-time are the hours and minutes the screen shows, e.g.
        // "08:30" from "yyyy-MM-dd 08:30:00".
        assertEquals(punches("u1").get(1).get("inTimeStr").getAsString().substring(11, 16),
                ((TextView) again.findViewById(R.id.timeON)).getText().toString());
        ShadowAlertDialog.reset();
        Ui.tap(again, R.id.img_qiandao);
        // A day already signed in gets neither a dialog nor a second record, while sign-out stays
        // available.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("签退", ((TextView) again.findViewById(R.id.text_qiantui)).getText().toString());
    }

    @Test
    public void punchRecordsByDayWithPaging() throws Exception {
        WorkAttendanceActivity w = openClock("zhangsan");
        beaconNearby(7);
        punch(w, R.id.img_qiandao);
        Ui.until(() -> "已签到".equals(((TextView) w.findViewById(R.id.text_qiandao)).getText().toString()));
        Ui.tap(w, R.id.my_record);
        MyPunchCardRecords records = Ui.next(w, MyPunchCardRecords.class);
        ExpandableListView list = (ExpandableListView) records.findViewById(R.id.expendlist);
        // Records are grouped by day: today's new punch and the one existing earlier record make
        // two groups.
        Ui.until(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals(today(), groupText(list, 0));
        assertEquals("2026-12-01", groupText(list, 1));

        // pull up: no second page
        drag(records.findViewById(R.id.refresh_view), 300, 100);
        Ui.until(() -> ShadowToast.showedToast("没有更多数据啦。"));
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // pull down: the first page again
        drag(records.findViewById(R.id.refresh_view), 100, 400);
        Ui.until(() -> list.getExpandableListAdapter().getGroupCount() == 2 && list.getChildCount() > 0);
        assertEquals(today(), groupText(list, 0));
    }

    static String groupText(ExpandableListView list, int i) {
        // The group view is built fresh from the adapter with no view to reuse, so its text comes
        // straight from the adapter.
        TextView v = (TextView) list.getExpandableListAdapter().getGroupView(i, false, null, list);
        return v.getText().toString();
    }

    static void drag(android.view.View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Down, ten moves in equal steps and up at 120 ms; from 300 to 100, each move is 20 px
        // higher.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** The camera stand-in: the picture a device's camera app returns. */
    static Intent photo(int size) {
        // Only the size tells pictures apart here: registration uses 64, a 48 picture is refused
        // and another 64 passes.
        return new Intent().putExtra("data", Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void faceRegisteredThenFaceClockInOnAProjectThatNeedsIt() throws Exception {
        // 账号 (from 我的) -> 面部登记
        MainFrame main = StartTest.loginAs("att_sunqi", "123456");
        // The account screen is built directly with the logged-in user, instead of being opened
        // through the 我的 tab.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class,
                new Intent(main, AccountActivity.class)).setup().get();
        Ui.tap(account, R.id.rl_face);
        FaceRegisterActivity reg = Ui.next(account, FaceRegisterActivity.class);
        Ui.until(() -> "尚未登记面部照片".equals(((TextView) reg.findViewById(R.id.tv_face_state)).getText().toString()));
        Ui.tap(reg, R.id.btn_take);
        Intent camera = shadowOf(reg).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(reg).receiveResult(camera, android.app.Activity.RESULT_OK, photo(64));
        // The state text shows registration finished only after the camera result has been sent
        // and saved.
        Ui.until(() -> "已登记".equals(((TextView) reg.findViewById(R.id.tv_face_state)).getText().toString()));

        Ui.tap(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1));
        Ui.until(() -> main.findViewById(R.id.btn_clock) != null);
        Thread.sleep(300);
        // The clock tap is retried inside the wait until the started intent names the face
        // clock-in screen, which this user's project requires.
        Ui.until(() -> {
            Ui.tap(main, R.id.btn_clock);
            Intent i = shadowOf(main).getNextStartedActivity();
            return i != null && FaceVideoActivity.class.getName().equals(i.getComponent().getClassName());
        });
        // The face screen is built directly, since the intent above was only checked, not
        // launched.
        FaceVideoActivity face = Robolectric.buildActivity(FaceVideoActivity.class,
                new Intent(main, FaceVideoActivity.class)).setup().get();
        Ui.until(() -> ShadowToast.showedToast("定位成功"));

        // another face is not recognised
        Ui.tap(face, R.id.btn_start_work);
        shadowOf(face).receiveResult(shadowOf(face).getNextStartedActivity(), android.app.Activity.RESULT_OK, photo(48));
        Ui.until(() -> "人脸识别未通过，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // A picture that does not match stores no attendance row.
        assertTrue(punches("att_u5").isEmpty());

        Ui.tap(face, R.id.btn_start_work);
        shadowOf(face).receiveResult(shadowOf(face).getNextStartedActivity(), android.app.Activity.RESULT_OK, photo(64));
        Ui.until(() -> !punches("att_u5").isEmpty());
        Ui.until(() -> !((TextView) face.findViewById(R.id.tv_start_time)).getText().toString().isEmpty());
        // The punch is filed under the project this user belongs to.
        assertEquals("p2", punches("att_u5").get(0).get("projectId").getAsString());

        // a second sign-in the same day is refused by the server
        Ui.tap(face, R.id.btn_start_work);
        shadowOf(face).receiveResult(shadowOf(face).getNextStartedActivity(), android.app.Activity.RESULT_OK, photo(64));
        Ui.until(() -> "今天已签到".equals(ShadowToast.getTextOfLatestToast()));
        // The server refuses the same-day repeat, so there is still one row.
        assertEquals(1, punches("att_u5").size());
    }
}
