package com.github.mikephil.charting.components;

/**
 * Stand-in for the chart library, which is not served here: an axis with a fixed range.
 */
public class AxisBase extends ComponentBase {
    protected float mAxisMinimum;
    protected float mAxisMaximum;

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }
}
