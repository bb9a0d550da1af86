package com.alibaba.intl.android.picture.widget.gesture;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

/**
 * An image that is fitted inside the view and can be panned, pinch-zoomed (1x to {@link #MAX_ZOOM}),
 * double-tapped and flung. A tap and a long press reach the view's click listeners.
 */
public class GestureImageView extends LoadableImageView {

    public static final float MAX_ZOOM = 5f;

    protected GestureImageViewTouchListener gestureImageViewTouchListener;

    private GestureImageViewListener mGestureImageViewListener;

    // Set in init(), which the super constructor calls before field initializers would run.
    private Matrix mDrawMatrix;
    private float mFitScale;
    private float mZoom;
    private float mImageX;
    private float mImageY;

    private Animation mAnimation;
    private long mLastFrameTime;

    public GestureImageView(Context context) {
        super(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        mDrawMatrix = new Matrix();
        mFitScale = 1f;
        mZoom = 1f;
        setScaleType(ScaleType.MATRIX);
        gestureImageViewTouchListener = new GestureImageViewTouchListener(this);
        super.init();
    }

    public void setGestureImageViewListener(GestureImageViewListener listener) {
        mGestureImageViewListener = listener;
    }

    public GestureImageViewListener getGestureImageViewListener() {
        return mGestureImageViewListener;
    }

    /**
     * The scale that fits the drawable inside the view.
     */
    public float getScale() {
        return mFitScale;
    }

    public float getZoom() {
        return mZoom;
    }

    public float getImageX() {
        return mImageX;
    }

    public float getImageY() {
        return mImageY;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetLayout();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureImageViewTouchListener != null && gestureImageViewTouchListener.onTouch(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Fits the drawable inside the view, centred, at zoom 1.
     */
    protected void resetLayout() {
        if (mDrawMatrix == null) {
            return;
        }
        Drawable drawable = getDrawable();
        int dw = drawable == null ? 0 : drawable.getIntrinsicWidth();
        int dh = drawable == null ? 0 : drawable.getIntrinsicHeight();
        int vw = getWidth();
        int vh = getHeight();
        mZoom = 1f;
        if (dw > 0 && dh > 0 && vw > 0 && vh > 0) {
            mFitScale = Math.min((float) vw / dw, (float) vh / dh);
        } else {
            mFitScale = 1f;
        }
        mImageX = (vw - dw * mFitScale) / 2f;
        mImageY = (vh - dh * mFitScale) / 2f;
        applyMatrix();
    }

    /**
     * Moves the image by the offset, kept so that a zoomed image covers the view and a smaller one
     * stays centred.
     */
    public void moveBy(float dx, float dy) {
        mImageX += dx;
        mImageY += dy;
        clampPosition();
        applyMatrix();
    }

    /**
     * Zooms to the given factor (kept between 1 and MAX_ZOOM) about a point of the view, which keeps
     * showing the same point of the image.
     */
    public void zoomTo(float zoom, float focusX, float focusY) {
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom));
        float oldScale = mFitScale * mZoom;
        float px = (focusX - mImageX) / oldScale;
        float py = (focusY - mImageY) / oldScale;
        mZoom = newZoom;
        float newScale = mFitScale * mZoom;
        mImageX = focusX - px * newScale;
        mImageY = focusY - py * newScale;
        clampPosition();
        applyMatrix();
        if (mGestureImageViewListener != null) {
            mGestureImageViewListener.onScale(mZoom);
        }
    }

    /**
     * Runs the animation frame by frame until it says it is over; a new one replaces the running one.
     */
    public void animationStart(Animation animation) {
        mAnimation = animation;
        mLastFrameTime = System.currentTimeMillis();
        postOnAnimation(mFrame);
    }

    public void animationStop() {
        mAnimation = null;
    }

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            Animation animation = mAnimation;
            if (animation == null) {
                return;
            }
            long now = System.currentTimeMillis();
            long elapsed = now - mLastFrameTime;
            mLastFrameTime = now;
            if (animation.update(GestureImageView.this, elapsed) && animation == mAnimation) {
                postOnAnimation(this);
            } else if (animation == mAnimation) {
                mAnimation = null;
            }
        }
    };

    private void clampPosition() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        float scale = mFitScale * mZoom;
        float sw = drawable.getIntrinsicWidth() * scale;
        float sh = drawable.getIntrinsicHeight() * scale;
        int vw = getWidth();
        int vh = getHeight();
        mImageX = sw <= vw ? (vw - sw) / 2f : Math.max(vw - sw, Math.min(0f, mImageX));
        mImageY = sh <= vh ? (vh - sh) / 2f : Math.max(vh - sh, Math.min(0f, mImageY));
    }

    private void applyMatrix() {
        float scale = mFitScale * mZoom;
        mDrawMatrix.setScale(scale, scale);
        mDrawMatrix.postTranslate(mImageX, mImageY);
        setImageMatrix(mDrawMatrix);
        if (mGestureImageViewListener != null) {
            mGestureImageViewListener.onPosition(mImageX, mImageY);
        }
        invalidate();
    }
}
