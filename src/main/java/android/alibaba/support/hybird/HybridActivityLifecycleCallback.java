package android.alibaba.support.hybird;

import android.alibaba.support.hybird.view.HybridWebView;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Hybrid 页面(Activity 或 Fragment)的生命周期，由 HybridFacade 分发
 */
public interface HybridActivityLifecycleCallback {

    void onActivityCreated(HybridCommon hybridCommon, Bundle savedInstanceState);

    void onActivityStarted(HybridCommon hybridCommon);

    void onActivityResumed(HybridCommon hybridCommon);

    void onActivityPaused(HybridCommon hybridCommon);

    void onActivityStopped(HybridCommon hybridCommon);

    void onActivitySaveInstanceState(HybridCommon hybridCommon, Bundle outState);

    void onActivityDestroyed(HybridCommon hybridCommon);

    void onActivityResult(HybridCommon hybridCommon, int requestCode, int resultCode, Intent data);

    void onActivityReceiveIntent(HybridCommon hybridCommon, Intent intent);

    void onActivityBackPressed(HybridCommon hybridCommon, String fromType);

    void onHybridViewLongClicked(HybridCommon hybridCommon, HybridWebView hybridWebView, WebView.HitTestResult result);
}
