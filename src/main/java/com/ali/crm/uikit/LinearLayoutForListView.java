package com.ali.crm.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout that shows every row of an adapter, for lists inside a scrolling page.
 * Each row's id is its position, so a row listener can read the position with getId().
 */
public class LinearLayoutForListView extends LinearLayout {
    private BaseAdapter adapter;
    private OnClickListener onClickListener;
    private OnLongClickListener onLongClickListener;

    public LinearLayoutForListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Builds the rows at once; call again after the data changes.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        bindLinearLayout();
    }

    /**
     * The listener goes to every row, not to the layout itself.
     */
    public void setOnclickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        bindLinearLayout();
    }

    /**
     * The listener goes to every row, not to the layout itself.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
        bindLinearLayout();
    }

    private void bindLinearLayout() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View v = adapter.getView(i, null, this);
            v.setId(i);
            if (onClickListener != null) {
                v.setOnClickListener(onClickListener);
            }
            if (onLongClickListener != null) {
                v.setOnLongClickListener(onLongClickListener);
            }
            addView(v);
        }
    }
}
