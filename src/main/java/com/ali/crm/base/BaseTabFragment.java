package com.ali.crm.base;

import android.os.Bundle;

/**
 * Tab fragments are shown and hidden rather than paused, so hidden changes drive page tracking.
 * isTab is set after createPage runs, and the first appearance is reported at once.
 */
public abstract class BaseTabFragment extends BaseFragment {
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            dispatchActivityResume();
        } else {
            dispatchActivityPause();
        }
    }

    @Override
    protected void doActivityCreated(Bundle savedInstanceState) {
        super.doActivityCreated(savedInstanceState);
        isTab = true;
        dispatchActivityResume();
    }
}
