/*
 * Stand-in for MPAndroidChart's BarLineChartBase of its old API (not served): a View that keeps
 * the data and the options it is given. LineChart draws them.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

public abstract class BarLineChartBase extends View {
	public enum BorderPosition {
		LEFT, RIGHT, TOP, BOTTOM
	}

	protected volatile LineData data;
	protected OnChartValueSelectedListener listener;
	protected String unit = "";
	protected boolean drawUnitsInChart;
	protected boolean startAtZero = true;
	protected boolean drawYValues = true;
	protected boolean drawBorder;
	protected BorderPosition[] borderPositions = new BorderPosition[0];
	protected String description = "";
	protected String noDataTextDescription;
	protected boolean highlightEnabled;
	protected boolean touchEnabled;
	protected boolean dragEnabled;
	protected boolean scaleEnabled;
	protected boolean drawGridBackground = true;
	protected boolean drawVerticalGrid;
	protected boolean drawHorizontalGrid;
	protected boolean pinchZoom;
	protected final Legend legend = new Legend();
	protected final XLabels xLabels = new XLabels();
	protected final YLabels yLabels = new YLabels();

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(LineData data) {
		this.data = data;
		postInvalidate();
	}

	public LineData getData() {
		return data;
	}

	/**
	 * Only stored: nothing in this stub calls the listener, whereas MPAndroidChart reports a
	 * tapped value to it.
	 */
	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
		this.listener = listener;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setDrawUnitsInChart(boolean enabled) {
		drawUnitsInChart = enabled;
	}

	public void setStartAtZero(boolean enabled) {
		startAtZero = enabled;
	}

	public void setDrawYValues(boolean enabled) {
		drawYValues = enabled;
	}

	public void setDrawBorder(boolean enabled) {
		drawBorder = enabled;
	}

	public void setBorderPositions(BorderPosition[] positions) {
		borderPositions = positions;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setNoDataTextDescription(String text) {
		noDataTextDescription = text;
	}

	public void setHighlightEnabled(boolean enabled) {
		highlightEnabled = enabled;
	}

	/**
	 * Only keeps the flag; the stub has no touch, drag or zoom handling, unlike MPAndroidChart,
	 * whose charts respond to gestures once touch is enabled.
	 */
	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		scaleEnabled = enabled;
	}

	public void setDrawGridBackground(boolean enabled) {
		drawGridBackground = enabled;
	}

	public void setDrawVerticalGrid(boolean enabled) {
		drawVerticalGrid = enabled;
	}

	public void setDrawHorizontalGrid(boolean enabled) {
		drawHorizontalGrid = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		pinchZoom = enabled;
	}

	/** The stand-in draws at once, without animation. */
	public void animateX(int durationMillis) {
		invalidate();
	}

	public Legend getLegend() {
		return legend;
	}

	public XLabels getXLabels() {
		return xLabels;
	}

	public YLabels getYLabels() {
		return yLabels;
	}
}
