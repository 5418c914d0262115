package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's pie data set. It keeps the caller's entry list itself (not a
 * copy), so entries the caller adds later show after notifyDataSetChanged, and the styling.
 */
public class PieDataSet {

	public enum ValuePosition {
		INSIDE_SLICE, OUTSIDE_SLICE
	}

	private final List<PieEntry> entries;
	private final String label;
	private List<Integer> colors = new ArrayList<Integer>();
	private float valueLinePart1OffsetPercentage;
	private float valueLinePart1Length;
	private float valueLinePart2Length;
	private int valueLineColor;
	private ValuePosition yValuePosition = ValuePosition.INSIDE_SLICE;
	private int valueTextColor;
	private float valueTextSize;

	public PieDataSet(List<PieEntry> entries, String label) {
		this.entries = entries == null ? new ArrayList<PieEntry>() : entries;
		this.label = label;
	}

	public int getEntryCount() {
		return entries.size();
	}

	public PieEntry getEntryForIndex(int index) {
		return entries.get(index);
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	/** The slice colours, used in turn. */
	public int getColor(int index) {
		// Null or empty colours give grey here; MPAndroidChart throws, as it reads index modulo
		// the list size.
		return colors == null || colors.isEmpty() ? 0xFF888888 : colors.get(index % colors.size());
	}

	public void setValueLinePart1OffsetPercentage(float percentage) {
		this.valueLinePart1OffsetPercentage = percentage;
	}

	public void setValueLinePart1Length(float length) {
		this.valueLinePart1Length = length;
	}

	public void setValueLinePart2Length(float length) {
		this.valueLinePart2Length = length;
	}

	public void setValueLineColor(int color) {
		this.valueLineColor = color;
	}

	public void setYValuePosition(ValuePosition position) {
		this.yValuePosition = position;
	}

	public void setValueTextColor(int color) {
		this.valueTextColor = color;
	}

	public void setValueTextSize(float size) {
		// Stored as given; MPAndroidChart converts it from dp to pixels.
		this.valueTextSize = size;
	}
}
