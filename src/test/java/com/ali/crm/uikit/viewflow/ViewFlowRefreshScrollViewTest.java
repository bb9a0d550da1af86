package com.ali.crm.uikit.viewflow;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ali.crm.uikit.R;
import com.ali.crm.uikit.pulltorefresh.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewFlowRefreshScrollViewTest {
    private Activity activity;
    private final List<String> refreshes = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ViewFlowRefreshScrollView show(PullToRefreshBase.Mode mode) {
        ViewFlowRefreshScrollView view = new ViewFlowRefreshScrollView(activity, mode);
        TextView content = new TextView(activity);
        content.setText("banner");
        view.getRefreshableView().addView(content);
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshes.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshes.add("up");
            }
        });
        activity.setContentView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    private static void pull(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullingDownPastTheHeaderRefreshes() {
        ViewFlowRefreshScrollView view = show(PullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals(R.id.scrollview, view.getRefreshableView().getId());
        assertTrue(view.getRefreshableView() instanceof InterceptScrollView);

        pull(view, 100, 600);

        assertEquals(1, refreshes.size());
        assertEquals("down", refreshes.get(0));
        assertTrue(view.isRefreshing());

        view.onRefreshComplete();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.isRefreshing());
    }

    @Test
    public void aShortPullDoesNotRefresh() {
        ViewFlowRefreshScrollView view = show(PullToRefreshBase.Mode.PULL_FROM_START);
        pull(view, 100, 160);
        assertTrue(refreshes.isEmpty());
        assertFalse(view.isRefreshing());
    }

    @Test
    public void pullFromEndModeIgnoresAPullDown() {
        pull(show(PullToRefreshBase.Mode.PULL_FROM_END), 100, 600);
        assertTrue(refreshes.isEmpty());
    }

    @Test
    public void pullFromEndModeLoadsOnAPullUp() {
        pull(show(PullToRefreshBase.Mode.PULL_FROM_END), 700, 100);

        assertEquals(1, refreshes.size());
        assertEquals("up", refreshes.get(0));
    }

    @Test
    public void interceptFlagLeavesTouchesToTheContent() {
        ViewFlowRefreshScrollView view = show(PullToRefreshBase.Mode.PULL_FROM_START);
        view.setIntercept(true);

        pull(view, 100, 600);

        assertTrue(refreshes.isEmpty());
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0);
        assertFalse(view.onInterceptTouchEvent(down));
        assertFalse(view.getRefreshableView().onTouchEvent(down));
    }

    @Test
    public void layoutChildrenGoIntoTheScrollView() {
        ViewFlowRefreshScrollView view = show(PullToRefreshBase.Mode.PULL_FROM_START);
        TextView extra = new TextView(activity);
        view.getRefreshableView().removeAllViews();
        view.addView(extra);
        assertSame(view.getRefreshableView(), extra.getParent());
    }
}
