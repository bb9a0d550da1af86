package com.alibaba.android.intl.hybrid.callback;

/**
 * Result callback of a hybrid page opened with HybridInterface#navToCommonWebView.
 */
public interface WebviewActivityCallback {
}
