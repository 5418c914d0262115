/*
 * Keeps a process-wide list of weak references to activities so that AppExit can finish them all.
 * addActivity first prunes collected, finishing and duplicate entries, then appends. AppExit
 * finishes each tracked activity that is still running and then empties the list. getInstance and
 * both methods are synchronized.
 */
package cn.alsavan.activity.util;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记录打开的 Activity, 用于退出应用
 */
public class ActivityManagerUtil {

	private static ActivityManagerUtil instance;
	// 弱引用, 已销毁的自动丢弃
	private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	private ActivityManagerUtil() {
	}

	public static synchronized ActivityManagerUtil getInstance() {
		if (instance == null) {
			instance = new ActivityManagerUtil();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		Iterator<WeakReference<Activity>> it = activities.iterator();
		while (it.hasNext()) {
			Activity a = it.next().get();
			// Removing an earlier entry for the same activity keeps one entry per activity and
			// moves it to the end.
			if (a == null || a.isFinishing() || a == activity) {
				it.remove();
			}
		}
		activities.add(new WeakReference<Activity>(activity));
	}

	/**
	 * 关闭所有 Activity 退出应用
	 */
	public synchronized void AppExit(Context context) {
		for (WeakReference<Activity> ref : activities) {
			Activity a = ref.get();
			if (a != null && !a.isFinishing()) {
				a.finish();
			}
		}
		// The list is cleared after the loop rather than during it. The context check comes after
		// it because the context passed in may be an activity that was never tracked.
		activities.clear();
		// 传入的是 Activity 时也关闭
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			((Activity) context).finish();
		}
	}
}
