/*
 * Starts and configures the Weex runtime as a loadable module. onLoad copies the constructor's
 * agent and URL flag into the shared WeexContext and adds the Mtop app key as a custom SDK option.
 * It then calls init, which builds the adapter config, starts AliWeex and the SDK engine, and
 * registers modules and components by tag name. The outcome is stored in
 * WeexContext.hasWeexInitSuccess and is also returned. The register helpers print and drop
 * registration errors, so one failing entry does not stop the others.
 */
package com.alibaba.android.intl.weex;

import android.app.Application;

import com.alibaba.aliweex.AliWXSDKEngine;
import com.alibaba.aliweex.AliWeex;
import com.alibaba.android.intl.weex.extend.adapter.WXUserTrackAdapter;
import com.alibaba.android.intl.weex.extend.adapter.WeexDebugAdapter;
import com.alibaba.android.intl.weex.extend.adapter.WeexHttpAdapter;
import com.alibaba.android.intl.weex.extend.adapter.WeexImageLoaderAdapter;
import com.alibaba.android.intl.weex.extend.component.div.WXMaterialDiv;
import com.alibaba.android.intl.weex.extend.component.tablayout.WXMaterialTabLayout;
import com.alibaba.android.intl.weex.extend.module.WXClipboardModule;
import com.alibaba.android.intl.weex.extend.module.WXEventModule;
import com.alibaba.android.intl.weex.extend.module.WXPageInfoModule;
import com.alibaba.android.intl.weex.extend.module.WXShareModule;
import com.alibaba.android.intl.weex.extend.module.WXUserModule;
import com.alibaba.android.intl.weex.extend.module.WXUserTrackModule;
import com.alibaba.android.intl.weex.extend.module.WXWindvaneModule;
import com.alibaba.android.sourcingbase.BaseModule;
import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.intl.android.network.http.ssl.SSLBuilder;
import com.alibaba.weex.plugin.gcanvas.GcanvasModule;
import com.alibaba.weex.plugin.gcanvas.WXGcanvasComponent;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;

public class WeexModule extends BaseModule {

    /**
     * Key under which the runtime's Mtop app key is passed to the SDK as a custom option.
     */
    private static final String KEY_MTOP_APPKEY = "MTOPKEY";
    private final boolean supportAllUrlAsWeexUrl;
    private final String mWeexAgent;

    /**
     * Leaves the all-URLs flag false. Only the two-argument constructor can turn it on.
     */
    public WeexModule(String weexAgent) {
        supportAllUrlAsWeexUrl = false;
        mWeexAgent = weexAgent;
    }

    public WeexModule(String weexAgent, boolean supportAllUrlAsWeexUrl) {
        this.supportAllUrlAsWeexUrl = supportAllUrlAsWeexUrl;
        mWeexAgent = weexAgent;
    }

    /**
     * Static, so it can be called before any module instance exists. It only forwards the builder
     * to WeexHttpAdapter's static setter.
     */
    public static void setSSLBuilder(SSLBuilder sslBuilder) {
        WeexHttpAdapter.setSSLBuilder(sslBuilder);
    }

    /**
     * Writes straight into the shared WeexContext rather than into this module. It therefore takes
     * effect whenever it is called, independent of onLoad.
     */
    public void setSupportRemoteDebug(boolean remoteDebug) {
        WeexContext weexContext = WeexContext.getsInstance();
        weexContext.supportRemoteDebug = remoteDebug;
    }

    @Override
    protected boolean onLoad(Application application, RuntimeContext runtimeContext) {

        // Any Throwable, including Errors thrown by the SDK, is caught here. A failed start
        // therefore makes onLoad return false instead of crashing, and the static flag lets later
        // code check the result.
        try {
            WeexContext weexContext = WeexContext.getsInstance();
            weexContext.setSupportAllUrlAsWeexUrl(supportAllUrlAsWeexUrl);
            weexContext.setWeexAgent(mWeexAgent);

            WXSDKEngine.addCustomOptions(KEY_MTOP_APPKEY, runtimeContext.getMtopAppkey());

            init(application);
            WeexContext.hasWeexInitSuccess = true;
        } catch (Throwable e) {
            e.printStackTrace();
            WeexContext.hasWeexInitSuccess = false;
        }

        return WeexContext.hasWeexInitSuccess;
    }

