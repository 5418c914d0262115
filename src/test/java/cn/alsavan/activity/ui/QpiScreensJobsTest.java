/*
 * Robolectric tests of the QPI screens: reporting, handling and searching problems, reviewing
 * check records, standards, project statistics, notices, photos, leave, attendance and the
 * identify screen. Before calling ready(), which logs in, syncs user info and downloads tasks,
 * tests change StubServer.state(). Their checks then read the screens, the local ORMLite tables
 * through taskDao, or the server state. Static helpers fill FormInsertLayout fields through the
 * activity's forminset field (select, type, pickDate). Other helpers walk a view tree depth first
 * (first, find, withText, the view form of select), and work list rows by adapter position,
 * skipping headers and footers (rows, shows, clickRow, longPress). Ui.until waits out work the
 * screens do asynchronously, such as loads, saves and dialogs closing.
 */
package cn.alsavan.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.alsavan.DataCollect.ProblemListActivity;
import com.alsavan.DataCollect.ProblemUploadFormActivity;
import com.alsavan.DataCollect.Db.Model.Attachment;
import com.alsavan.DataCollect.Db.Model.GdpmQpiProjectProblem;
import com.alsavan.DataCollect.Db.Model.SearchCache;
import com.alsavan.DataCollect.Db.Model.UserInfo;
import com.alsavan.DataCollect.Layout.FormInsertLayout;
import com.alsavan.DataCollect.Layout.MyDateLayout;
import com.alsavan.DataCollect.Layout.MySelectLayout;
import com.alsavan.DataCollect.Layout.MyTextLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.alsavan.activity.StartTest;
import cn.alsavan.activity.Ui;
import stub.server.StubServer;

