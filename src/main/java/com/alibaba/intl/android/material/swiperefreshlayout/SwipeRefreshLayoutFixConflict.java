/*
 * Takes the parent's intercept decision and turns it to false once a move's X distance from the
 * down point exceeds the scaled touch slop. Vertical pulls are still judged by the parent.
 */
package com.alibaba.intl.android.material.swiperefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class SwipeRefreshLayoutFixConflict extends SwipeRefreshLayoutNoCrash {

    private float mPrevX;
    private int mTouchSlop;

    public SwipeRefreshLayoutFixConflict(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
    }

    // Horizontal drags beyond the touch slop are left to the children
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = super.onInterceptTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPrevX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                final float evX = ev.getX();
                // The distance is measured from the down point, not from the previous move. With a
                // slop of 8 px, a down at x=100 and a move to x=110 gives 10 > 8, so interception
                // is refused even if the parent wanted it.
                float xDiff = Math.abs(evX - mPrevX);
                if (xDiff > mTouchSlop) {
                    ret = false;
                }
        }
        return ret;
    }
}
