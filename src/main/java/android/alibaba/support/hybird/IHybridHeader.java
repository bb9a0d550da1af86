package android.alibaba.support.hybird;

import android.webkit.WebView;

import java.util.Map;

/**
 * 加载页面时额外带上的请求头
 */
public interface IHybridHeader {

    /**
     * @return 要带上的请求头，没有时返回 null 或空
     */
    Map<String, String> getExtendHeader(WebView webView, String url);
}
