// Stand-in for the QUI widget library, which no registry serves: a frame around scrolling content that refreshes when pulled. A pull down (or, at the end, up) tells
// the listener; the view shows a bar at the top while a pull down is refreshing and clears it when told
// that the refresh is complete.
package com.taobao.qui.component.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class CoPullToRefreshView extends FrameLayout {
    public interface OnRefreshListener {
        void onPullDown();

        void onPullUp();
    }

    private final ProgressBar header;
    private final int touchSlop;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;

    public CoPullToRefreshView(Context context) {
        this(context, null);
    }

    public CoPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new ProgressBar(context);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** The person pulls the content down from its top: a refresh starts. */
    public void pullDown() {
        if (!isEnabled() || refreshing) {
            return;
        }
        refreshing = true;
        header.setVisibility(VISIBLE);
        header.bringToFront();
        if (listener != null) {
            listener.onPullDown();
        }
    }

    /** The person pulls the content up past its end. */
    public void pullUp() {
        if (isEnabled() && listener != null) {
            listener.onPullUp();
        }
    }

    /** The refresh has finished; the text (may be null) is not shown. */
    public void setRefreshComplete(String text) {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void setHeaderRefreshComplete(String text) {
        setRefreshComplete(text);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            View content = contentView();
            float dy = event.getY() - downY;
            if (dy > touchSlop && (content == null || !content.canScrollVertically(-1))) {
                return true;
            }
            if (-dy > touchSlop && (content == null || !content.canScrollVertically(1))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = event.getY() - downY;
            if (dy > touchSlop) {
                pullDown();
            } else if (-dy > touchSlop) {
                pullUp();
            }
        }
        return true;
    }

    private View contentView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }
}
