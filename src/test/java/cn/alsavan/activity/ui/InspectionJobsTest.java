package cn.alsavan.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        StubServer.reset();
    }

    /** The point names of a patrol record list (RefleshListView: header and footer around the rows). */
    static List<String> points(ListView lv) {
        List<String> out = new ArrayList<String>();
        ListAdapter a = lv.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.add(((SpLinePointBean) a.getItem(i)).getSpLinePointName() + "/" + ((SpLinePointBean) a.getItem(i)).getContent());
        }
        return out;
    }

    static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Job 1: 安保巡更 shows the user's records and the lines with their points; a point opens its records. */
    @Test
    public void patrolHomeShowsRecordsAndLinesAndAPointOpensItsRecords() {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        Ui.function(main, "安保巡更");
        InspectionHome home = Ui.next(main, InspectionHome.class);

        final ListView records = (ListView) fragment(home, InspectRecordFragment.class).getView().findViewById(R.id.listview);
        Ui.until(() -> points(records).size() == 1);
        assertEquals("东门岗亭/门岗值守正常", points(records).get(0));

        final ExpandableListView lines = (ExpandableListView) fragment(home, InspectLineFragment.class).getView()
                .findViewById(R.id.expendlist);
        Ui.until(() -> lines.getExpandableListAdapter() != null);
        ExpandableListAdapter a = lines.getExpandableListAdapter();
        assertEquals(2, a.getGroupCount());
        assertEquals("地下车库巡更", a.getGroup(1));
        assertEquals(1, a.getChildrenCount(1));
        lines.expandGroup(1);
        shadowLayout(lines);
        int flat = lines.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        lines.performItemClick(lines.getChildAt(flat), flat, 0);

        InspectionPoint point = Ui.next(home, InspectionPoint.class);
        final ListView pointRecords = (ListView) point.findViewById(R.id.listview);
        Ui.until(() -> points(pointRecords).size() == 1);
        assertEquals("车库配电房/配电房门锁损坏", points(pointRecords).get(0));
        assertTrue(((TextView) point.findViewById(R.id.top_text)).getText().toString().contains("巡查记录"));
    }

    static void shadowLayout(android.view.View v) {
        v.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1600, android.view.View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 1600);
    }
}
