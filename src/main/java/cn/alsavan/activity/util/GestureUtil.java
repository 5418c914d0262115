/*
 * Keeps gesture distance thresholds and an on/off switch as public statics shared process-wide,
 * starting at 250 and true.
 */
package cn.alsavan.activity.util;

public class GestureUtil {
	public static int xDistance = 250;
	public static int yDistance = 250;
	public static boolean isOpen = true;
	public static boolean isOpen() {
		return isOpen;
	}
	public static void setOpen(boolean isOpen) {
		GestureUtil.isOpen = isOpen;
	}
	public static int getyDistance() {
		return yDistance;
	}
	public static void setyDistance(int yDistance) {
		// Stores a third of the argument, so setyDistance(900) leaves 300; setxDistance keeps
		// half, so 720 becomes 360.
		GestureUtil.yDistance = yDistance/3;
	}
	public static void setxDistance(int xDistance) {
		GestureUtil.xDistance = xDistance/2;
	}
	public static int getxDistance() {
		return xDistance;
	}
	
}
