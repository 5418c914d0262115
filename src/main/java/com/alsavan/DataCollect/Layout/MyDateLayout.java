/*
 * Provides a labelled date field. The constructor stores a starting date and its millisecond
 * value, inflates the layout, and makes a click on the edit box open a DateTimePickDialogUtil
 * picker that writes into that box. The date type (0 for date and time, 1 for date only) selects
 * the text format used by upDateToShow, which setDate and the picker callbacks call. Reading goes
 * back through the text: getDate parses the box, and getHasSet compares that parse with the
 * starting millis. The host Context must be an Activity, because it is cast for inflation and for
 * the picker.
 */
package com.alsavan.DataCollect.Layout;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.alsavan.activity.R;

import com.alsavan.DataCollect.Common.AppUtils;
import com.alsavan.DataCollect.util.DateTimePickDialogUtil;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class MyDateLayout extends BaseLayout {
	private TextView mLable;

	private EditText mEdite;

	/**
	 * Set to true by upDateToShow for types 0 and 1, but getHasSet does not read it and works its
	 * answer out from the text instead.
	 */
	private boolean hasSet = false;

	private Context mContext;

	/**
	 * Working date written by the picker callbacks and setDate. It is the same Date object that
	 * was passed in, so the time listener's in-place setHours and setMinutes change that object
	 * too.
	 */
	private Date mDateTime;

	private int mDateType;

	/**
	 * These values match the case labels in the click handler and in upDateToShow; with any other
	 * type both switches do nothing.
	 */
	public static int DATE_AND_TIME = 0;

	public static int DATE_ONLY = 1;

	/**
	 * Millisecond value of the starting date, taken once so getHasSet can tell whether the shown
	 * date differs; later changes to mDateTime do not move it.
	 */
	private long defaultTimeInt;

	/**
	 * defultTime must be non-null, since getTime is called on it straight away.
	 */
	public MyDateLayout(Context context, Date defultTime, int mDateType) {
		super(context);
		mDateTime = defultTime;
		defaultTimeInt = defultTime.getTime();
		mContext = context;
		this.mDateType = mDateType;
		((Activity) getContext()).getLayoutInflater().inflate(
				R.layout.mydatelayoutex, this);
		InitViewControl();
	}

	/**
	 * Views are found by their layout ids first and then renumbered from the shared VIEW_ID
	 * counter, so afterwards they are reached only through these fields, not through R.id lookups.
	 */
	public void InitViewControl() {
		mLable = (TextView) this.findViewById(R.id.lableText);
		mEdite = (EditText) this.findViewById(R.id.dateText);
		mLable.setId(VIEW_ID++);
		mEdite.setId(VIEW_ID++);
		this.mEdite.setOnClickListener(listener_date);
	}

	private OnClickListener listener_date = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both types build the same picker with an empty starting string; the format
			// difference applies only when upDateToShow writes the text.
			switch (mDateType) {
			case 0:
				String initDateTime = "";
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						(Activity) mContext, initDateTime);
				dateTimePicKDialog.dateTimePicKDialog(mEdite);
				break;
			case 1:
				String initDateTime1 = "";
				DateTimePickDialogUtil dateTimePicKDialog1 = new DateTimePickDialogUtil(
						(Activity) mContext, initDateTime1);
				dateTimePicKDialog1.dateTimePicKDialog(mEdite);
				break;
			}
		}

	};

	/**
	 * First step of the date-and-time flow: merges the picked day into mDateTime, keeping its time
	 * of day, then opens the time picker for the second step.
	 */
	private DatePickerDialog.OnDateSetListener mDateAndTimeSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			Calendar c = Calendar.getInstance();
			c.setTime(mDateTime);
			// Calendar.set leaves the existing hour and minute as they are. DatePicker months are
			// zero-based like Calendar's, so monthOfYear passes through unchanged; for example,
			// March arrives as 2.
			c.set(year, monthOfYear, dayOfMonth);
			mDateTime = c.getTime();
			TimeDailogShow();

		}
	};

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			Calendar c = Calendar.getInstance();
			c.setTime(mDateTime);
			c.set(year, monthOfYear, dayOfMonth);
			mDateTime = c.getTime();
			upDateToShow();

		}
	};

	/**
	 * Last step for date and time: writes the hour and minute into mDateTime itself, leaving its
	 * seconds as they were, then refreshes the text.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mDateTime.setHours(hourOfDay);
			mDateTime.setMinutes(minute);
			upDateToShow();
		}
	};

	/**
	 * Opens a date-only picker seeded with mDateTime's year, month and day; mDateSetListener
	 * receives the result and refreshes the text without asking for a time.
	 */
	private void DateDailogShow() {

		Calendar c = Calendar.getInstance();
		c.setTime(mDateTime);
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		new DatePickerDialog(mContext, mDateSetListener, mYear, mMonth, mDay)
				.show();
	}

	private void TimeDailogShow() {
		int mHour = mDateTime.getHours();
		int mMinute = mDateTime.getMinutes();
		// The final false asks for a 12-hour clock display.
		new TimePickerDialog(mContext, mTimeSetListener, mHour, mMinute, false)
				.show();
	}

	private void DateAndTimeDailogShow() {
		Calendar c = Calendar.getInstance();
		c.setTime(mDateTime);
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		new DatePickerDialog(mContext, mDateAndTimeSetListener, mYear, mMonth,
				mDay).show();
	}

	private void upDateToShow() {
		switch (mDateType) {

		case 0:
			mEdite.setText(AppUtils.dateToFormString(mDateTime));
			hasSet = true;
			break;
		case 1:
			mEdite.setText(AppUtils.dateToSignString(mDateTime));
			hasSet = true;
			break;
		}

	}

	/**
	 * True only when the box holds non-blank text and that text parses to a time other than the
	 * starting one. For example, with a start of 1000 ms, a box that parses back to 1000 ms gives
	 * false and any other instant gives true. Blank text short-circuits, so getDate is not called
	 * in that case.
	 */
	public boolean getHasSet() {
		return StringUtils.isNotBlank(mEdite.getText().toString()) ? (defaultTimeInt != getDate().getTime() ? true
				: false)
				: false;
	}

	public void setLableText(String text) {
		// For a mandatory item, ItemMusted from the base class runs after the text is set, so it
		// works on the label text already in place.
		if (getMustItem()) {
			mLable.setText(text);
			ItemMusted(mLable);
		} else {
			mLable.setText(text);
		}
	}

	public String getLableText() {
		String text;
		// For a mandatory item the last displayed character is dropped before the text is
		// returned; an empty label here makes substring throw StringIndexOutOfBoundsException.
		if (getMustItem()) {
			text = mLable.getText().toString();
			text = text.substring(0, text.length() - 1);
		} else {
			text = mLable.getText().toString();
		}
		return text;
	}

	/**
	 * Parses the current box text rather than mDateTime, so it reflects whatever the picker
	 * utility or setDate last wrote.
	 */
	public Date getDate() {
		return AppUtils.StringToFormdate(mEdite.getText().toString());
	}

	/**
	 * A null argument keeps the current mDateTime but still rewrites the box from it.
	 */
	public void setDate(Date datetime) {
		if (datetime != null)
			mDateTime = datetime;
		upDateToShow();
	}

	/**
	 * Only the edit box is toggled; the label stays as it is.
	 */
	@Override
	public void setEnabledEx(boolean enabled) {
		mEdite.setEnabled(enabled);
	}

	public EditText getEditTextView() {
		return mEdite;
	}

	public TextView getLableTextView() {
		return mLable;
	}
}
