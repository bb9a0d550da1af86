// Stand-in for the AliWeex SDK (the Weex container layer), which no registry serves: starts the engine with the
// container's adapters and registers the container's modules ("event", "location"); keeps the
// URL of the page being shown, for crash reports.
package com.alibaba.aliweex;

import com.alibaba.aliweex.adapter.module.WXEventModule;
import com.alibaba.aliweex.adapter.module.WXLocationModule;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.weex.utils.WXLogUtils;

public class AliWXSDKEngine {
    private static volatile String curCrashUrl = "";

    public static void initSDKEngine() {
        AliWeex aliWeex = AliWeex.getInstance();
        AliWeex.Config config = aliWeex.getConfig();
        InitConfig initConfig = config.initConfig;
        if (initConfig == null) {
            initConfig = new InitConfig.Builder().setHttpAdapter(config.httpAdapter)
                    .setImgAdapter(config.imgLoaderAdapter).build();
        }
        WXSDKEngine.initialize(aliWeex.getApplication(), initConfig);
        try {
            WXSDKEngine.registerModule("event", WXEventModule.class);
            WXSDKEngine.registerModule("location", WXLocationModule.class);
        } catch (WXException e) {
            WXLogUtils.e("initSDKEngine", e);
        }
    }

    public static void setCurCrashUrl(String url) {
        curCrashUrl = url == null ? "" : url;
    }
}
