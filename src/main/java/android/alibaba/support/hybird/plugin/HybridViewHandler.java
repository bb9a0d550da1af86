package android.alibaba.support.hybird.plugin;

import android.taobao.windvane.webview.IWVWebView;

/**
 * 页面调用 setNavigationTitle 时由宿主设置标题
 */
public interface HybridViewHandler {

    void setTitle(IWVWebView webView, String title);
}
