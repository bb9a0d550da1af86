// Stand-in for the QUI widget library, which no registry serves: an item of the title bar, whose view is built once when the bar first shows it.
package com.taobao.qui.component.titlebar;

import android.content.Context;
import android.view.View;

public abstract class Action {
    protected View mView;
    /** The click listener and enabled state that a built item's view takes. */
    protected View.OnClickListener listener;
    protected boolean enabled = true;
    private boolean built;
    private int resId;

    public View getView() {
        return mView;
    }

    /** The id that the item's view gets. */
    public void setResId(int resId) {
        this.resId = resId;
        if (mView != null) {
            mView.setId(resId);
        }
    }

    View obtainView(Context context) {
        if (!built) {
            built = true;
            mView = buildContentView(context);
        }
        if (resId != 0 && mView != null) {
            mView.setId(resId);
        }
        return mView;
    }

    /** The colour of the item's text; an item without text ignores it. */
    public void setTextColor(int color) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (mView != null) {
            mView.setEnabled(enabled);
        }
    }

    protected abstract View buildContentView(Context context);

    protected void setVisible(boolean visible) {
        if (mView != null) {
            mView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setActionListener(View.OnClickListener listener) {
        this.listener = listener;
        if (mView != null) {
            mView.setOnClickListener(listener);
        }
    }
}
