/*
 * Robolectric tests of the app's start that drive the real screens through Ui taps and waits
 * against the stub server, which each test starts and resets first. openLogin, typeAndLogin and
 * loginAs build on each other, and loginAs is public and returns the main screen. The cases cover
 * the main screen's title, task list and tabs, the double-back exit and a later start that skips
 * login, then refusals of empty fields, short and wrong passwords and a wrong SMS code.
 */
package cn.alsavan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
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

import cn.alsavan.activity.ui.LoginActivity;
import cn.alsavan.activity.ui.MainFrame;
import cn.alsavan.activity.ui.WelcomeAcitivity;
import stub.server.StubServer;

/** The start: launcher, welcome, login (with its refusals and the SMS check), main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void server() {
        StubServer.start();
        // Reset before every test so none sees data changed by the one before.
        StubServer.reset();
    }

    /** From the launcher to the login screen, as a user starts the app the first time. */
    static LoginActivity openLogin() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("cn.alsavan.activity");
        final WelcomeAcitivity welcome = Robolectric.buildActivity(WelcomeAcitivity.class, launch).setup().get();
        // Waiting for the welcome screen to start the next one keeps Ui.next from failing on a
        // null intent.
        Ui.until(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return Ui.next(welcome, LoginActivity.class);
    }

    static void typeAndLogin(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // Ui.tap first checks that the button is shown, sized and labelled, so a hidden button
        // fails the test.
        Ui.tap(login, R.id.btn_login);
    }

    /** Logs the seeded user in from the launcher and returns the main screen. */
    public static MainFrame loginAs(String name, String password) {
        final LoginActivity login = openLogin();
        typeAndLogin(login, name, password);
        Ui.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Ui.next(login, MainFrame.class);
    }

    @Test
    public void launcherLoginAndMainScreenWithTaskAndFunctionTabs() {
        final MainFrame main = loginAs("zhangsan", "123456");
        assertEquals("示例花园(张三)", ((TextView) main.findViewById(R.id.top_text)).getText().toString());

        // 任务: GETMENU's to-do entries
        final ListView tasks = (ListView) main.findViewById(R.id.listview);
        Ui.until(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() > 1);

        // 功能: the grid from FUNCMODEL
        Ui.tap(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1));
        // The grid is checked for null as well as for an adapter, since it is looked up only after
        // the tab opens.
        Ui.until(() -> {
            GridView grid = (GridView) main.findViewById(R.id.gridview1);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
        });
        // Ui.function reopens the 功能 tab and searches all four grids for the cell by its label.
        Ui.function(main, "历史工单");
        Ui.next(main, cn.alsavan.activity.ui.HistoryListActivity.class);

        // OA: the grid of the basic module alone
        Ui.tap(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(2));
        Ui.until(() -> {
            GridView grid = (GridView) main.findViewById(R.id.gridview3);
            return grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
        });
        // After the switch the 功能 grid has no adapter, though it had one before.
        assertNull(((GridView) main.findViewById(R.id.gridview1)).getAdapter());

        // back twice leaves the app; the next start goes straight to the main screen
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back only shows this toast and leaves the screen open.
        Ui.until(() -> "再按一次退出程序".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        // Built without the launch intent; the login already saved makes the welcome screen open
        // MainFrame, not LoginActivity.
        final WelcomeAcitivity again = Robolectric.buildActivity(WelcomeAcitivity.class).setup().get();
        Ui.until(() -> shadowOf(again).peekNextStartedActivity() != null);
        Ui.next(again, MainFrame.class);
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        LoginActivity login = openLogin();
        typeAndLogin(login, "", "");
        // With both fields empty, focus goes to the username field.
        assertTrue(login.findViewById(R.id.et_username).isFocused());
        // Two characters is below the three-character minimum the toast names.
        typeAndLogin(login, "zhangsan", "12");
        Ui.until(() -> "密码至少3个字符".equals(ShadowToast.getTextOfLatestToast()));

        typeAndLogin(login, "zhangsan", "wrong");
        Ui.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No refusal may open another screen.
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void smsCheckOnAnotherDeviceRefusesAWrongCode() {
        final LoginActivity login = openLogin();
        typeAndLogin(login, "lisi", "654321");
        // This account's login asks for an SMS code in a dialog instead of opening the main
        // screen.
        Ui.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The server's real code is read only to type a different one: 000000 unless that is the
        // real code, then 111111.
        String code = StubServer.state().smsCode("13800000002");
        ((EditText) dialog.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        Ui.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Ui.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).peekNextStartedActivity());
        // Also checks that the server made a six-character code.
        assertTrue(code.length() == 6);
    }
}
