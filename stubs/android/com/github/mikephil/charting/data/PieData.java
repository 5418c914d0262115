package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.PercentFormatter;

/**
 * Stand-in for MPAndroidChart's pie data: one data set plus how values are written.
 */
public class PieData {

	private final PieDataSet dataSet;
	private PercentFormatter valueFormatter;
	private Typeface valueTypeface;

	public PieData(PieDataSet dataSet) {
		this.dataSet = dataSet;
	}

	public PieDataSet getDataSet() {
		return dataSet;
	}

	public void setValueFormatter(PercentFormatter formatter) {
		this.valueFormatter = formatter;
	}

	public PercentFormatter getValueFormatter() {
		return valueFormatter;
	}

	public void setValueTypeface(Typeface typeface) {
		this.valueTypeface = typeface;
	}

	/** Sum of the slice values. */
	public float getYValueSum() {
		float sum = 0;
		for (int i = 0; i < dataSet.getEntryCount(); i++) {
			sum += dataSet.getEntryForIndex(i).getValue();
		}
		return sum;
	}
}
