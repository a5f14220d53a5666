/*
 * Draws a count badge for a menu icon. setCount turns an int into the text to show and asks for a
 * redraw. draw then paints a filled circle in the top right corner of the drawable's bounds, with
 * that text centred in it. Both paints are set up once in the constructor and reused on every
 * draw.
 */
package com.belvizo.nutrirte;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * The number of items in the cart, drawn on a filled circle at the top right of the cart icon.
 * Nothing is drawn while the count is 0.
 */
public class BadgeDrawable extends Drawable {
    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mTxtRect = new Rect();
    /**
     * An empty string means nothing is drawn; setCount keeps it empty for any count of 0 or below.
     */
    String mCount = "";

    public BadgeDrawable(Context context) {
        mBadgePaint.setColor(context.getResources().getColor(R.color.badge));
        mBadgePaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // 10 sp, so the size follows the user's font scale as well as the screen density.
        mTextPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mCount.isEmpty()) {
            return;
        }
        Rect bounds = getBounds();
        // The radius is a quarter of the shorter side plus 2.5 px. For 48×48 bounds it is 12 + 2.5
        // = 14.5, and the centre sits 14.5 px in from the right and top edges, so the circle
        // touches both.
        float radius = Math.min(bounds.width(), bounds.height()) / 4.0f + 2.5f;
        float centerX = bounds.right - radius;
        float centerY = bounds.top + radius;
        canvas.drawCircle(centerX, centerY, radius, mBadgePaint);
        mTextPaint.getTextBounds(mCount, 0, mCount.length(), mTxtRect);
        // The paint already centres the text horizontally; adding half the measured text height to
        // centerY lowers the baseline so the glyphs sit about centred vertically.
        canvas.drawText(mCount, centerX, centerY + mTxtRect.height() / 2.0f, mTextPaint);
    }

    public void setCount(int count) {
        // Negative counts are treated like 0 and hide the badge.
        mCount = count > 0 ? Integer.toString(count) : "";
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
