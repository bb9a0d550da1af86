/*
 * Wraps a BitmapDrawable that may be shared between views, so each view keeps its own
 * filter-bitmap, dither, alpha and colour-filter settings. draw copies these, plus the proxy's
 * bounds and callback, onto the real drawable, draws it, and restores the drawable's previous
 * state. If the real drawable is gone or its bitmap is recycled, draw calls doLoad on the bound
 * view instead of drawing. Size, opacity, padding and state queries forward to the real drawable,
 * falling back to Drawable defaults when it is null. Instances come from obtain and are tied to a
 * view by bindHostView; release drops the real drawable.
 */
package com.alibaba.intl.android.picture.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A wrapper class of BitmapDrawable, it wraps the modifiable status of BitmapDrawable so that each view
 * can have its own in case when there are multiple images displaying.
 * 
 * Basically we'll draw the <READONLY> realDrawable's content with our settings such as ColorFilter,
 * alpha and so on.
 * 
 * Also, as we can recover the realDrawable from releasement (the bitmap is recycled),
 * we can indicate if we did so and just make use of current status instead of doing recovery frequently.
 */
public class DrawableProxy extends Drawable {
    protected BitmapDrawable mRealDrawable;
    protected boolean mAnimated = false;

    private ColorFilter mColorFilter;
    private boolean mIsFilterBitmap;
    private boolean mIsDither;
    /**
     * -1 means no alpha was set, so draw leaves the real drawable's alpha as it is.
     */
    private int mAlpha = -1;
    private LoadableImageView mBindView;
    /**
     * Set only in the constructor and when recovery starts and never cleared, so one proxy calls
     * doLoad at most once.
     */
    private boolean mIsRecovering;

    /**
     * The settings are seeded from the real paint so the proxy first draws like the original;
     * alpha is not copied and stays at -1.
     */
    private DrawableProxy(BitmapDrawable d) {
        mRealDrawable = d;
        mIsRecovering = false;
        if (mRealDrawable != null) {
            final Paint paint = mRealDrawable.getPaint();
            if (paint != null) {
                mColorFilter = paint.getColorFilter();
                mIsFilterBitmap = paint.isFilterBitmap();
                mIsDither = paint.isDither();
            }
        }
    }

    /**
     * The drawable is animated or not
     * 
     * @return true if the image is animated
     */
    public boolean isAnimated() {
        return mAnimated;
    }

    /**
     * Set the flag of drawable's animation
     * 
     * @param animated true if the image is animated
     */
    public void setAnimated(boolean animated) {
        mAnimated = animated;
    }

    public static DrawableProxy obtain(BitmapDrawable d) {
        return new DrawableProxy(d);
    }

    @Override
    public void draw(Canvas canvas) {
        // Recovery runs when it has not started yet, a view is bound, and the drawable is null or
        // its bitmap is recycled. A drawable with a null bitmap is not recovered and goes to the
        // draw branch.
        if (!mIsRecovering && (null == mRealDrawable || mRealDrawable.getBitmap() != null && mRealDrawable.getBitmap()
                .isRecycled())
            && mBindView != null) {
            mIsRecovering = true;
            mBindView.doLoad();
        } else if (mRealDrawable != null && (mRealDrawable.getBitmap() == null || !mRealDrawable.getBitmap()
                .isRecycled())) {
            final Paint paint = mRealDrawable.getPaint();
            final boolean oldFilterBitmap = paint.isFilterBitmap();
            final boolean oldDither = paint.isDither();
            final int oldAlpha = paint.getAlpha();
            final ColorFilter oldColorFilter = paint.getColorFilter();
            final int oldConfigs = mRealDrawable.getChangingConfigurations();
            // The bounds are copied because getBounds returns the drawable's own Rect, which
            // setBounds overwrites in place.
            final Rect oldBounds = new Rect(mRealDrawable.getBounds());

            mRealDrawable.setFilterBitmap(mIsFilterBitmap);
            mRealDrawable.setDither(mIsDither);
            if (mAlpha >= 0) {
                mRealDrawable.setAlpha(mAlpha);
            }
            mRealDrawable.setColorFilter(mColorFilter);
            mRealDrawable.setChangingConfigurations(getChangingConfigurations());
            mRealDrawable.setBounds(getBounds());
            // The proxy's callback is attached only for this draw, so invalidations raised while
            // drawing reach this view's host. It is cleared afterwards rather than restored.
            mRealDrawable.setCallback(getCallback());

            mRealDrawable.draw(canvas);
            mRealDrawable.setCallback(null);

            // 恢复共享drawable原有的状态
            mRealDrawable.setFilterBitmap(oldFilterBitmap);
            mRealDrawable.setDither(oldDither);
            // Alpha is restored even when mAlpha was -1 and nothing was changed.
            mRealDrawable.setAlpha(oldAlpha);
            mRealDrawable.setColorFilter(oldColorFilter);
            mRealDrawable.setChangingConfigurations(oldConfigs);
            mRealDrawable.setBounds(oldBounds);
        }
    }

