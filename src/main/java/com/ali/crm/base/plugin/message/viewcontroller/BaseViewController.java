/*
 * Base for view controllers that create their own view: the constructor inflates the layout the
 * subclass names. The load flag lets callers record whether content has already been loaded.
 */
package com.ali.crm.base.plugin.message.viewcontroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ali.crm.base.BaseView;

public abstract class BaseViewController extends BaseView {

    private Context context;
    private View view;
    protected boolean hasLoad = false;

    public BaseViewController(Context mContext) {
        this.context = mContext;
        this.pageContext = mContext;
        if (mContext != null) {
            // Runs before the subclass constructor body, so getlayoutResID must not depend on
            // subclass fields; with a null context no view is inflated and getView returns null.
            this.view = LayoutInflater.from(context).inflate(getlayoutResID(), null, false);
        }
    }

    public abstract int getlayoutResID();


    public void setHasLoad(boolean hasLoad) {
        this.hasLoad = hasLoad;
    }


    public boolean isHasLoad() {
        return hasLoad;
    }

    public Context getContext() {
        return context;
    }

    public View getView() {
        return view;
    }
}
