/*
 * Checks the work-log screen opened from 工作日志. shown renders each fragment's expandable list as
 * one string, which is compared with the dates and contents held by StubServer. The first test
 * opens the plan editor from tv_create, sets the date and time in the two pickers of one dialog,
 * and saves. It passes result code 100 back so the plan list reloads, then taps the new plan's row
 * to open the same editor in edit mode. The second test saves blank content and expects a toast
 * and no new plan on the server.
 */
package cn.alsavan.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.List;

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
import cn.alsavan.activity.bean.WorkPlanBean;
import cn.alsavan.activity.fragment.WorkPlanFragment;
import cn.alsavan.activity.fragment.WorkRecordFragment;
import stub.server.StubServer;

/** Work log (工作日志): plans and records grouped by day; a plan created and edited in the app. */
@RunWith(RobolectricTestRunner.class)
public class InspectionWorkLogTest {

    @Before
    public void server() {
        StubServer.start();
        // Each test starts from the reset state, in which three workPlans exist; both tests count
        // from that number.
        StubServer.reset();
    }

    /** "day: content, content | day: ..." of a work-log list. */
    static String shown(ExpandableListView lv) {
        ExpandableListAdapter a = lv.getExpandableListAdapter();
        List<String> groups = new ArrayList<String>();
        // A null adapter gives an empty string, which the load condition below treats as not yet
        // shown; one day with two plans reads "2099-01-05: 检查各楼栋消防设施, 消防演练".
        for (int g = 0; a != null && g < a.getGroupCount(); g++) {
            List<String> items = new ArrayList<String>();
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                // Every child is cast to WorkPlanBean, in the records list as well as the plans
                // list.
                items.add(((WorkPlanBean) a.getChild(g, c)).getContent());
            }
            groups.add(a.getGroup(g) + ": " + String.join(", ", items));
        }
        return String.join(" | ", groups);
    }

    /**
     * Returns the expendlist of the first fragment of that class in the daily screen; a missing
     * fragment fails with the AssertionError from InspectionJobsTest.fragment.
     */
    static ExpandableListView list(DailyRecord daily, Class<? extends Fragment> type) {
        return (ExpandableListView) InspectionJobsTest.fragment(daily, type).getView().findViewById(R.id.expendlist);
    }

    /** 工作日志 shows future plans and past records by day; a new plan and an edit show after saving. */
    @Test
    public void workLogListsByDayAndAPlanIsCreatedAndEdited() {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        Ui.function(main, "工作日志");
        DailyRecord daily = Ui.next(main, DailyRecord.class);
        // Both lists must show text before either one is compared.
        Ui.until(() -> !shown(list(daily, WorkPlanFragment.class)).isEmpty()
                && !shown(list(daily, WorkRecordFragment.class)).isEmpty());
        // Plans sit under the future day 2099-01-05, and records under the past day 2020-05-11.
        assertEquals("2099-01-05: 检查各楼栋消防设施", shown(list(daily, WorkPlanFragment.class)));
        assertEquals("2020-05-11: 召开物业例会", shown(list(daily, WorkRecordFragment.class)));

        // 新建计划
        Ui.tap(InspectionJobsTest.fragment(daily, WorkPlanFragment.class).getView().findViewById(R.id.tv_create));
        Intent toCreate = shadowOf(daily).peekNextStartedActivity();
        CreateWorkPlan create = Ui.next(daily, CreateWorkPlan.class);
        assertEquals("新建计划", ((TextView) create.findViewById(R.id.top_text)).getText().toString());
        Ui.tap(create, R.id.tv_plan_date);
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view holds the DatePicker at child 0 and the TimePicker at child 1.
        android.view.ViewGroup pickers = (android.view.ViewGroup) shadowOf(pick).getView();
        ((DatePicker) pickers.getChildAt(0)).updateDate(2099, 0, 5);
        ((TimePicker) pickers.getChildAt(1)).setCurrentHour(15);
        ((TimePicker) pickers.getChildAt(1)).setCurrentMinute(30);
        Ui.tap(pick.getButton(DialogInterface.BUTTON_POSITIVE));
        // updateDate takes a zero-based month, so month 0 is January, and the label reads
        // 2099-01-05 15:30.
        Ui.until(() -> "2099-01-05 15:30".equals(((TextView) create.findViewById(R.id.tv_plan_date)).getText().toString()));
        ((EditText) create.findViewById(R.id.et_content)).setText("消防演练");
        Ui.tap(create, R.id.btn_save);
        Ui.until(() -> create.isFinishing());
        // Save ends the editor with result code 100, which is handed back on the create intent to
        // reload the plans.
        assertEquals(100, shadowOf(create).getResultCode());
        shadowOf(daily).receiveResult(toCreate, 100, null);
        // The new plan joins the existing 2099-01-05 group, after the earlier plan.
        Ui.until(() -> shown(list(daily, WorkPlanFragment.class)).equals("2099-01-05: 检查各楼栋消防设施, 消防演练"));

        // 修改计划: tap the new plan
        ExpandableListView plans = list(daily, WorkPlanFragment.class);
        // Tapping group 0 expands it; its child (0, 1) is the new plan, second in that day.
        Ui.tapRow(plans, 0);
        Ui.tapRow(plans, plans.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)));
        Intent toEdit = shadowOf(daily).peekNextStartedActivity();
        CreateWorkPlan edit = Ui.next(daily, CreateWorkPlan.class);
        assertEquals("修改计划", ((TextView) edit.findViewById(R.id.top_text)).getText().toString());
        // The editor opens showing the saved date and time.
        assertEquals("2099-01-05 15:30", ((TextView) edit.findViewById(R.id.tv_plan_date)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_content)).setText("消防演练（全体）");
        Ui.tap(edit, R.id.btn_save);
        Ui.until(() -> edit.isFinishing());
        shadowOf(daily).receiveResult(toEdit, 100, null);
        Ui.until(() -> shown(list(daily, WorkPlanFragment.class)).endsWith("消防演练（全体）"));
        // Three plans after reset, plus one created; the edit changes that plan in place, which
        // makes four.
        assertEquals(4, StubServer.state().list("workPlans").size());
        JsonObject saved = StubServer.state().find("workPlans", "content", "消防演练（全体）");
        // The date is saved with seconds added, so 15:30 becomes 15:30:00.
        assertEquals("2099-01-05 15:30:00", saved.get("planDateStr").getAsString());
        assertEquals("u1", saved.get("userId").getAsString());
    }

    /** A plan without content is refused on the screen and nothing reaches the server. */
    @Test
    public void aPlanWithoutContentIsNotSaved() {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        Ui.function(main, "工作日志");
        DailyRecord daily = Ui.next(main, DailyRecord.class);
        Ui.tap(InspectionJobsTest.fragment(daily, WorkPlanFragment.class).getView().findViewById(R.id.tv_create));
        CreateWorkPlan create = Ui.next(daily, CreateWorkPlan.class);
        ((EditText) create.findViewById(R.id.et_content)).setText("  ");
        Ui.tap(create, R.id.btn_save);
        assertEquals("请填写计划内容", ShadowToast.getTextOfLatestToast());
        assertEquals(false, create.isFinishing());
        // The count stays at the three plans present after reset.
        assertEquals(3, StubServer.state().list("workPlans").size());
    }
}
