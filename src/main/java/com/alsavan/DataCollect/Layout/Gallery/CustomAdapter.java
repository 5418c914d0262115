/*
 * Builds gallery cells in code instead of from XML. Each cell is a vertical LinearLayout holding
 * an image that takes the leftover height and a caption below it. getView builds these views only
 * when no recycled view is offered, and it keeps both children in a ViewHolder set as the cell's
 * tag. It then fills them from the Item at that position. The list passed to the constructor is
 * kept by reference, not copied.
 */
package com.alsavan.DataCollect.Layout.Gallery;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Gallery 的适配器：每项显示图片和说明
 */
public class CustomAdapter extends BaseAdapter {
	private Context mContext;
	private List<Item> items;

	public CustomAdapter(Context context, List<Item> items) {
		this.mContext = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the gallery shows no cells.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Each cell has a fixed size of 240 by 300 dp. At density 2.0 that is 480 by 600
			// pixels.
			float density = mContext.getResources().getDisplayMetrics().density;
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			layout.setLayoutParams(new Gallery.LayoutParams(
					(int) (240 * density), (int) (300 * density)));
			holder = new ViewHolder();
			holder.image = new ImageView(mContext);
			holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Height 0 with weight 1 lets the image fill whatever height the caption leaves.
			layout.addView(holder.image, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			holder.describe = new TextView(mContext);
			holder.describe.setGravity(Gravity.CENTER);
			holder.describe.setTextColor(Color.BLACK);
			layout.addView(holder.describe, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.setTag(holder);
			convertView = layout;
		} else {
			// A recycled view was built by the branch above, so its tag holds the ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		Item item = items.get(position);
		holder.image.setImageBitmap(item.getBmp());
		String describe = item.getDescribe();
		holder.describe.setText(describe == null ? "" : describe);
		// Both text and visibility are set on every call because a recycled cell keeps the
		// previous item's state. A null or empty caption is GONE, so the image gets the full
		// height.
		holder.describe.setVisibility(describe == null || describe.length() == 0 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	private static class ViewHolder {
		ImageView image;
		TextView describe;
	}
}
