/*
 * Sets up the WindVane web container from the environment info of an IWBConfigExt. It enables
 * logging, makes sure the calling thread has a Looper and sets the environment mode before
 * WindVaneSDK.init. It then initializes the SDK with app parameters and registers APIs,
 * package-app handling, configuration, URL interception, the JS bridge, debugging and the camera
 * upload service.
 */
package com.alibaba.icbu.iwb.strengthen.app;

import android.app.Application;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.debug.WVDebug;
import android.taobao.windvane.extra.config.TBConfigManager;
import android.taobao.windvane.extra.jsbridge.TBJsApiManager;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.packageapp.WVPackageAppConfig;
import android.taobao.windvane.packageapp.WVPackageAppManager;
import android.taobao.windvane.packageapp.WVPackageAppService;
import android.taobao.windvane.urlintercept.WVURLInterceptService;
import android.taobao.windvane.urlintercept.WVURLIntercepterDefault;

import com.alibaba.icbu.iwb.extension.IWBConfigExt;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;

// 初始化WebContainer容器
public class WebContainerInitiator implements QAPApplicationInitiator {

    /**
     * Supplies the environment info and the UC SDK key; it is set once in the constructor.
     */
    private IWBConfigExt qapConfig;

    public WebContainerInitiator(@NonNull IWBConfigExt qapConfig) {
        this.qapConfig = qapConfig;
    }

    @Override
    public void init(Application application) {
        // Without environment info or an environment value, nothing is initialized, not even
        // logging.
        IWBConfigExt.EnvironmentInfo environmentInfo = qapConfig.getEnvironmentInfo();
        if (environmentInfo == null || environmentInfo.getEnv() == null) {
            return;
        }

        WindVaneSDK.openLog(true);

        try {
            // Prepares a Looper only when the current thread lacks one, because Looper.prepare
            // throws if one already exists; any failure is logged by its message and setup
            // continues.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
        } catch (Exception ex) {
            IWBLogUtils.e("WebContainerInitiator", ex.getMessage());
        }

        WindVaneSDK.setEnvMode(environmentInfo.getEnv().getEnvEnum());// 设置环境

        // Device and app identity for the SDK, copied field by field from the environment info;
        // appTag takes the app name.
        WVAppParams wvAppParams = new WVAppParams();
        wvAppParams.imei = environmentInfo.getImei();
        wvAppParams.imsi = environmentInfo.getImsi();
        wvAppParams.appKey = environmentInfo.getAppKey();
        wvAppParams.ttid = environmentInfo.getTtid();
        wvAppParams.appTag = environmentInfo.getAppName();
        wvAppParams.appVersion = environmentInfo.getAppVersion();
        wvAppParams.ucsdkappkeySec = qapConfig.getUcsdkappkeySec();
        WindVaneSDK.init(application, wvAppParams);

        WVAPI.setup();

        WVPackageAppService.registerWvPackageAppConfig(new WVPackageAppConfig());
        WVPackageAppManager.getInstance().init(application, true);

        // call after init
        TBJsApiManager.initJsApi();
        TBConfigManager.getInstance().init(application);
        WVURLInterceptService.registerWVURLIntercepter(new WVURLIntercepterDefault());

        WVJsBridge.getInstance().init();
        WVDebug.init();

        // 注册上传服务
        WVCamera.registerUploadService(TBUploadService.class);
    }
}
