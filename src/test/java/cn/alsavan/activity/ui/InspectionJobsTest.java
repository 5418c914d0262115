/*
 * Exercises the patrol, scan and device-record flows from login through MainFrame, reading results
 * both from the screens and from StubServer's collections. Helpers unwrap header-wrapped list
 * adapters (points, rows), find a tab view or a fragment by class, and drive the scanner by
 * filling its text field and tapping its button. Tests chain screens by taking the next started
 * activity from the one before. They hand results back with receiveResult, using code 20 after a
 * check record and 10 after a repair. Other tests check refused input, the line list started by
 * its Intent, and a check-in made with a bare point number.
 */
package cn.alsavan.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import com.google.gson.JsonObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.app.Fragment;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.alsavan.activity.R;
import cn.alsavan.activity.StartTest;
import cn.alsavan.activity.Ui;
import cn.alsavan.activity.bean.SpLinePointBean;
import cn.alsavan.activity.fragment.InspectLineFragment;
import cn.alsavan.activity.fragment.InspectRecordFragment;
import stub.server.StubServer;

/** Patrol (安保巡更), scan, check-in and the device screens, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class InspectionJobsTest {

    @Before
    public void server() {
        StubServer.start();
        // Reset follows start before every test; counts below, such as the two spLinePointRecords
        // for insp_pt1, assume the collections as reset leaves them.
        StubServer.reset();
    }

    /** The point names of a patrol record list (RefleshListView: header and footer around the rows). */
    static List<String> points(ListView lv) {
        List<String> out = new ArrayList<String>();
        ListAdapter a = lv.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            // RefleshListView adds header and footer views, so the items are read from the wrapped
            // adapter; a null adapter gives an empty list, which the size conditions below read as
            // not loaded yet.
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Each entry has the form name/content; the cast throws if an item is not an
            // SpLinePointBean.
            out.add(((SpLinePointBean) a.getItem(i)).getSpLinePointName() + "/" + ((SpLinePointBean) a.getItem(i)).getContent());
        }
        return out;
    }

    /** The tab at {@code i} of a screen's TabLayout (tab_layout), as a finger finds it. */
    static android.view.View tab(android.app.Activity a, int i) {
        // The TabLayout's first child holds the tab views, so index i picks the i-th tab; a screen
        // without tab_layout throws a NullPointerException here.
        return ((android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(i);
    }

    /**
     * Returns the first fragment of the given class, in getFragments() order, from the activity's
     * support FragmentManager; if there is none, the test fails with an AssertionError naming the
     * class.
     */
    static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** 安保巡更 shows the user's records and the lines with their points; a point opens its records. */
    @Test
    public void patrolHomeShowsRecordsAndLinesAndAPointOpensItsRecords() {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        Ui.function(main, "安保巡更");
        InspectionHome home = Ui.next(main, InspectionHome.class);

        // The records fragment is the one shown before any tab is tapped; its list starts empty
        // and is checked until one record appears.
        final ListView records = (ListView) fragment(home, InspectRecordFragment.class).getView().findViewById(R.id.listview);
        Ui.until(() -> points(records).size() == 1);
        assertEquals("东门岗亭/门岗值守正常", points(records).get(0));

        // Tab 1 holds the lines fragment; its ExpandableListView has no adapter until the lines
        // have loaded.
        Ui.tap(tab(home, 1));
        final ExpandableListView lines = (ExpandableListView) fragment(home, InspectLineFragment.class).getView()
                .findViewById(R.id.expendlist);
        Ui.until(() -> lines.getExpandableListAdapter() != null);
        ExpandableListAdapter a = lines.getExpandableListAdapter();
        assertEquals(2, a.getGroupCount());
        // Group 1 is the second line, 地下车库巡更, and it has a single point.
        assertEquals("地下车库巡更", a.getGroup(1));
        assertEquals(1, a.getChildrenCount(1));
        // The first tap, on flat row 1, expands group 1; only then does its child have a flat
        // position to tap.
        Ui.tapRow(lines, 1);
        // getPackedPositionForChild(1, 0) packs group 1, child 0, and getFlatListPosition turns
        // that into the row index in the expanded list.
        Ui.tapRow(lines, lines.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)));

        InspectionPoint point = Ui.next(home, InspectionPoint.class);
        final ListView pointRecords = (ListView) point.findViewById(R.id.listview);
        Ui.until(() -> points(pointRecords).size() == 1);
        assertEquals("车库配电房/配电房门锁损坏", points(pointRecords).get(0));
        assertTrue(((TextView) point.findViewById(R.id.top_text)).getText().toString().contains("巡查记录"));
    }


    /** Opens the scanner from 扫一扫 in the function tab and types the code as the camera would read it. */
    static com.zbar.lib.CaptureActivity scan(MainFrame main, String code) {
        Ui.function(main, "安保巡更");
        // getNextStartedActivity removes the patrol-home intent that 安保巡更 started, so the next
        // started activity read is the scanner's.
        shadowOf(main).getNextStartedActivity();
        // btn_scan is tapped on the main screen; the patrol home whose intent was just dropped is
        // never built.
        Ui.tap(main, R.id.btn_scan);
        return scanIn(Ui.next(main, com.zbar.lib.CaptureActivity.class), code);
    }

    /** Types the code into the scanner stand-in and confirms. */
    static com.zbar.lib.CaptureActivity scanIn(com.zbar.lib.CaptureActivity capture, String code) {
        // Only the direct children of the content root are visited, in child order: every EditText
        // gets the code and every Button is tapped, so the text field must come before the button
        // for the code to be sent.
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof EditText) {
                ((EditText) root.getChildAt(i)).setText(code);
            } else if (root.getChildAt(i) instanceof Button) {
                Ui.tap(root.getChildAt(i));
            }
        }
        return capture;
    }

    /** Jobs 2 and 3: a patrol-point code opens the check-in; 异常 with dictated content lands in the point's records. */
    @Test
    public void scanAPatrolPointAndCheckInShowsInThePointRecords() {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        // A splinePointQr URL whose id is insp_pt2 names a patrol point, and that opens the
        // check-in screen.
        final com.zbar.lib.CaptureActivity capture = scan(main, "http://app.example/gdpm2/mobile/recordSystem/splinePointQr?id=insp_pt2");
        // The next screen starts only after the code is resolved, so the test waits until an
        // activity is queued before taking it.
        Ui.until(() -> shadowOf(capture).peekNextStartedActivity() != null);
        final InspectionArrival arrival = Ui.next(capture, InspectionArrival.class);
        // tv_date shows the point's name, 3栋消防通道, once the point has loaded.
        Ui.until(() -> "3栋消防通道".equals(((TextView) arrival.findViewById(R.id.tv_date)).getText().toString()));

        Ui.tap(arrival, R.id.RL_status);
        AlertDialog pick = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the status list is 异常; item 0, used in the point-number test, is 正常.
        shadowOf(pick).clickOnItem(1);
        assertEquals("异常", ((TextView) arrival.findViewById(R.id.tv_status)).getText().toString());
        Ui.tap(arrival, R.id.tv_speak);
        AlertDialog speech = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(speech).getView()).setText("消防通道堆放杂物");
        // Text set in the speech dialog's EditText is copied into et_content once the positive
        // button is tapped.
        Ui.tap(speech.getButton(DialogInterface.BUTTON_POSITIVE));
        Ui.until(() -> "消防通道堆放杂物".equals(((EditText) arrival.findViewById(R.id.et_content)).getText().toString()));
        Ui.tap(arrival, R.id.btn_submit);

        Ui.until(() -> arrival.isFinishing());
        // The record is looked up by its point id; state "0" goes with 异常, while the point-number
        // test pairs "1" with 正常.
        JsonObject rec = StubServer.state().where("spLinePointRecords", "spLinePointId", "insp_pt2").get(0);
        assertEquals("0", rec.get("state").getAsString());
        assertEquals("u1", rec.get("userId").getAsString());
        // Finishing the check-in opens that point's record list, which shows the dictated content.
        InspectionPoint point = Ui.next(arrival, InspectionPoint.class);
        final ListView records = (ListView) point.findViewById(R.id.listview);
        Ui.until(() -> points(records).size() == 1);
        assertEquals("3栋消防通道/消防通道堆放杂物", points(records).get(0));
    }


    /** a facility code opens the device screens; a check record submitted there is listed and opens in detail. */
    @Test
    public void scanAFacilityAndSubmitACheckRecord() {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        // A facilityInfo URL whose id is insp_f1 names a facility, which opens DeviceActivity
        // instead of the check-in.
        final com.zbar.lib.CaptureActivity capture = scan(main, "http://app.example/gdpm2/mobile/facility/facilityInfo?id=insp_f1");
        Ui.until(() -> shadowOf(capture).peekNextStartedActivity() != null);
        DeviceActivity device = Ui.next(capture, DeviceActivity.class);
        // DeviceActivity holds the info, check and repair fragments; each is found by class
        // whichever tab is showing.
        android.view.View info = fragment(device, cn.alsavan.activity.fragment.DeviceInfoFragment.class).getView();
        assertEquals("1号生活水泵", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("正常使用", ((TextView) info.findViewById(R.id.tv_usageState)).getText().toString());
        assertEquals("数量/台", ((TextView) info.findViewById(R.id.tv_qtyUnitName)).getText().toString());

        cn.alsavan.activity.fragment.DeviceCheckFragment check = fragment(device, cn.alsavan.activity.fragment.DeviceCheckFragment.class);
        final ListView list = (ListView) check.getView().findViewById(R.id.mylistview);
        // One check record and one repair record are listed before anything is submitted.
        assertEquals(1, rows(list));
        android.view.View repair = fragment(device, cn.alsavan.activity.fragment.DeviceRepairFragment.class).getView();
        assertEquals(1, rows((ListView) repair.findViewById(R.id.mylistview)));
        // Tab 1 shows the check fragment and tab 2 the repair fragment; tv_checkDevice starts the
        // upload screen.
        Ui.tap(tab(device, 1));
        Ui.tap(check.getView().findViewById(R.id.tv_checkDevice));
        // peek leaves the intent queued for Ui.next and keeps a reference for the receiveResult
        // call further down.
        android.content.Intent toUpload = shadowOf(device).peekNextStartedActivity();
        DeviceUploadTask upload = Ui.next(device, DeviceUploadTask.class);
        ((EditText) upload.findViewById(R.id.editText)).setText("水泵运行声音异常，已通知维修");
        // two photos from the album (the phone has its storage mounted), then the first one removed again
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.widget.GridView grid = (android.widget.GridView) upload.findViewById(R.id.sc_pic);
        // Grid cell 0 starts as the add-picture cell; the dialog's tv_pic option starts the album
        // for a result.
        Ui.tap(Ui.row(grid, 0).findViewById(R.id.imageview));
        Ui.tap(((android.app.Dialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).findViewById(R.id.tv_pic));
        android.content.Intent toAlbum = shadowOf(upload).peekNextStartedActivityForResult().intent;
        java.util.ArrayList<String> picked = new java.util.ArrayList<String>();
        picked.add(photo(upload, "a.jpg"));
        picked.add(photo(upload, "b.jpg"));
        android.os.Bundle b = new android.os.Bundle();
        b.putStringArrayList("datalist", picked);
        // The album's answer carries result code 204 and a Bundle under "datalist" that holds the
        // two picked paths.
        shadowOf(upload).receiveResult(toAlbum, 204, new android.content.Intent().putExtra("datalist", b));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Two pictures plus the add cell make three cells; clearing cell 0 leaves two, so a single
        // picture is sent.
        assertEquals(3, grid.getAdapter().getCount());
        Ui.tap(Ui.row(grid, 0).findViewById(R.id.iv_clear_pic));
        assertEquals(2, grid.getAdapter().getCount());
        Ui.tap(upload, R.id.btn_submit);
        Ui.until(() -> upload.isFinishing());
        // Code 20 marks a saved check record, and the same code is handed back to DeviceActivity
        // further down.
        assertEquals(20, shadowOf(upload).getResultCode());
        JsonObject fac = StubServer.state().find("facilities", "id", "insp_f1");
        // The facility had two records, so the new one sits at index 2 with its one attachment.
        assertEquals(3, fac.getAsJsonArray("records").size());
        com.google.gson.JsonArray atts = fac.getAsJsonArray("records").get(2).getAsJsonObject().getAsJsonArray("attachments");
        assertEquals(1, atts.size());
        // filePath ends in id= followed by the file id; the regex removes everything up to and
        // including id= so the file can be found in facFiles.
        assertEquals("image/jpeg", StubServer.state().find("facFiles", "id",
                atts.get(0).getAsJsonObject().get("filePath").getAsString().replaceAll(".*id=", "")).get("contentType").getAsString());

        // Passing code 20 back on the upload intent reloads the check list, which then shows two
        // rows.
        shadowOf(device).receiveResult(toUpload, 20, null);
        Ui.until(() -> rows((ListView) check.getView().findViewById(R.id.mylistview)) == 2);
        Ui.tapRow((ListView) check.getView().findViewById(R.id.mylistview), 1);
        DeviceRecordDetail detail = Ui.next(device, DeviceRecordDetail.class);
        assertEquals("巡查记录", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("水泵运行声音异常，已通知维修", ((TextView) detail.findViewById(R.id.tv_recordContent)).getText().toString());
        assertEquals("张三", ((TextView) detail.findViewById(R.id.tv_creatorName)).getText().toString());

        // a repair saved, and the user leaves the device screen before its reload comes back
        Ui.tap(tab(device, 2));
        Ui.tap(repair.findViewById(R.id.tv_repair));
        android.content.Intent toRepair = shadowOf(device).peekNextStartedActivity();
        // A copy of record 0 with record set to 更换轴承 is appended straight into the server state;
        // code 10 on the repair intent then starts the reload.
        JsonObject fixed = fac.getAsJsonArray("records").get(0).getAsJsonObject().deepCopy();
        fixed.addProperty("record", "更换轴承");
        fac.getAsJsonArray("records").add(fixed);
        shadowOf(device).receiveResult(toRepair, 10, null);
        Ui.tap(device, R.id.btn_back);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(device);
        // Even after the destroy, the reload's reply reaches the facResult preference with the new
        // 更换轴承 record.
        Ui.until(() -> cn.alsavan.activity.util.SPUtils.get(device.getApplicationContext(), "facResult", "").toString().contains("更换轴承"));
        // This idle runs whatever is still queued for the destroyed screen; the test passes only
        // if none of it throws.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }


    /** the line list screen (started by nothing in the code; by its Intent) lists the lines and opens a point. */
    @Test
    public void lineListScreenListsLinesAndOpensAPoint() {
        StartTest.loginAs("zhangsan", "123456");
        // The screen is built from its own Intent after the login; setup() runs create, start and
        // resume.
        InspectionLine screen = org.robolectric.Robolectric.buildActivity(InspectionLine.class,
                new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), InspectionLine.class)).setup().get();
        final ExpandableListView lines = (ExpandableListView) screen.findViewById(R.id.expendlist);
        Ui.until(() -> lines.getExpandableListAdapter() != null);
        // Group 0 is 东区夜间巡更 and has two points.
        assertEquals("东区夜间巡更", lines.getExpandableListAdapter().getGroup(0));
        assertEquals(2, lines.getExpandableListAdapter().getChildrenCount(0));
        // The group is expanded first, so its child (0, 0) has a flat position to tap.
        Ui.tapRow(lines, 0);
        Ui.tapRow(lines, lines.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)));
        InspectionPoint point = Ui.next(screen, InspectionPoint.class);
        final ListView records = (ListView) point.findViewById(R.id.listview);
        Ui.until(() -> points(records).size() == 1);
        assertEquals("东门岗亭/门岗值守正常", points(records).get(0));
    }


    /** A point number typed as the code: 正常 with blank content is sent as state "1" and content "". */
    @Test
    public void checkInByPointNumberSendsNormalWithBlankContent() {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        // A bare point id, not a URL, is typed as the code, and the check-in screen is taken from
        // the scanner right away.
        com.zbar.lib.CaptureActivity capture = scan(main, "insp_pt1");
        final InspectionArrival arrival = Ui.next(capture, InspectionArrival.class);
        Ui.until(() -> "东门岗亭".equals(((TextView) arrival.findViewById(R.id.tv_date)).getText().toString()));
        Ui.tap(arrival, R.id.RL_status);
        // Item 0 is 正常, and et_content is left empty.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Ui.tap(arrival, R.id.btn_submit);
        Ui.until(() -> arrival.isFinishing());
        List<JsonObject> recs = StubServer.state().where("spLinePointRecords", "spLinePointId", "insp_pt1");
        // insp_pt1 already had one record, so the new one is the second, sent with projectId p1.
        assertEquals(2, recs.size());
        assertEquals("1", recs.get(1).get("state").getAsString());
        assertEquals("", recs.get(1).get("content").getAsString());
        assertEquals("p1", recs.get(1).get("projectId").getAsString());
    }

    /** Unknown codes and an empty device record are refused with the message the screens show; nothing is kept. */
    @Test
    public void unknownCodesAndAnEmptyRecordAreRefused() {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        // id=nope matches no facility, so a toast is shown and no screen is started.
        com.zbar.lib.CaptureActivity capture = scan(main, "http://app.example/gdpm2/mobile/facility/facilityInfo?id=nope");
        Ui.until(() -> "设备不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(capture).peekNextStartedActivity());

        // insp_nope still opens the check-in screen; the refusal comes only on submit.
        final InspectionArrival arrival = Ui.next(scan(main, "insp_nope"), InspectionArrival.class);
        Ui.tap(arrival, R.id.btn_submit);
        Ui.until(() -> "巡查点不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, arrival.isFinishing());
        // Still two records in total, so the refused submit added none.
        assertEquals(2, StubServer.state().list("spLinePointRecords").size());

        // With FROMFLAG set to repair, the upload screen shows its repair title; FACID names the
        // facility.
        android.content.Intent it = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), DeviceUploadTask.class)
                .putExtra("FROMFLAG", "repair").putExtra("FACID", "insp_f1");
        DeviceUploadTask upload = org.robolectric.Robolectric.buildActivity(DeviceUploadTask.class, it).setup().get();
        assertEquals("提交维修任务", ((TextView) upload.findViewById(R.id.tv_title)).getText().toString());
        Ui.tap(upload, R.id.btn_submit);
        // The empty-content toast shows at once on the tap, with no waiting, and the facility
        // keeps its two records.
        assertEquals("记录内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(2, StubServer.state().find("facilities", "id", "insp_f1").getAsJsonArray("records").size());
    }

    /** A picture file on the device, as the album returns its path. */
    static String photo(android.content.Context c, String name) {
        java.io.File f = new java.io.File(c.getCacheDir(), name);
        // A 40×30 RGB_565 bitmap is written as JPEG at quality 90 into the cache directory, and
        // any IOException fails the test.
        android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.RGB_565);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            bm.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return f.getAbsolutePath();
    }

    /** Rows of a list with a header (and maybe a footer). */
    static int rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        // A null adapter counts as zero rows, so a size condition can be checked before the list
        // has filled.
        return a == null ? 0 : a.getCount();
    }
}
