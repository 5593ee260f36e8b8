/*
 * Stand-in for MPAndroidChart's legend of its old API (not served).
 */
package com.github.mikephil.charting.utils;

public class Legend extends ComponentBase {
	public enum LegendForm {
		SQUARE, CIRCLE, LINE
	}

	private LegendForm form = LegendForm.SQUARE;

	public void setForm(LegendForm form) {
		this.form = form;
	}

	public LegendForm getForm() {
		return form;
	}
}
