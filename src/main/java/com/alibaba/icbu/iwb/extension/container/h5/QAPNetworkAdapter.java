package com.alibaba.icbu.iwb.extension.container.h5;

import android.content.Context;

/**
 * UC 内核的自定义网络：交给 UCCore，请求按插件计入流量
 */
public class QAPNetworkAdapter {

    private final Context mContext;
    private final String mPluginId;

    public QAPNetworkAdapter(Context context, String pluginId) {
        mContext = context;
        mPluginId = pluginId;
    }
}
