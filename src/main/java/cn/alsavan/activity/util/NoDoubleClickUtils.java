/*
 * Debounces taps app-wide: isFastClick returns true within 800 ms of the last accepted click.
 */
package cn.alsavan.activity.util;

public class NoDoubleClickUtils {

    private static long lastClickTime;

    public synchronized static boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        // Rejected taps leave lastClickTime unchanged, so taps at t, t+500 and t+900 ms return
        // false, true and false.
        if ((curClickTime - lastClickTime) < 800) {
            flag = true;
        } else {
            lastClickTime = curClickTime;
        }
        return flag;
    }
}
