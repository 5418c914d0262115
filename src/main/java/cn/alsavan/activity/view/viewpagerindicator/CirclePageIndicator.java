/*
 * Draws one dot per ViewPager page in a centred row, the current page solid white and the others
 * translucent white. setViewPager attaches pageListener and reads the current item, and from then
 * on onPageSelected updates currentPage and redraws. The dot count is read from the adapter on
 * each draw, so no dots show until the pager has an adapter.
 */
package cn.alsavan.activity.view.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewPager, one per page, the current page's dot filled. It follows the
 * pager's page changes, also those made from code (auto-slide).
 */
public class CirclePageIndicator extends View {

	private final Paint paintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private ViewPager viewPager;
	private int currentPage;

	/**
	 * A single listener instance is kept so setViewPager can remove exactly this one from a
	 * previous pager.
	 */
	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			invalidate();
		}
	};

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Radius is 3 dp; a density of 2 gives 6 px.
		radius = 3 * getResources().getDisplayMetrics().density;
		paintPageFill.setStyle(Paint.Style.FILL);
		paintPageFill.setColor(0x88FFFFFF);
		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.WHITE);
	}

	public void setViewPager(ViewPager view) {
		// Setting the same pager again only redraws, so the listener is never added twice.
		if (viewPager == view) {
			invalidate();
			return;
		}
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(pageListener);
		}
		viewPager = view;
		viewPager.addOnPageChangeListener(pageListener);
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	private int getPageCount() {
		// A pager without an adapter (no pictures) shows no dots.
		if (viewPager == null || viewPager.getAdapter() == null) {
			return 0;
		}
		return viewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		// Centres are three radii apart, leaving one radius of space between dots. With 5 dots and
		// radius 6 the outer centres are 72 px apart, and startX puts that span in the middle of
		// the padded width.
		float spacing = radius * 3;
		float total = (count - 1) * spacing;
		float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f - total / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(startX + i * spacing, cy, radius, i == currentPage ? paintFill : paintPageFill);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height fits one dot plus vertical padding, with 1 px extra against rounding down; width
		// takes whatever the parent offers.
		int height = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}
}
