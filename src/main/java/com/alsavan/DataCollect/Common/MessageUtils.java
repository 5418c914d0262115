package com.alsavan.DataCollect.Common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.alsavan.activity.R;

import org.apache.commons.lang3.StringUtils;

/**
 * 消息工具
 */
public class MessageUtils {

	/**
	 * 全局加载框
	 */
	private static ProgressDialog progress;
	
	private MessageUtils() {}
	
	/**
	 * 全局加载框
	 * @param context
	 * @param msg
	 */
	public static void loading(Context context,String msg) {
		hideLoading();
		progress = ProgressDialog.show(context, null, msg);
	}

	/**
	 * 隐藏全局加载框
	 */
	public static void hideLoading() {
		if(progress != null) {
		  if(progress.isShowing())
		    progress.dismiss();
		  progress = null;
		}
	}

	/**
	 * 格式 info
	 * 
	 * @param context
	 * @param msg
	 * @param millisecond
	 *            毫秒数
	 */
	public static void info(Context context, String msg, int millisecond) {
		show(context, msg, millisecond, "info");
	}

	/**
	 * 格式 success
	 * 
	 * @param context
	 * @param msg
	 * @param millisecond
	 *            毫秒数
	 */
	public static void success(Context context, String msg, int millisecond) {
		show(context, msg, millisecond, "success");
	}

	/**
	 * 格式 warn
	 * 
	 * @param context
	 * @param msg
	 * @param millisecond
	 *            毫秒数
	 */
	public static void warn(Context context, String msg, int millisecond) {
		show(context, msg, millisecond, "warn");
	}

	/**
	 * 格式 error
	 * 
	 * @param context
	 * @param msg
	 * @param millisecond
	 *            毫秒数
	 */
	public static void error(Context context, String msg, int millisecond) {
		show(context, msg, millisecond, "error");
	}

	/**
	 * toast 工具
	 * 
	 * @param context
	 * @param msg
	 * @param millisecond
	 *            毫秒数
	 * @param mode
	 *            info,success,warn,error
	 */
	private static void show(Context context, String msg, int millisecond,
			String mode) {
		if (context != null) {
			Toast toast = Toast.makeText(context,
					StringUtils.isNotBlank(msg) ? msg : "提示",
					(millisecond > 0 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT));
			toast.setGravity(Gravity.CENTER, 0, 0);

			if (!mode.equals("info")) {
				ImageView imageView = new ImageView(context);
				int icon = R.drawable.ic_msg_warn;
				if (mode.equals("success")) {
					icon = R.drawable.ic_msg_success;
				} else if (mode.equals("warn")) {
					icon = R.drawable.ic_msg_warn;
				} else if (mode.equals("error")) {
					icon = R.drawable.ic_msg_error;
				}
				imageView.setImageResource(icon);

				LinearLayout toastView = (LinearLayout) toast.getView();
				if (toastView != null) {
					toastView.setOrientation(LinearLayout.HORIZONTAL);
					toastView.addView(imageView, 0);
				}
			}

			toast.show();
		}
	}

	/**
	 * 显示提示对话框
	 * 
	 * @param context
	 * @param title
	 * @param msg
	 * @param ok
	 *            按钮名称,空字符串表示确定
	 */
	public static void alert(Context context, String title, String msg, String ok) {
		String s = StringUtils.isBlank(ok) ? "确定" : ok;
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(title);
		alert.setMessage(msg);
		alert.setPositiveButton(s, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();
	}
}
