package com.github.mikephil.charting.components;

/**
 * Stand-in for the chart library, which is not served here: a vertical axis.
 */
public class YAxis extends AxisBase {
}
