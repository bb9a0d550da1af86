/*
 * Draws a horizontal progress bar: a rounded track of fixed height, centred vertically, with a
 * rounded fill whose width follows a percentage. The constructor fixes the bar height and chained
 * setters set colours and duration. setProgress computes the fill width from the current drawable
 * width and requests a redraw, either at once or on each frame of a ValueAnimator counting from 0.
 * onBoundsChange lays out the track and fill rectangles and rescales the fill for the stored
 * progress. Each draw ends by passing the shown progress to an overridable hook.
 */
package com.alibaba.intl.android.graphics.progressview;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.pnf.dex2jar5;

public class HorizontalProgressBarDrawable extends Drawable {
    private int width;
    private int height;
    private int halfHeight;
    private Paint mPaint;
    /**
     * 具体的progress 动画
     */
    private ValueAnimator progressAnimator;
    /**
     * Target recorded by animated setProgress calls or by setProgressSetted; setProgress returns
     * at once for an equal value.
     */
    private int mProgressSetted = 0;
    private TimeInterpolator mInterpolator;

    private int currentAnimationProgress;//当前的动画进度
    private float currentAnimationWidth;//当前动画的宽度
    private RectF currentAnimationRectF;//当前的动画的Rect

    private int primaryColor;
    private int secondColor;
    private int backgroundColor = Color.WHITE;
    private long duration = 600;

    private RectF barBoundRectF;//bar 边界的辅助Rect
    private int barHeight;//bar 高度
    private int halfBarHeight;//bar 一半的高度

    /**
     * halfBarHeight both centres the track and serves as its corner radius. For odd heights it
     * rounds down, so barHeight 7 gives a 6-pixel track.
     */
    public HorizontalProgressBarDrawable(int barHeight) {
        progressAnimator = new ValueAnimator();
        mInterpolator = new AccelerateDecelerateInterpolator();
        currentAnimationRectF = new RectF();
        barBoundRectF = new RectF();

        this.barHeight = barHeight;
        halfBarHeight = barHeight / 2;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLUE);
        mPaint.setStrokeWidth(3);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getProgressSetted() {
        return mProgressSetted;
    }

    public int setProgressSetted(int progressSetted) {
        this.mProgressSetted = progressSetted;
        return progressSetted;
    }

    public void setProgress(final int progressInt) {
        setProgress(progressInt, false);
    }


    /**
     * Fill width is width*progress/100 in integer arithmetic: width 300 and progress 45 give
     * 13500/100 = 135. Before bounds are set the width and fill are 0, and onBoundsChange later
     * recomputes the fill from currentAnimationProgress.
     */
    public void setProgress(final int progressInt, boolean animate) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (mProgressSetted == progressInt) {
            return;
        }

        if (animate) {
            mProgressSetted = progressInt;
            if (progressAnimator.isRunning()) {
                // end() snaps a running animation to its final value before the new run is
                // configured.
                progressAnimator.end();
            }
            // Each animated run restarts from 0 rather than from the progress currently shown.
            progressAnimator.setIntValues(0, progressInt);
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    dex2jar5.b(dex2jar5.a() ? 1 : 0);
                    int progress = (int) animation.getAnimatedValue();
                    currentAnimationWidth = (width * progress) / 100;
                    currentAnimationProgress = progress;
                    invalidateSelf();
                }
            });
            progressAnimator.setInterpolator(mInterpolator);
            progressAnimator.setDuration(duration);
            progressAnimator.start();
        } else {
            currentAnimationWidth = (width * progressInt) / 100;
            currentAnimationProgress = progressInt;
            invalidateSelf();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onBoundsChange(bounds);
        width = Math.abs(bounds.right - bounds.left);
        height = Math.abs(bounds.bottom - bounds.top);
        halfHeight = height / 2;

        barBoundRectF.left = 0;
        // The track spans the full width and is centred vertically: height 40 and barHeight 10
        // give top 15 and bottom 25.
        barBoundRectF.top = halfHeight - halfBarHeight;
        barBoundRectF.right = width;
        barBoundRectF.bottom = halfHeight + halfBarHeight;

        //init current rect
        currentAnimationRectF.left = barBoundRectF.left;
        // The fill shares the track's left, top and bottom edges; only its right edge changes, and
        // draw sets it from currentAnimationWidth.
        currentAnimationRectF.top = barBoundRectF.top;
        currentAnimationRectF.bottom = barBoundRectF.bottom;
        // Rescaling the fill for the new width keeps the same percentage after a resize.
        currentAnimationWidth = (width * currentAnimationProgress) / 100;
    }

    @Override
    public void draw(Canvas canvas) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Nothing is drawn until bounds with a positive size have been set.
        if (width <= 0 || height <= 0) {
            return;
        }

        // Paint order is background, then the full track in secondColor, then the fill in
        // primaryColor on top, both bars rounded with radius halfBarHeight.
        canvas.drawColor(backgroundColor);

        mPaint.setColor(secondColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(barBoundRectF, halfBarHeight, halfBarHeight, mPaint);

        mPaint.setColor(primaryColor);
        currentAnimationRectF.right = currentAnimationWidth;
        canvas.drawRoundRect(currentAnimationRectF, halfBarHeight, halfBarHeight, mPaint);

        // Runs on every draw, whether an animation frame or a direct setProgress triggered it.
        onProgressAnimationUpdate(currentAnimationProgress);
    }

    /**
     * Empty by default; a subclass can override it to react to the displayed progress.
     */
    public void onProgressAnimationUpdate(int currentProgress) {

    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    public HorizontalProgressBarDrawable setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public HorizontalProgressBarDrawable setSecondColor(int secondColor) {
        this.secondColor = secondColor;
        return this;
    }

    public HorizontalProgressBarDrawable setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
        return this;
    }

    /**
     * The duration is read when an animated setProgress starts, so it affects later runs, not one
     * already in progress.
     */
    public HorizontalProgressBarDrawable setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * This updates the corner radius at once, but the track and fill rectangles keep their old
     * vertical extent until the next onBoundsChange.
     */
    public HorizontalProgressBarDrawable setBarHeight(int barHeight) {
        this.barHeight = barHeight;
        halfBarHeight = this.barHeight / 2;
        return this;
    }
}
