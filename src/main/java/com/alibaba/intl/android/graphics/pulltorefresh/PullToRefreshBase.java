package com.alibaba.intl.android.graphics.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that wraps a refreshable view and can be pulled to refresh: the app's pull-to-refresh
 * widget, under the name that the hybrid pages check for.
 */
public abstract class PullToRefreshBase<T extends View> extends com.ali.crm.uikit.pulltorefresh.PullToRefreshBase<T> {

    public PullToRefreshBase(Context context) {
        super(context);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
