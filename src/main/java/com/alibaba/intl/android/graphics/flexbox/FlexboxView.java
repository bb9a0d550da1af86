/*
 * Hosts a wrapping FlexboxLayout and fills it with views from a FlexboxAdapter, reacting to the
 * adapter's change notifications. A full refresh pushes every current child onto a per-type stack
 * and then rebuilds the list, reusing a pooled view of the matching type before asking the adapter
 * to create one. Single-item and range notifications add, remove or rebind children in place. They
 * then rewrite the position tag from the first affected index onward, so getItemPosition stays in
 * step. setAdapter must be called before any notification, or ensureAdapter throws.
 */
package com.alibaba.intl.android.graphics.flexbox;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.intl.android.graphics.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.HashMap;
import java.util.Stack;
import java.util.WeakHashMap;

public class FlexboxView extends FrameLayout implements FlexboxAdapter.OnFlexboxAdapterListener {
    private static final String TAG = FlexboxView.class.getSimpleName();
    /**
     * Pool of detached child views keyed by item type. Views are pushed here when a full refresh
     * clears the layout and popped when an item of the same type is needed.
     */
    private HashMap<String, Stack<View>> typedViewCache = new HashMap<>();
    /**
     * Item type each child view was obtained for, so it is pooled under its own type.
     */
    private WeakHashMap<View, String> viewTypes = new WeakHashMap<>();
    private FlexboxAdapter mAdapter;
    private FlexboxLayout mFlexboxLayout;

    public FlexboxView(Context context) {
        super(context);
        init();
    }

    public FlexboxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlexboxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FlexboxView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Registers this view as the adapter's listener; the layout is filled only through the
     * notification callbacks below.
     */
    public void setAdapter(@NonNull FlexboxAdapter adapter) {
        mAdapter = adapter;
        mAdapter.setOnFlexboxAdapterListener(this);
    }

    private void init() {


        Context context = getContext();
        mFlexboxLayout = new FlexboxLayout(context);
        // Matching the parent width and wrapping content lets the inner layout's height follow the
        // number of wrapped lines.
        mFlexboxLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // wrap
        mFlexboxLayout.setFlexWrap(1);
        // flex start
        mFlexboxLayout.setJustifyContent(0);
        mFlexboxLayout.setAlignItems(0);
        mFlexboxLayout.setAlignContent(0);
        addView(mFlexboxLayout);
    }

