/*
 * Contract a host implements for a Weex page fragment. It supplies the container size and handles
 * network loss, bad page data, render errors, downgrade to another scheme, and service errors,
 * with the retryable cases receiving a retry view.
 */
package com.alibaba.android.intl.weex.fragment;

import android.content.Context;
import android.view.View;

import com.alibaba.android.intl.weex.WeexData;

public interface WeexPageFragmentCallback {
    int getWeexContainerHeight();

    int getWeexContainerWidth();

    void onNetworkUnavailable(View retryView, Context context, WeexData weexData);

    void onWeexDataError(Context context, WeexData weexData);

    void onWeexPageRenderError(Context context, WeexData weexData, String errCode, String msg);

    void onWeexPageRenderDowngrade(Context context, WeexData weexData, String degradeScheme);

    void onServiceUnavailable(View retryView, Context context, WeexData weexData, int code, String args);
}
