/*
 * Application class that starts the app's SDK stack when the process starts and tears its UI state
 * down on exit. onCreate runs initWhenAppStart unless AppStart is the top activity, then finishes
 * leftover activities, records the main-thread handle and id, and sets up screenshot feedback.
 * initWhenAppStart registers the platform config and derives is_dev and is_release_mode, which
 * most later init methods read, so those methods must run after it. isAppInited makes that work
 * run once until exitApplication clears it. onNetworkChanged maps connectivity into
 * AppRuntime.NET_TYPE and tells the registered listeners.
 */
package com.ali.crm.base;

import android.alibaba.onetouch.riskmanager.RiskManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.debug.WVDebug;
import android.taobao.windvane.extra.WVSchemeProcessor;
import android.taobao.windvane.extra.config.TBConfigManager;
import android.taobao.windvane.extra.jsbridge.TBJsApiManager;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.monitor.WVMonitor;
import android.taobao.windvane.packageapp.WVPackageAppConfig;
import android.taobao.windvane.packageapp.WVPackageAppManager;
import android.taobao.windvane.packageapp.WVPackageAppService;
import android.taobao.windvane.webview.WVSchemeInterceptService;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import anet.channel.util.ALog;

import anetwork.channel.config.NetworkConfigCenter;

import com.ali.crm.base.accs.AccsAppReceiver;
import com.ali.crm.base.app.AppStart;
import com.ali.crm.base.app.LoginManager;
import com.ali.crm.base.app.MainTabActivity;
import com.ali.crm.base.constants.NetTypeEnum;
import com.ali.crm.base.network.NetworkChangedListenerManager;
import com.ali.crm.base.network.NetworkManager;
import com.ali.crm.base.plugin.h5.FeedbackImageUtils;
import com.ali.crm.base.plugin.message.MainMessageFragment;
import com.ali.crm.base.setting.DebugBoard;
import com.ali.crm.base.weex.iwbloader.CrmLoaderManager;
import com.ali.crm.common.hotpatch.PatchManage;
import com.ali.crm.common.platform.AppContextBase;
import com.ali.crm.common.platform.PlatformConfiguration;
import com.ali.crm.common.platform.config.AppConfigFactory;
import com.ali.crm.common.platform.config.AppConfigInterface;
import com.ali.crm.common.platform.constants.PlatformConstants;
import com.ali.crm.common.platform.http.AuthImageDownloader;
import com.ali.crm.common.platform.login.LoginSDKManager;
import com.ali.crm.common.platform.login.RequestExtraProvider;
import com.ali.crm.common.platform.oauth.OAuthTokenRefreshExtRegister;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.ShakeUtil;
import com.ali.crm.common.platform.util.TelephoneInfoHelper;
import com.ali.crmlive.model.InitConfig;
import com.ali.crmlive.utils.LiveManager;
import com.ali.crmmsg.core.interfaces.ILoginStrategy;
import com.alibaba.icbu.android.ocean.OceanContext;
import com.alibaba.icbu.android.ocean.OceanSdk;
import com.alibaba.icbu.ocr.sdk.OcrConfig;
import com.alibaba.icbu.ocr.sdk.OcrSDK;
import com.alibaba.intl.android.configuration.network.NetworkConfiguration;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.obravex.baseutil.Platform;
import com.obravex.baseutil.utils.FileUtils;
import com.obravex.baseutil.utils.ImageUtils;
import com.obravex.feedback.FeedbackManager;
import com.obravex.feedback.FeedbackUIController;
import com.obravex.patternlock.DefaultLockTheme;
import com.obravex.patternlock.LockManager;
import com.obravex.permission.PermissionUtil;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.ta.utdid2.device.UTDevice;
import com.taobao.accs.ACCSManager;
import com.taobao.orange.OConfig;
import com.taobao.orange.OConstant;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.messagekit.core.utils.MsgLog;
import com.taobao.windvane.extra.ut.UTCrashCaughtListner;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;
import com.umeng.commm.ui.utils.UmengLoginUtil;
import com.uploader.export.IUploaderDependency;
import com.uploader.export.UploaderGlobal;
import com.uploader.portal.UploaderDependencyImpl;
import com.uploader.portal.UploaderEnvironmentImpl2;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;

/**
 * Extends AppContextBase, whose static getApplication result is cast back to this class.
 * Implements the network listener through onNetworkChanged.
 */
