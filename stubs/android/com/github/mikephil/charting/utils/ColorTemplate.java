package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * Stand-in for MPAndroidChart's colour palettes: two sets of soft colours and a blue.
 */
public class ColorTemplate {

	public static final int[] VORDIPLOM_COLORS = {
			Color.rgb(192, 255, 140), Color.rgb(255, 247, 140), Color.rgb(255, 208, 140),
			Color.rgb(140, 234, 255), Color.rgb(255, 140, 157)
	};

	public static final int[] PASTEL_COLORS = {
			Color.rgb(64, 89, 128), Color.rgb(149, 165, 124), Color.rgb(217, 184, 162),
			Color.rgb(191, 134, 134), Color.rgb(179, 48, 80)
	};

	public static int getHoloBlue() {
		return Color.rgb(51, 181, 229);
	}
}
