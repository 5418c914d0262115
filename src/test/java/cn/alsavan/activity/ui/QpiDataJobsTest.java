/*
 * Tests the three QPI data jobs that MainFrame's 更多 pop-up runs: the user-table sync, the task
 * download and the upload of results and problems saved offline. Before each test, StubServer is
 * reset and every QPI table in both ORMLite databases is emptied. That is needed because the
 * helpers outlive a single test. The helpers reach the pop-up's GridView through reflection on
 * MainFrame's private gv field and tap entries by label prefix. They detect the end of a run from
 * the ProgressDialog title, then read rows back through DatabaseHelper for system tables or
 * DatabaseTaskHelper for task tables. Upload tests create pending rows with sysFlag "0" directly
 * through the DAOs and then check both the server state and the local flags. QpiDataTasksTest
 * reuses these static helpers and this setup.
 */
package cn.alsavan.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alsavan.DataCollect.Db.DatabaseHelper;
import com.alsavan.DataCollect.Db.DatabaseTaskHelper;
import com.alsavan.DataCollect.Db.Model.AcRoleUser;
import com.alsavan.DataCollect.Db.Model.Attachment;
import com.alsavan.DataCollect.Db.Model.GdpmProject;
import com.alsavan.DataCollect.Db.Model.GdpmQpiProject;
import com.alsavan.DataCollect.Db.Model.GdpmQpiProjectProblem;
import com.alsavan.DataCollect.Db.Model.GdpmQpiProjectRecord;
import com.alsavan.DataCollect.Db.Model.GdpmQpiRole;
import com.alsavan.DataCollect.Db.Model.GdpmQpiStander;
import com.alsavan.DataCollect.Db.Model.OmOrg;
import com.alsavan.DataCollect.Db.Model.OmOrgUser;
import com.alsavan.DataCollect.Db.Model.UserInfo;
import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.StartTest;
import cn.alsavan.activity.Ui;
import cn.alsavan.activity.util.MyApplication;
import stub.server.StubServer;