    public static void init(Application application) {

        // These adapters serve the core SDK. The InitConfig is then nested inside the AliWeex
        // config, which also receives its own separate image and HTTP adapter instances.
        InitConfig initConfig = new InitConfig.Builder()
                .setDebugAdapter(new WeexDebugAdapter())
                .setHttpAdapter(new WeexHttpAdapter())
                .setImgAdapter(new WeexImageLoaderAdapter())
                .setUtAdapter(new WXUserTrackAdapter()).build();

        AliWeex aliWeex = AliWeex.getInstance();
        AliWeex.Config aliWeexConfig = new AliWeex.Config.Builder()
                .setShareModuleAdapter(new WXShareModule())
                .setUserModuleAdapter(new WXUserModule())
                .setEventModuleAdapter(new WXEventModule())
                .setPageInfoModuleAdapter(new WXPageInfoModule())
                .setImgLoaderAdapter(new WeexImageLoaderAdapter())
                .setHttpAdapter(new WeexHttpAdapter())
                .setInitConfig(initConfig)
                .build();

        // AliWeex is set up with the config first, then the AliWXSDKEngine is started, and only
        // after that are the app's own modules and components registered.
        aliWeex.initWithConfig(application, aliWeexConfig);
        AliWXSDKEngine.initSDKEngine();

        // WXEventModule, WXPageInfoModule, WXShareModule and WXUserModule appear twice: as AliWeex
        // adapters above and as modules here under their JS names.
        registerModule("event", WXEventModule.class);
        registerModule("windvane", WXWindvaneModule.class);
        registerModule("clipboard", WXClipboardModule.class);
        registerModule("pageInfo", WXPageInfoModule.class);
        registerModule("userTrack", WXUserTrackModule.class);
        registerModule("share", WXShareModule.class);
        registerModule("user", WXUserModule.class);
        registerModule("gcanvas", GcanvasModule.class);
        // gcanvas is registered as both a module and a component. Several tag names share one
        // class: tabheader and tab map to WXMaterialTabLayout; container, div, header and footer
        // map to WXMaterialDiv.
        registerComponent("gcanvas", WXGcanvasComponent.class);
        registerComponent("tabheader", WXMaterialTabLayout.class);
        registerComponent("tab", WXMaterialTabLayout.class);
        registerComponent("container", WXMaterialDiv.class);
        registerComponent("div", WXMaterialDiv.class);
        registerComponent("header", WXMaterialDiv.class);
        registerComponent("footer", WXMaterialDiv.class);
    }

    /**
     * A WXException from the engine is printed and dropped, so callers get no signal that
     * registration failed.
     */
    public static void registerModule(String moduleName, Class<? extends WXModule> moduleClass) {
        try {
            WXSDKEngine.registerModule(moduleName, moduleClass);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    public static void registerComponent(String componentName, Class<? extends WXComponent> moduleClass) {
        try {
            WXSDKEngine.registerComponent(componentName, moduleClass);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same print-and-drop pattern as the two helpers above. init does not call it.
     */
    public static void registerDomObject(String componentName, Class<? extends WXDomObject> moduleClass) {
        try {
            WXSDKEngine.registerDomObject(componentName, moduleClass);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any Throwable from starting the monitor is swallowed without logging, so a failure here
     * leaves no trace.
     */
    public static void registerWeexPerformanceMonitor() {
        try {
            WXUserTrackAdapter.initAppMonitor();
        } catch (Throwable e) {
        }
    }
}
