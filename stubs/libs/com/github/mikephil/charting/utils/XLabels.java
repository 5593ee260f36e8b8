/*
 * Stand-in for MPAndroidChart's x-axis labels of its old API (not served).
 */
package com.github.mikephil.charting.utils;

public class XLabels extends ComponentBase {
}
