/*
 * Builds a dialog of tappable text rows. builder must run first, because it inflates the layout
 * and creates the Dialog that setCancelable, setCanceledOnTouchOutside and show use. addSheetItem
 * only collects items. show turns them into rows, and each row calls its listener with its index
 * and then dismisses the dialog.
 */
package cn.alsavan.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.alsavan.activity.R;

/**
 * Sheet of choices: at the bottom with a 取消 row by default, or at the top right ("right").
 * Use: new ActionSheetDialog(ctx).builder().addSheetItem(...).show(); a tap runs the item's
 * listener and closes the sheet.
 */
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_content;
	private TextView txt_cancel;
	/**
	 * Only the exact string "right" changes the placement. Any other value, including null, gives
	 * the bottom sheet.
	 */
	private String gravity;
	/**
	 * This stays null until the first addSheetItem. If no items are ever added, show displays only
	 * the inflated layout.
	 */
	private List<SheetItem> sheetItemList;

	public ActionSheetDialog(Context context) {
		this(context, "bottom");
	}

	/**
	 * @param gravity "right" opens the sheet at the top right, anything else at the bottom
	 */
	public ActionSheetDialog(Context context, String gravity) {
		this.context = context;
		this.gravity = gravity;
	}

	/**
	 * Calling builder again creates a new Dialog and layout and discards the earlier ones.
	 */
	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		txt_cancel.setText("取消");
		txt_cancel.setGravity(Gravity.CENTER);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel row only closes the dialog; no item listener is told.
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		// A transparent window background lets the layout's own shapes show instead of the default
		// dialog frame.
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		if ("right".equals(gravity)) {
			// A menu under the title bar: no cancel row, half the screen wide.
			txt_cancel.setVisibility(View.GONE);
			dialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
			// Example: on a screen 1080 pixels wide, the right-hand menu is 540 pixels wide.
			lp.width = context.getResources().getDisplayMetrics().widthPixels / 2;
		} else {
			dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		// Zero offsets keep the window flush against the chosen edge or corner.
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		return this;
	}

	/**
	 * This must come after builder, because the dialog field is null before it.
	 */
	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * @param strItem  条目名称
	 * @param color    条目字体颜色，设置null则默认蓝色
	 * @param listener 点击回调
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			OnSheetItemClickListener listener) {
		if (sheetItemList == null) {
			sheetItemList = new ArrayList<SheetItem>();
		}
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	private void setSheetItems() {
		// With no items, the content area keeps whatever the layout inflated.
		if (sheetItemList == null || sheetItemList.size() <= 0) {
			return;
		}
		// Clearing first means a second show rebuilds the rows instead of adding them again.
		lLayout_content.removeAllViews();
		float density = context.getResources().getDisplayMetrics().density;
		// This is 45 dp converted to pixels and rounded to the nearest whole pixel. Example:
		// density 3.0 gives 135 pixels.
		int height = (int) (45 * density + 0.5f);
		for (int i = 0; i < sheetItemList.size(); i++) {
			// A final copy of the loop index for the click listener, so each row reports its
			// position in the order items were added.
			final int index = i;
			SheetItem sheetItem = sheetItemList.get(i);
			final OnSheetItemClickListener listener = sheetItem.itemClickListener;

			TextView textView = new TextView(context);
			textView.setText(sheetItem.name);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundColor(Color.WHITE);
			// A null colour falls back to blue.
			SheetItemColor color = sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color;
			textView.setTextColor(Color.parseColor(color.getName()));
			textView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A row without a listener still closes the sheet when tapped.
					if (listener != null) {
						listener.onClick(index);
					}
					dialog.dismiss();
				}
			});
			lLayout_content.addView(textView);
			// A one-pixel grey divider goes between rows, never after the last one.
			if (i < sheetItemList.size() - 1) {
				View line = new View(context);
				line.setBackgroundColor(0xFFDDDDDD);
				line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
				lLayout_content.addView(line);
			}
		}
	}

	public void show() {
		// Rows are built here rather than in addSheetItem, so every item added before show
		// appears.
		setSheetItems();
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		/**
		 * @param which position of the item, from 0 in the order added
		 */
		void onClick(int which);
	}

	public class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		public SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	public enum SheetItemColor {
		/**
		 * Each value holds a hex colour string that setSheetItems passes to Color.parseColor.
		 */
		Blue("#037BFF"), Red("#FD4A2E");

		private String name;

		private SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
