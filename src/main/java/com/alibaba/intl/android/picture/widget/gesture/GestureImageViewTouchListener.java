package com.alibaba.intl.android.picture.widget.gesture;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches on a GestureImageView into pans, pinch zooms, double-tap zooms and flings; a tap
 * and a long press go to the view's click listeners. A disabled listener leaves every touch to the
 * view.
 */
public class GestureImageViewTouchListener implements View.OnTouchListener {

    private static final float DOUBLE_TAP_ZOOM = 2f;

    private final GestureImageView mImage;
    private final GestureDetector mGestureDetector;
    private final VectorF mPinch = new VectorF();
    private final FlingAnimation mFlingAnimation = new FlingAnimation();
    private boolean mDisabled;
    private boolean mPinching;
    private float mPinchStartLength;
    private float mPinchStartZoom;

    public GestureImageViewTouchListener(final GestureImageView image) {
        mImage = image;
        mFlingAnimation.setListener(new FlingAnimationListener() {
            @Override
            public void onMove(float x, float y) {
                mImage.moveBy(x, y);
            }

            @Override
            public void onComplete() {
            }
        });
        mGestureDetector = new GestureDetector(image.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mImage.animationStop();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                mImage.performClick();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (!mPinching) {
                    mImage.performLongClick();
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mImage.zoomTo(mImage.getZoom() > 1f ? 1f : DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!mPinching) {
                    mImage.moveBy(-distanceX, -distanceY);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!mPinching && mImage.getZoom() > 1f) {
                    mFlingAnimation.setVelocityX(velocityX);
                    mFlingAnimation.setVelocityY(velocityY);
                    mImage.animationStart(mFlingAnimation);
                }
                return true;
            }
        });
    }

    public void setDisabled(boolean disabled) {
        mDisabled = disabled;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mDisabled) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mPinching = false;
            GestureImageViewListener listener = mImage.getGestureImageViewListener();
            if (listener != null) {
                listener.onTouch(event.getX(), event.getY());
            }
        }
        if (event.getPointerCount() >= 2) {
            if (action == MotionEvent.ACTION_POINTER_DOWN || !mPinching) {
                mPinch.set(event);
                mPinchStartLength = mPinch.calculateLength();
                mPinchStartZoom = mImage.getZoom();
                mPinching = true;
            } else if (action == MotionEvent.ACTION_MOVE && mPinchStartLength > 0) {
                mPinch.set(event);
                float length = mPinch.calculateLength();
                PointF mid = new PointF((mPinch.start.x + mPinch.end.x) / 2f, (mPinch.start.y + mPinch.end.y) / 2f);
                mImage.zoomTo(mPinchStartZoom * length / mPinchStartLength, mid.x, mid.y);
            }
        }
        mGestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mPinching = false;
        }
        return true;
    }
}
