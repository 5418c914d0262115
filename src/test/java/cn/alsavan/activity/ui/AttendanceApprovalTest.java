/*
 * Drives the attendance approval screens as users would tap them, switching logins between steps,
 * and checks the results in the stub server's stored tables. Shared helpers log in, pick
 * list-dialog items, set the end date, attach a photo, open a tab of my approvals and open a task
 * row by its title. Each test submits forms as the applicant, then approves or returns them as the
 * project manager or a director. Assertions read back the stored applications and their tasks by
 * applicant id and application id. Waits go through Ui.until, because submits and list loads
 * finish after the tap that starts them.
 */
package cn.alsavan.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.StartTest;
import cn.alsavan.activity.Ui;
import cn.alsavan.activity.attendance.activity.ApplicantSelect;
import cn.alsavan.activity.attendance.activity.ApplyDetail;
import cn.alsavan.activity.attendance.activity.ApplyLeave;
import cn.alsavan.activity.attendance.activity.ApplyOnBusiness;
import cn.alsavan.activity.attendance.activity.ApplyOut;
import cn.alsavan.activity.attendance.activity.ApprovalActivity;
import cn.alsavan.activity.attendance.activity.ApprovalReturnActivity;
import cn.alsavan.activity.attendance.activity.CreateTask;
import cn.alsavan.activity.attendance.activity.GraphicsActivity;
import cn.alsavan.activity.attendance.activity.MyApplyTaskActivity;
import cn.alsavan.activity.attendance.activity.MyApprovalTaskActivity;
import cn.alsavan.activity.attendance.activity.SearchTask;
import cn.alsavan.activity.attendance.activity.WorkAttendanceActivity;
import cn.alsavan.activity.attendance.fragment.MyDoneTask;
import cn.alsavan.activity.attendance.fragment.MyTask;
import cn.alsavan.activity.attendance.fragment.SelectTask;
import cn.alsavan.activity.util.SPUtils;
import stub.server.StubServer;

