/*
 * Shows a menu as a grid. setIconAndText builds a SimpleAdapter from parallel arrays of names,
 * icon resources and enable flags, keeping only the entries flagged 1, and setItemClickListener
 * passes item taps on to the caller. Positions reported to that listener count only the kept
 * entries.
 */
package com.alsavan.DataCollect.Layout;

import android.app.Activity;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import cn.alsavan.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyMenuLayout extends BaseLayout {
	private GridView mMenuGrid;

	public MyMenuLayout(Context context) {
		super(context);
		((Activity) getContext()).getLayoutInflater().inflate(
				R.layout.mymenulayout, this);
		InitViewControl();
	}

	/**
	 * The grid is renumbered from VIEW_ID after lookup, so only this field reaches it.
	 */
	public void InitViewControl() {
		mMenuGrid = (GridView) this.findViewById(R.id.gridView1);
		mMenuGrid.setId(VIEW_ID++);
	}

	public void setIconAndText(String[] menuNameArray,
			int[] imageResourceArray, int[] enable) {
		mMenuGrid.setAdapter(getMenuAdapter(menuNameArray, imageResourceArray,
				enable));
	}

	private SimpleAdapter getMenuAdapter(String[] menuNameArray,
			int[] imageResourceArray, int[] enable) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		// The loop length comes from menuNameArray, so imageResourceArray and enable must be at
		// least as long or indexing throws. For example, enable {1,0,1} keeps entries 0 and 2,
		// which then sit at grid positions 0 and 1.
		for (int i = 0; i < menuNameArray.length; i++) {
			if (enable[i] == 1) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("itemImage", imageResourceArray[i]);
				map.put("itemText", menuNameArray[i]);
				data.add(map);
			}
		}
		// The keys map in order to the item layout's image and text views; mContext is inherited
		// from the base layout.
		SimpleAdapter simperAdapter = new SimpleAdapter(mContext, data,
				R.layout.item_menu, new String[] { "itemImage", "itemText" },
				new int[] { R.id.item_image, R.id.item_text });
		return simperAdapter;
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		mMenuGrid.setOnItemClickListener(listener);
	}

	/**
	 * The enabled flag is ignored here, and the grid keeps its current state.
	 */
	@Override
	public void setEnabledEx(boolean enabled) {
	}
}
