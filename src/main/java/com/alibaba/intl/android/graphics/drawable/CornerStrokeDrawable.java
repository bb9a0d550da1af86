/*
 * Paints a filled rounded rectangle with an optional stroked outline, both inset from the
 * drawable's bounds by the border width. The inset rectangle is recomputed whenever the bounds
 * change. Each draw call reuses one Paint, switching it from fill to stroke. Colours and corner
 * radius are set through chained setters that return the same instance.
 */
package com.alibaba.intl.android.graphics.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CornerStrokeDrawable extends Drawable {
    private int borderColor = Color.WHITE;
    private int backgroundColor = Color.WHITE;
    private float radius;
    private int width;
    private int height;
    private RectF mRect = new RectF();
    private int border;

    private Paint mPaint;

    public CornerStrokeDrawable(int border) {
        this.border = border;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        width = bounds.right - bounds.left;
        if (width > 0) {
            height = bounds.bottom - bounds.top;

            if (height > 0) {
                // Insetting by the full border keeps the stroke inside the bounds, because the
                // stroke is centred on the path. With border 4 and bounds of 100x50 the rect runs
                // from 4,4 to 96,46, and the stroke covers 2 to 98 horizontally.
                mRect.left = border;
                mRect.top = border;
                mRect.right = width - border;
                mRect.bottom = height - border;

                invalidateSelf();
            }
        }

    }


    @Override
    public void draw(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(backgroundColor);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);


        // A border of zero or less skips the outline, so only the fill is painted.
        if (border > 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(borderColor);
            mPaint.setStrokeWidth(border);

            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    public CornerStrokeDrawable setBorderColor(int color) {
        borderColor = color;
        return this;
    }

    public CornerStrokeDrawable setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public CornerStrokeDrawable setRadius(float radius) {
        this.radius = radius;
        return this;
    }
}
