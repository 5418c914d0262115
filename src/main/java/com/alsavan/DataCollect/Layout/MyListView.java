/*
 * Inflates the task-list layout and hands out its ListView, looking it up by R.id.list on every
 * call rather than keeping a reference.
 */
package com.alsavan.DataCollect.Layout;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;

import cn.alsavan.activity.R;

public class MyListView extends BaseLayout {
	public MyListView(Context context) {
		super(context);
		((Activity) getContext()).getLayoutInflater().inflate(
				R.layout.tasklist, this);
	}
	
	 public ListView getListView()
	 {
		 return (ListView) findViewById(R.id.list);
	 }
}
