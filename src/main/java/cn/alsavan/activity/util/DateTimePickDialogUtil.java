/*
 * Shows a dialog with a date picker and a 24-hour time picker and writes the chosen moment back
 * into a TextView in one of two formats. show seeds the pickers from the TextView's text, then
 * from initDateTime, otherwise from the current time. The OK handler builds the selection with
 * seconds and milliseconds zeroed. When an EditText for days is given, the handler also checks the
 * selection against startTime and writes the inclusive count of calendar days.
 */
package cn.alsavan.activity.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间选择对话框, 选好后写入 TextView
 * dateTimePicKDialog: "yyyy-MM-dd HH:mm"; dateTimeDialog: "yyyy-MM-dd HH:mm:ss"
 */
public class DateTimePickDialogUtil {

	private static final String FORMAT_MINUTE = "yyyy-MM-dd HH:mm";
	private static final String FORMAT_SECOND = "yyyy-MM-dd HH:mm:ss";

	private Activity activity;
	/**
	 * Fallback starting value used when the TextView holds no parsable time; may be null.
	 */
	private String initDateTime;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/** 选择日期时间, 写入 "yyyy-MM-dd HH:mm" */
	public void dateTimePicKDialog(final TextView tv) {
		show(tv, FORMAT_MINUTE, null, null);
	}

	/**
	 * 选择结束时间, 并按开始时间算出天数(按日历日, 含首尾)写入 days
	 */
	public void dateTimePicKDialogDays(final TextView tv, final String startTime, final EditText days) {
		show(tv, FORMAT_MINUTE, startTime, days);
	}

	/** 选择日期时间, 写入 "yyyy-MM-dd HH:mm:ss"(与访客页面预填格式一致) */
	public void dateTimeDialog(final TextView tv) {
		show(tv, FORMAT_SECOND, null, null);
	}

	private void show(final TextView tv, final String format, final String startTime, final EditText days) {
		Calendar c = Calendar.getInstance();
		// Text that parses takes priority over initDateTime, so reopening the dialog starts from
		// the last chosen value.
		Date init = parse(tv.getText() == null ? null : tv.getText().toString());
		if (init == null) {
			init = parse(initDateTime);
		}
		if (init != null) {
			c.setTime(init);
		}

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(activity);
		// DatePicker months are zero-based like Calendar.MONTH, so the value passes through
		// unchanged.
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);

		new AlertDialog.Builder(activity).setTitle("选择时间").setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar sel = Calendar.getInstance();
						sel.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
						// Seconds were set to zero just above, so the seconds format written by
						// this dialog always ends in ":00".
						sel.set(Calendar.MILLISECOND, 0);
						if (days != null) {
							// If startTime does not parse, the days field is left untouched and
							// the selection is still written.
							Date start = parse(startTime);
							if (start != null) {
								// Returning here leaves the TextView unchanged; the dialog still
								// closes, as an AlertDialog button does after its listener runs.
								if (sel.getTime().before(start)) {
									ToastUtil.showToast(activity, "结束时间不能早于开始时间");
									return;
								}
								days.setText(String.valueOf(dayCount(start, sel.getTime())));
							}
						}
						// Locale.CHINA fixes the output format regardless of the device locale.
						tv.setText(new SimpleDateFormat(format, Locale.CHINA).format(sel.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 跨越的日历天数, 同一天为 1 */
	private static int dayCount(Date start, Date end) {
		// Each date's time of day is dropped and its calendar fields are rebuilt as midnight UTC,
		// so daylight-saving shifts cannot cut a day short. E.g. a start on day 1 at 23:00 and an
		// end on day 3 at 01:00 give midnights 2 days apart, plus 1, so 3.
		Calendar a = Calendar.getInstance();
		a.setTime(start);
		Calendar b = Calendar.getInstance();
		b.setTime(end);
		long d0 = Date.UTC(a.get(Calendar.YEAR) - 1900, a.get(Calendar.MONTH), a.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		long d1 = Date.UTC(b.get(Calendar.YEAR) - 1900, b.get(Calendar.MONTH), b.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		return (int) ((d1 - d0) / (24L * 3600 * 1000)) + 1;
	}

	private static Date parse(String s) {
		if (s == null || s.trim().length() == 0) {
			return null;
		}
		// Patterns are tried longest first. SimpleDateFormat.parse does not need to consume the
		// whole string, so trying yyyy-MM-dd first would succeed and silently drop the time part.
		String[] patterns = { FORMAT_SECOND, FORMAT_MINUTE, "yyyy-MM-dd" };
		for (String p : patterns) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(p, Locale.CHINA);
				// Strict parsing, so an out-of-range field such as month 13 fails and the next
				// pattern is tried.
				sdf.setLenient(false);
				return sdf.parse(s.trim());
			} catch (Exception e) {
			}
		}
		return null;
	}
}
