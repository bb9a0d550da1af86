/*
 * Lays out items in one horizontal row, stacked from the end, with a 1dp gap added to the left of
 * each item, and swallows every touch.
 */
package android.alibaba.support.base.ctrl;

import android.alibaba.support.R;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The volumn indicator.
 */
public class VolumnView extends RecyclerView {
    /**
     * Adds space pixels to the left of each item and leaves the other sides at zero.
     */
    public static class SpacesItemDecoration extends ItemDecoration {
        private int space;
        public SpacesItemDecoration(int space) {
            this.space = space;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.left = space;
        }
    }

    public VolumnView(Context context) {
        this(context, null);
    }

    public VolumnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        ((LinearLayoutManager)manager).setStackFromEnd(true);
        // The gap is rounded to the nearest whole pixel; 2.75 px becomes 3.
        addItemDecoration(new SpacesItemDecoration((int)(context.getResources().getDimension(R.dimen.dimen_1_dp) + 0.5)));
        setHasFixedSize(true);
        setLayoutManager(manager);
    }

    // Consumes every touch event without passing it on to the children.
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return true;
    }
}
