/*
 * Stand-in for MPAndroidChart's LineDataSet of its old API (not served): the entries of one line,
 * its label and the look it is given.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class LineDataSet {
	private final ArrayList<Entry> yVals;
	private final String label;
	private int color;
	private int circleColor;
	private float lineWidth = 1f;
	private float circleSize;
	private int fillAlpha;
	private int fillColor;
	private int highLightColor;

	public LineDataSet(ArrayList<Entry> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
	}

	public ArrayList<Entry> getYVals() {
		return yVals;
	}

	public String getLabel() {
		return label;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setCircleSize(float size) {
		circleSize = size;
	}

	public void setFillAlpha(int alpha) {
		fillAlpha = alpha;
	}

	public void setFillColor(int color) {
		fillColor = color;
	}

	public void setHighLightColor(int color) {
		highLightColor = color;
	}
}
