package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's legend settings. The stand-in chart draws the legend as one
 * line per slice below the pie, with the text size set here.
 */
public class Legend {

	public enum LegendPosition {
		BELOW_CHART_LEFT
	}

	public enum LegendDirection {
		LEFT_TO_RIGHT
	}

	private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
	private LegendDirection direction = LegendDirection.LEFT_TO_RIGHT;
	private float formSize = 8f;
	private float textSize = 10f;
	private float xEntrySpace = 6f;
	private float yEntrySpace;
	private boolean wordWrapEnabled;

	public void setPosition(LegendPosition position) {
		this.position = position;
	}

	public void setDirection(LegendDirection direction) {
		this.direction = direction;
	}

	public void setFormSize(float size) {
		this.formSize = size;
	}

	public float getFormSize() {
		return formSize;
	}

	public void setTextSize(float size) {
		this.textSize = size;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setXEntrySpace(float space) {
		this.xEntrySpace = space;
	}

	public void setYEntrySpace(float space) {
		this.yEntrySpace = space;
	}

	public float getYEntrySpace() {
		return yEntrySpace;
	}

	public void setWordWrapEnabled(boolean enabled) {
		this.wordWrapEnabled = enabled;
	}
}
