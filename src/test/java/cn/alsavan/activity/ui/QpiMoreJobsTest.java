/*
 * Robolectric tests that drive QPI screens and form widgets against the data held in
 * StubServer.state(). The tests use the static helpers of QpiScreensJobsTest, QpiDataTasksTest and
 * Ui to reach screens, find views and tap rows. One test checks that a followed problem with an
 * address but no coordinates opens the map screen showing no place. Another adds a task whose
 * standard is not held locally: its row asks for a user sync, while the 电梯 row still opens its own
 * task. The last test builds the form widgets on a bare Activity and checks their label,
 * visibility, text and picture rules.
 */
package cn.alsavan.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavan.DataCollect.ProblemInfoActivity;
import com.alsavan.DataCollect.ProblemListActivity;
import com.alsavan.DataCollect.TaskInfoActivity;
import com.alsavan.DataCollect.TaskListActivity;
import com.alsavan.DataCollect.Layout.MyButtonLayout;
import com.alsavan.DataCollect.Layout.MyMenuLayout;
import com.alsavan.DataCollect.Layout.MyUploadPicLayout;
import com.alsavan.DataCollect.Layout.MyXcjlCheckLayout;
import com.alsavan.DataCollect.Layout.MyXcjlTextLayout;
import com.alsavan.DataCollect.Map.MapPostionView;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.Ui;
import stub.server.StubServer;

/** QPI: a problem without coordinates, the unused form widgets, task rows whose standard is missing. */
@RunWith(RobolectricTestRunner.class)
public class QpiMoreJobsTest {