/** QPI screens: problems, checks, standards, projects, notices, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class QpiScreensJobsTest {

    /**
     * Runs before every test, so each starts from the same server data and empty local tables
     * whatever earlier tests changed.
     */
    @Before
    public void server() throws Exception {
        // the stand-in server and empty QPI tables, as for the QPI data tests
        new QpiDataJobsTest().server();
        // the searches a user made last are kept in static fields
        SearchCache.clearAll();
    }

    /** Logs in, then 同步用户信息 and 下载任务 from the 更多 pop-up, as a user does before the QPI screens. */
    static MainFrame ready(String name, String password) throws Exception {
        // The order matches what a user does: user info is synced before tasks are downloaded.
        MainFrame main = StartTest.loginAs(name, password);
        QpiDataJobsTest.tapMore(main, "同步用户信息");
        // Waits until the sync has written at least one UserInfo row locally, so the download
        // starts after the sync has finished.
        Ui.until(() -> QpiDataJobsTest.local(UserInfo.class, false).size() > 0);
        QpiDataJobsTest.download(main);
        return main;
    }

    @SuppressWarnings("unchecked")
    static <T> FormInsertLayout<T> form(Object activity) throws Exception {
        // getDeclaredField looks only at the activity's own class, so the screen must declare a
        // field named forminset itself; otherwise this throws NoSuchFieldException.
        Field f = activity.getClass().getDeclaredField("forminset");
        f.setAccessible(true);
        // The cast is not checked at run time; T is whatever the caller asks for.
        return (FormInsertLayout<T>) f.get(activity);
    }

    /**
     * Dependent lists follow the choice above them, so callers pick fields top down: project, then
     * professional, type and type remark.
     */
    static void select(FormInsertLayout<?> form, String id, String text) {
        MySelectLayout s = (MySelectLayout) form.getLayoutByID(id);
        s.setSelectText(text);
        // The choice may not show at once, so this polls until the select reads back the same
        // text.
        Ui.until(() -> text.equals(s.getSelectText()));
    }

    /**
     * The text goes straight into the field's EditText; nothing waits, since setting the text
     * applies at once.
     */
    static void type(FormInsertLayout<?> form, String id, String text) {
        ((MyTextLayout) form.getLayoutByID(id)).getEditTextView().setText(text);
    }

    /** Picks a day through the date field's picker dialog, days from today, at 18:00. */
    static void pickDate(FormInsertLayout<?> form, String id, int days) {
        // Counts from now: with days = 2 on the 15th the picked day is the 17th, and with -1 the
        // day before today, which the problem form refuses as a past deadline.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        pickDate((MyDateLayout) form.getLayoutByID(id), c);
    }

    static void pickDate(MyDateLayout field, Calendar c) {
        // Tapping the field's text opens one AlertDialog that holds both a DatePicker and a
        // TimePicker; it is taken as the latest dialog shown.
        Ui.tap(field.getEditTextView());
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        DatePicker dp = find(d.getWindow().getDecorView(), DatePicker.class);
        // Calendar.MONTH is 0-based, and DatePicker.updateDate also takes a 0-based month, so the
        // value passes through unchanged.
        dp.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        android.widget.TimePicker tp = find(d.getWindow().getDecorView(), android.widget.TimePicker.class);
        // The time is always set to 18:00, whatever time c holds.
        tp.setCurrentHour(18);
        tp.setCurrentMinute(0);
        Ui.tap(d.getButton(DialogInterface.BUTTON_POSITIVE));
        // Waits for the dialog to close so later steps see the picked value in the field.
        Ui.until(() -> !d.isShowing());
    }

    /**
     * Hidden views count too; when nothing matches, first returns null and type.cast(null) gives
     * null.
     */
    static <V extends View> V find(View v, Class<V> type) {
        return type.cast(first(v, false, type::isInstance));
    }

    /** The first view of v's tree (v itself first) that passes the test; with visibleOnly a hidden view and its children are passed over. */
    static View first(View v, boolean visibleOnly, java.util.function.Predicate<View> test) {
        // Visibility is checked before the test, so with visibleOnly a hidden view cannot match
        // and its children are never searched.
        if (visibleOnly && v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The search is depth first and pre-order, so a parent that matches wins over its
        // children.
        if (test.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            // Children are searched in index order; the first match found in any subtree ends the
            // search.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = first(((ViewGroup) v).getChildAt(i), visibleOnly, test);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Shares the local table access of QpiDataJobsTest, so both test classes read the same
     * database.
     */
    static <T> Dao<T, Integer> taskDao(Class<T> type) throws Exception {
        return QpiDataJobsTest.taskDao(type);
    }

    @Test
    public void reportAProblemSavesItLocallyForTheChosenUser() throws Exception {
        MainFrame main = ready("zhangsan", "123456");
        Ui.function(main, "上报问题");
        ProblemUploadFormActivity up = Ui.next(main, ProblemUploadFormActivity.class);
        FormInsertLayout<?> f = form(up);
        select(f, "projectName", "示例花园");
        select(f, "qpiProfessional", "工程");
        select(f, "qpiType", "设备");
        select(f, "qpiTypeRemark", "电梯");
        select(f, "blUserName", "张三(项目经理)");
        pickDate(f, "limitTime", 2);
        type(f, "content", "3号梯按钮失灵");
        // Saving writes the problem to the local table at once; the asserts below read it back by
        // its content.
        Ui.tap(up.getSave_btn());

        // get(0) throws if the save wrote nothing.
        GdpmQpiProjectProblem p = taskDao(GdpmQpiProjectProblem.class).queryForEq("content", "3号梯按钮失灵").get(0);
        // sysFlag "0" is also what the local, not yet uploaded problem in the followed-problems
        // test carries.
        assertEquals("0", p.getSysFlag());
        // The screen stored the ids behind the chosen names: 示例花园 is p1, 张三(项目经理) is u1 and the 电梯
        // standard is s2.
        assertEquals("p1", p.getProjectId());
        assertEquals("u1", p.getBlUserId());
        assertEquals("s2", p.getQpiId());
        // MainFrame's upload marker, and 上传任务 counts the new problem
        Ui.until(() -> main.findViewById(cn.alsavan.activity.R.id.up_notice).getVisibility() == View.VISIBLE);
        // Item 1 of the 更多 pop-up is 上传任务, now counting one problem to upload.
        assertEquals("上传任务(1)", QpiDataJobsTest.label(QpiDataJobsTest.more(main), 1));
        // After saving, the form starts the problem list with pType "2".
        ProblemListActivity followed = Ui.next(up, ProblemListActivity.class);
        assertEquals("2", followed.getIntent().getStringExtra("pType"));
        // The list loads asynchronously, so this polls until a row shows the new content.
        Ui.until(() -> shows((android.widget.ListView) followed.findViewById(cn.alsavan.activity.R.id.list), "3号梯按钮失灵"));
    }

    @Test
    public void problemFormRefusesEmptyFieldsAndAPastDeadline() throws Exception {
        MainFrame main = ready("zhangsan", "123456");
        Ui.function(main, "上报问题");
        ProblemUploadFormActivity up = Ui.next(main, ProblemUploadFormActivity.class);
        FormInsertLayout<?> f = form(up);
        // Saving an empty form names every missing field in one toast.
        Ui.tap(up.getSave_btn());
        // The message is passed in so that a failure shows the toast actually raised.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("项目名称,专业大类,专业分类,分类描述,"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("不能为空"));

        // the type lists follow the choice above them
        select(f, "projectName", "示例花园");
        select(f, "qpiProfessional", "环境");
        select(f, "qpiType", "保洁");
        select(f, "qpiTypeRemark", "公共区域");
        select(f, "blUserName", "张三(项目经理)");
        type(f, "content", "垃圾桶满溢");
        // Every other field is valid, so only the deadline of yesterday at 18:00 can cause the
        // refusal.
        pickDate(f, "limitTime", -1);
        Ui.tap(up.getSave_btn());
        assertEquals("整改期限时间要大于当前时间", ShadowToast.getTextOfLatestToast());
        // No row was written and no next screen started, so the refusal happens before any save.
        assertTrue(taskDao(GdpmQpiProjectProblem.class).queryForEq("content", "垃圾桶满溢").isEmpty());
        assertNull(shadowOf(up).getNextStartedActivity());
    }

    /** Chooses the item in the select (of a dialog or screen) that offers it. */
    static void choose(View v, String item) {
        MySelectLayout s = select(v, item);
        // Fails with the item's name when no select offers it.
        assertNotNull("no select offers " + item, s);
        s.setSelectText(item);
        Ui.until(() -> item.equals(s.getSelectText()));
    }

    /**
     * Matches the first MySelectLayout whose spinner adapter has an item equal to the text; items
     * are compared with equals, so they must be the String itself.
     */
    static MySelectLayout select(View v, String item) {
        return (MySelectLayout) first(v, false, f -> {
            if (f instanceof MySelectLayout) {
                android.widget.SpinnerAdapter a = ((MySelectLayout) f).getSpinnerView().getAdapter();
                for (int i = 0; i < a.getCount(); i++) {
                    if (item.equals(a.getItem(i))) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    /** Taps the visible view that shows exactly this text. */
    static void tap(android.app.Activity a, String text) {
        View v = withText(a.getWindow().getDecorView(), text);
        assertNotNull("no " + text, v);
        Ui.tap(v);
    }

    /**
     * The match is on the whole text, so "审核人：王五" does not match a view that shows more or less
     * than that.
     */
    static View withText(View v, String text) {
        return first(v, true, f -> f instanceof android.widget.TextView
                && text.equals(((android.widget.TextView) f).getText().toString()));
    }

    /** A row of the list shows the text. */
    static boolean shows(android.widget.ListView list, String text) {
        // Each row view is built fresh with getView(i, null, list), so this reads the adapter's
        // data, header and footer positions included; a list with no adapter returns false.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (withText(list.getAdapter().getView(i, null, list), text) != null) {
                return true;
            }
        }
        return false;
    }

    static int rows(android.widget.ListView list) {
        // For example, an adapter of 4 positions with one header and one footer gives 2 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Clicks the list row whose view shows the text, once the list has rows. */
    static void clickRow(final android.widget.ListView list, String text) {
        // Waits until the list has an adapter and at least one data row, since lists load
        // asynchronously.
        Ui.until(() -> list.getAdapter() != null && rows(list) > 0);
        // Starts after the headers and stops before the footers, so i is an adapter position of a
        // data row, the position Ui.tapRow taps.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            if (withText(list.getAdapter().getView(i, null, list), text) != null) {
                Ui.tapRow(list, i);
                return;
            }
        }
        // Fails when no data row shows the text.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void pendingProblemIsOpenedHandledAndShownWithItsResult() throws Exception {
        MainFrame main = ready("zhangsan", "123456");
        Ui.function(main, "待办问题");
        ProblemListActivity pending = Ui.next(main, ProblemListActivity.class);
        android.widget.ListView list = (android.widget.ListView) pending.findViewById(cn.alsavan.activity.R.id.list);
        clickRow(list, "2号梯运行有异响");
        com.alsavan.DataCollect.ProblemInfoActivity info = Ui.next(pending, com.alsavan.DataCollect.ProblemInfoActivity.class);
        // opening a pending problem marks it in hand
        assertEquals("1", taskDao(GdpmQpiProjectProblem.class).queryForEq("id", "qpd_p1").get(0).getState());

        tap(info, "问题处理");
        com.alsavan.DataCollect.ProblemHandleUpActivity handle = Ui.next(info, com.alsavan.DataCollect.ProblemHandleUpActivity.class);
        Ui.tap(handle.getSave_btn());
        // Handling needs a result; an empty one raises this toast.
        assertEquals("处理结果,不能为空", ShadowToast.getTextOfLatestToast());
        type(form(handle), "reformResult", "已更换导轨润滑");
        Ui.tap(handle.getSave_btn());
        GdpmQpiProjectProblem p = taskDao(GdpmQpiProjectProblem.class).queryForEq("id", "qpd_p1").get(0);
        // The handled problem is now state "2" with the typed result, and sysFlag "0" like the
        // reported problem.
        assertEquals("2", p.getState());
        assertEquals("已更换导轨润滑", p.getReformResult());
        assertEquals("0", p.getSysFlag());

        // back in the list (未处理 by default), the handled problem is found with 问题状态 已处理
        ProblemListActivity again = Ui.next(handle, ProblemListActivity.class);
        // footer_btn_1 opens the search dialog, whose 问题状态 select offers 已处理.
        Ui.tap(again, cn.alsavan.activity.R.id.footer_btn_1);
        AlertDialog search = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        choose(search.getWindow().getDecorView(), "已处理");
        Ui.tap(search.getButton(DialogInterface.BUTTON_POSITIVE));
        clickRow((android.widget.ListView) again.findViewById(cn.alsavan.activity.R.id.list), "2号梯运行有异响");
        info = Ui.next(again, com.alsavan.DataCollect.ProblemInfoActivity.class);
        // A handled problem no longer offers 问题处理; it offers 处理详情 instead.
        assertNull(withText(info.getWindow().getDecorView(), "问题处理"));
        tap(info, "处理详情");
        com.alsavan.DataCollect.ProblemHandleInfoActivity done = Ui.next(info, com.alsavan.DataCollect.ProblemHandleInfoActivity.class);
        assertNotNull(withText(done.getWindow().getDecorView(), "已更换导轨润滑"));
    }

    @Test
    public void companyCheckRecordIsReviewedAsNotPassedWithAReason() throws Exception {
        MainFrame main = ready("wangwu", "qm2026");
        Ui.function(main, "核查记录");
        com.alsavan.DataCollect.ProjectTaskFinishListActivity records = Ui.next(main, com.alsavan.DataCollect.ProjectTaskFinishListActivity.class);
        // Rows are found by their finish time, the text the record row shows.
        clickRow((android.widget.ListView) records.findViewById(cn.alsavan.activity.R.id.task_listView), "2026-12-15 09:00:00");
        com.alsavan.DataCollect.TaskFinishInfoActivity info = Ui.next(records, com.alsavan.DataCollect.TaskFinishInfoActivity.class);
        // the place, on the map
        tap(info, "示例花园3号楼");
        // The place's coordinates go to the map screen as string extras x and y.
        android.content.Intent map = shadowOf(info).getNextStartedActivity();
        assertEquals("116.41", map.getStringExtra("x"));
        assertEquals("39.91", map.getStringExtra("y"));
        // 标准详情: the record's standard
        tap(info, "标准详情");
        com.alsavan.DataCollect.QPIStanderInfoActivity standard = Ui.next(info, com.alsavan.DataCollect.QPIStanderInfoActivity.class);
        assertNotNull(withText(standard.getWindow().getDecorView(), "地面无垃圾、无积水"));
        // The standard screen was opened from the record screen, so the row is tapped again from
        // the records list to reach a fresh record screen.
        clickRow((android.widget.ListView) records.findViewById(cn.alsavan.activity.R.id.task_listView), "2026-12-15 09:00:00");
        info = Ui.next(records, com.alsavan.DataCollect.TaskFinishInfoActivity.class);

        tap(info, "审阅记录");
        com.alsavan.DataCollect.GsCheckedListActivity checks = Ui.next(info, com.alsavan.DataCollect.GsCheckedListActivity.class);
        android.widget.ListView checkList = find(checks.getWindow().getDecorView(), android.widget.ListView.class);
        // The check list loads asynchronously; this waits for the existing review by 王五.
        Ui.until(() -> shows(checkList, "审核人：王五"));

        tap(checks, "我要审阅");
        com.alsavan.DataCollect.GsCheckedUploadFormActivity review = Ui.next(checks, com.alsavan.DataCollect.GsCheckedUploadFormActivity.class);
        // The save button shows only after the form is ready, so it is not tapped before.
        Ui.until(() -> review.getSave_btn().getVisibility() == View.VISIBLE);
        FormInsertLayout<?> f = form(review);
        select(f, "checkResult", "不合格");
        // 不合格 needs a reason
        Ui.tap(review.getSave_btn());
        // With 不合格 chosen, a reason is required, so the save is refused with this toast.
        assertEquals("不合格类型不能为空", ShadowToast.getTextOfLatestToast());
        select(f, "checkReason", "核查附件漏缺");
        type(f, "checkRemark", "缺少现场照片");
        Ui.tap(review.getSave_btn());
        // The form starts the next screen once the upload is done, so the server is read only
        // after that.
        Ui.until(() -> shadowOf(review).peekNextStartedActivity() != null);

        JsonObject c = StubServer.state().find("qpiChecks", "checkRemark", "缺少现场照片");
        // The chosen labels reach the server as codes: 不合格 as "0" and 核查附件漏缺 as CHECK_REASON_05,
        // linked to record qps_t1.
        assertEquals("0", c.get("checkResult").getAsString());
        assertEquals("CHECK_REASON_05", c.get("checkReason").getAsString());
        assertEquals("qps_t1", c.get("recordId").getAsString());
        com.alsavan.DataCollect.GsCheckedListActivity again = Ui.next(review, com.alsavan.DataCollect.GsCheckedListActivity.class);
        android.widget.ListView checkList2 = find(again.getWindow().getDecorView(), android.widget.ListView.class);
        // The reopened list shows the new review with its reason, next to the earlier one.
        Ui.until(() -> shows(checkList2, "原因：核查附件漏缺") && shows(checkList2, "审核人：王五"));
    }

    @Test
    public void problemRecordsListTheProjectsProblemsAndFilterByState() throws Exception {
        // problems of this month (the list's default range)
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        // Each server problem gets the current time, so it falls inside the list's default range
        // of this month.
        for (JsonElement e : StubServer.state().list("qpiProblems")) {
            e.getAsJsonObject().addProperty("time", now);
        }
        // qpd_p2 becomes handled on the server, giving one handled and one other problem.
        StubServer.state().find("qpiProblems", "id", "qpd_p2").addProperty("state", "2");
        MainFrame main = ready("wangwu", "qm2026");
        Ui.function(main, "问题记录");
        com.alsavan.DataCollect.ProjectProblemFinishListActivity problems = Ui.next(main, com.alsavan.DataCollect.ProjectProblemFinishListActivity.class);
        android.widget.ListView list = (android.widget.ListView) problems.findViewById(cn.alsavan.activity.R.id.task_listView);
        // Both problems are listed before any filter.
        Ui.until(() -> rows(list) == 2);

        Ui.tap(problems, cn.alsavan.activity.R.id.task_list_search);
        AlertDialog search = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        choose(search.getWindow().getDecorView(), "已处理");
        Ui.tap(search.getButton(DialogInterface.BUTTON_POSITIVE));
        // Filtering by 已处理 leaves only qpd_p2.
        Ui.until(() -> rows(list) == 1);
        clickRow(list, "整改: 李四(维修工)");
        com.alsavan.DataCollect.ProblemInfoActivity info = Ui.next(problems, com.alsavan.DataCollect.ProblemInfoActivity.class);
        assertNotNull(withText(info.getWindow().getDecorView(), "示例花园地库"));
        // its handling, and the address typed without a map fix opens the map with no place
        tap(info, "处理详情");
        com.alsavan.DataCollect.ProblemHandleInfoActivity done = Ui.next(info, com.alsavan.DataCollect.ProblemHandleInfoActivity.class);
        // The handling screen also shows the address as text, and tapping it opens the map screen.
        tap(done, "示例花园地库");
        com.alsavan.DataCollect.Map.MapPostionView map = Ui.next(done, com.alsavan.DataCollect.Map.MapPostionView.class);
        // qpd_p2 has no coordinates, so the map shows no place.
        assertNotNull(withText(map.getWindow().getDecorView(), "没有位置信息"));
    }

    @Test
    public void standardSearchListsTheProjectsStandardsAndOpensTheOneTapped() throws Exception {
        MainFrame main = ready("zhangsan", "123456");
        Ui.function(main, "标准查询");
        com.alsavan.DataCollect.QPIStanderListActivity standards = Ui.next(main, com.alsavan.DataCollect.QPIStanderListActivity.class);
        android.widget.ListView list = (android.widget.ListView) standards.findViewById(cn.alsavan.activity.R.id.stander_listView);
        // The project's two standards are listed.
        Ui.until(() -> rows(list) == 2);
        clickRow(list, "电梯");
        com.alsavan.DataCollect.QPIStanderInfoActivity info = Ui.next(standards, com.alsavan.DataCollect.QPIStanderInfoActivity.class);
        // The opened standard shows its text, the same text the 电梯 task shows.
        assertNotNull(withText(info.getWindow().getDecorView(), "电梯运行正常，年检合格"));
    }

    @Test
    public void checkRecordSearchByReporterListsOnlyThatMembersRecords() throws Exception {
        // zhangsan's role 项目经理 has another member, 王五; the records are 张三's (12-16) and 王五's (12-15)
        StubServer.state().find("qpiRecords", "id", "qps_r1").addProperty("userId", "me_u3");
        // 王五(项目经理) is chosen and the row of 12-15, his record, must remain.
        searchByMember(ready("zhangsan", "123456"), "核查记录", com.alsavan.DataCollect.ProjectTaskFinishListActivity.class,
                "王五(项目经理)", "2026-12-15 09:00:00");
    }

    @Test
    public void problemRecordsSearchByHandlerListsOnlyTheirProblems() throws Exception {
        // this month's problems: 张三 handles 2号梯, 李四 the 地库
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        for (JsonElement e : StubServer.state().list("qpiProblems")) {
            e.getAsJsonObject().addProperty("time", now);
        }
        // Choosing 张三(项目经理) should leave only the problem he handles, shown as 整改: 张三(项目经理).
        searchByMember(ready("zhangsan", "123456"), "问题记录", com.alsavan.DataCollect.ProjectProblemFinishListActivity.class,
                "张三(项目经理)", "整改: 张三(项目经理)");
    }

    /** Opens the record screen (two rows), searches by the member and sees one row, then opens the screen again: the kept search still lists that one. */
    static void searchByMember(MainFrame main, String function, Class<? extends android.app.Activity> screen, String member, String row) {
        Ui.function(main, function);
        android.app.Activity records = Ui.next(main, screen);
        android.widget.ListView list = (android.widget.ListView) records.findViewById(cn.alsavan.activity.R.id.task_listView);
        Ui.until(() -> rows(list) == 2);
        Ui.tap(records, cn.alsavan.activity.R.id.task_list_search);
        AlertDialog search = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        choose(search.getWindow().getDecorView(), member);
        Ui.tap(search.getButton(DialogInterface.BUTTON_POSITIVE));
        // The search narrows the list from two rows to one.
        Ui.until(() -> rows(list) == 1);
        assertTrue(shows(list, row));

        // task_list_back closes the screen; it is then opened again from MainFrame.
        Ui.tap(records, cn.alsavan.activity.R.id.task_list_back);
        Ui.function(main, function);
        android.app.Activity again = Ui.next(main, screen);
        android.widget.ListView list2 = (android.widget.ListView) again.findViewById(cn.alsavan.activity.R.id.task_listView);
        Ui.until(() -> list2.getAdapter() != null && rows(list2) > 0);
        // The search kept in SearchCache's static fields still applies, so only the one row comes
        // back; this is why @Before clears that cache.
        assertEquals(1, rows(list2));
        assertTrue(shows(list2, row));
    }

    @Test
    public void projectStatisticsShowCountsAndTheTappedProjectBecomesCurrent() throws Exception {
        // 示例大厦 is of another type, with a standard of its own
        StubServer.state().project("p2").addProperty("projectType", "t2");
        // The copy of the first standard gets type t2 and its own remark, so only p2's type has
        // it; deepCopy leaves the original unchanged.
        JsonObject s = StubServer.state().list("qpiStanders").get(0).getAsJsonObject().deepCopy();
        s.addProperty("qpiTypeId", "t2");
        s.addProperty("typeRemark", "绿化带");
        StubServer.state().list("qpiStanders").add(s);
        MainFrame main = ready("zhangsan", "123456");
        Ui.function(main, "项目统计");
        com.alsavan.DataCollect.UserProjectListActivity projects = Ui.next(main, com.alsavan.DataCollect.UserProjectListActivity.class);
        android.widget.ListView list = find(projects.getWindow().getDecorView(), android.widget.ListView.class);
        // 示例花园: the tasks done and problems on the server
        int done = 0;
        for (JsonElement e : StubServer.state().list("qpiProjects")) {
            if ("p1".equals(e.getAsJsonObject().get("projectId").getAsString())) {
                done += e.getAsJsonObject().get("doneNum").getAsInt();
            }
        }
        assertTrue(shows(list, "项目已完任务：" + done));
        // The expected problem total is the number of p1's problems on the server.
        assertTrue(shows(list, "项目问题汇总：" + StubServer.state().where("qpiProblems", "projectId", "p1").size()));
        // the problems I reported there (qpd_p2)
        assertTrue(shows(list, "我的核查数量：1"));

        clickRow(list, "示例大厦");
        // Tapping a project closes the statistics screen.
        assertTrue(projects.isFinishing());
        // The tapped project becomes the current project in the stored user config.
        assertEquals("p2", com.alsavan.DataCollect.Common.SPUtils.findUserConfig(cn.alsavan.activity.util.MyApplication.getmAppContext()).getProjectId());
        Ui.function(main, "标准查询");
        com.alsavan.DataCollect.QPIStanderListActivity standards = Ui.next(main, com.alsavan.DataCollect.QPIStanderListActivity.class);
        // The standards screen then uses the new current project, shown in its title.
        assertEquals("示例大厦", ((android.widget.TextView) standards.findViewById(cn.alsavan.activity.R.id.title)).getText().toString());
        android.widget.ListView rows = (android.widget.ListView) standards.findViewById(cn.alsavan.activity.R.id.stander_listView);
        // Only the single t2 standard, 绿化带, is listed for 示例大厦.
        Ui.until(() -> rows(rows) == 1 && shows(rows, "绿化带"));
    }

    @Test
    public void noticeIsOpenedFromTheListAndStaysRead() throws Exception {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        // The notice button is on the second tab, so that tab is opened first.
        Ui.tap(((android.widget.TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1));
        // The tab's content appears asynchronously; the button is tapped only once it exists.
        Ui.until(() -> main.findViewById(cn.alsavan.activity.R.id.btn_notice) != null);
        Ui.tap(main, cn.alsavan.activity.R.id.btn_notice);
        com.alsavan.DataCollect.SchedulingInfoListActivity notices = Ui.next(main, com.alsavan.DataCollect.SchedulingInfoListActivity.class);
        android.widget.ListView list = (android.widget.ListView) notices.findViewById(cn.alsavan.activity.R.id.scheduling_listView);
        Ui.until(() -> rows(list) == 2);
        // At least one of the two notices is still unread.
        assertTrue(shows(list, "未读"));

        clickRow(list, "品质核查通知");
        com.alsavan.DataCollect.SchedulingDetailActivity detail = Ui.next(notices, com.alsavan.DataCollect.SchedulingDetailActivity.class);
        assertNotNull(withText(detail.getWindow().getDecorView(), "本月核查于20日开始。"));
        // Opening the notice marks it read on the server; this polls until hadRead is "1".
        Ui.until(() -> "1".equals(StubServer.state().find("broadcasts", "id", "qps_b2").get("hadRead").getAsString()));

        // opened again, the list shows it read
        Ui.tap(main, cn.alsavan.activity.R.id.btn_notice);
        com.alsavan.DataCollect.SchedulingInfoListActivity again = Ui.next(main, com.alsavan.DataCollect.SchedulingInfoListActivity.class);
        android.widget.ListView list2 = (android.widget.ListView) again.findViewById(cn.alsavan.activity.R.id.scheduling_listView);
        Ui.until(() -> rows(list2) == 2);
        // No row of the reopened list shows 未读 any more.
        assertTrue(!shows(list2, "未读"));
    }

    @Test
    public void photoFromTheProblemFormIsRotatedSavedAndAttached() throws Exception {
        MainFrame main = ready("zhangsan", "123456");
        Ui.function(main, "上报问题");
        ProblemUploadFormActivity up = Ui.next(main, ProblemUploadFormActivity.class);
        FormInsertLayout<?> f = form(up);
        // 图片附件: the first slot, 从照相机 (with a memory card in); the camera leaves its picture in the file it was given
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        com.alsavan.DataCollect.Layout.MyPictureLayout pictures = (com.alsavan.DataCollect.Layout.MyPictureLayout) f.getLayoutByID("path");
        // The first ImageView of the picture field is the first slot; tapping it opens a dialog of
        // sources.
        Ui.tap(find(pictures, android.widget.ImageView.class));
        // Item 0 of that dialog is the camera.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Ui.until(() -> shadowOf(up).peekNextStartedActivity() != null);
        android.content.Intent camera = shadowOf(up).getNextStartedActivity();
        // The camera Intent names its output file in EXTRA_OUTPUT; the test writes the picture
        // there itself.
        java.io.File shot = new java.io.File(((android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        java.nio.file.Files.write(shot.toPath(), QpiDataJobsTest.PNG);
        // The camera's result is delivered to the form, which then starts the processing screen.
        shadowOf(up).receiveResult(camera, android.app.Activity.RESULT_OK, new android.content.Intent());

        // the processing screen: rotate right, then save over the same file
        com.alsavan.DataCollect.Common.Activity.ImageProcessActivity process = Ui.next(up, com.alsavan.DataCollect.Common.Activity.ImageProcessActivity.class);
        // The processing screen gets the path of the same file.
        assertEquals(shot.getPath(), process.getIntent().getStringExtra("filepath"));
        long before = shot.lastModified();
        // The file is dated one minute back, so a later rewrite shows as a newer lastModified even
        // within the clock's granularity.
        shot.setLastModified(before - 60000);
        // Rotates the picture by 90 degrees clockwise before saving.
        Ui.tap(process, cn.alsavan.activity.R.id.image_cw_90);
        tap(process, "保存");
        Ui.until(process::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(process).getResultCode());
        // A newer date than the one set shows the file was written again.
        assertTrue(shot.lastModified() > before - 60000);
        // The processing screen's result is delivered back to the form, as the system would on
        // return.
        shadowOf(up).receiveResult(process.getIntent(), shadowOf(process).getResultCode(), new android.content.Intent());

        select(f, "projectName", "示例花园");
        select(f, "qpiProfessional", "工程");
        select(f, "qpiType", "设备");
        select(f, "qpiTypeRemark", "电梯");
        select(f, "blUserName", "张三(项目经理)");
        pickDate(f, "limitTime", 1);
        type(f, "content", "轿厢照明损坏");
        Ui.tap(up.getSave_btn());
        GdpmQpiProjectProblem p = taskDao(GdpmQpiProjectProblem.class).queryForEq("content", "轿厢照明损坏").get(0);
        // The attachment is linked through pkey to the new problem's id and keeps the path of the
        // processed file.
        Attachment a = taskDao(Attachment.class).queryForEq("pkey", p.getId()).get(0);
        assertEquals(shot.getPath(), a.getFilePath());
        assertEquals("image", a.getAttachmentType());
    }

    @Test
    public void leaveIsFiledFromTheLeaveListAndListedAsPending() throws Exception {
        // nothing in the app starts the leave list: opened by its Intent, after login
        StartTest.loginAs("zhangsan", "123456");
        // Login must come first; the screen is then built directly with Robolectric.
        com.alsavan.DataCollect.LeaveListActivity leaves = org.robolectric.Robolectric.buildActivity(com.alsavan.DataCollect.LeaveListActivity.class).setup().get();
        android.widget.ListView list = find(leaves.getWindow().getDecorView(), android.widget.ListView.class);
        // The list loads asynchronously; this waits for the user's existing approved 年假 leave.
        Ui.until(() -> shows(list, "请假类型：年假") && shows(list, "已通过"));

        tap(leaves, "我要休假");
        com.alsavan.DataCollect.LeaveUploadFormActivity form = Ui.next(leaves, com.alsavan.DataCollect.LeaveUploadFormActivity.class);
        // The form's fields are built asynchronously, so nothing is filled before leaveTypeCode
        // exists.
        Ui.until(() -> form(form).getLayoutByID("leaveTypeCode") != null);
        FormInsertLayout<?> f = form(form);
        select(f, "leaveTypeCode", "病假");
        type(f, "reason", "发烧就医");
        pickDate(f, "startTime", 1);
        pickDate(f, "endTime", 2);
        // footer_btn_1 submits the leave.
        Ui.tap(form, cn.alsavan.activity.R.id.footer_btn_1);
        Ui.until(() -> shadowOf(form).peekNextStartedActivity() != null);

        JsonObject l = StubServer.state().find("leaves", "reason", "发烧就医");
        // The chosen label reaches the server as LEAVE_02, for user u1, the logged-in zhangsan.
        assertEquals("LEAVE_02", l.get("leaveTypeCode").getAsString());
        assertEquals("u1", l.get("userId").getAsString());
        com.alsavan.DataCollect.LeaveListActivity again = Ui.next(form, com.alsavan.DataCollect.LeaveListActivity.class);
        android.widget.ListView list2 = find(again.getWindow().getDecorView(), android.widget.ListView.class);
        // The new leave is listed as not yet reviewed.
        Ui.until(() -> shows(list2, "请假内容：发烧就医") && shows(list2, "未审核"));
    }

    @Test
    public void dailyAttendanceClocksInAtTheCurrentPlace() throws Exception {
        // nothing in the app starts this screen: opened by its Intent, after login
        StartTest.loginAs("zhangsan", "123456");
        // The permission is granted before the screen is built, so the screen can read phone
        // state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        com.alsavan.DataCollect.UserAttendanceActivity day = org.robolectric.Robolectric.buildActivity(com.alsavan.DataCollect.UserAttendanceActivity.class).setup().get();
        // The clock-in text appears once the screen is ready.
        Ui.until(() -> withText(day.getWindow().getDecorView(), "请点击我上班打卡") != null);
        tap(day, "请点击我上班打卡");
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Clocking in needs confirming in a dialog.
        Ui.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        Ui.until(() -> shadowOf(day).peekNextStartedActivity() != null);

        JsonObject a = StubServer.state().find("qpsAttendances", "userId", "u1");
        assertNotNull(a.get("inTimeStr"));
        // A clock-in records a time and a non-empty latitude on the server.
        assertTrue(a.get("inLat").getAsString().length() > 0);
        com.alsavan.DataCollect.UserAttendanceActivity again = Ui.next(day, com.alsavan.DataCollect.UserAttendanceActivity.class);
        Ui.until(() -> withText(again.getWindow().getDecorView(), "已完成上班打卡") != null);
        assertNotNull(withText(again.getWindow().getDecorView(), "请点击我下班打卡"));
        // The reopened screen shows clock-in as done, offers clock-out, and shows the recorded
        // time.
        assertNotNull(withText(again.getWindow().getDecorView(), a.get("inTimeStr").getAsString()));
    }

    @Test
    public void identifyInfoShowsTheHtmlItIsGiven() {
        // nothing in the app starts this screen: opened by its Intent with the "info" extra it reads
        android.content.Intent i = new android.content.Intent(RuntimeEnvironment.getApplication(), com.alsavan.DataCollect.IdentifyInfoActivity.class);
        i.putExtra("info", "<p>核查员证件</p>");
        com.alsavan.DataCollect.IdentifyInfoActivity a = org.robolectric.Robolectric.buildActivity(com.alsavan.DataCollect.IdentifyInfoActivity.class, i).setup().get();
        android.webkit.WebView web = find(a.getWindow().getDecorView(), android.webkit.WebView.class);
        assertNotNull(web);
        // The shadow WebView keeps the data of the last loadDataWithBaseURL call, which must be
        // the extra unchanged.
        assertEquals("<p>核查员证件</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void followedProblemsOnlyMyUnsyncedOneOpensForEditingAndCanBeDeleted() throws Exception {
        MainFrame main = ready("zhangsan", "123456");
        // a problem I saved here and have not uploaded yet, beside the synced one I reported (qpd_p2)
        GdpmQpiProjectProblem mine = new GdpmQpiProjectProblem();
        mine.setId("qps-local-1");
        mine.setProjectId("p1");
        mine.setQpiProfessional("环境");
        mine.setQpiType("保洁");
        mine.setQpiTypeRemark("公共区域");
        mine.setUserId("u1");
        mine.setUserName("张三");
        mine.setBlUserId("u1");
        mine.setBlUserName("张三");
        mine.setContent("消防通道堵塞");
        mine.setState("0");
        mine.setTime(new java.util.Date());
        // Deadline 86400000 ms, one day, ahead.
        mine.setLimitTime(new java.util.Date(System.currentTimeMillis() + 86400000L));
        mine.setSysFlag("0");
        taskDao(GdpmQpiProjectProblem.class).create(mine);

        Ui.function(main, "关注问题");
        ProblemListActivity followed = Ui.next(main, ProblemListActivity.class);
        android.widget.ListView list = (android.widget.ListView) followed.findViewById(cn.alsavan.activity.R.id.list);
        Ui.until(() -> shows(list, "消防通道堵塞") && shows(list, "地库入口有积水"));
        // tapped, my unsynced problem opens in the form again, with its assignee
        clickRow(list, "消防通道堵塞");
        ProblemUploadFormActivity edit = Ui.next(followed, ProblemUploadFormActivity.class);
        // A problem opened from this list for editing arrives with fromWhere 3.
        assertEquals(3, edit.getIntent().getIntExtra("fromWhere", 0));
        // The form fills from the stored problem asynchronously; this waits until the assignee
        // select shows 张三(项目经理).
        Ui.until(() -> "张三(项目经理)".equals(((MySelectLayout) form(edit).getLayoutByID("blUserName")).getSelectText()));
        assertEquals("公共区域", ((MySelectLayout) form(edit).getLayoutByID("qpiTypeRemark")).getSelectText());
        // The latest dialog is remembered, so a new one can be told apart by reference.
        AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        longPress(list, "地库入口有积水");
        // Long-pressing the synced problem opens no new dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == before);
        longPress(list, "消防通道堵塞");
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Confirming deletes the local problem.
        Ui.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // the delete starts a reload that empties the rows on a worker thread; they are read once its 正在加载 dialog is gone
        Ui.until(() -> taskDao(GdpmQpiProjectProblem.class).queryForEq("id", "qps-local-1").isEmpty());
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Ui.until(() -> !loading.isShowing() && !shows(list, "消防通道堵塞"));
        assertTrue(taskDao(GdpmQpiProjectProblem.class).queryForEq("id", "qps-local-1").isEmpty());
        // The synced problem qpd_p2 stays in the local table.
        assertEquals(1, taskDao(GdpmQpiProjectProblem.class).queryForEq("id", "qpd_p2").size());
    }

    /**
     * Calls the list's long-click listener directly with the row's view, giving i as both position
     * and id; the list must have such a listener.
     */
    static void longPress(android.widget.ListView list, String text) {
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            if (withText(list.getAdapter().getView(i, null, list), text) != null) {
                list.getOnItemLongClickListener().onItemLongClick(list, Ui.row(list, i), i, i);
                return;
            }
        }
        // Fails when no data row shows the text.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void checkRecordSearchNarrowsTheServerListByFinishDay() throws Exception {
        MainFrame main = ready("wangwu", "qm2026");
        Ui.function(main, "核查记录");
        com.alsavan.DataCollect.ProjectTaskFinishListActivity records = Ui.next(main, com.alsavan.DataCollect.ProjectTaskFinishListActivity.class);
        android.widget.ListView list = (android.widget.ListView) records.findViewById(cn.alsavan.activity.R.id.task_listView);
        // Both records are listed before the search.
        Ui.until(() -> rows(list) == 2);
        // 完成时间起 2026-12-16: the record of 12-15 drops out
        Ui.tap(records, cn.alsavan.activity.R.id.task_list_search);
        AlertDialog search = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The first MyDateLayout in the search dialog is the 完成时间起 field.
        MyDateLayout from = find(search.getWindow().getDecorView(), MyDateLayout.class);
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.DECEMBER, 16);
        // pickDate sets the time to 18:00 of that day.
        pickDate(from, day);
        Ui.tap(search.getButton(DialogInterface.BUTTON_POSITIVE));
        Ui.until(() -> rows(list) == 1);
        // Only the record finished on 12-16 is left.
        assertTrue(shows(list, "2026-12-16 10:30:00"));
    }
}
