package com.ali.crm.uikit.swipebacklayout;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SwipeBackActivityTest {

    public static class Page extends SwipeBackActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView text = new TextView(this);
            text.setText("page");
            setContentView(text);
            getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
            getSwipeBackLayout().setEdgeSize(40);
        }
    }

    private static void send(View view, int action, float x) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 300, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        ShadowSystemClock.advanceBy(Duration.ofMillis(50));
    }

    /** Robolectric draws no frames: the test runs the settling that each frame would run. */
    private static void settle(SwipeBackLayout layout) {
        for (int i = 0; i < 100; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            layout.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SwipeBackLayout layoutOf(Page page) {
        ViewGroup decor = (ViewGroup) page.getWindow().getDecorView();
        View top = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(top instanceof SwipeBackLayout);
        assertSame(page.getSwipeBackLayout(), top);
        top.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        top.layout(0, 0, 480, 800);
        return (SwipeBackLayout) top;
    }

    @Test
    public void dragFromTheLeftEdgeClosesThePage() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        SwipeBackLayout layout = layoutOf(page);
        View content = layout.getChildAt(0);

        send(layout, MotionEvent.ACTION_DOWN, 5);
        send(layout, MotionEvent.ACTION_MOVE, 60);
        send(layout, MotionEvent.ACTION_MOVE, 300);
        assertTrue(content.getLeft() > 200);
        send(layout, MotionEvent.ACTION_UP, 300);
        settle(layout);

        assertTrue(page.isFinishing());
    }

    @Test
    public void shortDragSlidesThePageBack() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        SwipeBackLayout layout = layoutOf(page);

        // a slow drag of 100 px, too slow to count as a fling
        send(layout, MotionEvent.ACTION_DOWN, 5);
        for (int x = 15; x <= 105; x += 10) {
            send(layout, MotionEvent.ACTION_MOVE, x);
        }
        send(layout, MotionEvent.ACTION_UP, 105);
        settle(layout);

        assertFalse(page.isFinishing());
        assertEquals(0, layout.getChildAt(0).getLeft());
    }

    @Test
    public void dragAwayFromTheEdgeDoesNotMoveThePage() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        SwipeBackLayout layout = layoutOf(page);

        send(layout, MotionEvent.ACTION_DOWN, 200);
        send(layout, MotionEvent.ACTION_MOVE, 300);
        send(layout, MotionEvent.ACTION_MOVE, 450);
        send(layout, MotionEvent.ACTION_UP, 450);
        settle(layout);

        assertFalse(page.isFinishing());
        assertEquals(0, layout.getChildAt(0).getLeft());
    }

    @Test
    public void disabledGestureKeepsThePage() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        page.setSwipeBackEnable(false);
        SwipeBackLayout layout = layoutOf(page);

        send(layout, MotionEvent.ACTION_DOWN, 5);
        send(layout, MotionEvent.ACTION_MOVE, 300);
        send(layout, MotionEvent.ACTION_UP, 300);
        settle(layout);

        assertFalse(page.isFinishing());
    }

    @Test
    public void scrollToFinishActivityClosesThePage() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        SwipeBackLayout layout = layoutOf(page);

        page.scrollToFinishActivity();
        settle(layout);

        assertTrue(page.isFinishing());
    }
}
