/*
 * Implements press-twice-to-exit: a first press shows a toast and records its time, and a second
 * press within delay milliseconds calls AppExit on the shared activity tracker.
 */
package cn.alsavan.activity.util;

import android.content.Context;

/**
 * 连按两次返回键退出
 */
public class ExitDoubleClick {

	private static ExitDoubleClick instance;
	private Context context;
	private long lastClick;

	private ExitDoubleClick() {
	}

	/** 每次都换成调用方的 context */
	public static synchronized ExitDoubleClick getInstance(Context context) {
		if (instance == null) {
			instance = new ExitDoubleClick();
		}
		// The singleton keeps the latest caller's context, which doDoubleClick uses for both the
		// toast and AppExit.
		instance.context = context;
		return instance;
	}

	/**
	 * 第一次按提示 msgResId, delay 毫秒内再按则退出应用
	 */
	public void doDoubleClick(int delay, int msgResId) {
		long now = System.currentTimeMillis();
		if (lastClick > 0 && now - lastClick <= delay) {
			// Reset so that a further quick press starts over with a toast.
			lastClick = 0;
			ActivityManagerUtil.getInstance().AppExit(context);
		} else {
			lastClick = now;
			ToastUtil.showToast(context, msgResId);
		}
	}
}
