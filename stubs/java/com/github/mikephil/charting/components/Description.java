package com.github.mikephil.charting.components;

/**
 * Stand-in for the chart library, which is not served here: the chart's description label.
 */
public class Description extends ComponentBase {
}
