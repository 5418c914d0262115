package cn.alsavan.activity.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.alsavan.activity.R;

/**
 * Pop-up menu holding a grid of items. The layout passed in must contain the GridView pop_grid;
 * the caller fills it and handles its clicks. A touch outside closes it.
 */
public class GirdPop extends PopupWindow {

	private GridView gridView;

	public GirdPop(Activity context, int layoutRes) {
		super(context);
		View contentView = LayoutInflater.from(context).inflate(layoutRes, null);
		gridView = (GridView) contentView.findViewById(R.id.pop_grid);
		setContentView(contentView);
		// Half the screen wide, as a menu under the title bar.
		setWidth(context.getResources().getDisplayMetrics().widthPixels / 2);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}

	/**
	 * The grid of the pop-up (id pop_grid).
	 */
	public GridView getAllItemGrid() {
		return gridView;
	}
}
