package com.ali.crm.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Two-layer container: a left menu view lies under the centre view, which fills the container.
 */
public class SlidingMenu extends RelativeLayout {
    private View mLeftView;
    private View mCenterView;

    public SlidingMenu(Context context) {
        super(context);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The left view is hidden until it is revealed; it replaces any earlier left view.
     */
    public void setLeftView(View view) {
        if (mLeftView != null) {
            removeView(mLeftView);
        }
        mLeftView = view;
        view.setVisibility(View.INVISIBLE);
        addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The centre view is laid over the left view and fills the container.
     */
    public void setCenterView(View view) {
        if (mCenterView != null) {
            removeView(mCenterView);
        }
        mCenterView = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
