package com.alibaba.icbu.iwb.extension.container;

import android.content.Context;
import android.taobao.windvane.webview.WVUIModel;
import android.view.View;

/**
 * QAP H5 容器页面的加载、错误视图（错误视图由 WebView 设置为 qap_uimodel_error）
 */
public class QAPWVUIModel extends WVUIModel {

    public QAPWVUIModel(Context context, View contentView) {
        super(context, contentView);
    }
}
