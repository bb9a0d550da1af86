/*
 * Hooks a web view container consults per QAP app: the script to inject, whether to intercept or
 * filter url loads, handling of JS prompts, the kernel type and the page cache capacity.
 * onJsPrompt returns a WebViewHolder that pairs the request and callback contexts of a bridge
 * call. QAPSDKManager.getWebViewAdapter supplies the implementation and falls back to
 * QAPWebViewAdapter when none is configured.
 */
package com.alibaba.icbu.iwb.extension.adapter;

import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.RequestContext;
import com.alibaba.icbu.iwb.extension.container.h5.IQAPWebView;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;

public interface IQAPWebViewAdapter {

  /**
   * 注入js
   */
  String getInjectJS(QAPApp qapApp);

  /**
   * 根据 URL 过滤 WebView 的跳转
   */
  boolean shouldOverrideUrlLoading(IQAPWebView outerWebView, String url);

  /**
   * js prompt
   */
  WebViewHolder onJsPrompt(IQAPWebView outerWebView, String url, String message,
      String defaultValue);

  /**
   * 是否过滤url的加载
   */
  boolean filterUrlLoading(IQAPWebView outerWebView, String url);

  /**
   * 返回内核类型
   */
  int getCoreType(QAPApp qapApp);

  /**
   * 返回页面缓存的容量。
   *
   * @return 返回页面缓存的容量.
   */
  int getPageCacheCapacity(QAPApp qapApp);

  /**
   * jsbridge
   */
  public static class WebViewHolder {
    public RequestContext requestContext;
    public CallbackContext callbackContext;
  }
}
