package com.alibaba.icbu.iwb.extension.container.h5;

import android.view.View;

/**
 * WebView 页面事件回调给容器
 */
public interface IQAPWebViewCallback {

    void onPageStart(String url);

    void onPageFinish(String url, boolean canGoBack, boolean canGoForward);

    /**
     * @param title JSON 对象 {"title": ...} 或标题本身
     */
    void onReceivedTitle(String title);

    void onProgressChanged(int progress);

    void onError(String type, String message, String url);

    /**
     * 主文档 SSL 错误，由容器决定继续还是取消
     */
    void onShowSslConfirmView(SSLErrorHandler handler, SSLError sslError);

    /**
     * @return 是否展示了自定义 View（如全屏视频）
     */
    boolean onShowCustomView(View view, CustomViewCallback callback);

    boolean onHideCustomView();

    /**
     * 自定义 View 关闭时通知 WebView
     */
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
