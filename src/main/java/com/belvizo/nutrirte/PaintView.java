/*
 * Keeps a list of paths built from touch input and redraws all of them with one round-capped blue
 * stroke on every onDraw. A touch down starts a new path, later moves and the lift extend the
 * newest one, and clear empties the list. init sets the stroke width from display density; until
 * it runs, the paint keeps its default width.
 */
package com.belvizo.nutrirte;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A transparent layer that draws the strokes of a finger, laid over the trend chart.
 */
public class PaintView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Grows by one path per touch down and is emptied only by clear.
     */
    private final ArrayList<Path> paths = new ArrayList<Path>();

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Sets the stroke to about 4 dp on this display.
     */
    public void init(DisplayMetrics metrics) {
        paint.setStrokeWidth(4 * metrics.density);
    }

    public void clear() {
        paths.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Path path : paths) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Path path = new Path();
                path.moveTo(x, y);
                paths.add(path);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Skips a move or up that arrives before any path exists.
                if (!paths.isEmpty()) {
                    paths.get(paths.size() - 1).lineTo(x, y);
                }
                break;
        }
        // Every event redraws. Returning true keeps the view receiving the rest of the gesture
        // after the down event.
        invalidate();
        return true;
    }
}
