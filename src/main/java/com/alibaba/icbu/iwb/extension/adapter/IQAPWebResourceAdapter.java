package com.alibaba.icbu.iwb.extension.adapter;

import android.webkit.WebResourceResponse;

import com.alibaba.icbu.iwb.extension.plugin.QAPApp;

/**
 * Serves app resources to both the system WebView and the UC WebView, each with that engine's own
 * response type.
 */
public interface IQAPWebResourceAdapter {
  String getResourceVersion(QAPApp qapApp);
  /**
   * 获取资源
   *
   * @param qapApp     qapApp
   * @param requestUrl requestUrl
   * @return the WebResourceResponse
   */
  WebResourceResponse getResource(QAPApp qapApp, String requestUrl);

  /**
   * get resource for uc webview
   *
   * @param qapApp  qapApp
   * @param reqUrl  reqUrl
   * @return the uc WebResourceResponse
   */
  com.uc.webview.export.WebResourceResponse getUCResource(QAPApp qapApp, String reqUrl);

  void refresh();
}
