/*
 * Shows a dialog with a date picker above a 24-hour time picker and, when 设置 is pressed, writes
 * the chosen minute into an EditText. The start value is initDateTime, else the field's text, else
 * now; formatting and parsing both go through AppUtils, so the title, the field and the parsed
 * input share one format.
 */
package com.alsavan.DataCollect.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.alsavan.DataCollect.Common.AppUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择对话框。
 * 结果按 "yyyy年MM月dd日HH时mm分" 写入输入框，MyDateLayout.getDate() 按同一格式解析。
 */
public class DateTimePickDialogUtil {
	private final Activity activity;
	private final String initDateTime;
	/**
	 * Replaced by each dateTimePicKDialog call and read back by getPicked when the button is
	 * pressed.
	 */
	private DatePicker datePicker;
	private TimePicker timePicker;

	/**
	 * @param activity 所在界面
	 * @param initDateTime 初始时间（同上格式），为空时取输入框中的时间，再为空取当前时间
	 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/**
	 * 弹出对话框，确定后把选中的日期时间写入 inputDate
	 */
	public AlertDialog dateTimePicKDialog(final EditText inputDate) {
		Calendar calendar = Calendar.getInstance();
		Date init = parse(initDateTime);
		if (init == null) {
			init = parse(inputDate.getText().toString());
		}
		if (init != null) {
			calendar.setTime(init);
		}

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		datePicker = new DatePicker(activity);
		// Calendar months are 0-based, as DatePicker expects, so no +1 is needed.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);

		// The title shows the starting value and does not follow the pickers.
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(format(calendar.getTime()))
				.setView(layout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						inputDate.setText(format(getPicked()));
					}
				})
				.setNegativeButton("取消", null)
				.show();
		return dialog;
	}

	private Date getPicked() {
		Calendar c = Calendar.getInstance();
		// Seconds and then milliseconds are zeroed, so picking 9:30 gives exactly 09:30:00.000.
		c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	private String format(Date d) {
		return AppUtils.dateToFormString(d);
	}

	private Date parse(String s) {
		// Blank text never reaches AppUtils.
		if (s == null || s.trim().length() == 0) {
			return null;
		}
		return AppUtils.StringToFormdate(s);
	}
}
