/*
 * Robolectric run that starts the stub server, opens the launcher activity and follows the screen
 * it opens next; when the user.login property is set and that screen has a username field, it logs
 * in with user.password, empty by default, and follows once more. It then idles three more
 * seconds, prints the last screen's class and saves its picture, asserting nothing.
 */
package cn.alsavan.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stub.server.StubServer;

/**
 * The README's start command (not part of the test run): the stand-in server, the launcher, the welcome
 * screen, the login with -Duser.login / -Duser.password when given; prints the screen and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        // The first screen is whichever activity the manifest marks as launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("cn.alsavan.activity");
        Activity screen = Robolectric.buildActivity(RuntimeEnvironment.getApplication()
                .getClassLoader().loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        screen = follow(screen);
        String name = System.getProperty("user.login");
        if (name != null && screen.findViewById(R.id.et_username) != null) {
            ((EditText) screen.findViewById(R.id.et_username)).setText(name);
            ((EditText) screen.findViewById(R.id.et_password)).setText(System.getProperty("user.password", ""));
            Ui.tap(screen, R.id.btn_login);
            screen = follow(screen);
        }
        // until idles the main looper every pass, so callbacks queued meanwhile run before the
        // picture is taken.
        final long settled = System.currentTimeMillis() + 3000;
        Ui.until(() -> System.currentTimeMillis() > settled);
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Picture: " + Ui.shot(screen, "start").getAbsolutePath());
    }

    /** Waits up to 30 s for the screen to open another one, and opens it. */
    private static Activity follow(final Activity from) throws Exception {
        try {
            Ui.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        } catch (AssertionError stays) {
            return from;
        }
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = from.getClassLoader().loadClass(next.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume, so it is ready to tap.
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