    @Before
    public void server() throws Exception {
        new QpiScreensJobsTest().server();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    @Test
    public void followedProblemWithoutCoordinatesOpensAndItsAddressShowsTheMap() throws Exception {
        // Logs in, syncs user info and downloads tasks first; the 关注问题 list reads the problems
        // that sync brings down.
        MainFrame main = QpiScreensJobsTest.ready("zhangsan", "123456");
        Ui.function(main, "关注问题");
        ProblemListActivity followed = Ui.next(main, ProblemListActivity.class);
        // qpd_p2 has an address but no lon/lat
        QpiScreensJobsTest.clickRow((ListView) followed.findViewById(R.id.list), "地库入口有积水");
        // Tapping the row opens ProblemInfoActivity, found as the next activity the list screen
        // started.
        ProblemInfoActivity info = Ui.next(followed, ProblemInfoActivity.class);
        // The address is shown as exact visible text; tapping it is what opens the map screen.
        QpiScreensJobsTest.tap(info, "示例花园地库");
        MapPostionView map = Ui.next(info, MapPostionView.class);
        // With no lon/lat for qpd_p2, the map screen only shows the 没有位置信息 text.
        assertNotNull(QpiScreensJobsTest.withText(map.getWindow().getDecorView(), "没有位置信息"));
    }

    @Test
    public void taskRowWhoseStandardIsMissingAsksForTheSyncAndTheNextRowOpensItsOwnTask() throws Exception {
        // a task of a standard the phone does not hold, due last, so it is the first row
        JsonObject t = StubServer.state().find("qpiProjects", "id", "qpd_t4").deepCopy();
        // deepCopy leaves qpd_t4 unchanged in the server list; the new id lets both tasks exist
        // side by side.
        t.addProperty("id", "qpm_t1");
        // The copy points at a standard id that no downloaded standard has.
        t.addProperty("qpiId", "qpm_s_none");
        t.addProperty("qpiTypeRemark", "外墙");
        t.addProperty("endTime", "2026-12-31 23:59:59");
        // The task is added before loginAndSync, so the sync brings it down together with the
        // others.
        StubServer.state().list("qpiProjects").add(t);
        MainFrame main = QpiDataTasksTest.loginAndSync();
        // The task of a held standard opens normally, and its screen shows that standard's remark
        // and text.
        TaskInfoActivity info = QpiDataTasksTest.openTask(main, "电梯");
        assertEquals("电梯", ((TextView) info.findViewById(R.id.typeRemark)).getText().toString());
        assertEquals("电梯运行正常，年检合格", ((TextView) info.findViewById(R.id.jxzb)).getText().toString());

        TaskListActivity list = QpiDataTasksTest.openTaskList(main);
        ListView lv = (ListView) list.findViewById(R.id.task_listView);
        // getView builds a fresh view for adapter position 1 from the adapter's data, so the check
        // reads that row's data rather than what is on screen.
        assertEquals("外墙", QpiDataTasksTest.text(lv.getAdapter().getView(1, null, lv), R.id.type_remark));
        Ui.tapRow(lv, 1);
        // Instead of opening a task screen, the tap only raises this toast.
        assertEquals("您还没有同步用户信息哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unusedFormWidgetsKeepTheirRules() throws Exception {
        // A plain Activity from Robolectric is enough context to build each widget outside any app
        // screen.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // required label: a red * is shown and left out of the label read back
        MyButtonLayout button = new MyButtonLayout(a);
        button.setMustItem(true);
        button.setLableText("核查");
        // The label view gets the * appended, but getLableText returns the text as it was set,
        // without it.
        assertEquals("核查*", button.getLableTextView().getText().toString());
        assertEquals("核查", button.getLableText());
        button.setEnabledEx(false);
        assertFalse(button.getButton().isEnabled());

        // only items enabled with 1 are shown, and a click position counts shown items
        MyMenuLayout menu = new MyMenuLayout(a);
        // The third array enables items one by one: 甲 and 丙 get 1 and are shown, 乙 gets 0 and is
        // left out, so the grid adapter has 2 items.
        menu.setIconAndText(new String[] {"甲", "乙", "丙"}, new int[] {R.drawable.btn_add_picture,
                R.drawable.btn_add_picture, R.drawable.btn_add_picture}, new int[] {1, 0, 1});
        GridView grid = QpiScreensJobsTest.find(menu, GridView.class);
        assertEquals(2, grid.getAdapter().getCount());
        // A one-element array lets the lambda write the clicked position back to the test.
        final int[] clicked = {-1};
        menu.setItemClickListener((p, v, pos, id) -> clicked[0] = pos);
        // The menu is set as the content view so its grid is laid out and can take a row tap.
        a.setContentView(menu);
        Ui.tapRow(grid, 1);
        // Position 1 is the second shown item, 丙, not 乙, so click positions count only shown
        // items.
        assertEquals(1, clicked[0]);
        assertTrue(grid.getAdapter().getItem(1).toString().contains("丙"));

        // text fields hand back what was typed; null shows as empty
        MyXcjlTextLayout text = new MyXcjlTextLayout(a);
        text.setEditeText("巡查正常");
        assertEquals("巡查正常", text.getEditeText());
        text.setEditeText(null);
        // Setting null reads back as the empty string, not null.
        assertEquals("", text.getEditeText());
        MyXcjlCheckLayout check = new MyXcjlCheckLayout(a);
        check.setEditeText("已检查");
        check.setEnabledEx(false);
        // Disabling the check field keeps its text readable.
        assertEquals("已检查", check.getEditeText());
        assertFalse(check.getEditTextView().isEnabled());

        // pictures: at most four, read back "a;b;"; a read-only empty slot says there is nothing to view
        MyUploadPicLayout pics = new MyUploadPicLayout(a, "图片文件", false);
        // Five paths are given but only the first four are kept.
        pics.initImage(Arrays.asList("/x/1.jpg", "/x/2.jpg", "/x/3.jpg", "/x/4.jpg", "/x/5.jpg"));
        assertEquals(4, pics.getImageList().size());
        // Slot numbers start at 1: slot "2" holds the second path.
        assertEquals("/x/2.jpg", pics.getFilePathByNo("2"));
        assertFalse(pics.getImages().contains("5.jpg"));
        // getImages ends each path with ";", so four paths give "a;b;c;d;" and split drops the
        // trailing empty string, leaving 4 parts.
        assertEquals(4, pics.getImages().split(";").length);
        MyUploadPicLayout empty = new MyUploadPicLayout(a, "图片文件", false);
        // With no pictures the joined string is empty.
        assertEquals("", empty.getImages());
        a.setContentView(empty);
        // The empty layout is set as the content view first, so its first ImageView, the empty
        // slot, can be tapped.
        Ui.tap(QpiScreensJobsTest.find(empty, ImageView.class));
        assertEquals("没有图片，不能查看！", ShadowToast.getTextOfLatestToast());
    }
}
