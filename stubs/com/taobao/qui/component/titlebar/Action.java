// Stand-in for the QUI widget library, which no registry serves: an item of the title bar, whose view is built once when the bar first shows it.
package com.taobao.qui.component.titlebar;

import android.content.Context;
import android.view.View;

public abstract class Action {
    protected View mView;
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

    public abstract void setEnabled(boolean enabled);

    protected abstract View buildContentView(Context context);

    protected abstract void setVisible(boolean visible);

    public abstract void setActionListener(View.OnClickListener listener);
}
