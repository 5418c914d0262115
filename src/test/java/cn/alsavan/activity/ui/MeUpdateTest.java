/*
 * Drives the app's update check under Robolectric, with StubServer started and reset before each
 * test and the login in StartTest triggering the check. When the server advertises another
 * version, the dialog's positive button starts UpdateService with that version as an extra. The
 * test then builds and starts the service itself and waits for it to launch a package-archive
 * intent whose file holds the version text. With the server left at its reset version, neither a
 * dialog nor a service start appears.
 */
package cn.alsavan.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import cn.alsavan.activity.StartTest;
import cn.alsavan.activity.Ui;
import cn.alsavan.activity.service.UpdateService;
import stub.server.StubServer;

/** The update check on the main screen and the APK download. */
@RunWith(RobolectricTestRunner.class)
public class MeUpdateTest {

    @Before
    public void server() {
        StubServer.start();
        StubServer.reset();
        // Robolectric restores shadow state between tests, so external storage is marked mounted
        // again before each one.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void newerVersionConfirmedIsDownloadedAndOffered() throws Exception {
        // A version unlike the one reset leaves makes the check offer an update; the same string
        // is expected later in the service extra and inside the downloaded file.
        StubServer.state().setAppVersion("2.1");
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        Ui.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
        Ui.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The service starts after the tap is handled, so this polls with peek, which leaves the
        // intent queued for getNextStartedService on the next line.
        Ui.until(() -> shadowOf(main).peekNextStartedService() != null);
        Intent start = shadowOf(main).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        assertEquals("2.1", start.getStringExtra("apkversion"));

        // Robolectric only records started services, so the queued intent is handed to a service
        // built here; startCommand passes flags 0 and start id 1.
        final UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
        Ui.until(() -> shadowOf(service).peekNextStartedActivity() != null);
        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The install intent's data path is the downloaded file, and its body must mention the
        // requested version.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8).contains("2.1"));
    }

    @Test
    public void sameVersionAsksNothing() {
        MainFrame main = StartTest.loginAs("zhangsan", "123456");
        // Polls for 1.5 s of wall time so a late version response would have time to raise a
        // dialog before absence is asserted.
        long end = System.currentTimeMillis() + 1500;
        Ui.until(() -> System.currentTimeMillis() > end);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(main).peekNextStartedService());
    }
}
