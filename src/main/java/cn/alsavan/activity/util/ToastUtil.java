/*
 * Shows short toasts from any thread and skips null contexts and null or empty messages. Every
 * public entry goes through show, which builds the toast on the main thread. When the caller is
 * already on the main thread it does so directly; otherwise it posts through one lazily created
 * main-looper Handler.
 */
package cn.alsavan.activity.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示工具; 可在任意线程调用, 空消息不提示
 */
public class ToastUtil {

	private static Handler handler;

	public static void showToast(Context context, String msg) {
		show(context, msg, false);
	}

	public static void showToast(Context context, int resId) {
		if (context == null) {
			return;
		}
		show(context, context.getString(resId), false);
	}

	/** 屏幕中间显示 */
	public static void showCenterToast(Context context, String msg) {
		show(context, msg, true);
	}

	private static void show(Context context, final String msg, final boolean center) {
		if (context == null || msg == null || msg.length() == 0) {
			return;
		}
		// The application context is used when there is one, so the toast holds no reference to an
		// Activity that may be finishing.
		final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(app, msg, Toast.LENGTH_SHORT);
				if (center) {
					toast.setGravity(Gravity.CENTER, 0, 0);
				}
				toast.show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			// The class lock guards the lazy creation, so two background callers cannot each build
			// a Handler.
			synchronized (ToastUtil.class) {
				if (handler == null) {
					handler = new Handler(Looper.getMainLooper());
				}
			}
			handler.post(r);
		}
	}
}
