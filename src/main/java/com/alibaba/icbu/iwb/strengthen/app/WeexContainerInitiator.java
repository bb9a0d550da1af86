/*
 * Configures and starts the Weex engine, then registers custom modules and components. init builds
 * an InitConfig whose image and tracking adapters come from the config or fall back to defaults.
 * It derives a user-agent string from the environment info, starts AliWeex and loads plugins.
 * Module and component classes are gathered into name-keyed maps and registered with WXSDKEngine
 * only after the engine has started and the user agent is stored. Finally, a tagged task deploys
 * the built-in JS service code and reloads it.
 */
package com.alibaba.icbu.iwb.strengthen.app;

import android.app.Application;
import android.os.Build;
import android.support.annotation.NonNull;

import com.alibaba.aliweex.AliWXSDKEngine;
import com.alibaba.aliweex.AliWeex;
import com.alibaba.aliweex.adapter.adapter.WXImgLoaderAdapter;
import com.alibaba.aliweex.adapter.adapter.WXUserTrackAdapter;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.IWBConfigExt;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.bridge.we.QAPWXNavigatorModule;
import com.alibaba.icbu.iwb.extension.js.JSServiceManager;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.icbu.iwb.strengthen.app.weex.QAPHttpAdapter;
import com.alibaba.icbu.iwb.strengthen.app.weex.QAPUriAdapter;
import com.alibaba.icbu.iwb.strengthen.app.weex.QAPWebView;
import com.alibaba.icbu.iwb.strengthen.app.weex.WXQAPInput;
import com.alibaba.icbu.iwb.strengthen.app.weex.WXQAPSwitch;
import com.alibaba.icbu.iwb.strengthen.bridge.we.ConfigModuleAdapter;
import com.alibaba.icbu.iwb.strengthen.bridge.we.NavigatorBarModuleAdapter;
import com.alibaba.icbu.iwb.strengthen.bridge.we.QAPCaller;
import com.alibaba.icbu.iwb.strengthen.bridge.we.QAPDialogModule;
import com.alibaba.icbu.iwb.strengthen.bridge.we.QAPLocationModule;
import com.alibaba.icbu.iwb.strengthen.bridge.we.QAPWXModalUIModule;
import com.alibaba.icbu.iwb.strengthen.bridge.we.QAPWXStreamModule;
import com.alibaba.icbu.iwb.strengthen.bridge.we.WXActionSheetModule;
import com.alibaba.icbu.iwb.strengthen.bridge.we.WXDatePickerModule;
import com.alibaba.icbu.iwb.strengthen.bridge.we.WXEventModule;
import com.alibaba.icbu.iwb.strengthen.bridge.we.WXOpenIntentModule;
import com.alibaba.icbu.iwb.strengthen.bridge.we.WXPickerModule;
import com.alibaba.icbu.iwb.strengthen.bridge.we.component.PortableSlider;
import com.alibaba.icbu.iwb.strengthen.bridge.we.component.WXCustomScroller;
import com.alibaba.icbu.iwb.strengthen.bridge.we.component.WXMaskDomObject;
import com.alibaba.icbu.iwb.strengthen.bridge.we.component.WXQAPMask;
import com.alibaba.weex.plugin.loader.WeexPluginContainer;
import com.taobao.android.task.Coordinator;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.IWXUserTrackAdapter;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.dom.WXDomRegistry;
import com.taobao.weex.http.WXHttpUtil;
import com.taobao.weex.ui.component.WXComponent;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Weex容器初始化：注册组件、数据及adapter。
 * 初始化完成后，调用{@link JSServiceManager#deployBuildIn}还有
 * {@link JSServiceManager#reload}
 */
@SuppressWarnings("rawtypes")
public class WeexContainerInitiator implements QAPApplicationInitiator {

    /**
     * Source of the adapters, the event module adapter and the environment info; it is set once in
     * the constructor.
     */
    private IWBConfigExt iwbConfig;

    public WeexContainerInitiator(@NonNull IWBConfigExt iwbConfig) {
        this.iwbConfig = iwbConfig;
    }

    @Override
    public void init(final Application application) {
        InitConfig.Builder builder = new InitConfig.Builder();

        IWXImgLoaderAdapter imageLoaderAdapter = iwbConfig.getImageLoaderAdapter();
        IWXUserTrackAdapter userTrackAdapter = iwbConfig.getUserTrackAdapter();
        // A null adapter from the config is replaced by the AliWeex default, while the HTTP and
        // URI adapters are always the QAP ones.
        builder.setImgAdapter(imageLoaderAdapter == null ? new WXImgLoaderAdapter() : imageLoaderAdapter)
                .setUtAdapter(userTrackAdapter == null ? new WXUserTrackAdapter() : userTrackAdapter)
                .setHttpAdapter(new QAPHttpAdapter())
                .setURIAdapter(new QAPUriAdapter());

        // Stays null when there is no environment info, but it is still appended to the Weex user
        // agent below.
        String userAgent = null;
        IWBConfigExt.EnvironmentInfo environmentInfo = iwbConfig.getEnvironmentInfo();
        if (environmentInfo != null) {
            // For example, appGroup G, appName App, version 1.0 and ttid T give "G(App/1.0)
            // AppANDROID/T"; there is no space between the app name and ANDROID.
            userAgent = environmentInfo.getAppGroup() + "(" + environmentInfo.getAppName() + "/"
                    + environmentInfo.getAppVersion() + ") " + environmentInfo.getAppName()
                    + "ANDROID/" + environmentInfo.getTtid();

            WXSDKEngine.addCustomOptions("appName", environmentInfo.getAppName());
            WXSDKEngine.addCustomOptions("appGroup", environmentInfo.getAppGroup());
            WXSDKEngine.addCustomOptions("userAgent", userAgent);
        }

        // The event module adapter is passed through from the config unchanged, while the
        // navigation bar and config adapters are always new QAP instances.
        AliWeex.Config config = new AliWeex.Config.Builder()
                .setInitConfig(builder.build())
                .setEventModuleAdapter(iwbConfig.getEventModuleAdapter())
                .setNavigationBarModuleAdapter(new NavigatorBarModuleAdapter())
                .setConfigAdapter(new ConfigModuleAdapter())
                .build();

        // 初始化weex
        AliWeex.getInstance().initWithConfig(application, config);
        // Engine start-up comes before plugin loading and before any module or component is
        // registered below.
        AliWXSDKEngine.initSDKEngine();

        //初始化插件
        WeexPluginContainer.loadAll(application);

        // End 初始化Weex容器
        Map<String, Class<? extends WXModule>> presetWeexModules = new HashMap<String, Class<? extends WXModule>>();
        // Regular Modules
        presetWeexModules.put("navigator", QAPWXNavigatorModule.class);   // Module Navigator
        presetWeexModules.put("stream", QAPWXStreamModule.class);
        presetWeexModules.put("qapcaller", QAPCaller.class);
        presetWeexModules.put("event", WXEventModule.class);
        presetWeexModules.put("qappicker", WXPickerModule.class);
        presetWeexModules.put("qapactionsheet", WXActionSheetModule.class);
        presetWeexModules.put("qapdatepicker", WXDatePickerModule.class);
        presetWeexModules.put("location", QAPLocationModule.class);
        presetWeexModules.put("qapschema", WXOpenIntentModule.class);
        presetWeexModules.put("modal", QAPWXModalUIModule.class);
        presetWeexModules.put("qapfullscreendialog", QAPDialogModule.class);

        Map<String, Class<? extends WXComponent>> presetWeexComponents = new HashMap<String, Class<? extends WXComponent>>();
        // Regular View Components
        presetWeexComponents.put("switch", WXQAPSwitch.class); // Replacement of Android Switch
        presetWeexComponents.put("input", WXQAPInput.class);
        presetWeexComponents.put("qapslider", PortableSlider.class);
        try {
            // The mask DOM object is registered right away, unlike the components collected in the
            // maps; a WXException here is only printed and setup continues.
            WXDomRegistry.registerDomObject("mask", WXMaskDomObject.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
        presetWeexComponents.put("mask", WXQAPMask.class);
        presetWeexComponents.put("associated-scroller", WXCustomScroller.class);

        // Kept separate because these components are registered with the extra true flag of
        // registerComponent.
        Map<String, Class<? extends WXComponent>> presetWeexComponentsAppend = new HashMap<String, Class<? extends WXComponent>>();
        presetWeexComponentsAppend.put("web", QAPWebView.class); // Weex web component

        // Full Weex user agent, for example "(Linux; Android 9; Pixel) Weex/<sdk version>
        // G(App/1.0) AppANDROID/T"; with no environment info the tail is the text null, because
        // StringBuilder appends a null String that way.
        StringBuilder uaBuilder = new StringBuilder();
        uaBuilder.append("(Linux; Android ").append(Build.VERSION.RELEASE)
                .append("; ").append(Build.MODEL).append(") Weex/")
                .append(WXEnvironment.WXSDK_VERSION)
                .append(" ").append(userAgent);
        QAPSDKManager.getInstance().addCustomOptions("userAgent", uaBuilder.toString());
        try {
            // Writes the same string into the static sDefautUA field of WXHttpUtil by reflection,
            // passing a null target as for a static field; if the field is missing or not
            // writable, the stack trace is printed and init goes on.
            Field field = WXHttpUtil.class.getDeclaredField("sDefautUA");
            field.setAccessible(true);
            field.set(null, uaBuilder.toString());
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        try {
            // Crash reporting is enabled only when the MotuCrashReporter class can be loaded; any
            // exception from the lookup turns it off.
            Class.forName("com.alibaba.motu.crashreporter.MotuCrashReporter");
            QAPSDKManager.getInstance().setMotuCrashEnable(true);
        } catch (Exception e) {
            QAPSDKManager.getInstance().setMotuCrashEnable(false);
        }

        //设置useragent
        if (environmentInfo != null) {
            // A shorter UA without group or version, for example "AppANDROID/T"; it is left unset
            // when there is no environment info.
            QAPSDKManager.getInstance().setUA(environmentInfo.getAppName() + "ANDROID/" + environmentInfo.getTtid());
        }

        try {
            // HashMap iteration does not keep insertion order, so modules and components register
            // in no fixed order.
            for (Map.Entry<String, Class<? extends WXModule>> entry : presetWeexModules.entrySet()) {
                WXSDKEngine.registerModule(entry.getKey(), entry.getValue());
            }

            for (Map.Entry<String, Class<? extends WXComponent>> entry : presetWeexComponents.entrySet()) {
                WXSDKEngine.registerComponent(entry.getKey(), entry.getValue());
            }

            for (Map.Entry<String, Class<? extends WXComponent>> entry : presetWeexComponentsAppend.entrySet()) {
                WXSDKEngine.registerComponent(entry.getKey(), entry.getValue(), true);
            }
        } catch (WXException failure) {
            IWBLogUtils.e("WeexContainerInitiator", "初始化weex失败!", failure);
            throw new RuntimeException(failure);
        }

        // 部署build in 的JSService代码
        Coordinator.postTask(new Coordinator.TaggedRunnable("JSServiceManager") {
            @Override
            public void run() {
                JSServiceManager.deployBuildIn(application);
                JSServiceManager.reload(IWB.getApplication(), false);
            }
        });
    }
}
