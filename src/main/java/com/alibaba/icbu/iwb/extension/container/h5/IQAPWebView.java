package com.alibaba.icbu.iwb.extension.container.h5;

import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import com.alibaba.icbu.iwb.extension.container.IPageContext;

/**
 * H5容器的WebView：WindVane WebView 接口，加上真实的 View 和页面上下文
 */
public interface IQAPWebView extends IWVWebView {

    /**
     * 放入容器的 View；Weex 容器的实现没有，返回 null
     */
    View getRealView();

    IPageContext getPageContext();
}
