/*
 * Draws a circular progress indicator as a coloured ring with a percentage label in the middle. A
 * caller sets colours, ring thickness, text size and animation duration through chained setters,
 * then calls setProgress. That stores the sweep angle and label value that the next draw reads,
 * and requests a redraw. When animated, a ValueAnimator counts from 0 to the target and updates
 * the same two fields on each frame. onBoundsChange must run with a positive size before draw
 * paints anything.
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

public class CircleProgressBarDrawable extends Drawable {
    private int width;
    private int height;
    private Paint mPaint;
    /**
     * 绘制的具体弧形
     */
    private RectF mBound;
    /**
     * Reused across calls; each animated setProgress reconfigures and restarts this one animator.
     */
    private ValueAnimator progressAnimator;
    /**
     * Target recorded by animated setProgress calls or by setProgressSetted; setProgress returns
     * at once when asked for this same value.
     */
    private int mProgressSetted = 0;
    private TimeInterpolator mInterpolator;

    private float currentAnimationAngle;//当前的动画角度
    private int currentAnimationProgress;//当前的动画进度

    private int circleWidth = 3;//环绕的circle的粗细
    private int backgroundColor = Color.WHITE;
    private int textColor;
    private float textSize;
    private int secondColor;
    private int primaryColor;
    private long duration = 600;

    public CircleProgressBarDrawable() {
        progressAnimator = new ValueAnimator();
        mInterpolator = new AccelerateDecelerateInterpolator();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLUE);
        mPaint.setStrokeWidth(3);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getProgressSetted() {
        return mProgressSetted;
    }

    public void setProgressSetted(int progressSetted) {
        this.mProgressSetted = progressSetted;
    }

    public void setProgress(final int progressInt) {
        setProgress(progressInt, false);
    }


    /**
     * Progress is a percentage, and the angle is computed in integer arithmetic before being
     * stored as a float: 33 gives 11880/100 = 118 degrees. Only the animated branch updates
     * mProgressSetted.
     */
    public void setProgress(final int progressInt, boolean animate) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (mProgressSetted == progressInt) {
            return;
        }

        if (animate) {
            mProgressSetted = progressInt;
            // end() snaps a running animation to its final value before the new run is configured.
            if (progressAnimator.isRunning()) {
                progressAnimator.end();
            }
            // Each animated run starts from 0, not from the progress currently shown, so the ring
            // refills from the top.
            progressAnimator.setIntValues(0, progressInt);
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    dex2jar5.b(dex2jar5.a() ? 1 : 0);int progress = (int) animation.getAnimatedValue();
                    currentAnimationAngle = (progress * 360) / 100;
                    currentAnimationProgress = progress;
                    invalidateSelf();
                }
            });
            progressAnimator.setInterpolator(mInterpolator);
            progressAnimator.setDuration(duration);
            progressAnimator.start();
        } else {
            // Without animation the new values apply at once and a single redraw is requested.
            currentAnimationAngle = (progressInt * 360) / 100;
            currentAnimationProgress = progressInt;
            invalidateSelf();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onBoundsChange(bounds);
        // Only the size is kept; drawing uses coordinates starting at 0,0 with this width and
        // height.
        width = Math.abs(bounds.right - bounds.left);
        height = Math.abs(bounds.bottom - bounds.top);
        mBound = new RectF(0, 0, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Nothing is drawn until bounds with a positive size are set, which also keeps mBound from
        // being used before onBoundsChange creates it.
        if (width <= 0 || height <= 0) {
            return;
        }
        canvas.drawColor(backgroundColor);
        int halfWidth = width / 2;
        int halfHeight = height / 2;
        // The circle fits the shorter side and is centred. For 200x100 bounds, halfWidth is 100,
        // halfHeight is 50 and radius is 50, so the arc square runs from 50,0 to 150,100.
        int radius = Math.min(halfWidth, halfHeight);
        mPaint.setColor(secondColor);
        mPaint.setStyle(Paint.Style.FILL);
        // Layer order makes the ring: a full disc in secondColor, then a primaryColor wedge, then
        // a background-coloured disc of radius minus circleWidth over the middle, leaving a band
        // circleWidth thick.
        canvas.drawCircle(halfWidth, halfHeight, radius, mPaint);

        mPaint.setColor(primaryColor);
        mBound.set(halfWidth - radius, halfHeight - radius, halfWidth + radius, halfHeight + radius);
        // Start angle -90 is 12 o'clock and the sweep goes clockwise. With useCenter set to true
        // this draws a pie wedge, whose centre the inner disc then hides.
        canvas.drawArc(mBound, -90, currentAnimationAngle, true, mPaint);

        mPaint.setColor(backgroundColor);
        canvas.drawCircle(halfWidth, halfHeight, radius - circleWidth, mPaint);

        // draw text
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        mPaint.setTextSize(textSize);
        mPaint.setColor(textColor);
        float height = fm.bottom - fm.top;
        // The paint's CENTER alignment centres the label horizontally. The baseline is lowered by
        // a quarter of the font's line height so the text sits near the vertical centre.
        canvas.drawText(currentAnimationProgress + "%", halfWidth, halfHeight + height / 4, mPaint);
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

    /**
     * The setters return this for chaining and do not request a redraw; new values show at the
     * next draw.
     */
    public CircleProgressBarDrawable setCircleWidth(int circleWidth) {
        this.circleWidth = circleWidth;
        return this;
    }

    public CircleProgressBarDrawable setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public CircleProgressBarDrawable setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public CircleProgressBarDrawable setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public CircleProgressBarDrawable setSecondColor(int secondColor) {
        this.secondColor = secondColor;
        return this;
    }

    public CircleProgressBarDrawable setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
        return this;
    }

    public CircleProgressBarDrawable setDuration(long duration) {
        this.duration = duration;
        return this;
    }
}
