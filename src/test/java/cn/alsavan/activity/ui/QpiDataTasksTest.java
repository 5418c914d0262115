/*
 * UI tests for the QPI task screens: the pending task list with its search and paging, task
 * detail, the result form, the finish list and the record detail. Setup reuses
 * QpiDataJobsTest.server(), which resets StubServer and empties the QPI tables, and also mounts
 * external storage. Most tests begin with loginAndSync, so the user and task tables are filled
 * before any screen opens. Views are found by text, by class or by select label through
 * QpiScreensJobsTest's tree search. Results from the map, camera, image-processing and recorder
 * screens are handed back with Robolectric's receiveResult, using the Intent taken from the
 * starting activity's shadow. What a screen saved is then checked through the task DAOs.
 */
package cn.alsavan.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alsavan.DataCollect.Map.MapPostionSelect;
import com.alsavan.DataCollect.TaskFinishInfoActivity;
import com.alsavan.DataCollect.TaskFinishListActivity;
import com.alsavan.DataCollect.ProblemUploadFormActivity;
import com.alsavan.DataCollect.TaskInfoActivity;
import com.alsavan.DataCollect.TaskListActivity;
import com.alsavan.DataCollect.TaskUploadFormActivity;
import com.alsavan.DataCollect.Db.Model.Attachment;
import com.alsavan.DataCollect.Db.Model.GdpmQpiProject;
import com.alsavan.DataCollect.Db.Model.GdpmQpiProjectRecord;
import com.alsavan.DataCollect.Db.Model.QpiTaskFinishInfo;
import com.alsavan.DataCollect.Db.Model.QpiTaskInfo;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.StartTest;
import cn.alsavan.activity.Ui;
import stub.server.StubServer;

/** QPI task jobs: 待办任务 list, search and paging, task detail, task result form, finish list and record detail. */
@RunWith(RobolectricTestRunner.class)
public class QpiDataTasksTest {

