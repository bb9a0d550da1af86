/*
 * Swipe-menu row layout that, when swiping is turned off, consumes the finger-lift event itself
 * instead of handing it to the base SwipeMenuLayout; every other event goes to the base class
 * unchanged.
 */
package com.ali.crm.uikit.swipemenurecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pnf.dex2jar4;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

/**
 * 滑动菜单控件
 */
public class FixedSwipeMenuLayout extends SwipeMenuLayout {

    public FixedSwipeMenuLayout(Context context) {
        super(context);
    }

    public FixedSwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedSwipeMenuLayout(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP: {
                // Returning true marks the ACTION_UP handled, so the base class never sees the
                // release while swiping is off.
                if (!isSwipeEnable()) {
                    return true;
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }
}
