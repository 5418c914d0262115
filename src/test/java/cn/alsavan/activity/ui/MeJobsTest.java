package cn.alsavan.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.StartTest;
import cn.alsavan.activity.Ui;
import cn.alsavan.activity.util.SPUtils;
import stub.server.StubServer;

/** The Me tab: header, log-out, account, password, phone, signature, projects, about. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    @Before
    public void server() {
        StubServer.start();
        StubServer.reset();
    }

    /** Logs in and opens the 我的 tab. */
    static MainFrame meTab(String name, String password) {
        MainFrame main = StartTest.loginAs(name, password);
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(3).performClick();
        Ui.until(() -> main.findViewById(R.id.user_name) != null);
        return main;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** From the launcher: the name of the screen the welcome screen opens. */
    static String launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("cn.alsavan.activity");
        final WelcomeAcitivity welcome = Robolectric.buildActivity(WelcomeAcitivity.class, launch).setup().get();
        Ui.until(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return shadowOf(welcome).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void meHeaderShowsNameRoleAndAvatar() {
        StubServer.state().user("u1").addProperty("headImg", "AAAA");
        final MainFrame main = meTab("zhangsan", "123456");
        Ui.until(() -> "张三".equals(text(main, R.id.user_name)));
        assertEquals("项目经理", text(main, R.id.user_score));
        Ui.until(() -> SPUtils.get(main, "headImgUrl", "").toString().contains("headImg?userId=u1"));
    }

    @Test
    public void logOutClearsTheUserAndTheNextStartOpensLogin() {
        final MainFrame main = meTab("zhangsan", "123456");
        main.findViewById(R.id.btn_exit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.until(() -> "成功退出".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(main.isFinishing());
        assertEquals("none", SPUtils.get(main, "userId", "none"));
        assertEquals(LoginActivity.class.getName(), launch());
    }
}