    @Before
    public void server() throws Exception {
        // Calling the other class's setup directly gives these tests the same reset server and
        // empty tables.
        new QpiDataJobsTest().server();
        // the phone has its SD card in: the picture field keeps its photos there
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    /** Logs zhangsan in and runs 同步用户信息 and 下载任务 from the 更多 pop-up, as a user does first. */
    static MainFrame loginAndSync() throws Exception {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        // The sync runs first because the task screens need the synced user; the test without it
        // shows the toast they give instead.
        QpiDataJobsTest.tapMore(main, "同步用户信息");
        // The wait lets the sync dialog close before the download starts. progress() reads the
        // latest dialog, so the download's wait then sees the download's own dialog.
        Ui.until(() -> QpiDataJobsTest.progress() != null && !QpiDataJobsTest.progress().isShowing());
        QpiDataJobsTest.download(main);
        return main;
    }

    static TaskListActivity openTaskList(MainFrame main) {
        Ui.function(main, "待办任务");
        return Ui.next(main, TaskListActivity.class);
    }

    /** The task rows shown (header and footer of the pull list left out): "professional/type/remark". */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        ListAdapter a = list.getAdapter();
        // Index 0 is the pull list's header and the last index is its footer, so only the entries
        // between them are read.
        for (int i = 1; i < a.getCount() - 1; i++) {
            View row = a.getView(i, null, list);
            // Each remark is joined with a comma, for example "电梯,公共区域". A list narrowed to one
            // task gives just that task's remark.
            sb.append(sb.length() == 0 ? "" : ",").append(text(row, R.id.type_remark));
        }
        return sb.toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void pendingTasksListSearchAndDetail() throws Exception {
        MainFrame main = loginAndSync();
        TaskListActivity list = openTaskList(main);
        assertEquals("待办任务（张三）", ((TextView) list.findViewById(R.id.task_list_title)).getText().toString());
        ListView lv = (ListView) list.findViewById(R.id.task_listView);
        // the unfinished tasks of the user: qp1, qpd_t2 (电梯), qpd_t4; the finished qpd_t3 is left out
        assertEquals(3, lv.getAdapter().getCount() - 2);

        // 查询: 专业 工程
        Ui.tap(list, R.id.task_list_search);
        // The search button opens an AlertDialog, and its select fields are searched inside the
        // dialog's own window.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        choose(dialog.getWindow().getDecorView(), "专业", "工程");
        Ui.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Results load after the dialog closes, so the test polls until the list shows only 电梯.
        Ui.until(() -> "电梯".equals(rows(lv)));

        // the row opens the task detail with the standard's text
        Ui.tapRow(lv, 1);
        TaskInfoActivity info = Ui.next(list, TaskInfoActivity.class);
        assertEquals("设备", ((TextView) info.findViewById(R.id.type)).getText().toString());
        assertEquals("周2次", ((TextView) info.findViewById(R.id.frequency)).getText().toString());
        assertEquals("电梯运行正常，年检合格", ((TextView) info.findViewById(R.id.jxzb)).getText().toString());
    }

    @Test
    public void pendingTasksPageByTwentyAndTellTheLastPage() throws Exception {
        JsonObject seedTask = StubServer.state().find("qpiProjects", "id", "qpd_t2");
        // 22 copies of a pending task join the seed's three pending tasks: 25 in all.
        for (int i = 0; i < 22; i++) {
            JsonObject t = seedTask.deepCopy();
            t.addProperty("id", "qpd_page" + i);
            StubServer.state().list("qpiProjects").add(t);
        }
        MainFrame main = loginAndSync();
        ListView lv = (ListView) openTaskList(main).findViewById(R.id.task_listView);
        // The first page holds 20.
        assertEquals(20, lv.getAdapter().getCount() - 2);
        loadMore(lv);
        // Loading more adds the remaining 5 (25 − 20), and the toast then reports the last page.
        assertEquals(25, lv.getAdapter().getCount() - 2);
        assertEquals("最后一页", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pendingTasksWithoutSyncedUserInfoAskForTheSync() throws Exception {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        QpiDataJobsTest.download(main);
        TaskListActivity list = openTaskList(main);
        ListView lv = (ListView) list.findViewById(R.id.task_listView);
        // Without the user sync, opening a task is refused with a toast instead of a new screen.
        Ui.tapRow(lv, 1);
        assertEquals("您还没有同步用户信息哦", ShadowToast.getTextOfLatestToast());
    }

    /** From 待办任务 to the detail of the task whose 细分类别 is shown as remark. */
    /** 任务上报 from the task's screen, 正常 chosen. */
    static TaskUploadFormActivity reportNormal(TaskInfoActivity info) {
        // tap matches exact visible text, so the button or option must show exactly this label.
        tap(info, "任务上报");
        TaskUploadFormActivity form = Ui.next(info, TaskUploadFormActivity.class);
        tap(form, "正常");
        return form;
    }

    static TaskInfoActivity openTask(MainFrame main, String remark) {
        TaskListActivity list = openTaskList(main);
        ListView lv = (ListView) list.findViewById(R.id.task_listView);
        // Header and footer are skipped; the first row whose remark equals the text is opened.
        for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) {
            if (remark.equals(text(lv.getAdapter().getView(i, null, lv), R.id.type_remark))) {
                Ui.tapRow(lv, i);
                return Ui.next(list, TaskInfoActivity.class);
            }
        }
        throw new AssertionError("no task " + remark);
    }

    /** The view in the tree showing exactly the text. */
    static View byText(View root, String text) {
        // The false argument is passed to QpiScreensJobsTest.first as it stands.
        return QpiScreensJobsTest.first(root, false,
                v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    static View tap(android.app.Activity a, String text) {
        View v = byText(a.getWindow().getDecorView(), text);
        // Failing here names the missing text, which is clearer than a null tap.
        if (v == null) {
            throw new AssertionError("nothing shows " + text);
        }
        Ui.tap(v);
        return v;
    }

    @Test
    public void reportATaskResultSavesItLocallyForTheUpload() throws Exception {
        MainFrame main = loginAndSync();
        TaskInfoActivity info = openTask(main, "电梯");
        TaskUploadFormActivity form = reportNormal(info);
        // findEdit returns the first EditText in the tree, which on this form is the content
        // field.
        android.widget.EditText content = findEdit(form.getWindow().getDecorView());
        content.setText("电梯运行");
        // the microphone of the field: the speech dialog adds what was said
        Ui.tap(((View) content.getParent()).findViewById(R.id.iv_talk));
        AlertDialog speech = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        findEdit(speech.getWindow().getDecorView()).setText("平稳");
        Ui.tap(speech.getButton(DialogInterface.BUTTON_POSITIVE));
        // The spoken text is appended to what was typed: 电梯运行 + 平稳. The append happens
        // asynchronously, so the test polls.
        Ui.until(() -> "电梯运行平稳".equals(content.getText().toString()));
        // 选择位置: the map screen takes the device's fix, 确定 hands it back
        tap(form, "选择位置");
        // The Intent is peeked rather than taken, because Ui.next still needs it to start the map,
        // and it is used afterwards to deliver the result to the form.
        Intent toMap = org.robolectric.Shadows.shadowOf(form).peekNextStartedActivity();
        MapPostionSelect map = Ui.next(form, MapPostionSelect.class);
        // 确定 is tapped on every poll until the map finishes, since the map may not finish before
        // it has a position fix.
        Ui.until(() -> { tap(map, "确定"); return map.isFinishing(); });
        // The map's result Intent is delivered to the form as the result of the request that
        // started the map.
        org.robolectric.Shadows.shadowOf(form).receiveResult(toMap, android.app.Activity.RESULT_OK,
                org.robolectric.Shadows.shadowOf(map).getResultIntent());
        // 核查图片: the first slot, 从照相机; the camera writes its file, the processing screen confirms it
        View slot = byId(form.getWindow().getDecorView(), com.alsavan.DataCollect.Layout.MyPictureLayout.class);
        ((ViewGroup) slot).findFocus();
        // The first ImageView inside the picture layout is the first photo slot.
        Ui.tap(firstImage(slot));
        AlertDialog pick = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the picker is the camera.
        org.robolectric.Shadows.shadowOf(pick).clickOnItem(0);
        Ui.until(() -> org.robolectric.Shadows.shadowOf(form).peekNextStartedActivity() != null);
        Intent camera = org.robolectric.Shadows.shadowOf(form).getNextStartedActivity();
        // The camera Intent names the output file in EXTRA_OUTPUT. The test writes the PNG there
        // itself, as a camera would, before reporting RESULT_OK.
        android.net.Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.write(new java.io.File(out.getPath()).toPath(), QpiDataJobsTest.PNG);
        org.robolectric.Shadows.shadowOf(form).receiveResult(camera, android.app.Activity.RESULT_OK, new Intent());
        // After the camera, the form starts a processing screen, and its OK result confirms the
        // picture.
        Intent process = org.robolectric.Shadows.shadowOf(form).getNextStartedActivity();
        org.robolectric.Shadows.shadowOf(form).receiveResult(process, android.app.Activity.RESULT_OK, new Intent());
        // 语音附件: 添加录音 → 录音; the recorder hands back its recording as a media entry
        tap(form, "添加录音");
        // Item 0 of the 添加录音 choice starts the recorder.
        org.robolectric.Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent recorder = org.robolectric.Shadows.shadowOf(form).getNextStartedActivity();
        java.io.File amr = new java.io.File(form.getFilesDir(), "rec.amr");
        java.nio.file.Files.write(amr.toPath(), "#!AMR\n".getBytes());
        // path is set before the provider is registered, so that every query answers with this
        // file.
        Recordings.path = amr.getAbsolutePath();
        org.robolectric.Robolectric.setupContentProvider(Recordings.class, "recorder.test");
        android.net.Uri media = android.net.Uri.parse("content://recorder.test/audio/1");
        // The form resolves the returned content Uri through the provider's _data column to reach
        // the recording file.
        org.robolectric.Shadows.shadowOf(form).receiveResult(recorder, android.app.Activity.RESULT_OK, new Intent().setData(media));
        tap(form, "保存");
        // Saving returns to the task list.
        Ui.next(form, TaskListActivity.class);

        GdpmQpiProjectRecord r = QpiDataJobsTest.taskDao(GdpmQpiProjectRecord.class).queryForEq("qpiProjectId", "qpd_t2").get(0);
        assertEquals("电梯运行平稳", r.getContent());
        // Task state "1" is what 正常 saves, and sysFlag "0" marks the record for upload.
        assertEquals("1", r.getTaskState());
        assertEquals("0", r.getSysFlag());
        assertTrue(r.getLon().length() > 0 && r.getLat().length() > 0);
        assertTrue(r.getAddress().length() > 0);
        List<Attachment> files = QpiDataJobsTest.taskDao(Attachment.class).queryForEq("pkey", r.getId());
        // Two attachments are stored, the photo and the recording, and each path must point to an
        // existing file.
        assertEquals(2, files.size());
        for (Attachment a : files) {
            assertTrue(a.getFilePath(), new java.io.File(a.getFilePath()).isFile());
        }
        // The order of the attachments is not fixed, so either one may be the audio.
        assertTrue(files.get(0).getAttachmentType().equals("audio") || files.get(1).getAttachmentType().equals("audio"));
        GdpmQpiProject t = QpiDataJobsTest.taskDao(GdpmQpiProject.class).queryForEq("id", "qpd_t2").get(0);
        // Saving the result counts it on the task, giving doneNum 1 with state "0".
        assertEquals(Integer.valueOf(1), t.getDoneNum());
        assertEquals("0", t.getState());
        // The upload entry now counts the one pending record.
        assertEquals("上传任务(1)", QpiDataJobsTest.label(QpiDataJobsTest.more(main), 1));
    }

    @Test
    public void backFromTheMapKeepsThePlacePickedBefore() throws Exception {
        MainFrame main = loginAndSync();
        TaskInfoActivity info = openTask(main, "电梯");
        TaskUploadFormActivity form = reportNormal(info);
        findEdit(form.getWindow().getDecorView()).setText("电梯运行平稳");
        tap(form, "选择位置");
        Intent toMap = org.robolectric.Shadows.shadowOf(form).peekNextStartedActivity();
        MapPostionSelect map = Ui.next(form, MapPostionSelect.class);
        Ui.until(() -> { tap(map, "确定"); return map.isFinishing(); });
        org.robolectric.Shadows.shadowOf(form).receiveResult(toMap, android.app.Activity.RESULT_OK,
                org.robolectric.Shadows.shadowOf(map).getResultIntent());
        // 选择位置 again, then Back on the map: no new place
        tap(form, "选择位置");
        // The second map trip is made to check that a back press keeps the place chosen on the
        // first trip.
        Intent again = org.robolectric.Shadows.shadowOf(form).peekNextStartedActivity();
        MapPostionSelect map2 = Ui.next(form, MapPostionSelect.class);
        map2.onBackPressed();
        Ui.until(map2::isFinishing);
        // The map's own result code and Intent after Back are passed on as they are.
        org.robolectric.Shadows.shadowOf(form).receiveResult(again, org.robolectric.Shadows.shadowOf(map2).getResultCode(),
                org.robolectric.Shadows.shadowOf(map2).getResultIntent());
        tap(form, "保存");
        Ui.next(form, TaskListActivity.class);

        GdpmQpiProjectRecord r = QpiDataJobsTest.taskDao(GdpmQpiProjectRecord.class).queryForEq("qpiProjectId", "qpd_t2").get(0);
        // The first trip's place survives, so lon, lat and address are all still filled.
        assertTrue("lon " + r.getLon() + " lat " + r.getLat(), r.getLon().length() > 0 && r.getLat().length() > 0);
        assertTrue("address " + r.getAddress(), r.getAddress().length() > 0);
    }

    @Test
    public void resultFormRefusesEmptyContentAndHandsAnAbnormalResultToTheProblemForm() throws Exception {
        MainFrame main = loginAndSync();
        TaskInfoActivity info = openTask(main, "电梯");
        TaskUploadFormActivity form = reportNormal(info);
        tap(form, "保存");
        // With empty content, saving is refused and no record is written.
        assertEquals("核查内容,不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, QpiDataJobsTest.taskDao(GdpmQpiProjectRecord.class).queryForEq("qpiProjectId", "qpd_t2").size());

        // 异常: the result becomes a problem report for this task
        tap(form, "异常");
        // 异常 starts the problem form with fromWhere 1 and this task's info under pblist, then
        // finishes the result form.
        Intent problem = org.robolectric.Shadows.shadowOf(form).getNextStartedActivity();
        assertEquals(ProblemUploadFormActivity.class.getName(), problem.getComponent().getClassName());
        assertEquals(1, problem.getIntExtra("fromWhere", 0));
        assertEquals("qpd_t2", ((QpiTaskInfo) problem.getSerializableExtra("pblist")).getQpiProjectId());
        assertTrue(form.isFinishing());
    }

    @Test
    public void anUnsyncedResultOpensAgainInTheFormAndIsReplaced() throws Exception {
        MainFrame main = loginAndSync();
        TaskInfoActivity info = openTask(main, "电梯");
        TaskUploadFormActivity form = reportNormal(info);
        findEdit(form.getWindow().getDecorView()).setText("第一次");
        tap(form, "保存");
        Ui.next(form, TaskListActivity.class);

        info = openTask(main, "电梯");
        // 完成列表 lists this task's saved records.
        tap(info, "完成列表");
        TaskFinishListActivity finished = Ui.next(info, TaskFinishListActivity.class);
        ListView records = findList(finished.getWindow().getDecorView());
        // The record saved above is still unsynced.
        assertEquals("未同步", text(Ui.row(records, 0), R.id.sys_text));
        Ui.tapRow(records, 0);
        TaskUploadFormActivity edit = Ui.next(finished, TaskUploadFormActivity.class);
        android.widget.EditText content = findEdit(edit.getWindow().getDecorView());
        // Opening the unsynced record fills the form with its saved content.
        assertEquals("第一次", content.getText().toString());
        content.setText("第二次");
        tap(edit, "保存");

        List<GdpmQpiProjectRecord> left = QpiDataJobsTest.taskDao(GdpmQpiProjectRecord.class).queryForEq("qpiProjectId", "qpd_t2");
        // Still one record, now with the new content, so saving again replaced the record instead
        // of adding one.
        assertEquals(1, left.size());
        assertEquals("第二次", left.get(0).getContent());
        // doneNum stays 1, so the result is not counted twice.
        assertEquals(Integer.valueOf(1), QpiDataJobsTest.taskDao(GdpmQpiProject.class).queryForEq("id", "qpd_t2").get(0).getDoneNum());
    }

    @Test
    public void finishListAndRecordDetailWithItsAttachments() throws Exception {
        MainFrame main = loginAndSync();
        TaskListActivity list = openTaskList(main);
        ListView lv = finished(list);
        // Position 1 is the finished task's row, just after the header.
        Ui.tapRow(lv, 1);
        TaskInfoActivity info = Ui.next(list, TaskInfoActivity.class);

        tap(info, "完成列表");
        TaskFinishListActivity finished = Ui.next(info, TaskFinishListActivity.class);
        ListView records = findList(finished.getWindow().getDecorView());
        // This list has no header or footer, so getCount equals the number of records.
        assertEquals(1, records.getAdapter().getCount());
        View row = Ui.row(records, 0);
        assertEquals("已同步", text(row, R.id.sys_text));
        assertEquals("正常", text(row, R.id.state_text));

        Ui.tapRow(records, 0);
        TaskFinishInfoActivity detail = Ui.next(finished, TaskFinishInfoActivity.class);
        assertEquals("大堂地面干净，无积水", ((TextView) detail.findViewById(R.id.content)).getText().toString());
        assertEquals("示例花园1号楼大堂", ((TextView) detail.findViewById(R.id.addressId)).getText().toString());
        assertTrue(byText(detail.getWindow().getDecorView(), "图片附件(1)") != null);
        // the picture is the file kept on files.example:8080
        String url = ((QpiTaskFinishInfo) detail.getIntent().getSerializableExtra("taskFinishInfo")).getImageUrls()[0];
        assertTrue(url, url.startsWith("http://files.example:8080/att/uploadFiles/"));
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        // The served file is reported as a PNG.
        assertEquals("image/png", c.getContentType());
        // 语音附件(1): one player for the recording kept on files.example:8080
        tap(detail, "语音附件(1)");
        // Tapping 语音附件 adds a media player for the recording.
        assertNotNull(byId(detail.getWindow().getDecorView(), com.alsavan.DataCollect.Layout.MyMedipalyerLayout.class));
        // the red address opens the map at the record's place
        Ui.tap(detail, R.id.addressId);
        Intent map = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(com.alsavan.DataCollect.Map.MapPostionView.class.getName(), map.getComponent().getClassName());
        // The record's coordinates travel to the map as the strings x and y.
        assertEquals("116.40", map.getStringExtra("x"));
        assertEquals("39.90", map.getStringExtra("y"));
    }

    /** 查询 状态 已完成: the list then shows the task done yesterday, whose result and files came with the download. */
    static ListView finished(TaskListActivity list) {
        // The search dialog is filtered on 状态 = 已完成, and the test then waits until the list shows
        // only the finished task's remark.
        Ui.tap(list, R.id.task_list_search);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        choose(dialog.getWindow().getDecorView(), "状态", "已完成");
        Ui.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        ListView lv = (ListView) list.findViewById(R.id.task_listView);
        Ui.until(() -> "公共区域".equals(rows(lv)));
        return lv;
    }

    @Test
    public void aFinishedTaskNotUploadedYetIsDeletedByALongPress() throws Exception {
        MainFrame main = loginAndSync();
        com.j256.ormlite.dao.Dao<GdpmQpiProject, Integer> tasks = QpiDataJobsTest.taskDao(GdpmQpiProject.class);
        GdpmQpiProject t = tasks.queryForEq("id", "qpd_t3").get(0);
        // Marking the finished task unsynced is what makes a long press offer to delete it.
        t.setSysFlag("0");
        tasks.update(t);
        ListView lv = finished(openTaskList(main));
        // The long-click listener is called directly, for position 1 (the first task after the
        // header) with id 1.
        lv.getOnItemLongClickListener().onItemLongClick(lv, Ui.row(lv, 1), 1, 1);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要删除这个没有同步的任务吗？", org.robolectric.Shadows.shadowOf(confirm).getMessage().toString());
        Ui.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // Deleting sets the task's state back to "0"; the row itself stays in the table.
        Ui.until(() -> "0".equals(tasks.queryForEq("id", "qpd_t3").get(0).getState()));
    }

    @Test
    public void aResultWithoutAMapFixOpensTheMapWithNoPlace() throws Exception {
        MainFrame main = loginAndSync();
        // the result's address was typed by hand: no lon/lat
        com.j256.ormlite.dao.Dao<GdpmQpiProjectRecord, Integer> records = QpiDataJobsTest.taskDao(GdpmQpiProjectRecord.class);
        GdpmQpiProjectRecord r = records.queryForEq("qpiProjectId", "qpd_t3").get(0);
        // Clearing lon leaves the record with no usable position, as when the address is typed by
        // hand.
        r.setLon(null);
        records.update(r);
        TaskListActivity list = openTaskList(main);
        Ui.tapRow(finished(list), 1);
        TaskInfoActivity info = Ui.next(list, TaskInfoActivity.class);
        tap(info, "完成列表");
        TaskFinishListActivity done = Ui.next(info, TaskFinishListActivity.class);
        Ui.tapRow(findList(done.getWindow().getDecorView()), 0);
        TaskFinishInfoActivity detail = Ui.next(done, TaskFinishInfoActivity.class);
        Ui.tap(detail, R.id.addressId);
        com.alsavan.DataCollect.Map.MapPostionView map = Ui.next(detail, com.alsavan.DataCollect.Map.MapPostionView.class);
        // The map then shows a 没有位置信息 notice instead of a place.
        assertNotNull(QpiScreensJobsTest.withText(map.getWindow().getDecorView(), "没有位置信息"));
    }

    /** The sound recorder's provider: its recording's row with the file in _data. */
    public static class Recordings extends android.content.ContentProvider {
        /**
         * Static so that the registered provider reads the path that the test sets just before the
         * recorder result is delivered.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever the Uri or projection, the query returns one row with a single _data column
            // holding path.
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {android.provider.MediaStore.MediaColumns.DATA});
            c.addRow(new Object[] {path});
            return c;
        }

        @Override
        public String getType(android.net.Uri uri) {
            // Every Uri is reported as AMR audio.
            return "audio/amr";
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // Insert, delete and update are never needed here, so they change nothing.
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static View byId(View root, Class<?> type) {
        // This returns the first view in the tree that is an instance of the given type.
        return QpiScreensJobsTest.first(root, false, type::isInstance);
    }

    static View firstImage(View root) {
        return byId(root, android.widget.ImageView.class);
    }

    static ListView findList(View root) {
        return QpiScreensJobsTest.find(root, ListView.class);
    }

    static android.widget.EditText findEdit(View root) {
        return QpiScreensJobsTest.find(root, android.widget.EditText.class);
    }

    /** Scrolls the pull list to its end and taps its footer "加载更多". */
    static void loadMore(ListView lv) {
        // last is the footer's index. With 20 rows plus header and footer, the adapter count is
        // 22, so last is 21.
        int last = lv.getAdapter().getCount() - 1;
        // Selecting the entry before the footer scrolls the list to its end, as a user would
        // before tapping.
        lv.setSelection(last - 1);
        // The footer's first child is the 加载更多 control.
        Ui.tap(((ViewGroup) Ui.row(lv, last)).getChildAt(0));
    }

    /** Picks a value in the select field with the label inside the view tree. */
    static void choose(View root, String label, String value) {
        Spinner s = findSelect(root, label);
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            // Items are compared by toString, so the value must match the displayed text exactly.
            if (value.equals(s.getAdapter().getItem(i).toString())) {
                s.setSelection(i);
                Ui.until(() -> true);
                return;
            }
        }
        // No item matched, so the test fails and names the value and the label.
        throw new AssertionError("no " + value + " in " + label);
    }

    static Spinner findSelect(View root, String label) {
        if (root instanceof com.alsavan.DataCollect.Layout.MySelectLayout) {
            com.alsavan.DataCollect.Layout.MySelectLayout l = (com.alsavan.DataCollect.Layout.MySelectLayout) root;
            // A label that merely starts with the text also matches.
            if (label.equals(l.getLableText()) || l.getLableText().startsWith(label)) {
                return l.getSpinnerView();
            }
        }
        // The search is depth-first through child groups, and the first match found is returned;
        // null means no select field carries the label.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Spinner s = findSelect(((ViewGroup) root).getChildAt(i), label);
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    static void assertShows(String expected, String actual) {
        // The check passes when actual contains expected anywhere, and on failure the message
        // shows the actual text.
        assertTrue(actual, actual.contains(expected));
    }
}
