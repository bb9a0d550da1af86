/*
 * Shared contract that lets facade lifecycle callbacks work with a hybrid activity or fragment
 * through its host Activity, web view and display toggles.
 */
package android.alibaba.support.hybird;

import android.alibaba.support.hybird.view.HybridWebView;
import android.app.Activity;

/**
 * Hybrid Activity, Fragment的基类接口
 */
public interface HybridCommon {

    Activity getActivity();

    HybridWebView getHybridWebView();

    void setHideProgress(boolean hide);

    void setProhibitPull(boolean prohibit);

    void setDisplaySwipeRefreshLayout(boolean display);

    @Deprecated
    void loadBaseWebUrl(String url);

}
