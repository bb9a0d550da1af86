/*
 * Contract for an embeddable web view: set error and loading views, load a URL or HTML, reload,
 * and expose its ViewGroup and settings.
 */
package com.alibaba.android.intl.hybrid.interfaces;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

public interface IHybridWebViewBase {

    void setErrorView(View errorView);
    void setLoadingView(View loadingView);
    ViewGroup getView();
    void loadData(String htmlContent, String baseUrl, String instanceId);
    void loadUrl(String url);
    void reload();
    WebSettings getSettings();
}
