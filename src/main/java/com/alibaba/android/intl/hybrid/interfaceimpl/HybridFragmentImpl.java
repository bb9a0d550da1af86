package com.alibaba.android.intl.hybrid.interfaceimpl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.hybird.FragmentHybridCommonArgs;
import android.alibaba.support.hybird.view.HybridWebView;
import android.support.v4.app.Fragment;
import android.webkit.WebSettings;

import com.alibaba.android.intl.hybrid.interfaces.IHybridFragmentBase;
import com.alibaba.android.intl.hybrid.models.HybridRequest;

/**
 * A hybrid page as a fragment (FragmentHybridCommonArgs) for a caller's own layout.
 */
class HybridFragmentImpl implements IHybridFragmentBase {
    private final FragmentHybridCommonArgs mFragment;

    HybridFragmentImpl(HybridRequest hybridRequest) {
        PageTrackInfo info = new PageTrackInfo(hybridRequest.mPageTrackName);
        info.setPageName(hybridRequest.mPageTrackName);
        info.setPageTrackId(hybridRequest.mPageTrackId);
        info.setSpm(hybridRequest.mSpmId, hybridRequest.mSpmRes);
        mFragment = FragmentHybridCommonArgs.newInstance(hybridRequest.mUrl, info);
    }

    @Override
    public void replace(String url) {
        mFragment.loadWebUrl(url);
    }

    @Override
    public void setPullRefreshEnabled(boolean enabled) {
        mFragment.onSetPullRefreshEnabled(enabled);
    }

    /**
     * @return the page's settings, or null before the fragment has made its view
     */
    @Override
    public WebSettings getSettings() {
        HybridWebView webView = mFragment.getHybridWebView();
        return webView == null ? null : webView.getSettings();
    }

    @Override
    public void reload() {
        HybridWebView webView = mFragment.getHybridWebView();
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public Fragment getFragment() {
        return mFragment;
    }
}
