package com.github.mikephil.charting.components;

/**
 * Stand-in for the chart library, which is not served here: a part of the chart that can be
 * switched off.
 */
public class ComponentBase {
    protected boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
