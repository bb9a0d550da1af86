/*
 * Process-wide singleton that boots the Weex and IWB container stack and registers the CRM's
 * custom components, modules and API plugins. initIWBLoaderManager must run first because every
 * later step reads the stored Application. initIWB configures the Weex SDK, storage adapters and
 * IWB using a config from createIWBConfig. initRuntime then registers the names that JS pages use
 * to reach native code. createIWBConfig wires the native container activity and fragment, device
 * and app environment, and image and tracking adapters into one IWBConfigExt.
 */
package com.ali.crm.base.weex.iwbloader;

import android.app.Application;
import android.util.Log;

import com.ali.crm.base.AppRuntime;
import com.ali.crm.base.weex.WXSDK;
import com.ali.crm.base.weex.WXSDKConfig;
import com.ali.crm.base.weex.iwbloader.adapter.QAPWeexUserTrackAdapter;
import com.ali.crm.base.weex.iwbloader.adapter.QnQAPImageLoadAdapter;
import com.ali.crm.base.weex.iwbloader.component.CrmQrImage;
import com.ali.crm.base.weex.iwbloader.module.CrmFileUploadModule;
import com.ali.crm.base.weex.iwbloader.module.CrmSelectImageModule;
import com.ali.crm.base.weex.iwbloader.module.CrmTakeAddressModule;
import com.ali.crm.base.weex.iwbloader.plugin.QnWVApiPlugin;
import com.ali.crm.common.platform.config.AppConfigFactory;
import com.ali.crm.common.platform.util.TelephoneInfoHelper;
import com.alibaba.aliweex.AliWeex;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.IWBConfigExt;
import com.alibaba.icbu.iwb.extension.IWBExtensionInit;
import com.alibaba.icbu.iwb.extension.bridge.ApiPluginManager;
import com.alibaba.icbu.iwb.extension.bridge.IWBApi;
import com.alibaba.icbu.iwb.extension.bridge.api.QAPNavigatorApi;
import com.alibaba.icbu.iwb.extension.bridge.we.IWBCaller;
import com.alibaba.icbu.iwb.strengthen.IWBSt;
import com.alibaba.motu.crashreportadapterLoader.AdapterLoader;
import com.taobao.alivfsadapter.AVFSAdapterManager;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

public class CrmLoaderManager {

    private static final String TAG = "SupLoaderManager";
    private Application application;

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }


    /**
     * The holder class is loaded on the first getInstence call, so the instance is created lazily
     * and the JVM's class initialization makes creation thread-safe.
     */
    private static class SupLoaderManagerHolder {
        static final CrmLoaderManager INSTENCE = new CrmLoaderManager();
    }

    public static CrmLoaderManager getInstence() {
        return SupLoaderManagerHolder.INSTENCE;
    }


    private CrmLoaderManager() {

    }

    /**
     * Must be called before the other init methods, which all read application.
     */
    public void initIWBLoaderManager(Application application) {
        setApplication(application);
        initIWBTask();
    }

    public void initIWBTask() {
        initIWB();
        initRuntime();
    }

    public void initIWB() {

        // Any build mode other than RELEASE, compared case-insensitively, turns on Weex debug.
        boolean is_release_mode = "RELEASE".equalsIgnoreCase(AppConfigFactory.getAppConfig().getBuildMode());

        /**
         * WXSDK 初始化逻辑
         */
        WXSDKConfig wxsdkConfig = WXSDKConfig.build()
                .setDebug(!is_release_mode);

        WXSDK.getInstance().init(application, wxsdkConfig);
        /**
         * alivfsadapter 初始化
         */
        try {
            AdapterLoader loader = AdapterLoader.getInstance();
            loader.loaderStart(application);
            // Skips the adapter setup when something else has already initialized it.
            if (!AVFSAdapterManager.getInstance().isInitialized()) {
                AVFSAdapterManager.getInstance().ensureInitialized(application);
            }
            // Each createIWBConfig call builds a new config and runs AliWeex init again.
            IWB.initialize(application, createIWBConfig());
            IWBExtensionInit.initialize();
            IWBSt.initialize(application, createIWBConfig());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void initRuntime() {

        // Sets up the IWB API layer before any module or plugin is registered.
        IWBApi.setup();

        Log.e("sanjs", "init initRuntime");

        // All registrations share one try, so a WXException skips every registration after the one
        // that failed.
        try {
            // These strings are the names Weex JS uses to create the component and call the
            // modules.
            WXSDKEngine.registerComponent("qrc-image", CrmQrImage.class);
            WXSDKEngine.registerModule("qapcaller", IWBCaller.class);
            WXSDKEngine.registerModule("uploadFile", CrmFileUploadModule.class);
            WXSDKEngine.registerModule("selectPhoto", CrmSelectImageModule.class);
            WXSDKEngine.registerModule("takeAddress", CrmTakeAddressModule.class);
        } catch (WXException e1) {
            e1.printStackTrace();
        }

        // Outside the try, so these plugins are registered even when module registration fails.
        ApiPluginManager.registerApiPlugin("QianNiu", QnWVApiPlugin.class);
        ApiPluginManager.registerApiPlugin("navigator", QAPNavigatorApi.class);

    }

    protected IWBConfigExt createIWBConfig() {
        IWBConfigExt.Builder builder = IWBConfigExt.newBuilder(application);
        //设置navigator进入的容器activity的class
        builder.setContainerActivityClass(CrmWeexCustomActivity.class);

        IWBConfigExt.EnvironmentInfo environmentInfo = new IWBConfigExt.EnvironmentInfo();
        environmentInfo.setImei(TelephoneInfoHelper.getTelephoneHelper().getIMEI());
        environmentInfo.setImsi(TelephoneInfoHelper.getTelephoneHelper().getIMSI());
        environmentInfo.setAppKey(AppRuntime.APP_KEY);
        environmentInfo.setTtid(TelephoneInfoHelper.getTelephoneHelper().getTTID());
        environmentInfo.setAppName("com.ali.crm");
        environmentInfo.setTrackValue("crmAndroid");
        environmentInfo.setAppGroup("AliApp");
        // The environment is always PRODUCT, whatever the build mode used for debug above.
        environmentInfo.setEnv(IWBConfigExt.Env.PRODUCT);

        //设置运行环境的相关信息
        builder.setEnvironmentInfo(environmentInfo);

        // AliWeex is initialized here, as a side effect of building the config.
        AliWeex.getInstance().init(application);

        // 设置ImageLoader
        builder.setImageLoaderAdapter(new QnQAPImageLoadAdapter());
        // 设置用户行为
        builder.setUserTrackAdapter(new QAPWeexUserTrackAdapter());

        // 设置自定义容器fragment
        builder.setContainerFragmentClass(CrmWeexCustomFragment.class);

        //设置UCSDKAPPKEYSEC

        builder.setUcsdkappkeySec(new String[]{"N4M8cCvyEtMakuikVS9qWPdcgMXSm0J453F8OmO3sDKHHd593eIswXyQEM9TcEX6ApdXoD9F+ywT\n" +
                "BmaK3gqDUA==\n",
                "ANDkB629KKO6GhGpE0Olgsd8BYp74hgJ1wcZpO8G/SG/GpozgupmtoWcfSPBbXq7l0E1WvD8t2Lp\n" +
                "B1QkimNx5A==\n"});
        return builder.build();
    }

}
