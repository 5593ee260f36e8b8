/*
 * Stand-in for MPAndroidChart's y-axis labels of its old API (not served).
 */
package com.github.mikephil.charting.utils;

public class YLabels extends ComponentBase {
}
