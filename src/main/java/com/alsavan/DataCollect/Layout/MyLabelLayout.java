/*
 * Shows a label beside a plain TextView value, with the same mandatory-label handling as the other
 * form layouts: setLableText lets ItemMusted mark mandatory items, and getLableText strips the
 * last character off again for them. The value is read and written as text only, with no click
 * handling of its own.
 */
package com.alsavan.DataCollect.Layout;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import cn.alsavan.activity.R;

public class MyLabelLayout extends BaseLayout {
	private TextView mLable;

	private TextView mEdite;

	public MyLabelLayout(Context context) {
		super(context);
		((Activity) getContext()).getLayoutInflater().inflate(
				R.layout.mylabellayout, this);
		InitViewControl();
	}

	/**
	 * After renumbering from VIEW_ID, the two views are reachable only through these fields.
	 */
	public void InitViewControl() {
		mLable = (TextView) this.findViewById(R.id.lableText);
		mEdite = (TextView) this.findViewById(R.id.editText);
		mLable.setId(VIEW_ID++);
		mEdite.setId(VIEW_ID++);
	}

	public void setLableText(String text) {
		if (getMustItem()) {
			mLable.setText(text);
			ItemMusted(mLable);
		} else {
			mLable.setText(text);
		}
	}

	public TextView getEditTextView() {
		return mEdite;
	}

	public TextView getLableTextView() {
		return mLable;
	}

	/**
	 * Drops the final character for mandatory items; an empty label makes substring throw.
	 */
	public String getLableText() {
		String text;
		if (getMustItem()) {
			text = mLable.getText().toString();
			text = text.substring(0, text.length() - 1);
		} else {
			text = mLable.getText().toString();
		}
		return text;
	}

	public String getEditeText() {
		return getEditTextView().getText().toString();
	}

	/**
	 * For null both calls run: the field is cleared first and then given the null text.
	 */
	public void setEditeText(String text) {
		if (text == null)
			getEditTextView().setText("");

		getEditTextView().setText(text);
	}
	/**
	 * Turning off both enabled and clickable stops the value view from reacting to taps.
	 */
	@Override
	public void setEnabledEx(boolean enabled) {
		mEdite.setEnabled(enabled);
		mEdite.setClickable(enabled);	
	}
}
