/*
 * Shows identification details: reads the "info" string from the launching Intent's extras and
 * adds an IdentifyInfoView built from it to the form layout.
 */
package com.alsavan.DataCollect;

import android.os.Bundle;

import com.alsavan.DataCollect.Layout.IdentifyInfoView;

public class IdentifyInfoActivity extends BaseActivityEx {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		Bundle bundle = this.getIntent().getExtras();
		String str_info = bundle.getString("info");
		IdentifyInfoView iiv = new IdentifyInfoView(this, str_info);
		getFormLayout().addView(iiv);
	}

}
