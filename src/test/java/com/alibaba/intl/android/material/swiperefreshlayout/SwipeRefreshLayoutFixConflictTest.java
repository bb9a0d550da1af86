package com.alibaba.intl.android.material.swiperefreshlayout;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SwipeRefreshLayoutFixConflictTest {

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void aSidewaysDragIsLeftToTheContentAndAPullDownRefreshes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeRefreshLayoutFixConflict layout = new SwipeRefreshLayoutFixConflict(activity,
                Robolectric.buildAttributeSet().build());
        layout.addView(new FrameLayout(activity));
        activity.setContentView(layout);
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
        int slop = ViewConfiguration.get(activity).getScaledTouchSlop();

        // a drag that goes sideways (and a little down) past the slop: the content's
        layout.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        assertFalse(layout.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 100 + slop * 3, 100 + slop * 2)));

        // straight down from the top: the layout takes it
        layout.onInterceptTouchEvent(event(MotionEvent.ACTION_UP, 100, 100));
        layout.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        assertTrue(layout.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100 + slop * 3)));
    }
}
