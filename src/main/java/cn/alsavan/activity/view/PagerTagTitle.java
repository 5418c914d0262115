package cn.alsavan.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab strip over a ViewPager: one title per page, the selected one in the select colour with the
 * underline under it. A tap on a title turns the pager; turning the pager moves the selection.
 */
public class PagerTagTitle extends LinearLayout {

	private final List<TextView> titleViews = new ArrayList<TextView>();
	private final List<View> lineViews = new ArrayList<View>();
	private final List<View> dividers = new ArrayList<View>();
	private ViewPager viewPager;
	private int underLineRes = 0;
	private int textNormalColor = Color.GRAY;
	private int textSelectColor = Color.BLACK;
	private int dividerColor = Color.TRANSPARENT;
	private int currentItem = 0;

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			setInitCurrentItem(position);
		}
	};

	public PagerTagTitle(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public PagerTagTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Drawable shown under the selected title.
	 */
	public void setTagUnderLine(int drawableRes) {
		underLineRes = drawableRes;
		for (View line : lineViews) {
			line.setBackgroundResource(drawableRes);
		}
	}

	public void setTextNormalColor(int color) {
		textNormalColor = color;
		refreshSelection();
	}

	public void setTextSelectColor(int color) {
		textSelectColor = color;
		refreshSelection();
	}

	public void setDividerColorResource(int colorRes) {
		dividerColor = getResources().getColor(colorRes);
		for (View divider : dividers) {
			divider.setBackgroundColor(dividerColor);
		}
	}

	public void setViewPager(ViewPager pager) {
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(pageListener);
		}
		viewPager = pager;
		viewPager.addOnPageChangeListener(pageListener);
	}

	/**
	 * Sets the titles; the same number of titles only changes the texts.
	 */
	public void changeTitle(String[] titles) {
		if (titles.length != titleViews.size()) {
			buildTabs(titles.length);
		}
		for (int i = 0; i < titles.length; i++) {
			titleViews.get(i).setText(titles[i]);
		}
		refreshSelection();
	}

	/**
	 * Marks the given title as selected (the pager is not turned).
	 */
	public void setInitCurrentItem(int position) {
		currentItem = position;
		refreshSelection();
	}

	private void buildTabs(int count) {
		removeAllViews();
		titleViews.clear();
		lineViews.clear();
		dividers.clear();
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				View divider = new View(getContext());
				divider.setBackgroundColor(dividerColor);
				LayoutParams dlp = new LayoutParams((int) Math.max(1, density), LayoutParams.MATCH_PARENT);
				int margin = (int) (10 * density);
				dlp.setMargins(0, margin, 0, margin);
				addView(divider, dlp);
				dividers.add(divider);
			}
			LinearLayout tab = new LinearLayout(getContext());
			tab.setOrientation(VERTICAL);
			TextView title = new TextView(getContext());
			title.setGravity(Gravity.CENTER);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			int pad = (int) (10 * density);
			title.setPadding(0, pad, 0, pad);
			tab.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			View line = new View(getContext());
			if (underLineRes != 0) {
				line.setBackgroundResource(underLineRes);
			}
			tab.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (3 * density)));
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setInitCurrentItem(index);
					if (viewPager != null) {
						viewPager.setCurrentItem(index);
					}
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			titleViews.add(title);
			lineViews.add(line);
		}
	}

	private void refreshSelection() {
		for (int i = 0; i < titleViews.size(); i++) {
			boolean selected = i == currentItem;
			titleViews.get(i).setTextColor(selected ? textSelectColor : textNormalColor);
			lineViews.get(i).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
