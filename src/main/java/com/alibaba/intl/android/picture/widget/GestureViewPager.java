/*
 * A ViewPager that intercepts every touch while mAcceptEvents is false, which holds before it is
 * attached, after it is detached, or when a caller turns it off, so child views get no gestures
 * then. An IllegalArgumentException thrown by the superclass's touch handling is swallowed and the
 * event is reported as handled.
 */
package com.alibaba.intl.android.picture.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 多手势 Viewpager
 */
public class GestureViewPager extends ViewPagerNoCrashInPicture {

    private boolean mAcceptEvents;

    public GestureViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event) || !mAcceptEvents;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // It starts at true so the swallowed-exception path still reports the event as consumed.
        boolean ret = true;
        try {
            ret = super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // ignore
        }

        return ret;
    }

    @Override
    public void setAcceptEvents(boolean acceptEvents) {
        mAcceptEvents = acceptEvents;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Events are accepted only while attached; this overrides any earlier
        // setAcceptEvents(false).
        mAcceptEvents = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAcceptEvents = false;
    }
}
