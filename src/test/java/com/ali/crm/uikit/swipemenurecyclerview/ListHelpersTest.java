package com.ali.crm.uikit.swipemenurecyclerview;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ali.crm.uikit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ListHelpersTest {
    private Activity activity;
    private final List<Integer> clicks = new ArrayList<>();
    private final OnItemClickListener listener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int pos) {
            clicks.add(pos);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private View footer() {
        LinearLayout footer = new LinearLayout(activity);
        ProgressBar progress = new ProgressBar(activity);
        progress.setId(R.id.progress_view);
        footer.addView(progress);
        return footer;
    }

    @Test
    public void loadMoreRowReportsItsPosition() {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<LoadMoreItemHolder>() {
            @Override
            public LoadMoreItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LoadMoreItemHolder holder = new LoadMoreItemHolder(activity, footer());
                holder.itemView.setOnClickListener(holder);
                holder.setOnItemClickListener(listener);
                return holder;
            }

            @Override
            public void onBindViewHolder(LoadMoreItemHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        LoadMoreItemHolder holder = (LoadMoreItemHolder) list.findViewHolderForAdapterPosition(2);
        assertNotNull(holder.progress_view);
        holder.itemView.performClick();

        assertEquals(2, (int) clicks.get(0));
    }

    @Test
    public void unboundRowDropsTheClick() {
        LoadMoreItemHolder holder = new LoadMoreItemHolder(activity, footer());
        holder.setOnItemClickListener(listener);
        holder.onClick(holder.itemView);
        assertTrue(clicks.isEmpty());
    }

    @Test
    public void lockedSwipeMenuSwallowsTheLift() {
        FixedSwipeMenuLayout layout = new FixedSwipeMenuLayout(activity);
        layout.setSwipeEnable(false);
        long t = SystemClock.uptimeMillis();
        assertTrue(layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0)));
    }
}