/** QPI data jobs: 更多 → 同步用户信息 / 下载任务 / 上传任务 against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class QpiDataJobsTest {
    /** A small real picture (a 16x16 PNG), as a camera would leave a file. */
    static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR4nGPQqDhBEmIY1TCqYfhqAADDSmgQBaIOewAAAABJRU5ErkJggg==");

    @Before
    public void server() throws Exception {
        // StubServer is started before it is reset, so the reset acts on a running server.
        StubServer.start();
        StubServer.reset();
        // the ORMLite helpers are singletons that outlive one test: start every test with empty QPI tables
        for (Class<?> c : new Class<?>[] {UserInfo.class, AcRoleUser.class, GdpmQpiRole.class, GdpmQpiStander.class,
                OmOrg.class, OmOrgUser.class}) {
            // These six tables live in the system database, which 同步用户信息 fills.
            TableUtils.clearTable(DatabaseHelper.getHelper(RuntimeEnvironment.getApplication()).getConnectionSource(), c);
        }
        for (Class<?> c : new Class<?>[] {Attachment.class, GdpmProject.class, GdpmQpiProject.class,
                GdpmQpiProjectProblem.class, GdpmQpiProjectRecord.class}) {
            // These five tables live in the task database, which 下载任务 and the task forms fill.
            TableUtils.clearTable(DatabaseTaskHelper.getHelper(RuntimeEnvironment.getApplication()).getConnectionSource(), c);
        }
    }

    /** MainFrame's 更多 pop-up, opened by a tap on tv_more unless it shows already. */
    static GridView more(MainFrame main) throws Exception {
        // gv is private, so it is read by reflection.
        Field f = MainFrame.class.getDeclaredField("gv");
        f.setAccessible(true);
        // gv is null before the pop-up has been built. When it exists but is hidden, a tap on
        // tv_more opens it; when it is already shown, no tap is made.
        if (f.get(main) == null || !((GridView) f.get(main)).isShown()) {
            Ui.tap(main, R.id.tv_more);
        }
        // The field is read again because the tap may have just assigned it.
        return (GridView) f.get(main);
    }

    static String label(GridView grid, int i) {
        // A fresh item view is built with no convertView, on the assumption that each entry is a
        // TextView. The text includes a pending count when there is one, for example 上传任务(2).
        return ((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString();
    }

    /** Taps the 更多 entry whose label starts with the text. */
    static void tapMore(MainFrame main, String text) throws Exception {
        GridView grid = more(main);
        ListAdapter a = grid.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // A prefix match lets "上传任务" find "上传任务(2)" or "上传任务"; the first matching entry is
            // tapped.
            if (label(grid, i).startsWith(text)) {
                Ui.tapRow(grid, i);
                return;
            }
        }
        // Reaching this point means no entry started with the text, so the test fails here.
        throw new AssertionError("no entry " + text);
    }

    static ProgressDialog progress() {
        // The latest dialog may be of another kind. Returning null then keeps the polling
        // predicates waiting instead of throwing a cast error.
        return ShadowDialog.getLatestDialog() instanceof ProgressDialog ? (ProgressDialog) ShadowDialog.getLatestDialog() : null;
    }

    /** Waits until MainFrame's progress dialog tells that the run is over. */
    static void untilDone() {
        // This title is what the dialog shows once a run ends, so waiting for it means every step
        // has finished.
        Ui.until(() -> progress() != null && "处理完毕，窗口2秒后关闭".equals(shadowTitle(progress())));
    }

    static <T> List<T> local(Class<T> type, boolean task) throws Exception {
        // The flag picks the database: true for the task tables, false for the system tables. The
        // explicit type arguments fix getDao's generic DAO type so that queryForAll returns
        // List<T>.
        return task ? DatabaseTaskHelper.getHelper(RuntimeEnvironment.getApplication()).<com.j256.ormlite.dao.Dao<T, Integer>, T>getDao(type).queryForAll()
                : DatabaseHelper.getHelper(RuntimeEnvironment.getApplication()).<com.j256.ormlite.dao.Dao<T, Integer>, T>getDao(type).queryForAll();
    }

    /** 下载任务 from the pop-up, waiting until the four calls have come back. */
    static void download(MainFrame main) throws Exception {
        tapMore(main, "下载任务");
        // download returns only after the run's final title has appeared.
        untilDone();
    }

    @Test
    public void syncUserInfoFillsTheSystemTables() throws Exception {
        // a standard added on the server since the seed must arrive too
        JsonObject s = StubServer.state().list("qpiStanders").get(0).getAsJsonObject().deepCopy();
        s.addProperty("id", "qpd_s9");
        s.addProperty("typeRemark", "绿化带");
        StubServer.state().list("qpiStanders").add(s);

        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        tapMore(main, "同步用户信息");
        // zhangsan and 王五, the other 项目经理
        Ui.until(() -> local(UserInfo.class, false).size() == 2 && local(OmOrgUser.class, false).size() == 1);

        // the progress dialog ran to 100 and closed itself
        Ui.until(() -> progress() != null && !progress().isShowing());
        // progress() still returns the closed dialog, so its title and progress can be read
        // afterwards.
        assertEquals("同步用户信息", shadowTitle(progress()));
        assertEquals(100, progress().getProgress());
        UserInfo u = local(UserInfo.class, false).get(0);
        assertEquals("张三(项目经理)", u.getUserFullName());
        assertEquals(3, local(GdpmQpiStander.class, false).size());
        assertEquals(2, local(GdpmQpiRole.class, false).size());
        // AcRoleUser rows carry the server's user id, u1.
        assertEquals("u1", local(AcRoleUser.class, false).get(0).getUserId());
        assertEquals(1, local(OmOrg.class, false).size());
        assertEquals("o2", local(OmOrgUser.class, false).get(0).getOrgId());
    }

    @Test
    public void downloadTasksRefillsTheTaskTablesAndOptionLists() throws Exception {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        download(main);
        // 100 is the value the progress reaches when the download completes.
        assertEquals(100, progress().getProgress());

        assertEquals(4, local(GdpmQpiProject.class, true).size());
        assertEquals(2, local(GdpmQpiProjectProblem.class, true).size());
        assertEquals(2, local(GdpmProject.class, true).size());
        assertEquals(1, local(GdpmQpiProjectRecord.class, true).size());
        assertEquals(3, local(Attachment.class, true).size());
        for (GdpmQpiProject t : local(GdpmQpiProject.class, true)) {
            // Every downloaded task is stored with sysFlag "1", which means synced, so none of
            // them counts as pending.
            assertEquals("1", t.getSysFlag());
        }
        // option lists rebuilt from the downloaded tasks of the current project
        Ui.until(() -> MyApplication.getmAppContext().getQpiUserStander().getQpiProfessionalList().contains("工程"));
        // Right after a download nothing is pending, so the upload entry has no count.
        assertTrue(label(more(main), 1).equals("上传任务"));
    }

    static String shadowTitle(ProgressDialog d) {
        // ProgressDialog exposes no public getter for its title, so the title is read from the
        // Robolectric shadow.
        return org.robolectric.Shadows.shadowOf(d).getTitle().toString();
    }

    @Test
    public void uploadSendsPendingRecordsAndProblemsAndMarksThemSynced() throws Exception {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        download(main);
        // a task result and a problem saved offline, as the task and problem forms leave them
        Dao<GdpmQpiProject, Integer> tasks = taskDao(GdpmQpiProject.class);
        // The task is edited as the result form would leave it: one more result done, and sysFlag
        // "0" for not uploaded.
        GdpmQpiProject task = tasks.queryForEq("id", "qpd_t2").get(0);
        task.setDoneNum(1);
        task.setSysFlag("0");
        tasks.update(task);
        GdpmQpiProjectRecord r = new GdpmQpiProjectRecord();
        // The record points at qpd_t2 through qpiProjectId, and that link is what lets the server
        // count the result on the task.
        r.setId("rec-local-1");
        r.setQpiProjectId("qpd_t2");
        r.setQpiId("s2");
        r.setUserId("u1");
        r.setContent("电梯运行正常");
        r.setTaskState("1");
        r.setFinishTime(new Date());
        r.setSysFlag("0");
        taskDao(GdpmQpiProjectRecord.class).create(r);
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rec1.jpg");
        // Four known bytes make up the file, so the byte count read back after the next download
        // proves that the same content went up.
        Files.write(photo.toPath(), new byte[] {1, 2, 3, 4});
        attach("rec-local-1", photo, "image");
        GdpmQpiProjectProblem p = unsyncedProblem("prob-local-1", "楼道灯不亮");
        p.setBlUserId("u1");
        // The deadline is one day ahead: 86400000 ms is 24 × 60 × 60 × 1000.
        p.setLimitTime(new Date(System.currentTimeMillis() + 86400000L));
        p.setIsChecked("0");
        taskDao(GdpmQpiProjectProblem.class).create(p);

        // The count is 2: the record and the problem. The edited task row adds nothing, which the
        // single-problem tests below also bear out.
        assertEquals("上传任务(2)", label(more(main), 1));
        tapMore(main, "上传任务");
        untilDone();

        // the server holds both, with the file, and counted the result on its task
        JsonObject rec = StubServer.state().find("qpiRecords", "id", "rec-local-1");
        assertEquals("电梯运行正常", rec.get("content").getAsString());
        // qpiTypeId was never set on the local record, so the value the server holds did not come
        // from this record.
        assertEquals("t1", rec.get("qpiTypeId").getAsString());
        // The server's task now shows doneNum 1, the count carried over from the local task row.
        assertEquals(1, StubServer.state().find("qpiProjects", "id", "qpd_t2").get("doneNum").getAsInt());
        JsonObject att = StubServer.state().find("qpiAttachments", "pkey", "rec-local-1");
        assertEquals("rec1.jpg", att.get("fileName").getAsString());
        JsonObject prob = StubServer.state().find("qpiProblems", "id", "prob-local-1");
        assertEquals("楼道灯不亮", prob.get("content").getAsString());
        assertEquals("0", prob.get("isChecked").getAsString());
        // the local rows are synced, so nothing is pending any more
        assertEquals("1", taskDao(GdpmQpiProjectRecord.class).queryForEq("id", "rec-local-1").get(0).getSysFlag());
        assertEquals("1", taskDao(GdpmQpiProjectProblem.class).queryForEq("id", "prob-local-1").get(0).getSysFlag());
        // With nothing pending, the entry loses its count.
        assertEquals("上传任务", label(more(main), 1));

        // the next download brings them back with the server's file path, served on files.example:8080
        download(main);
        // The re-downloaded attachment carries the server's path, which contains uploadFiles,
        // instead of the local absolute path.
        Attachment back = taskDao(Attachment.class).queryForEq("pkey", "rec-local-1").get(0);
        assertTrue(back.getFilePath().contains("uploadFiles"));
        HttpURLConnection c = (HttpURLConnection) new URL("http://files.example:8080/att" + back.getFilePath()).openConnection();
        // Four bytes come back, the same four that were written to rec1.jpg.
        assertEquals(4, c.getInputStream().readAllBytes().length);
    }

    @Test
    public void uploadIsRefusedForAnUnknownTaskAndNothingIsMarked() throws Exception {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        // The download comes first so that a task table exists, and no-such-task is absent from
        // it.
        download(main);
        GdpmQpiProjectRecord r = new GdpmQpiProjectRecord();
        r.setId("rec-orphan");
        r.setQpiProjectId("no-such-task");
        r.setUserId("u1");
        r.setContent("x");
        r.setSysFlag("0");
        taskDao(GdpmQpiProjectRecord.class).create(r);

        tapMore(main, "上传任务");
        // The failure is reported asynchronously by toast, so the toast text is polled.
        Ui.until(() -> "上报失败".equals(ShadowToast.getTextOfLatestToast()));
        // The refused record keeps sysFlag "0", so it stays pending and is offered again on the
        // next upload.
        assertEquals("0", taskDao(GdpmQpiProjectRecord.class).queryForEq("id", "rec-orphan").get(0).getSysFlag());
        // Nothing reached the server either.
        assertEquals(null, StubServer.state().find("qpiRecords", "id", "rec-orphan"));
    }

    /** A problem 张三 (u1) reported in project p1 and has not uploaded yet. */
    static GdpmQpiProjectProblem unsyncedProblem(String id, String content) {
        // The problem is built with sysFlag "0", which is what marks it for upload. Callers add
        // the fields that their own test needs.
        GdpmQpiProjectProblem p = new GdpmQpiProjectProblem();
        p.setId(id);
        p.setProjectId("p1");
        p.setUserId("u1");
        p.setContent(content);
        p.setState("0");
        p.setTime(new Date());
        p.setSysFlag("0");
        return p;
    }

    @Test
    public void uploadOfOnlyAProblemCountsItAndFinishes() throws Exception {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        download(main);
        taskDao(GdpmQpiProjectProblem.class).create(unsyncedProblem("prob-only", "消防通道堆物"));

        // The label must already read (1), so this tap also checks that a lone problem is counted.
        tapMore(main, "上传任务(1)");
        // the dialog counts the problem instead of telling that there is nothing new
        assertEquals("上传中，总数：1", shadowTitle(progress()));
        untilDone();
        assertNotNull(StubServer.state().find("qpiProblems", "id", "prob-only"));
    }

    @Test
    public void downloadKeepsUnsyncedTasksAndAppliesServerChanges() throws Exception {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        download(main);
        // a local result not uploaded yet, and a change made on the server meanwhile
        Dao<GdpmQpiProject, Integer> tasks = taskDao(GdpmQpiProject.class);
        // The local task gets an unsynced change, doneNum 1 with sysFlag "0".
        GdpmQpiProject local = tasks.queryForEq("id", "qpd_t2").get(0);
        local.setDoneNum(1);
        local.setSysFlag("0");
        tasks.update(local);
        // The server changes both tasks; qpd_t2 conflicts with the local change and qpd_t4 does
        // not.
        StubServer.state().find("qpiProjects", "id", "qpd_t4").addProperty("doneNum", 5);
        StubServer.state().find("qpiProjects", "id", "qpd_t2").addProperty("doneNum", 7);

        download(main);
        // The unsynced local value 1 wins over the server's 7.
        assertEquals(Integer.valueOf(1), tasks.queryForEq("id", "qpd_t2").get(0).getDoneNum());
        // The synced qpd_t4 takes the server's 5.
        assertEquals(Integer.valueOf(5), tasks.queryForEq("id", "qpd_t4").get(0).getDoneNum());
        // Four rows again, so the second download replaced rows without duplicating any.
        assertEquals(4, tasks.queryForAll().size());
    }

    @Test
    public void downloadKeepsAProblemSavedOfflineAndNotUploaded() throws Exception {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        download(main);
        GdpmQpiProjectProblem p = unsyncedProblem("prob-offline", "单元门禁损坏");
        p.setBlUserId("u1");
        taskDao(GdpmQpiProjectProblem.class).create(p);

        download(main);
        List<GdpmQpiProjectProblem> kept = taskDao(GdpmQpiProjectProblem.class).queryForEq("id", "prob-offline");
        // The offline problem survives the download as exactly one row, still pending.
        assertEquals(1, kept.size());
        assertEquals("0", kept.get(0).getSysFlag());
        assertEquals("单元门禁损坏", kept.get(0).getContent());
        // Three rows: the kept problem plus the server's two.
        assertEquals(3, local(GdpmQpiProjectProblem.class, true).size()); // with the server's two
        assertEquals("上传任务(1)", label(more(main), 1));
    }

    static <T> Dao<T, Integer> taskDao(Class<T> type) throws Exception {
        // getDao's generic type is inferred from the return type here.
        return DatabaseTaskHelper.getHelper(RuntimeEnvironment.getApplication()).getDao(type);
    }

    static void attach(String pkey, File f, String type) throws Exception {
        Attachment a = new Attachment();
        // The layer id -1 is stored as given.
        a.setLayerId(-1);
        a.setPkey(pkey);
        a.setFileName(f.getName());
        // The absolute local path is what the upload reads the file from.
        a.setFilePath(f.getAbsolutePath());
        a.setAttachmentType(type);
        a.setRemark("");
        taskDao(Attachment.class).create(a);
    }
}
