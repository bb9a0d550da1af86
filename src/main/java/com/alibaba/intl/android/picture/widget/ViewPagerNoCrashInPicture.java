package com.alibaba.intl.android.picture.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that drops the pointer-index errors a multi-touch gesture on a zoomable page can raise.
 */
public class ViewPagerNoCrashInPicture extends ViewPager {

    public ViewPagerNoCrashInPicture(Context context) {
        super(context);
    }

    public ViewPagerNoCrashInPicture(Context context, AttributeSet attrs) {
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

    /**
     * Whether the pager takes touches from its pages; a subclass that can refuse them decides.
     */
    public void setAcceptEvents(boolean acceptEvents) {
    }
}
