/*
 * Base for the live screen's frames. Holds the context and a landscape flag, and declares the
 * lifecycle each frame implements: inflating into a ViewStub, destroy, reset, hide and show.
 */
package com.ali.crmlive.component;

import android.content.Context;
import android.view.ViewStub;

public abstract class BaseFrame {
    protected Context mContext;
    protected boolean mLandscape = false;
    public BaseFrame(Context context) {
        this(context, false);
    }
    public BaseFrame(Context context, boolean land) {
        this.mContext = context;
        this.mLandscape = land;
    }

    public void setLandscape(boolean on) {
        mLandscape = on;
    }

    public boolean isLandscape() {
        return mLandscape;
    }

    abstract public void onCreateView(ViewStub container);
    abstract public void onDestroy();
    abstract public void reset();
    abstract public void hide();
    abstract public void show();
}
