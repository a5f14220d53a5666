/*
 * Draws only straight segments and dots, scaled by the axes' set minimum and maximum. The chart
 * library's LineChart also draws axes, labels and a legend, and it sizes its axes from the data.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Stand-in for the chart library, which is not served here: draws each line of its data plainly,
 * point to point with a dot at each point, scaled to the ranges of the X axis and the left axis.
 */
public class LineChart extends View {
    private final Description mDescription = new Description();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData mData;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return mDescription;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setData(LineData data) {
        mData = data;
    }

    public LineData getData() {
        return mData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this draws nothing, whereas the library draws its no-data text.
        if (mData == null) {
            return;
        }
        float xRange = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        float yRange = mAxisLeft.getAxisMaximum() - mAxisLeft.getAxisMinimum();
        if (xRange <= 0 || yRange <= 0) {
            return;
        }
        float scaleX = getWidth() / xRange;
        float scaleY = getHeight() / yRange;
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            ILineDataSet set = mData.getDataSetByIndex(d);
            float lastX = 0;
            float lastY = 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = (e.getX() - mXAxis.getAxisMinimum()) * scaleX;
                float y = getHeight() - (e.getY() - mAxisLeft.getAxisMinimum()) * scaleY;
                if (i > 0) {
                    mPaint.setColor(set.getColor());
                    mPaint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
                    canvas.drawLine(lastX, lastY, x, y, mPaint);
                }
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, 4 * getResources().getDisplayMetrics().density, mPaint);
                lastX = x;
                lastY = y;
            }
        }
    }
}
