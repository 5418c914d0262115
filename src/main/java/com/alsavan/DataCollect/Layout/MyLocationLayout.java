/*
 * Holds a location entry made of a position field, an address field, and a search view whose click
 * handler the caller supplies through setClickListener. Results come back through
 * onActivityResult, which fills both fields from the returned extras. The text setters turn null
 * into an empty string, so text set through them is never null. The two EditTexts are also exposed
 * directly for callers that need the views themselves.
 */
package com.alsavan.DataCollect.Layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.alsavan.activity.R;

public class MyLocationLayout extends BaseLayout {

	private TextView positionLable;
	private TextView addressLable;
	private TextView mSearch;
	private EditText positionId;
	private EditText positionAddress;

	public MyLocationLayout(Context context) {
		super(context);
		((Activity) getContext()).getLayoutInflater().inflate(
				R.layout.mylocationlayout, this);
		InitViewControl();
	}

	public EditText getPositionId() {
		return positionId;
	}

	public EditText getPositionAddress() {
		return positionAddress;
	}

	/**
	 * Each view is found by its layout id and then renumbered from the shared VIEW_ID counter, so
	 * later R.id lookups no longer find it and the fields are the only handles.
	 */
	public void InitViewControl() {
		positionLable = (TextView) findViewById(R.id.positionLable);
		addressLable = (TextView) findViewById(R.id.addressLable);
		mSearch = (TextView) findViewById(R.id.search);
		positionId = (EditText) findViewById(R.id.postionId);
		positionAddress = (EditText) findViewById(R.id.positionAddress);
		positionLable.setId(VIEW_ID++);
		addressLable.setId(VIEW_ID++);
		mSearch.setId(VIEW_ID++);
		positionId.setId(VIEW_ID++);
		positionAddress.setId(VIEW_ID++);
	}

	/**
	 * Only the search view receives the listener.
	 */
	public void setClickListener(View.OnClickListener listener) {
		mSearch.setOnClickListener(listener);
	}

	public String getPositionIdText() {
		return positionId.getText().toString();
	}

	/**
	 * Null becomes an empty string before it reaches the field.
	 */
	public void setPositionIdText(String text) {
		String s = "";
		if (text != null)
			s = text;
		positionId.setText(s);

	}

	public String getPositionAddressText() {
		return positionAddress.getText().toString();
	}

	public void setPositionAddressText(String text) {
		String s = "";
		if (text != null)
			s = text;
		positionAddress.setText(s);

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// requestCode is ignored. A cancelled result leaves both fields as they are; any other
		// result without extras clears both fields. A missing key yields null, which the setters
		// turn into an empty string.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		if (data != null && data.getExtras() != null) {
			// The keys "position" and "address" must match what the returning screen puts in its
			// extras.
			String position = data.getExtras().getString("position");
			String address = data.getExtras().getString("address");
			setPositionIdText(position);
			setPositionAddressText(address);
		} else {
			setPositionIdText("");
			setPositionAddressText("");
		}
	}


}
