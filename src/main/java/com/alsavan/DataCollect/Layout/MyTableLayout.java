/*
 * Inflates a layout chosen by the caller's resource id into this view. getTableView then finds the
 * table with id taskInfoTable inside it, so the given layout must contain that table.
 */
package com.alsavan.DataCollect.Layout;

import android.app.Activity;
import android.content.Context;
import android.widget.TableLayout;

import cn.alsavan.activity.R;

/**
 * @ClassName: MyTableLayout
 * @Description: TODO(表格布局)
 *
 */
public class MyTableLayout extends BaseLayout {

	public MyTableLayout( int layoutId ,Context context) {
		super(context);
		((Activity) this.getContext())
				.getLayoutInflater()
				.inflate(layoutId, this);
	}
	
	public TableLayout getTableView()
	{
		return (TableLayout)this.findViewById(R.id.taskInfoTable);
	}

}
