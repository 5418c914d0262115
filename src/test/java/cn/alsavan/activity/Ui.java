package cn.alsavan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** Test helpers: tap what shows, wait for HTTP callbacks on the main looper, follow started screens. */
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
        tap(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1));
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
                    tapRow(grid, i);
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

    /**
     * Taps a control as a finger does: it must be shown, have a size, and say what it is (a text or a picture, on
     * it or inside it).
     */
    public static void tap(View v) {
        shows(v);
        v.performClick();
    }

    public static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** Taps the row at {@code position} of a list on screen, once the list has laid it out. */
    public static void tapRow(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    /** The row that a list on screen shows at {@code position}, checked as {@link #tap} checks a control. */
    public static View row(AdapterView<?> list, int position) {
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
        }
        until(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null
                && list.getChildAt(position - list.getFirstVisiblePosition()).getHeight() > 0);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        shows(row);
        return row;
    }

    /** Fails unless the view is shown, has a size and says what it is. */
    public static void shows(View v) {
        assertNotNull("no such control", v);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName();
        assertTrue(name + " is not shown", v.isShown());
        assertTrue(name + " is 0 px", v.getWidth() > 0 && v.getHeight() > 0);
        assertTrue(name + " says nothing (no text, no picture)", says(v));
    }

    private static boolean says(View v) {
        if (!v.isShown()) {
            return false;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            for (android.graphics.drawable.Drawable d : t.getCompoundDrawables()) {
                if (d != null) {
                    return true;
                }
            }
            if (t.getText().length() > 0 || t.getHint() != null && t.getHint().length() > 0) {
                return true;
            }
        }
        if (v instanceof ImageView && (((ImageView) v).getDrawable() != null
                || v.getBackground() != null && !(v.getBackground() instanceof android.graphics.drawable.ColorDrawable))) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (says(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Saves a picture of the screen as target/NAME.png (the test class needs @GraphicsMode(NATIVE)). */
    public static File shot(Activity screen, String name) throws Exception {
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