    private void renderInternal() {
        ensureAdapter();
        FlexboxLayout flexboxLayout = mFlexboxLayout;
        int childCount = flexboxLayout.getChildCount();
        // Each existing child is pooled under the type recorded when it was obtained, before the
        // layout is cleared, so the rebuild below can reuse it instead of creating a new view.
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = flexboxLayout.getChildAt(i);
                Stack<View> stack = ensureStack(viewTypes.get(child));
                stack.push(child);
            }
            flexboxLayout.removeAllViews();
        }

        int size = mAdapter.getCount();
        for (int i = 0; i < size; i++) {
            View view = obtainItemView(i);
            // Each view is added before it is bound, so onBindView receives a view already
            // attached at index i.
            flexboxLayout.addView(view);
            mAdapter.onBindView(view, i);
        }
    }

    @NonNull
    private View obtainItemView(int position) {
        ensureAdapter();
        String type = mAdapter.getItemType(position);
        Stack<View> stack = ensureStack(type);
        // A pooled view of this type is reused when one exists; otherwise the adapter builds one
        // with the layout as parent. Either way the type is recorded, so the view returns to the
        // right stack on the next full refresh.
        View view = !stack.isEmpty() ? stack.pop() : mAdapter.onCreateView(mFlexboxLayout, position);
        viewTypes.put(view, type);
        return view;
    }

    /**
     * Creates the stack for a type on first use, so callers never receive null.
     */
    private Stack<View> ensureStack(String type) {
        Stack<View> stack = typedViewCache.get(type);
        if (stack == null) {
            stack = new Stack<>();
            typedViewCache.put(type, stack);
        }
        return stack;
    }

    /**
     * Writes each child's index into its position tag for indices start through start+count-1,
     * clamped to the last child; a start at or past the child count does nothing. With 5 children,
     * start 3 and count 10, only indices 3 and 4 are tagged.
     */
    private void resetPositions(int start, int count) {
        int childCounts = getFlexChildCount();
        if (start < childCounts) {
            int end = Math.min(childCounts - 1, start + count - 1);

            for (int i = start; i <= end; i++) {
                View childAt = mFlexboxLayout.getChildAt(i);
                if (childAt != null) {
                    childAt.setTag(R.id.id_flexbox_view_position_view, Integer.valueOf(i));
                }
            }
        }
    }

    @Override
    public void onNotifyItemChanged() {
        ensureAdapter();

        renderInternal();
        // After a full rebuild every child is retagged from 0.
        resetPositions(0, getFlexChildCount());
    }

    @Override
    public void onNotifyItemChanged(int position) {
        ensureAdapter();

        onNotifyItemChangedInternal(position);
    }

    @Override
    public void onNotifyItemRangeChanged(int positionStart, int itemCount) {
        ensureAdapter();

        if (validatePosition(positionStart)) {
            // The range is clamped to the adapter's count. Each index is then checked again
            // against the child count inside onNotifyItemChangedInternal.
            int end = Math.min(mAdapter.getCount() - 1, positionStart + itemCount - 1);
            for (int i = positionStart; i <= end; i++) {
                onNotifyItemChangedInternal(i);
            }
        }
    }

    @Override
    public void onNotifyItemInserted(int position) {
        ensureAdapter();

        onNotifyItemInsertedInternal(position);

        // An insertion shifts every later child, so tags are rewritten from the inserted position
        // to the end.
        resetPositions(position, getFlexChildCount() - position);
    }

    @Override
    public void onNotifyItemRangeInserted(int positionStart, int itemCount) {
        ensureAdapter();

        // positionStart may equal the current child count: the range is appended at the end.
        if (positionStart <= getFlexChildCount()) {
            int end = positionStart + itemCount - 1;
            for (int i = positionStart; i <= end; i++) {
                onNotifyItemInsertedInternal(i);
            }
            resetPositions(positionStart, getFlexChildCount() - positionStart);
        }
    }

    @Override
    public void onNotifyItemRemoved(int position) {
        ensureAdapter();

        // Computed before removal: removing the last child leaves no later children whose tags
        // would shift.
        boolean resetPositions = position != getFlexChildCount() - 1;
        onNotifyItemRemovedInternal(position);
        if (resetPositions) {
            resetPositions(position, getFlexChildCount() - position);
        }
    }

    @Override
    public void onNotifyItemRangeRemoved(int positionStart, int itemCount) {
        ensureAdapter();

        if (validatePosition(positionStart)) {
            int end = positionStart + itemCount - 1;
            for (int i = positionStart; i <= end; i++) {
                // Always removes at positionStart, because each removal moves the next item into
                // that slot. Start 2 with count 3 removes the children originally at 2, 3 and 4.
                // Once fewer children remain, validatePosition stops further removals with a
                // warning.
                onNotifyItemRemovedInternal(positionStart);
            }
            resetPositions(positionStart, getFlexChildCount() - positionStart);
        }
    }

    @Override
    public int getItemPosition(View view) {
        // Returns -1 for a view that has never had its position tag written by resetPositions.
        Integer position = (Integer) view.getTag(R.id.id_flexbox_view_position_view);
        return position == null ? -1 : position.intValue();
    }

    private void onNotifyItemChangedInternal(int position) {
        if (validatePosition(position)) {
            final View view = mFlexboxLayout.getChildAt(position);
            if (view != null) {
                mAdapter.onBindView(view, position);
            }
        }
    }

    private void onNotifyItemInsertedInternal(int position) {
        View itemView = obtainItemView(position);
        // The new view is inserted at the given index and then bound through the changed path,
        // which checks the index against the updated child count.
        mFlexboxLayout.addView(itemView, position);
        onNotifyItemChangedInternal(position);
    }

    private void onNotifyItemRemovedInternal(int position) {
        if (validatePosition(position)) {
            View childAt = mFlexboxLayout.getChildAt(position);
            if (childAt != null) {
                mFlexboxLayout.removeView(childAt);
            }
        }
    }

    /**
     * Rejects and logs any position at or beyond the current child count; callers skip their work
     * when this returns false.
     */
    private boolean validatePosition(int position) {
        int childCounts = getFlexChildCount();
        if (position >= childCounts) {
            Log.w(TAG, "position(" + position + ") >= childCounts(" + childCounts + ")");
            return false;
        }
        return true;
    }

    private int getFlexChildCount() {
        return mFlexboxLayout.getChildCount();
    }

    private void ensureAdapter() {
        if (mAdapter == null) {
            throw new RuntimeException("adapter is null!");
        }
    }

    /**
     * Each setter passes straight through to the inner layout and returns this for chaining,
     * replacing the defaults applied in init.
     */
    public FlexboxView setFlexDirection(int flexDirection) {
       mFlexboxLayout.setFlexDirection(flexDirection);
        return this;
    }

    public FlexboxView setAlignContent(int alignContent) {
        mFlexboxLayout.setAlignContent(alignContent);
        return this;
    }

    public FlexboxView setAlignItems(int alignItems) {
        mFlexboxLayout.setAlignItems(alignItems);
        return this;
    }

    public FlexboxView setFlexWrap(int flexWrap) {
        mFlexboxLayout.setFlexWrap(flexWrap);
        return this;
    }

    public FlexboxView setJustifyContent(int justifyContent) {
        mFlexboxLayout.setJustifyContent(justifyContent);
        return this;
    }
}
