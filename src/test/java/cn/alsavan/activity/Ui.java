package cn.alsavan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TabWidget;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** Test helpers: wait for HTTP callbacks on the main looper, follow started screens. */
public final class Ui {
    private Ui() {
    }

    /** Idles the main looper until the condition holds, for 30 s at the most. */
    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Taps the cell named {@code name} in the main screen's 功能 tab (the grid filled from the server menu), as a
     * user does; the screen it opens is then taken with {@link #next}.
     */
    public static void function(final Activity main, String name) {
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        final int[] grids = {R.id.gridview, R.id.gridview1, R.id.gridview2, R.id.gridview3};
        until(() -> {
            GridView g = (GridView) main.findViewById(R.id.gridview1);
            return g != null && g.getAdapter() != null;
        });
        for (int id : grids) {
            GridView grid = (GridView) main.findViewById(id);
            ListAdapter adapter = grid.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View cell = adapter.getView(i, null, grid);
                if (name.equals(((TextView) cell.findViewById(R.id.tv_name)).getText().toString())) {
                    grid.performItemClick(cell, i, i);
                    return;
                }
            }
        }
        throw new AssertionError("no function " + name);
    }

    /** Opens the screen that {@code from} started last, checking that it is {@code type}. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
