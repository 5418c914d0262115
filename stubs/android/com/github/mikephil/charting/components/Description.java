package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's chart description text; the stand-in chart draws none.
 */
public class Description {

	private boolean enabled = true;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