/** Attendance jobs 4-7: the three applications, my applications, my approvals (agree, return, resend), members. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceApprovalTest {

    /**
     * Each test starts from fresh stub data, so the first application an applicant makes is index
     * 0 in the tables read below.
     */
    @Before
    public void server() {
        StubServer.start();
        StubServer.reset();
    }

    /** Logs out as 我的 -> 退出账号 does (it removes these keys), then logs the user in from the launcher. */
    static MainFrame login(String name) {
        // Clearing both keys makes the launcher show the login screen again instead of keeping the
        // previous user, which lets one test act as several people in turn.
        SPUtils.remove(RuntimeEnvironment.getApplication(), "islogin");
        SPUtils.remove(RuntimeEnvironment.getApplication(), "userId");
        return StartTest.loginAs(name, "123456");
    }

    /** Taps the row, then the item of the list dialog it opens. */
    static void choose(Activity a, int row, int item) {
        // Resetting first makes getLatestAlertDialog return the dialog this tap opened; if the row
        // opens none, the result is null and clickOnItem fails the test.
        ShadowAlertDialog.reset();
        Ui.tap(a, row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Taps the time row and sets its picker to today + days (past the app's 800 ms double-tap guard). */
    static void pickTime(View root, int row, int days) throws InterruptedException {
        // Two pickTime calls on the same screen, or a pick right after another tap, would
        // otherwise fall inside the guard and the tap would be ignored.
        Thread.sleep(850);
        ShadowAlertDialog.reset();
        Ui.tap(root.findViewById(row));
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The date picker has no id to look up, so it is found by type inside the dialog's view
        // tree.
        DatePicker p = find(d.getWindow().getDecorView(), DatePicker.class);
        Calendar c = Calendar.getInstance();
        // The end date is today plus days while the start stays today, and the count is inclusive:
        // days 2 gives an end two days ahead and the form shows 3.
        c.add(Calendar.DAY_OF_MONTH, days);
        p.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        Ui.tap(d.getButton(DialogInterface.BUTTON_POSITIVE));
        // Running the pending main-thread work lets the screen recompute its day count before the
        // caller reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order: returns v itself if it matches, else the first match
     * among its descendants, else null.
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

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Each row is taken as the string form of its adapter item, so checks compare texts such as
     * "申请天数：3"; with no adapter yet the list is empty, letting Ui.until poll until the details
     * load.
     */
    static List<String> rows(ListView l) {
        List<String> out = new ArrayList<String>();
        ListAdapter ad = l.getAdapter();
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            out.add(String.valueOf(ad.getItem(i)));
        }
        return out;
    }

    /**
     * Applications stored by the stub server for this applicant, in the order they were stored.
     */
    static List<JsonObject> applications(String userId) {
        return StubServer.state().where("attApplications", "applicantId", userId);
    }

    /**
     * Approval tasks stored for one application; their count shows how many decisions and resends
     * that application went through.
     */
    static List<JsonObject> tasks(String applyId) {
        return StubServer.state().where("attTasks", "applyId", applyId);
    }

    static WorkAttendanceActivity clock(MainFrame main) {
        // The second tab of the main frame holds the clock button, which only exists once that
        // tab's content is built, hence the wait before tapping it.
        Ui.tap(((android.widget.TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1));
        Ui.until(() -> main.findViewById(R.id.btn_clock) != null);
        Ui.tap(main, R.id.btn_clock);
        return Ui.next(main, WorkAttendanceActivity.class);
    }

    /** 请假 from the clock-in screen: 副经理以下, 事假, three days, one photo from the picker. */
    static void applyLeave(MainFrame main) throws Exception {
        WorkAttendanceActivity w = clock(main);
        Ui.tap(w, R.id.btn_applyLeave);
        ApplyLeave leave = Ui.next(w, ApplyLeave.class);
        // The first position and first leave type; the leave test later finds these on the server
        // as position "emp" and form type "1".
        choose(leave, R.id.rl_position, 0);
        choose(leave, R.id.rl_type, 0);
        pickTime(leave.getWindow().getDecorView(), R.id.rl_endTime, 2);
        assertEquals("3", text(leave, R.id.days_et));
        ((EditText) leave.findViewById(R.id.content_et)).setText("家中有事");

        // A photo is attached so the submitted application carries one attachment.
        addPhoto(leave, "note.jpg");
        Ui.tap(leave, R.id.submit_btn);
        // The submit finishes asynchronously; the screen closing marks the server's acceptance,
        // and only then is the success toast checked.
        Ui.until(() -> leave.isFinishing());
        assertTrue(ShadowToast.showedToast("申请成功！"));
    }

    /** The photo picker: the grid's add cell -> 相册 -> the picked file comes back (the device's storage is mounted). */
    static void addPhoto(ApplyLeave leave, String name) throws Exception {
        // With storage reported as mounted, the album choice goes on to start the picker instead
        // of stopping.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        GridView grid = (GridView) leave.findViewById(R.id.photo_grid_pic);
        int cells = grid.getAdapter().getCount();
        // The add cell is always the grid's last cell, so a second call taps the new last cell
        // after the first photo was added.
        Ui.tap(Ui.row(grid, cells - 1).findViewById(R.id.imageview));
        Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_pic));
        // The picker intent is taken here and answered below with result code 204 and the paths
        // nested in a Bundle under the key "datalist".
        Intent picker = shadowOf(leave).getNextStartedActivity();
        File photo = new File(leave.getCacheDir(), name);
        // A real 32×24 JPEG is written to the cache dir, so the file the form uploads has real
        // image content.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(32, 24, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "jpg", photo);
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(photo.getAbsolutePath());
        Bundle b = new Bundle();
        b.putStringArrayList("datalist", paths);
        shadowOf(leave).receiveResult(picker, 204, new Intent().putExtra("datalist", b));
        // The grid grows by exactly one cell per photo accepted; waiting on that keeps the next
        // step from running before the photo is shown.
        Ui.until(() -> grid.getAdapter().getCount() == cells + 1);
    }

    @Test
    public void aPhotoRemovedBeforeSubmittingIsNotUploaded() throws Exception {
        MainFrame main = login("att_wangwu");
        WorkAttendanceActivity w = clock(main);
        Ui.tap(w, R.id.btn_applyLeave);
        ApplyLeave leave = Ui.next(w, ApplyLeave.class);
        // The third leave type with an end date of today makes a one-day leave, so only the photos
        // decide the outcome.
        choose(leave, R.id.rl_type, 2);
        pickTime(leave.getWindow().getDecorView(), R.id.rl_endTime, 0);
        addPhoto(leave, "first.jpg");
        addPhoto(leave, "second.jpg");
        GridView grid = (GridView) leave.findViewById(R.id.photo_grid_pic);
        // Clearing the first cell removes the first photo, so only the second remains to be
        // uploaded.
        Ui.tap(Ui.row(grid, 0).findViewById(R.id.iv_clear_pic));
        // refused once (the applicant is unknown to the server for a moment), then sent again
        JsonObject me = StubServer.state().user("att_u3");
        // With its user id changed, the applicant's own record no longer matches on the stub, so
        // the first submit is refused.
        me.addProperty("userId", "gone");
        Ui.tap(leave, R.id.submit_btn);
        Ui.until(() -> ShadowToast.showedToast("申请人不存在"));
        // The id is set back on the same record, so the resubmit below is accepted from the same
        // open form.
        me.addProperty("userId", "att_u3");
        Ui.tap(leave, R.id.submit_btn);
        Ui.until(() -> leave.isFinishing());
        // Only one attachment, named after the second file, shows the removed photo was left out
        // even after a refused submit.
        com.google.gson.JsonArray sent = applications("att_u3").get(0).getAsJsonArray("attachments");
        assertEquals(1, sent.size());
        assertEquals("second.jpg", sent.get(0).getAsJsonObject().get("fileName").getAsString());
    }

    @Test
    public void aTaskDoneOnOneScreenIsRefusedOnAnother() throws Exception {
        // The applicant files a three-day leave, then the project manager logs in to decide it.
        applyLeave(login("att_wangwu"));
        MainFrame main = login("zhangsan");
        ApprovalActivity first = openTask(approvals(main, 0), "请假申请");
        String taskId = first.getIntent().getStringExtra("task_id");
        // A second approval screen is built straight from the same task id, as if the task were
        // open on two screens at once.
        ApprovalActivity second = org.robolectric.Robolectric.buildActivity(ApprovalActivity.class,
                new Intent(main, ApprovalActivity.class).putExtra("task_id", taskId)).setup().get();
        // Both screens must have loaded the task before either decides, or the second would not be
        // acting on the already-done task.
        Ui.until(() -> rows((ListView) second.findViewById(R.id.list_detail)).contains("申请天数：3"));
        Ui.tap(first, R.id.rb_agree);
        Ui.tap(first, R.id.btn_submit);
        Ui.until(() -> first.isFinishing());
        Ui.tap(second, R.id.rb_disAgree);
        Ui.tap(second, R.id.btn_submit);
        // The later decision gets "already handled" and its screen stays open instead of closing
        // as a success would.
        Ui.until(() -> "该任务已办理".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());
        // One task for the application shows the refused disagreement created nothing further.
        assertEquals(1, tasks(applications("att_u3").get(0).get("id").getAsString()).size());
    }

    @Test
    public void leaveWithAPhotoIsSubmittedToTheProjectManager() throws Exception {
        MainFrame main = login("att_wangwu");
        WorkAttendanceActivity w = clock(main);
        Ui.tap(w, R.id.btn_applyLeave);
        ApplyLeave empty = Ui.next(w, ApplyLeave.class);
        // Submitting the empty form is refused first for the missing end date, before any other
        // field is checked.
        Ui.tap(empty, R.id.submit_btn);
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());

        applyLeave(main);
        JsonObject app = applications("att_u3").get(0);
        JsonObject form = app.getAsJsonObject("approvalForm");
        assertEquals("1", form.get("type").getAsString());
        assertEquals("3", form.get("daysCount").getAsString());
        // The position choice is sent in the process variables, not in the approval form.
        assertEquals("emp", app.getAsJsonObject("variables").get("position").getAsString());
        assertEquals(1, app.getAsJsonArray("attachments").size());
        JsonObject task = tasks(app.get("id").getAsString()).get(0);
        // The leave's first task goes to one assignee rather than a candidate group.
        assertEquals("u1", task.get("assignee").getAsString());
    }

    @Test
    public void fieldWorkAndBusinessTripGoToTheDirectorsAsCandidates() throws Exception {
        MainFrame main = login("att_wangwu");
        WorkAttendanceActivity w = clock(main);
        Ui.tap(w, R.id.btn_leaveSign);
        ApplyOut out = Ui.next(w, ApplyOut.class);
        // The second position item with the 补签 option, and an end date of today.
        choose(out, R.id.rl_position, 1);
        Ui.tap(out, R.id.rb_buqian);
        pickTime(out.getWindow().getDecorView(), R.id.rl_endTime1, 0);
        ((EditText) out.findViewById(R.id.description1_et)).setText("忘记签到");
        Ui.tap(out, R.id.submit_btn);
        Ui.until(() -> out.isFinishing());

        Ui.tap(w, R.id.btn_applyOut);
        ApplyOnBusiness trip = Ui.next(w, ApplyOnBusiness.class);
        // An empty business-trip form is refused first for the missing destination.
        Ui.tap(trip, R.id.submit_btn);
        assertEquals("请输入目的地", ShadowToast.getTextOfLatestToast());
        ((EditText) trip.findViewById(R.id.destination_et)).setText("北京");
        // The second transport item is stored as "飞机"; the end date one day ahead gives daysCount
        // 2.
        choose(trip, R.id.rl_tools, 1);
        choose(trip, R.id.rl_position, 1);
        pickTime(trip.getWindow().getDecorView(), R.id.rl_endTime, 1);
        Ui.tap(trip, R.id.submit_btn);
        Ui.until(() -> trip.isFinishing());

        List<JsonObject> apps = applications("att_u3");
        // Index 0 is the field-work form and index 1 the trip, in submission order.
        assertEquals(2, apps.size());
        JsonObject fw = apps.get(0).getAsJsonObject("approvalForm");
        assertEquals("2", fw.get("type").getAsString());
        assertEquals("忘记签到", fw.getAsJsonArray("wqbqDtls").get(0).getAsJsonObject().get("description").getAsString());
        assertEquals("飞机", apps.get(1).getAsJsonObject("approvalForm").get("vehicle").getAsString());
        assertEquals("2", apps.get(1).getAsJsonObject("approvalForm").get("daysCount").getAsString());

        // 待选 of the director group (not the project manager's 主办); agreeing there ends the trip
        MainFrame director = login("att_zhaoliu");
        RecyclerView candidates = approvals(director, 1);
        // The director's candidate list must hold both applications before the trip row is looked
        // for.
        Ui.until(() -> candidates.getAdapter().getItemCount() >= 2);
        ApprovalActivity a = openTask(candidates, "出差申请");
        Ui.until(() -> rows((ListView) a.findViewById(R.id.list_detail)).contains("申请类型：出差( 北京 )"));
        Ui.tap(a, R.id.rb_agree);
        Ui.tap(a, R.id.btn_submit);
        Ui.until(() -> a.isFinishing());
        assertEquals("finished", apps.get(1).get("status").getAsString());
        // The finishing task records which director did it.
        assertEquals("att_u4", tasks(apps.get(1).get("id").getAsString()).get(0).get("doneBy").getAsString());
    }

    /** 我的审批 from the grid, on the given tab (0 主办, 1 待选, 2 办结). */
    static RecyclerView approvals(MainFrame main, int tab) {
        Ui.function(main, "我的审批");
        MyApprovalTaskActivity m = Ui.next(main, MyApprovalTaskActivity.class);
        // The wait for three fragments lets the lookup below find the chosen tab's fragment
        // whichever page was shown first.
        Ui.tap(tab((android.support.design.widget.TabLayout) m.findViewById(R.id.tab_layout), tab));
        Ui.until(() -> m.getSupportFragmentManager().getFragments().size() == 3);
        // Tab index picks the fragment class: 0 my tasks, 1 candidate tasks, 2 done tasks; another
        // index throws ArrayIndexOutOfBoundsException.
        Class<?> type = new Class<?>[] {MyTask.class, SelectTask.class, MyDoneTask.class}[tab];
        for (android.support.v4.app.Fragment f : m.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                return (RecyclerView) f.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /** The tab a user taps in a TabLayout. */
    static View tab(android.support.design.widget.TabLayout tabs, int i) {
        // A TabLayout's first child is the strip holding one view per tab, so the i-th child of
        // the strip is the i-th tab.
        return ((ViewGroup) tabs.getChildAt(0)).getChildAt(i);
    }

    /** Taps the row whose title holds the text and opens the screen it starts. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openTask(RecyclerView list, String title) {
        // Polling covers the list still loading; row returns null until a matching row is laid
        // out.
        Ui.until(() -> row(list, title) != null);
        Activity host = (Activity) list.getContext();
        Ui.tap(row(list, title));
        // Peeking leaves the started intent in place, so Ui.next can still take it; the class it
        // names decides the return type.
        Intent i = shadowOf(host).peekNextStartedActivity();
        try {
            // The same helper thus returns an approval, returned-form or detail screen; a caller
            // expecting another type fails with ClassCastException at its assignment.
            return (T) Ui.next(host, (Class<T>) Class.forName(i.getComponent().getClassName()));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Only rows currently laid out are searched; the first whose title contains the text wins,
     * else null.
     */
    static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.textViewType);
            if (t != null && t.getText().toString().contains(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void leaveReturnedResentAgreedAndFoundFinishedWithItsHistory() throws Exception {
        applyLeave(login("att_wangwu"));
        String id = applications("att_u3").get(0).get("id").getAsString();

        // the project manager disagrees (after forgetting to choose)
        ApprovalActivity a = openTask(approvals(login("zhangsan"), 0), "请假申请");
        Ui.until(() -> rows((ListView) a.findViewById(R.id.list_detail)).contains("申请天数：3"));
        // Submitting before choosing agree or disagree is refused with a prompt and the screen
        // stays open.
        Ui.tap(a, R.id.btn_submit);
        assertEquals("请选择同意或不同意", ShadowToast.getTextOfLatestToast());
        Ui.tap(a, R.id.rb_disAgree);
        ((EditText) a.findViewById(R.id.et_content)).setText("请写明事由");
        Ui.tap(a, R.id.btn_submit);
        Ui.until(() -> a.isFinishing());

        // the applicant finds the returned form in 主办, edits and resends it
        ApprovalReturnActivity r = openTask(approvals(login("att_wangwu"), 0), "请假申请");
        // The leave section of the returned form becomes visible only once the application has
        // loaded.
        View form = r.findViewById(R.id.view_qingjia);
        Ui.until(() -> form.getVisibility() == View.VISIBLE);
        ((EditText) form.findViewById(R.id.content_et)).setText("家中老人住院");
        Ui.tap(form.findViewById(R.id.submit_btn));
        Ui.until(() -> r.isFinishing());
        JsonObject resent = applications("att_u3").get(0).getAsJsonObject("approvalForm");
        assertEquals("家中老人住院", resent.get("description").getAsString());
        // A start time of 16 characters, the length a yyyy-MM-dd HH:mm value has, is what the
        // resent form carries.
        assertEquals(16, resent.get("startTime").getAsString().length());

        // the project manager agrees this time; it was the last level
        ApprovalActivity b = openTask(approvals(login("zhangsan"), 0), "请假申请");
        Ui.until(() -> rows((ListView) b.findViewById(R.id.list_detail)).contains("发起事由：家中老人住院"));
        Ui.tap(b, R.id.rb_agree);
        Ui.tap(b, R.id.btn_submit);
        Ui.until(() -> b.isFinishing());
        assertEquals("finished", applications("att_u3").get(0).get("status").getAsString());
        // Three tasks: the first disagreement, the applicant's resend and the final agreement.
        assertEquals(3, tasks(id).size());

        // 办结 holds both of the manager's decisions; one opens read-only
        RecyclerView done = approvals(login("zhangsan"), 2);
        Ui.until(() -> done.getAdapter().getItemCount() == 3);
        ApprovalActivity readOnly = openTask(done, "请假申请");
        // The history needs four entries, and the bottom bar is hidden, so a finished task cannot
        // be decided again.
        Ui.until(() -> ((ListView) readOnly.findViewById(R.id.listView)).getAdapter() != null
                && ((ListView) readOnly.findViewById(R.id.listView)).getAdapter().getCount() == 4);
        assertEquals(View.GONE, readOnly.findViewById(R.id.mybottom).getVisibility());

        // 我的申请 -> 完结汇总 -> the detail with its history and the photo, then the flow diagram
        MainFrame main = login("att_wangwu");
        Ui.function(main, "我的申请");
        MyApplyTaskActivity mine = Ui.next(main, MyApplyTaskActivity.class);
        // The list looked up here is reused after the tab switch, so it then shows the finished
        // applications.
        RecyclerView running = (RecyclerView) mine.findViewById(R.id.recycler_view);
        android.support.design.widget.TabLayout tabs =
                (android.support.design.widget.TabLayout) mine.findViewById(R.id.tab_layout);
        Ui.tap(tab(tabs, 1));
        ApplyDetail d = openTask(running, "请假申请");
        ListView history = (ListView) d.findViewById(R.id.listView);
        Ui.until(() -> history.getAdapter() != null && history.getAdapter().getCount() == 4);
        ListView files = (ListView) d.findViewById(R.id.list_fujian);
        Ui.until(() -> files.getAdapter() != null && files.getAdapter().getCount() == 1);
        // The attachment row opens the image screen titled 附件; the more button opens it again with
        // the flow diagram.
        Ui.tapRow(files, 0);
        GraphicsActivity pic = Ui.next(d, GraphicsActivity.class);
        assertEquals("附件", text(pic, R.id.top_text));
        Ui.tap(d, R.id.btn_more);
        GraphicsActivity flow = Ui.next(d, GraphicsActivity.class);
        assertEquals("流程图", text(flow, R.id.top_text));
        Ui.until(() -> ((android.widget.ImageView) flow.findViewById(R.id.img_graphics)).getDrawable() != null);
        // The diagram must load an image without the load-failure toast ever having been shown.
        assertFalse(ShadowToast.showedToast("图片加载失败"));
    }

    /** A list dialog's item: clicked by its text. */
    static void sheetItem(String name) {
        // Every TextView in the latest dialog, depth-first, is compared by exact text; the first
        // match is tapped, and no match fails the test.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (TextView t : all(root)) {
            if (name.equals(t.getText().toString())) {
                Ui.tap(t);
                return;
            }
        }
        throw new AssertionError("no item " + name);
    }

    /**
     * Collects TextViews depth-first, Button and other TextView subclasses included; any other
     * leaf adds nothing.
     */
    static List<TextView> all(View v) {
        List<TextView> out = new ArrayList<TextView>();
        if (v instanceof TextView) {
            out.add((TextView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void leaveRulesCapTheDaysAndALongLeaveGoesOnToTheDirector() throws Exception {
        MainFrame main = login("att_wangwu");
        Ui.function(main, "我的审批");
        MyApprovalTaskActivity m = Ui.next(main, MyApprovalTaskActivity.class);
        // New work is reached from the more menu of my approvals instead of from the clock screen.
        Ui.tap(m, R.id.btn_more);
        sheetItem("新建工作");
        CreateTask create = Ui.next(m, CreateTask.class);
        Ui.tap(create, R.id.layout_qingjia);
        ApplyLeave leave = Ui.next(create, ApplyLeave.class);
        choose(leave, R.id.rl_position, 0);
        choose(leave, R.id.rl_type, 1);
        // Today plus 7 gives 8 days inclusive, over the 7-day cap of the second leave type.
        pickTime(leave.getWindow().getDecorView(), R.id.rl_endTime, 7);
        Ui.tap(leave, R.id.submit_btn);
        assertEquals("请假天数不能超过7天", ShadowToast.getTextOfLatestToast());
        choose(leave, R.id.rl_type, 3);
        // The fourth type with today plus 3 gives 4 days, over its 3-day cap.
        pickTime(leave.getWindow().getDecorView(), R.id.rl_endTime, 3);
        Ui.tap(leave, R.id.submit_btn);
        assertEquals("请假天数不能超过3天", ShadowToast.getTextOfLatestToast());
        // changing the position afterwards keeps the 婚假 rule
        ShadowToast.reset();
        choose(leave, R.id.rl_position, 0);
        Ui.tap(leave, R.id.submit_btn);
        assertEquals("请假天数不能超过3天", ShadowToast.getTextOfLatestToast());
        // Back to the second type, the same 4 days fit under its 7-day cap and the submit goes
        // through.
        choose(leave, R.id.rl_type, 1);
        Ui.tap(leave, R.id.submit_btn);
        Ui.until(() -> leave.isFinishing());
        JsonObject app = applications("att_u3").get(0);
        assertEquals("4", app.getAsJsonObject("approvalForm").get("daysCount").getAsString());

        // more than three days: after the project manager, the director group decides
        ApprovalActivity pm = openTask(approvals(login("zhangsan"), 0), "请假申请");
        Ui.until(() -> rows((ListView) pm.findViewById(R.id.list_detail)).contains("申请类型：病假"));
        Ui.tap(pm, R.id.rb_agree);
        Ui.tap(pm, R.id.btn_submit);
        Ui.until(() -> pm.isFinishing());
        // After the project manager agrees, a leave over three days is still running, because
        // another level remains.
        assertEquals("running", app.get("status").getAsString());
        JsonObject next = tasks(app.get("id").getAsString()).get(1);
        assertEquals("director", next.get("group").getAsString());
        // The second task goes to the director group with no single assignee, so it appears among
        // the directors' candidate tasks.
        assertFalse(next.has("assignee"));

        ApprovalActivity dir = openTask(approvals(login("att_zhaoliu"), 1), "请假申请");
        Ui.until(() -> rows((ListView) dir.findViewById(R.id.list_detail)).contains("申请类型：病假"));
        Ui.tap(dir, R.id.rb_agree);
        Ui.tap(dir, R.id.btn_submit);
        Ui.until(() -> dir.isFinishing());
        // The director's agreement on the candidate task ends the leave.
        assertEquals("finished", app.get("status").getAsString());
    }

    @Test
    public void newWorkOffersTheThreeFormsAndTaskSearch() {
        MainFrame main = login("zhangsan");
        Ui.function(main, "我的审批");
        MyApprovalTaskActivity m = Ui.next(main, MyApprovalTaskActivity.class);
        Ui.tap(m, R.id.btn_more);
        // The more menu's search item opens task search, and its new-work item opens the create
        // screen.
        sheetItem("任务查询");
        Ui.next(m, SearchTask.class);
        Ui.tap(m, R.id.btn_more);
        sheetItem("新建工作");
        CreateTask create = Ui.next(m, CreateTask.class);
        // The field-work and business-trip cells each open their own form.
        Ui.tap(create, R.id.layout_waichu);
        Ui.next(create, ApplyOut.class);
        Ui.tap(create, R.id.layout_chuchai);
        Ui.next(create, ApplyOnBusiness.class);
    }

    @Test
    public void membersOfTheProjectLeadToTheirWorkLog() {
        MainFrame main = login("zhangsan");
        Ui.function(main, "出勤记录");
        ApplicantSelect s = Ui.next(main, ApplicantSelect.class);
        ListView l = (ListView) s.findViewById(R.id.listView);
        // Members load after the screen opens; a non-empty list means the project's members have
        // arrived.
        Ui.until(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0);
        assertTrue(rows(l).containsAll(java.util.Arrays.asList("张三", "李四", "王五", "赵六")));
        // Someone outside the manager's project is not listed.
        assertFalse(rows(l).contains("钱七"));
        int i = rows(l).indexOf("王五");
        Ui.tapRow(l, i);
        // Tapping a member opens that member's daily log, titled with the name.
        DailyRecord log = Ui.next(s, DailyRecord.class);
        assertEquals("王五的日志", text(log, R.id.top_text));
    }
}