public class WorkAppContext extends AppContextBase implements NetworkManager.OnNetworkChangedListener{
    public static String TAG = WorkAppContext.class.getSimpleName();
    //基础Handler
    private static Handler mainThreadHandler = null;
    //基础主线程标记
    private static Thread mainThead = null;
    //基础主线程ID标记
    private static int mainTheadId = 0;
    /**
     * 最后执行方法的Activity
     */
    public Activity mCurrentActivity;
    /**
     * 摇一摇使用方法类
     */
    public ShakeUtil mShakeUtil;
    /**
     * 是否打包发布模式 is_release_mode
     **/
    private boolean is_release_mode = false;
    /**
     * app是否完成了主要的初始化
     */
    private boolean isAppInited = false;
    /**
     * app当前是否处于活动状态
     */
    public static boolean isAppActive = false;

    /**
     * Starts as true, and is_release_mode starts as false, until initWhenAppStart overwrites both
     * from AppConfigFactory. Any code that reads them before then sees the dev, non-release
     * defaults.
     */
    private boolean is_dev = true;
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.v(TAG, "crm.work application create");
        // When AppStart is on top, initialization is skipped here. initWhenAppStart is public and
        // guarded by isAppInited, so a later call still does the work exactly once.
        if (!getTopActivity(this).equals("com.ali.crm.base.app.AppStart")) {
            initWhenAppStart();
        }
        // Runs on every process create, whichever branch ran above. The override below also clears
        // the static MainTabActivity and MainMessageFragment instances.
        finishAllActivity();

        // onCreate runs on the main thread, so this Handler is bound to the main looper. Until
        // this runs, getMainHandler returns null and getMainThreadId returns 0.
        mainThreadHandler = new Handler();
        mainThead = Thread.currentThread();
        mainTheadId = android.os.Process.myTid();

