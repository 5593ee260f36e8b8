/*
 * Stand-in for MPAndroidChart's LineChart of its old API (not served): it draws each data set as
 * a line over the x labels, scaled to the values' range, and nothing more.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase {
	private static final float LABEL_HEIGHT = 30f;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		LineData data = this.data;
		if (data == null || data.getXVals().isEmpty()) {
			return;
		}
		float min = Float.MAX_VALUE, max = startAtZero ? 0f : -Float.MAX_VALUE;
		for (LineDataSet set : data.getDataSets()) {
			for (Entry e : set.getYVals()) {
				min = Math.min(min, startAtZero ? 0f : e.getVal());
				max = Math.max(max, e.getVal());
			}
		}
		float range = max > min ? max - min : 1f;
		float step = getWidth() / (float) Math.max(1, data.getXVals().size() - 1);
		float height = getHeight() - LABEL_HEIGHT;

		paint.setStrokeWidth(1f);
		paint.setColor(xLabels.getTextColor());
		paint.setTypeface(xLabels.getTypeface());
		for (int i = 0; i < data.getXVals().size(); i++) {
			// Each label is centred on its point and kept inside the chart.
			String label = data.getXVals().get(i);
			float width = paint.measureText(label);
			float left = Math.max(0f, Math.min(i * step - width / 2f, getWidth() - width));
			canvas.drawText(label, left, getHeight() - 4f, paint);
		}
		for (LineDataSet set : data.getDataSets()) {
			paint.setColor(set.getColor());
			paint.setStrokeWidth(set.getLineWidth());
			Entry previous = null;
			for (Entry e : set.getYVals()) {
				if (previous != null) {
					canvas.drawLine(previous.getXIndex() * step, height - (previous.getVal() - min) / range * height,
							e.getXIndex() * step, height - (e.getVal() - min) / range * height, paint);
				}
				previous = e;
			}
		}
	}
}
