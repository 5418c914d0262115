package com.base.net.util;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the small base library's activity manager: a stack of the open activities (no
 * duplicates) and the app's way of starting screens.
 */
public class ActivityManager {

	/** Request code of goFoResult(Activity, Intent); callers test requestCode==100. */
	private static final int DEFAULT_REQUEST_CODE = 100;

	private static ActivityManager manager;

	// Weak references, so an activity that finished without removeActivity is not held.
	private final List<WeakReference<Activity>> stack = new ArrayList<WeakReference<Activity>>();

	private ActivityManager() {
	}

	public static synchronized ActivityManager getManager() {
		if (manager == null) {
			manager = new ActivityManager();
		}
		return manager;
	}

	/** Pushes the activity once; BaseActivity and its subclasses may both call this. */
	public synchronized void addActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		Iterator<WeakReference<Activity>> it = stack.iterator();
		while (it.hasNext()) {
			Activity a = it.next().get();
			if (a == activity) {
				return;
			}
			if (a == null || a.isFinishing()) {
				it.remove();
			}
		}
		stack.add(new WeakReference<Activity>(activity));
	}

	public synchronized void removeActivity(Activity activity) {
		Iterator<WeakReference<Activity>> it = stack.iterator();
		while (it.hasNext()) {
			Activity a = it.next().get();
			if (a == null || a == activity) {
				it.remove();
			}
		}
	}

	public void goTo(Activity from, Class<?> to) {
		from.startActivity(new Intent(from, to));
	}

	public void goTo(Activity from, Intent intent) {
		from.startActivity(intent);
	}

	public void goFoResult(Activity from, Intent intent) {
		goFoResult(from, intent, DEFAULT_REQUEST_CODE);
	}

	public void goFoResult(Activity from, Intent intent, int requestCode) {
		from.startActivityForResult(intent, requestCode);
	}
}
