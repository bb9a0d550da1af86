/*
 * Contract for a web page hosted in a support Fragment: replace or reload its URL, toggle
 * pull-refresh, read settings.
 */
package com.alibaba.android.intl.hybrid.interfaces;

import android.support.v4.app.Fragment;
import android.webkit.WebSettings;

/**
 * 混合模式界面基类
 */

public interface IHybridFragmentBase {
    void replace(String url);
    void setPullRefreshEnabled(boolean enabled);
    WebSettings getSettings();
    void reload();
    Fragment getFragment();
}
