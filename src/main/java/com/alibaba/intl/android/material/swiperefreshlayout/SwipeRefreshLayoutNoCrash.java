package com.alibaba.intl.android.material.swiperefreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * SwipeRefreshLayout that drops the pointer-index errors a multi-touch gesture can raise.
 */
public class SwipeRefreshLayoutNoCrash extends SwipeRefreshLayout {

    public SwipeRefreshLayoutNoCrash(Context context) {
        super(context);
    }

    public SwipeRefreshLayoutNoCrash(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
