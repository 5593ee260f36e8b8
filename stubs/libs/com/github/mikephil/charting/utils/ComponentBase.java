/*
 * Stand-in for MPAndroidChart's text parts of a chart (not served): the legend and the axis
 * labels keep their typeface and text colour.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;
import android.graphics.Typeface;

public abstract class ComponentBase {
	private Typeface typeface;
	private int textColor = Color.BLACK;

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public int getTextColor() {
		return textColor;
	}
}