    /**
     * 释放底层Resource
     */
    public boolean release() {
        // The underlying resource is released only for a ReleasableBitmapDrawable with a bound
        // view. The reference is dropped and true is returned in every case, so a later draw with
        // a bound view starts recovery if none has run yet.
        if (mRealDrawable instanceof ReleasableBitmapDrawable && mBindView != null) {
            ((ReleasableBitmapDrawable)mRealDrawable).release();
        }
        mRealDrawable = null;
        return true;
    }

    protected View getBindedView() {
        return mBindView;
    }

    DrawableProxy bindHostView(LoadableImageView hostView) {
        mBindView = hostView;
        return this;
    }

    /**
     * Returns -1 when there is no drawable or no bitmap.
     */
    public int getBitmapWidth() {
        int width = -1;
        if (null != mRealDrawable) {
            Bitmap bitmap = mRealDrawable.getBitmap();
            width = null != bitmap ? bitmap.getWidth() : -1;
        }
        return width;
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        // The comparison skips redundant invalidations; setDither and setAlpha do the same.
        if (mIsFilterBitmap != filter) {
            mIsFilterBitmap = filter;
            invalidateSelf();
        }
    }

    @Override
    public void setDither(boolean dither) {
        if (mIsDither != dither) {
            mIsDither = dither;
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (mAlpha != alpha) {
            mAlpha = alpha;
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // No equality check, so every call invalidates; the int overload below replaces any filter
        // with a new PorterDuffColorFilter.
        mColorFilter = cf;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(int color, PorterDuff.Mode mode) {
        setColorFilter(new PorterDuffColorFilter(color, mode));
    }

    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs) throws XmlPullParserException,
            IOException {
        if (mRealDrawable != null) {
            mRealDrawable.inflate(r, parser, attrs);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mRealDrawable != null ? mRealDrawable.getIntrinsicWidth() : super.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mRealDrawable != null ? mRealDrawable.getIntrinsicHeight() : super.getIntrinsicHeight();
    }

    @Override
    public int getOpacity() {
        // UNKNOWN once the drawable is released, since there is nothing to report.
        return mRealDrawable != null ? mRealDrawable.getOpacity() : PixelFormat.UNKNOWN;
    }

    @Override
    public boolean isStateful() {
        return mRealDrawable != null ? mRealDrawable.isStateful() : super.isStateful();
    }

    @Override
    public int getChangingConfigurations() {
        return mRealDrawable != null ? mRealDrawable.getChangingConfigurations() : super.getChangingConfigurations();
    }

    @Override
    public Region getTransparentRegion() {
        return mRealDrawable != null ? mRealDrawable.getTransparentRegion() : super.getTransparentRegion();
    }

    @Override
    public int getMinimumWidth() {
        return mRealDrawable != null ? mRealDrawable.getMinimumWidth() : super.getMinimumWidth();
    }

    @Override
    public int getMinimumHeight() {
        return mRealDrawable != null ? mRealDrawable.getMinimumHeight() : super.getMinimumHeight();
    }

    @Override
    public boolean getPadding(Rect padding) {
        return mRealDrawable != null ? mRealDrawable.getPadding(padding) : super.getPadding(padding);
    }

    public Drawable getRealDrawable() {
        return mRealDrawable;
    }

    public Bitmap getBitmap() {
        return mRealDrawable != null ? mRealDrawable.getBitmap() : null;
    }

    @Override
    public String toString() {
        return "DrawableProxy@" + Integer.toHexString(hashCode());
    }

}