        // Feedback setup runs whether or not initWhenAppStart ran above.
        initSnapshotCutOut();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate, so classes outside the primary dex can
        // load during initialization.
        MultiDex.install(this);
    }
    /**
     * 返回基础Handler (Context.getMainThreadHandler 已被系统占用)
     */
    public static Handler getMainHandler() {
        return mainThreadHandler;
    }
    /**
     * 返回基础主线程
     */
    public static Thread getMainThread() {
        return mainThead;
    }
    /**
     * 返回基础主线程ID
     */
    public static int getMainThreadId() {
        return mainTheadId;
    }
    /**
     * 获取Context
     * @return
     */
    public static WorkAppContext getApplication() {
        // The cast holds only while the instance stored by AppContextBase is this class, which is
        // the case when this is the manifest's Application.
        return (WorkAppContext) AppContextBase.getApplication();
    }
    /**
     * 初始化UT
     */
    private void initUTAnalytics() {
        // The callbacks below read is_release_mode and the app config each time UT calls them, not
        // once at registration.
        UTAnalytics.getInstance().setAppApplicationInstance(this, new IUTApplication() {

            @Override
            public String getUTAppVersion() {
                return TelephoneInfoHelper.getTelephoneHelper().getProductVersionName();
            }

            @Override
            public String getUTChannel() {
                String chnnelId = "crm.work";
                // The app_channel_id resource value replaces the default "crm.work" channel.
                if (getString(R.string.app_channel_id) != null) {
                    chnnelId = getString(R.string.app_channel_id);
                }
                return chnnelId;
            }

            @Override
            public IUTRequestAuthentication getUTRequestAuthInstance() {
                return new UTSecuritySDKRequestAuthentication(AppRuntime.APP_KEY);
            }

            @Override
            public boolean isUTLogEnable() {
                // UT logging is on in every build mode except RELEASE.
                return !is_release_mode;
            }

            @Override
            public boolean isAliyunOsSystem() {
                return false;
            }

            @Override
            public IUTCrashCaughtListner getUTCrashCraughtListener() {
                return null;
            }

            @Override
            public boolean isUTCrashHandlerDisable() {
                // Reads the manifest's debuggable bit. For example, flags that contain
                // FLAG_DEBUGGABLE give app_debug = true, which disables UT's crash handler even
                // when the config is not dev.
                int flags = AppContextBase.getApplication().getApplicationInfo().flags;
                boolean app_debug = (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                return AppConfigFactory.getAppConfig().isDev() || app_debug;
            }

        });

        UTAnalytics.getInstance().turnOffAutoPageTrack();
        // The hybrid framework is set up only from here, after UT is registered, and so only
        // inside initWhenAppStart.
        initWindVane();
    }


    /**
     * Second-phase setup covering live streaming, crash reporting, security, risk control, OCR,
     * maps, Weex and lifecycle tracking. It reloads OCEAN_APP_KEY first because the parsing below
     * and initOcr need a numeric value. A non-numeric key throws NumberFormatException.
     */
    public void initInIntentService() {
        AppRuntime.OCEAN_APP_KEY = SecretInfoGetter.get(11);
        //直播SDK初始化
        initTaoLive();
        //初始化CrashReport
        ReporterConfigure config = new ReporterConfigure();
        // Crash-reporter debug mode follows is_release_mode, so it depends on initWhenAppStart
        // having already set that flag.
        if (!is_release_mode) {
            config.setEnableDebug(true);
        }
        config.setEnableDumpSysLog(true);
        config.setEnableDumpRadioLog(true);
        config.setEnableDumpEventsLog(true);
        config.setEnableCatchANRException(true);
        config.setEnableANRMainThreadOnly(true);
        config.setEnableDumpAllThread(true);

        // 配置APP版本信息
        String mAppVersion = TelephoneInfoHelper.getTelephoneHelper().getProductVersionName() + (is_release_mode ? "" : "DEBUG");
        String mChannel = TelephoneInfoHelper.getTelephoneHelper().getTTID();

        // The reporter's app id is the app key plus "@android". The default user is the CRM login
        // id known at this moment.
        MotuCrashReporter.getInstance().enable(
                this,
                AppRuntime.APP_KEY + "@android",
                AppRuntime.APP_KEY, /* app alias */
                mAppVersion, mChannel /* app channel */,
                Global.getCrmLoginId(), /* default userNick */
                config);

        //安全组件
        IInitializeComponent securityGuard = SecurityGuardManager.getInitializer();
        // The security guard is initialized before RiskManager, which is started a few lines below
        // with the same context.
        securityGuard.initialize(this);
        //风控
        String mtopAppkey = AppRuntime.APP_KEY;
        // Integer.parseInt throws NumberFormatException if the Ocean key is not a plain integer.
        int oceanAppkey = Integer.parseInt(AppRuntime.OCEAN_APP_KEY);

        // The tracking and Weex modules and the route provider are registered before RiskManager
        // initializes.
        com.alibaba.android.sourcingbase.SourcingBase.getInstance().addModule(android.alibaba.track.impl.TrackModule.getInstance());
        com.alibaba.android.sourcingbase.SourcingBase.getInstance().addModule(new com.alibaba.android.intl.weex.WeexModule(null));
        android.nirvana.core.bus.route.Router.getInstance().registerRouteProvider(new com.alibaba.intl.android.routes.AliSourcingI18NRouteProvider());
        RiskManager.initializeStandAloneRiskManager(this, mtopAppkey, oceanAppkey, true);

        initOcr();
        initMap();

        initWeex();
        // Activity tracking starts only here. mCurrentActivity and the shake detector stay unset
        // until this method has run.
        registerActivityLifeCycle();
    }

    /**
     * [必须在Application onCreate中调用]SDK初始化OceanSDK.
     *
     * @param application
     */
    protected void initOceanContext(Application application) {
        // This local shadows the field and is computed again from the config with the same RELEASE
        // test, so it does not depend on the field already being set.
        boolean is_release_mode = "RELEASE".equalsIgnoreCase(AppConfigFactory.getAppConfig().getBuildMode());
        /**
         * [必须]SDK初始化OceanContext对象(可交给SDK组件).
         */
        OceanContext oceanContext = new OceanContext(application, Integer.parseInt(AppRuntime.OCEAN_APP_KEY), new RequestExtraProvider());

        /**
         * [强烈推荐]设置输出调试日志控制; release版本下请设定为false
         */
        oceanContext.setEnnablePrintLog(!is_release_mode);

        /**
         * [可选]是否需要监听网络劫持
         * 强烈推荐上线后设置false
         */
        oceanContext.setEnnableHook(!is_release_mode);

        if (is_dev) {
            OceanSdk.initialize(oceanContext);
        }else{
            OceanSdk.initialize(oceanContext);
        }
        /**
         * [必须]执行配置并初始化
         **/
        boolean isInitSecurityModel = true;
        // Runs after OceanSdk.initialize with the same context, and asks for the security model to
        // be initialized as well.
        NetworkConfiguration.executeNetworkConfig(application, oceanContext, isInitSecurityModel);
    }

    /**
     * 初始化weex
     */
    private void initWeex() {
        CrmLoaderManager.getInstence().initIWBLoaderManager(this);
    }

    private void initOrange(){
        // Environment ladder: a dev config selects TEST, otherwise the PRERELEASE stage selects
        // PREPARE, otherwise ONLINE. initMtop and initWindVane use the same ladder.
        int curEnv = OConstant.ENV.ONLINE.getEnvMode();
        if (is_dev) {
            curEnv = OConstant.ENV.TEST.getEnvMode();
        } else if (PlatformConstants.Stage.PRERELEASE.equals(AppConfigFactory.getAppConfig().getStage())) {
            curEnv = OConstant.ENV.PREPARE.getEnvMode();
        }

        TelephoneInfoHelper telephoneInfoHelper = TelephoneInfoHelper.getTelephoneHelper();
        // Orange gets the selected environment, the app key and the product version code.
        OConfig config = new OConfig.Builder().setEnv(curEnv).setAppKey(AppRuntime.APP_KEY).setAppVersion(telephoneInfoHelper.getProductVersionCode()).build();
        OrangeConfig.getInstance().init(this, config);
    }
    //调试使用
    public void openWebDebug() {
        // Web debugging can be turned on only when the build mode is not RELEASE. Before
        // initWhenAppStart the field is still false, so the call is allowed then.
        if (!is_release_mode) {
            if (Build.VERSION.SDK_INT >= 19) {// 只有android 4.4以上支持开启调试功能
                WebView.setWebContentsDebuggingEnabled(true);// 开启web调试功能
            }
        }
    }

    private void initMap() {
        // The same value from SecretInfoGetter is given to the map, the search service settings
        // and the location client.
        MapsInitializer.setApiKey(SecretInfoGetter.get(12));
        ServiceSettings.getInstance().setApiKey(SecretInfoGetter.get(12));
        AMapLocationClient.setApiKey(SecretInfoGetter.get(12));
    }

    /**
     * Main startup sequence. The platform config is registered before the flags are derived, the
     * network stack comes up before login, and UT, which then sets up the hybrid framework, comes
     * after the image loader.
     */
    public void initWhenAppStart() {
        Logger.i(TAG, "initWhenAppStart");
        // Repeated calls return at once. Only exitApplication clears the flag, which allows a full
        // rerun.
        if(this.isAppInited){
            Logger.i(TAG, "when initWhenAppStart,isAppInited=true,return");
            return;
        }
        // The OAuth ext keys are registered before PlatformConfiguration is initialized.
        platformRegister();

        PlatformConfiguration.init(this);
        AppConfigInterface appConfig = new AppRuntime();
        // The AppConfigFactory reads on the next lines come after this config registration.
        PlatformConfiguration.initAppConfig( appConfig );

        is_dev = AppConfigFactory.getAppConfig().isDev();
        // The comparison ignores case, so "release" and "Release" both select release mode.
        is_release_mode = "RELEASE".equalsIgnoreCase(AppConfigFactory.getAppConfig().getBuildMode());

        //全局常量配置
        AppRuntime.OCEAN_APP_KEY = SecretInfoGetter.get(11);

        //初始化网络监控
        NetworkManager.initNetwork(this);
        // Mtop is configured after the network monitor starts and before Ocean and login, using
        // the is_dev value set above.
        initMtop();
        //初始化OceanSDK
        initOceanContext(this);
        //初始化登录SDK
        LoginManager.initLoginSDKs(this, is_dev);
        //接收登录完成广播
        registerSDKBroadcast();

        //手势密码
        initPatternLock();
        //配置系统初始化
        initOrange();
        //push
        initAccs();
        // The SDK intent service is started before Global is cleared and before the image loader
        // and UT are set up.
        InitSdkIntentService.start(this);
        Logger.i(TAG, "clearOrigin!");
        // Clears global state once the SDK setup above has been kicked off.
        Global.clear();


        // The signature key comes from SecretInfoGetter and is set once the platform configuration
        // exists.
        PlatformConfiguration.setSignatureKey(SecretInfoGetter.get(7));

        //初始化imageloader
        initImageLoader();
        //UT初始化
        initUTAnalytics();

        //初始化pageUrl 转spm规则的正则表达式
        Global.initPageSpmMap();
        //init hotPatch
        PatchManage.initPatchManager(this);

        // The flag is set only after every step succeeds. If a step throws, the flag stays false
        // and a later call repeats the whole sequence.
        isAppInited = true;
    }

    private void initOcr() {
        // Long.parseLong needs the numeric Ocean key. OCR logging is on and photo saving and
        // choosing are off, while auto-capture is on.
        OcrSDK.getInstance().init(this, !is_release_mode, Long.parseLong(AppRuntime.OCEAN_APP_KEY),
                OcrConfig.build().setSavephoto(false).setCanlog(!is_release_mode).setCanChoosePhoto(false).setCanAutoTakePhoto(true));
    }

    private void initImageLoader() {
        // Builds the global ImageLoader from the shared configuration builder below. ImageLoader
        // needs this init before images are displayed.
        ImageLoader.getInstance().init(getImageLoaderConfigurationBuilder().build());
    }

    public static DisplayImageOptions.Builder getDisplayImageOptionsBuilder() {
        // The same plugin_loading drawable is shown while loading, for empty URIs and on failure.
        // Images are cached in memory and on disk and follow EXIF orientation.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.plugin_loading).showImageForEmptyUri(R.drawable.plugin_loading)
                .showImageOnFail(R.drawable.plugin_loading).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true);
        return builder;
    }

    public static ImageLoaderConfiguration.Builder getImageLoaderConfigurationBuilder() {
        // The cache directory is named "<package>/imageloader/cache" under the app's storage,
        // through StorageUtils.
        File cacheDir = StorageUtils.getOwnCacheDirectory(WorkAppContext.getApplication(),
                WorkAppContext.getApplication().getPackageName() + "/imageloader/cache");

        // Sizes are in bytes: 2 * 1024 * 1024 = 2,097,152 for memory and 50 * 1024 * 1024 =
        // 52,428,800 for disk, with up to 100 disk files. LIFO processing loads the newest
        // requests first. Downloads go through AuthImageDownloader.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(WorkAppContext.getApplication())
                .defaultDisplayImageOptions(getDisplayImageOptionsBuilder().build())
                .memoryCacheExtraOptions(480, 800).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024).diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).diskCacheFileCount(100)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .imageDownloader(new AuthImageDownloader(WorkAppContext.getApplication(), 5 * 1000, 30 * 1000));
        // This static method reads the build mode directly instead of the is_release_mode field,
        // so it also works before initWhenAppStart.
        if (!"RELEASE".equalsIgnoreCase(AppConfigFactory.getAppConfig().getBuildMode()))
            builder = builder.writeDebugLogs(); // Remove for release app
        return builder;
    }

    private void initMtop() {
        EnvModeEnum env = EnvModeEnum.ONLINE;
        if (is_dev) {
            env = EnvModeEnum.TEST;
        } else if (PlatformConstants.Stage.PRERELEASE.equals(AppConfigFactory.getAppConfig().getStage())) {
            env = EnvModeEnum.PREPARE;
        }
        // SSL, tlog and printed logs are all enabled only when is_release_mode is true.
        NetworkConfigCenter.setSSLEnabled(is_release_mode);
        TBSdkLog.setTLogEnabled(is_release_mode);
        TBSdkLog.setPrintLog(is_release_mode);
        ALog.setUseTlog(is_release_mode);
        // Non-release builds raise the Mtop log level to debug.
        if (!is_release_mode) {
            TBSdkLog.setLogEnable(TBSdkLog.LogEnable.DebugEnable);
        }

        TelephoneInfoHelper telephoneInfoHelper = TelephoneInfoHelper.getTelephoneHelper();

        Mtop.setAppVersion(telephoneInfoHelper.getProductVersionCode());

        Mtop.setAppKeyIndex(0, 2);

        // Creates the Mtop instance with the device's TTID and switches it to the environment
        // picked above.
        Mtop.instance(this, telephoneInfoHelper.getTTID()).switchEnvMode(env);
    }

    //初始化hybrid框架
    private void initWindVane() {
        /**** setup begin ***/
        UploaderGlobal.setContext(this.getApplicationContext());
        int bizId = 0;
        UploaderGlobal.putElement(bizId, "YOUR_UPLOADER_APP_KEY");
        // The uploader environment is set before the dependency that wraps it is built and
        // registered globally.
        UploaderEnvironmentImpl2 uploaderEnvironment = new UploaderEnvironmentImpl2(getBaseContext());
        uploaderEnvironment.setEnvironment(0);
        IUploaderDependency uploaderdDependency = new UploaderDependencyImpl(getBaseContext(), uploaderEnvironment);
        UploaderGlobal.putDependency(uploaderdDependency);
        // env init
        WindVaneSDK.openLog(!is_release_mode);
        // Same environment ladder as Orange and Mtop, using the hybrid framework's names: DAILY
        // for dev, PRE for prerelease, ONLINE otherwise.
        EnvEnum env = EnvEnum.ONLINE;
        if (is_dev) {
            env = EnvEnum.DAILY;
        } else if (PlatformConstants.Stage.PRERELEASE.equals(AppConfigFactory.getAppConfig().getStage())) {
            env = EnvEnum.PRE;
        }
        WindVaneSDK.setEnvMode(env);

        // capability init
        WVAppParams params = new WVAppParams();
        // Device identifiers, the app key, the TTID and the version are collected before
        // WindVaneSDK.init, which receives them as one params object.
        params.imei = TelephoneInfoHelper.getTelephoneHelper().getIMEI();
        params.imsi = TelephoneInfoHelper.getTelephoneHelper().getIMSI();
        params.appKey = AppRuntime.APP_KEY;
        params.ttid = TelephoneInfoHelper.getTelephoneHelper().getTTID();
        params.appTag = "B2BCRM";
        params.appVersion = TelephoneInfoHelper.getTelephoneHelper().getProductVersionName();

        // Runs after setEnvMode and openLog, so the SDK starts in the selected environment.
        WindVaneSDK.init(this, params);

        WVAPI.setup();
        WVMonitor.init();
        //扩展框架init
        WVCamera.registerUploadService(TBUploadService.class);
        // The hybrid debug tooling is registered only outside release mode.
        if (!is_release_mode) {
            WVDebug.init();
        }
        //WVPlugin init
        WVSchemeInterceptService.registerWVURLintercepter(new WVSchemeProcessor());
        // the support layer's page plugins: ALICommon and ALIOneTouch
        new com.alibaba.support.onetouch.hybird.HybridOneTouchFacade().enableAliPlugin();
        // the app's part behind them: the member's sign-in, native pages, sharing
        android.alibaba.support.hybird.HybridFacade.getInstance().setPluginFactory(new android.alibaba.support.hybird.plugin.AbstractPluginFactory() {
            @Override
            public android.alibaba.support.hybird.plugin.AliPlugin createAliPlugin() {
                // Returns a new CrmAliPlugin each time the factory is asked.
                return new CrmAliPlugin();
            }
        });
        //packageAPP
        WVPackageAppService.registerWvPackageAppConfig(new WVPackageAppConfig());
        WVPackageAppManager.getInstance().init(this, true);
        TBJsApiManager.initJsApi();
        TBConfigManager.getInstance().init(this);
        // Sets the crash listener on MotuCrashReporter here, during initWhenAppStart. The reporter
        // itself is enabled in initInIntentService.
        MotuCrashReporter.getInstance().setCrashCaughtListener(new UTCrashCaughtListner());
    }

    //push服务初始化
    private void initAccs() {
        // DEVELOPMENT and TESTING share mode 2, PRERELEASE uses 1, and any other stage uses 0.
        if (PlatformConstants.Stage.DEVELOPMENT.equals(AppConfigFactory.getAppConfig().getStage())) {
            ACCSManager.setMode(this, 2);
        } else if (PlatformConstants.Stage.TESTING.equals(AppConfigFactory.getAppConfig().getStage())) {
            ACCSManager.setMode(this, 2);
        } else if (PlatformConstants.Stage.PRERELEASE.equals(AppConfigFactory.getAppConfig().getStage())) {
            ACCSManager.setMode(this, 1);
        } else {
            ACCSManager.setMode(this, 0);
        }
        // ACCSManager.mEnv is read after setMode has been called above.
        ACCSManager.setAppkey(this, AppRuntime.APP_KEY, ACCSManager.mEnv);
        // Binds push with the app key and TTID. AccsAppReceiver receives the callbacks.
        ACCSManager.bindApp(getApplicationContext(), AppRuntime.APP_KEY, TelephoneInfoHelper.getTelephoneHelper().getTTID(), new AccsAppReceiver());
    }

    private void initTaoLive(){
        // Sends every live-messaging log level to the matching Logger method.
        MsgLog.setLog(new MsgLog.ILog() {
            @Override
            public void v(String s, String s1) {
                Logger.v(s,s1);
            }

            @Override
            public void d(String s, String s1) {
                Logger.d(s,s1);
            }

            @Override
            public void i(String s, String s1) {
                Logger.i(s,s1);
            }

            @Override
            public void w(String s, String s1) {
                Logger.w(s,s1);
            }

            @Override
            public void e(String s, String s1) {
                Logger.e(s,s1);
            }
        });
        // Logging follows release mode. The device id comes from UTDevice, and the access id and
        // key come from SecretInfoGetter.
        InitConfig initConfig = InitConfig.build()
                .setNeedLog(!is_release_mode)
                .setDeviceID(UTDevice.getUtdid(this))
                .setAppKey(AppRuntime.APP_KEY)
                .setBusinessId("crm_live")
                .setAccessId(SecretInfoGetter.get(18))
                .setAccessKey(SecretInfoGetter.get(19))
                .setLoginStrategy(new ILoginStrategy() {
                    @Override
                    public String getUserId() {
                        Logger.i(TAG, "live getUserId:" + Global.getCrmLoginId());
                        // Read from Global on each call, so it gives the login id current at call
                        // time rather than at init.
                        return Global.getCrmLoginId();
                    }

                    @Override
                    public String getNick() {
                        Logger.i(TAG, "live getUserRealName:" + Global.getUserRealName());
                        return Global.getUserRealName();
                    }

                    @Override
                    public String getSid() {
                        // No session id is supplied to the live SDK.
                        return null;
                    }

                });
        LiveManager.getInstance().init(this,initConfig);

    }

    private void initPatternLock() {
        // PermissionUtil is initialized before the lock manager starts.
        PermissionUtil.initialize(this);
        LockManager lockManager = LockManager.getInstance();
        lockManager.init(this, true); //是否需要免登陆

        lockManager.setTheme(new DefaultLockTheme() {
            @Override
            public int getThemeColor() {
                // Returns a color resource id, not a resolved color value.
                return R.color.toolbar_bg_color;
            }

            @Override
            public int getBackgroundRes() {
                return android.R.color.white;
            }
        });
    }

    private void initSnapshotCutOut() {
        // Platform is initialized before FeedbackManager, which is configured next with the custom
        // UI controller.
        Platform.init(this, "online", "crm.work", "B2BCRM", "alicrm");
        FeedbackManager.getInstance().init(this, new FeedbackManager.FeedbackConfig(
                "",
                "alicrm",
                null, true, true))
                .setUIController(new CustomFeedbackUIController());
    }

    /**
     * 自定义截屏反馈页,更改截屏底图保存
     */
    public static class CustomFeedbackUIController extends FeedbackUIController {
        @Override
        public void commitFeedback(Activity context, boolean hasDoodle, Bitmap finalBitmap, String screenShotFilePath) {
            String fileUrl = screenShotFilePath;
            if (hasDoodle) {
                File mediaFile = FileUtils.getTempMediaFile("feedback_" + System.currentTimeMillis() + ".jpg");
                if (mediaFile != null) {
                    ImageUtils.save(finalBitmap, mediaFile, Bitmap.CompressFormat.JPEG, true);
                    fileUrl = mediaFile.toString();
                } else {
                    fileUrl = null;
                }
            }
            if (!TextUtils.isEmpty(fileUrl)) {
                FeedbackImageUtils feedbackImageUtils = new FeedbackImageUtils(context);
                feedbackImageUtils.saveImage(fileUrl);
            }
        }
    }

    /**
     * 注册登录信息变更广播
     */
    private void registerSDKBroadcast() {
        // Registers a new SDKBroadcastReceiver on the local broadcast manager for both SDK
        // actions. Only broadcasts inside this process reach it.
        LocalBroadcastManager lBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.alibaba.alilang.sdk.broadcast");
        mIntentFilter.addAction("com.alibaba.alilang.sdk.broadcast_other");
        lBroadcastManager.registerReceiver(new SDKBroadcastReceiver(), mIntentFilter);
    }

    /**
     * 退出应用
     */
    public void exitApplication() {
        // Returns early unless initialization completed. Otherwise it resets isAppInited and
        // AppStart.isStared so that initWhenAppStart can run again, clears Global, unregisters the
        // network receiver if there is one, and finishes the activities.
        Logger.i(TAG, "exitApplication");
        if(!isAppInited){
            Logger.i(TAG, "when exitApplication,isAppInited=false,return");
            return;
        }

        isAppInited = false;
        AppStart.isStared = false;
        Global.clear();

        if (NetworkManager.getNetworkReceiver() != null) {
            unregisterReceiver(NetworkManager.getNetworkReceiver());
        }
        finishAllActivity();
    }

    @Override
    public void onNetworkChanged() {
        // Wi-Fi wins when both Wi-Fi and mobile are connected and available. A network counts only
        // when it is both connected and available.
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if ((wifiNetInfo != null) && (wifiNetInfo.isConnected()) && (wifiNetInfo.isAvailable())) {
            // wifi
            AppRuntime.NET_TYPE = NetTypeEnum.NETTYPE_WIFI;
        } else if ((mobNetInfo != null) && (mobNetInfo.isConnected()) && (mobNetInfo.isAvailable())) {
            // 移动网络
            String subtype = mobNetInfo.getSubtypeName();
            // "TD-HSDPA", "HSPA" or any name starting with "EVDO", such as "EVDO_A", is recorded
            // as 3G. Any other subtype name, for example "EDGE", is recorded as NETTYPE_2G.
            if (subtype.equals("TD-HSDPA") || subtype.equals("HSPA") || subtype.startsWith("EVDO")) {
                AppRuntime.NET_TYPE = NetTypeEnum.NETTYPE_3G;
            } else {
                AppRuntime.NET_TYPE = NetTypeEnum.NETTYPE_2G;
            }

        } else {
            // 无网络
            AppRuntime.NET_TYPE = NetTypeEnum.NETTYPE_NONETWORK;
        }
        // Listeners get the type just stored, including NETTYPE_NONETWORK when neither network
        // qualifies.
        NetworkChangedListenerManager.getInstance().notifyListener(AppRuntime.NET_TYPE);
    }

    private void platformRegister() {
        // Registers "crmLoginId" as the extra key for OAuth token refresh. initWhenAppStart calls
        // this before the platform configuration is set up.
        List<String> extKeys = new ArrayList<>();
        extKeys.add("crmLoginId");
        OAuthTokenRefreshExtRegister.register(extKeys);
    }


    @Override
    public void finishAllActivity() {
        super.finishAllActivity();
        UmengLoginUtil.init();
        if (MainTabActivity.thisInstance != null) {
            MainTabActivity.thisInstance.finish();
            MainTabActivity.thisInstance = null;
        }
        if (MainMessageFragment.thisInstance != null) {
            MainMessageFragment.thisInstance.onDestroy();
            MainMessageFragment.thisInstance = null;
        }
    }

    /**
     * Returns true only when a running process named exactly as the package is at
     * IMPORTANCE_FOREGROUND. A process named "<package>:remote" does not match. A null process
     * list gives false.
     */
    public static boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) WorkAppContext.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = WorkAppContext.getApplication().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 程序终止时功能
     */
    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        LoginSDKManager.getInstence().unregisterLoginReceiver(this);

        // The login receiver is unregistered before super.onTerminate. Android calls onTerminate
        // only in emulated processes, so on devices this cleanup does not run.
        super.onTerminate();
    }

    /**
     * 注册
     */
    private void registerActivityLifeCycle() {
        // Only the resume and destroy callbacks do anything. The others are empty.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(final Activity activity) {
                // Set on every resume. No callback clears it, so it can still point to a paused or
                // destroyed activity.
                mCurrentActivity = activity;
                //摇一摇
                if ("DEBUG".equalsIgnoreCase(AppConfigFactory.getAppConfig().getBuildMode())) {
                    if (mShakeUtil == null) {
                        mShakeUtil = new ShakeUtil(getApplication(), new ShakeUtil.OnShakeListener() {
                            @Override
                            public void onShack() {

                                // Skips opening DebugBoard when it is already the current
                                // activity.
                                if (mCurrentActivity == null || !(mCurrentActivity instanceof DebugBoard)) {
                                    Intent intent = new Intent(getApplication(), DebugBoard.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    // Starting an activity from the application context needs
                                    // FLAG_ACTIVITY_NEW_TASK.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getApplication().startActivity(intent);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Logs the title of each destroyed activity.
                Log.i("release activity", activity.getTitle().toString());
            }
        });
    }
}
