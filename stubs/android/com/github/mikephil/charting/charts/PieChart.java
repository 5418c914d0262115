package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

/**
 * Stand-in for MPAndroidChart's pie chart (a renderer). It holds its data (getData) and draws it
 * plainly: the slices with a hole, and below them one legend line per slice ("label  25.0 %" when
 * percent values are on).
 */
public class PieChart extends View {

	/**
	 * Never drawn here, whatever is enabled.
	 */
	private final Description description = new Description();
	private final Legend legend = new Legend();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private PieData data;
	private Typeface centerTextTypeface;
	private float centerTextSize = 12f;
	private float[] extraOffsets = new float[4];
	private float holeRadius = 50f;
	/**
	 * Stored only; unlike MPAndroidChart, no translucent ring is drawn around the hole.
	 */
	private float transparentCircleRadius = 55f;
	/**
	 * Percentages appear only in the legend here; MPAndroidChart draws them on the slices, and its
	 * legend shows no values.
	 */
	private boolean usePercentValues;
	/**
	 * Ignored here; MPAndroidChart draws the entry labels on the slices when this is on.
	 */
	private boolean drawSliceText = true;

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Description getDescription() {
		return description;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setCenterTextTypeface(Typeface typeface) {
		this.centerTextTypeface = typeface;
	}

	public void setCenterTextSize(float size) {
		this.centerTextSize = size;
	}

	public void setExtraOffsets(float left, float top, float right, float bottom) {
		extraOffsets = new float[] { left, top, right, bottom };
	}

	/** Hole radius in percent of the pie radius. */
	public void setHoleRadius(float percent) {
		this.holeRadius = percent;
	}

	public void setTransparentCircleRadius(float percent) {
		this.transparentCircleRadius = percent;
	}

	public void setUsePercentValues(boolean enabled) {
		this.usePercentValues = enabled;
	}

	public void setDrawSliceText(boolean enabled) {
		this.drawSliceText = enabled;
	}

	public void setData(PieData data) {
		this.data = data;
		invalidate();
	}

	public PieData getData() {
		return data;
	}

	/** The data set's entry list may have changed; the next draw reads it again. */
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draws nothing, unlike MPAndroidChart, which shows its no-data text.
		if (data == null) {
			return;
		}
		PieDataSet set = data.getDataSet();
		int count = set.getEntryCount();
		float sum = data.getYValueSum();
		float density = getResources().getDisplayMetrics().density;
		float lineHeight = (legend.getTextSize() + legend.getYEntrySpace()) * density + 4;
		float legendHeight = count * lineHeight;
		float w = getWidth() - (extraOffsets[0] + extraOffsets[2]) * density;
		float h = getHeight() - legendHeight - (extraOffsets[1] + extraOffsets[3]) * density;
		float r = Math.max(0, Math.min(w, h) / 2f - 4);
		float cx = extraOffsets[0] * density + w / 2f;
		float cy = extraOffsets[1] * density + r + 4;
		oval.set(cx - r, cy - r, cx + r, cy + r);

		// Slices, clockwise from the top.
		float angle = -90f;
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < count && sum > 0 && r > 0; i++) {
			float sweep = 360f * set.getEntryForIndex(i).getValue() / sum;
			paint.setColor(set.getColor(i));
			canvas.drawArc(oval, angle, sweep, true, paint);
			angle += sweep;
		}
		if (r > 0) {
			paint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);
		}

		// Legend below the pie.
		float form = legend.getFormSize() * density;
		paint.setTextSize(legend.getTextSize() * density);
		float y = cy + r + 8;
		for (int i = 0; i < count; i++) {
			PieEntry e = set.getEntryForIndex(i);
			String text = e.getLabel() == null ? "" : e.getLabel();
			if (usePercentValues && sum > 0 && data.getValueFormatter() != null) {
				text += "  " + data.getValueFormatter().getFormattedValue(100f * e.getValue() / sum);
			}
			paint.setColor(set.getColor(i));
			canvas.drawRect(8, y + (lineHeight - form) / 2, 8 + form, y + (lineHeight + form) / 2, paint);
			paint.setColor(Color.DKGRAY);
			canvas.drawText(text, 16 + form, y + lineHeight * 0.75f, paint);
			y += lineHeight;
		}
	}
}
