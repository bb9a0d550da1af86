/*
 * Singleton startup module. On load it prepares the image loader, touches system services, sets
 * the screen type and global config, and registers the security, database, UMID, cache, network,
 * OOM and leak-watch setup with the start-up manager before running it. Registered
 * SupportModuleInjection listeners receive events at fixed points: after config, after network
 * environment configuration, around network module initialization, and after app modules are
 * registered. doInit runs last, so modules added by initAppModule and by injections reacting to
 * its event are registered before the manager starts. As a crash listener, it adds the image
 * loader name to crash data.
 */
package android.alibaba.support.internal;

import android.alibaba.support.AppApiConfig;
import android.alibaba.support.GlobalConfig;
import android.alibaba.support.R;
import android.alibaba.support.SupportManager;
import android.alibaba.support.analytics.PerformanceTracker;
import android.alibaba.support.crash.LeakHelper;
import android.alibaba.support.injection.OptionsInjection;
import android.alibaba.support.injection.SupportModuleInjection;
import android.alibaba.support.startup.AbstractStartUpModule;
import android.alibaba.support.startup.AppStartUpManager;
import android.alibaba.support.startup.LazyStartUpModule;
import android.alibaba.support.startup.impl.AppCacheModule;
import android.alibaba.support.startup.impl.AppLeakWatchModule;
import android.alibaba.support.startup.impl.AppNetworkModule;
import android.alibaba.support.startup.impl.AppOomAnalysisModule;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.support.util.UmidUtil;
import android.app.Application;
import android.content.Context;
import android.nirvana.core.cache.DatabaseCache;

import com.alibaba.android.sourcingbase.BaseModule;
import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.cache.ImageLoaderTrackerInfo;
import com.alibaba.intl.android.security.SecurityContext;
import com.alibaba.intl.android.security.SecurityModule;
import com.taobao.dp.OnlineHost;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupportModule extends BaseModule implements IUTCrashCaughtListner {
    
    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static SupportModule sInstance = new SupportModule();
    
    public static SupportModule getInstance() {
        return sInstance;
    }
    
    private SupportModule() {
    }
    
    /**
     * Null until initAppModule assigns it; public so other code can reach the network module after
     * loading.
     */
    public AppNetworkModule mNetworkModule;
    
    /**
     * Injections are notified in registration order, and only those added before an event is
     * posted receive it.
     */
    private final List<SupportModuleInjection> mSupportModuleInjections = new ArrayList<SupportModuleInjection>();
    private LeakHelper mLeakHelper;
    
    @Override
    protected boolean onLoad(final Application application, RuntimeContext runtimeContext) {
        //1.初始化图片库
        initializeImageLoader(application);
        //2.预先获取系统服务，避免内存泄露
        avoidMemoryLeak(application);
        //3.各种初始化配置信息
        initConfig(application);
        //4.App的一些模块
        AppStartUpManager mAppStartUpManager = AppStartUpManager.getInstance();
        // All modules must be added before doInit, because the manager's init is what runs them.
        initAppModule(application, mAppStartUpManager);
        //5.开始初始化已注册的模块
        doInit(mAppStartUpManager);
        
        return true;
    }
    
    protected void avoidMemoryLeak(Application application) {
        // The returned services are discarded; only the lookup through the application context
        // matters here.
        application.getSystemService(Context.WIFI_SERVICE);
        application.getSystemService(Context.ACTIVITY_SERVICE);
    }
    
    private void initializeImageLoader(Application application) {
        // Init ImageLoader
        ScrawlerManager.ScrawlerHandler scrawlerHandler = new ScrawlerManager.ScrawlerHandler() {
            @Override
            public void handleTrackImageLoaderInfo(ImageLoaderTrackerInfo imageLoaderTrackerInfo) {
                // Forwards each load record to trackImageLoaderInfo, which drops null records.
                SupportModule.this.trackImageLoaderInfo(imageLoaderTrackerInfo);
            }
        };
        ScrawlerManager.initialize(GlobalConfig.getInstance().getImageLoaderType(application), application,
                scrawlerHandler, false);
    }
    
    public void trackImageLoaderInfo(ImageLoaderTrackerInfo imageLoaderTrackerInfo) {
        if (imageLoaderTrackerInfo == null) {
            return;
        }
        // Every field of the record goes into one tracker call, so the argument order must match
        // onImageRTTrack's parameter order.
        PerformanceTracker.getInstance().onImageRTTrack(imageLoaderTrackerInfo.getUrl(),
                imageLoaderTrackerInfo.getType(), imageLoaderTrackerInfo.getPage(), imageLoaderTrackerInfo.getSize(),
                imageLoaderTrackerInfo.getWidth(), imageLoaderTrackerInfo.getHeight(),
                imageLoaderTrackerInfo.getRequestTime(), imageLoaderTrackerInfo.getCacheTime(),
                imageLoaderTrackerInfo.getDecodeTime(), imageLoaderTrackerInfo.getTime(),
                imageLoaderTrackerInfo.getResponseCode(), imageLoaderTrackerInfo.isSuccess());
        
    }
    
    protected void initConfig(Application application) {
        // Fallback used when the resource lookup throws, so ScreenSizeUtil always receives a
        // screen type string.
        String screenType = "phone_port";
        try {
            screenType = application.getResources().getString(R.string.screenType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        ScreenSizeUtil.setScreenTypeByStr(screenType);
        
        // 全局配置先进行初始化
        GlobalConfig.getInstance().init(application);
        
        // Injections get initConfig only after global config is initialized, followed directly by
        // onConfigAppNetworkEnv.
        postModuleEvent(EVENT_initConfig, null, null);
        onConfigAppNetworkEnv();
    }
    
    protected void initAppModule(final Application application, AppStartUpManager appStartUpManager) {
        //UMID初始化
        UmidUtil.setHost(application, OnlineHost.USA);
        
        //安全模块初始化
        SecurityModule securityModule = new SecurityModule(
                new SecurityContext(application, 74147, AppApiConfig._APP_KEY_PROXY_SET));
        // Runs synchronously, before any registered startup module is started by doInit.
        securityModule.doInit();
        
        //缓存中心初始化Context
        DatabaseCache.getInstance().initContext(application,
                SupportManager.getISQLiteInjection().getSQLiteOpenHelperBuilder());
        
        //Umid初始化，延迟执行
        LazyStartUpModule umidLazyStartUpModule = new LazyStartUpModule(application, "UmidInitModule",
                2000L) {
            @Override
            protected void doInit() {
                // Runs as a lazy module with the delay passed to its constructor, so UMID setup
                // stays off the immediate startup path; the appkey is read when the module runs,
                // not at registration.
                UmidUtil.asyncInitUmid(application,
                        SourcingBase.getInstance().getRuntimeContext().getMtopAppkey());
            }
        };
        appStartUpManager.addLazyStartUpModule(umidLazyStartUpModule);
        
        //AppCacheModule 初始化
        AppCacheModule appCacheModule = new AppCacheModule(application, "AppCacheModule",
                application.getResources().getString(R.string.app_name));
        appCacheModule.setModuleInitInterceptor(new AbstractStartUpModule.ModuleInitInterceptor() {
            
            /**
             * 当前模块开始初始化.
             */
            @Override
            public void onModuleInitStart() {
            
            }
            
            /**
             * 当前模块结束初始化
             */
            @Override
            public void onModuleInitEnd() {
                // Only the end of cache initialization is observed; it forwards to the options
                // injection's callback.
                onCacheModuleInitSuccess();
            }
        });
        appStartUpManager.addAppStartUpModule(appCacheModule);
        
        //AppNetworkModule 初始化
        mNetworkModule = new AppNetworkModule(application,
                SourcingBase.getInstance().getRuntimeContext().isHttpsHook());
        mNetworkModule.setModuleInitInterceptor(new AbstractStartUpModule.ModuleInitInterceptor() {
            
            /**
             * 当前模块开始初始化.
             */
            @Override
            public void onModuleInitStart() {
                // Brackets network module initialization: injections get preInitAppNetworkEnv
                // before it and onAppNetworkEnvAvailable after it.
                preInitAppNetworkEnv(application);
            }
            
            /**
             * 当前模块结束初始化
             */
            @Override
            public void onModuleInitEnd() {
                onAppNetworkEnvAvailable();
            }
        });
        // The network module goes through the async list, unlike the cache, OOM and leak-watch
        // modules, which use addAppStartUpModule.
        appStartUpManager.addAsyncStartUpModule(mNetworkModule);
        
        //一次性触发的小模块扔到最后执行
        appStartUpManager.addAppStartUpModule(new AppOomAnalysisModule(application, SourcingBase.getInstance()
                .getRuntimeContext().isMonkeyEnable()));

        // The helper from SupportManager is kept in a field and also handed to the leak-watch
        // module.
        mLeakHelper = SupportManager.getLeakHelper(application);
        appStartUpManager.addAppStartUpModule(new AppLeakWatchModule(application, mLeakHelper));
        
        // Posted after every built-in module is registered, so injections can add their own
        // modules to the same manager before doInit starts it.
        postModuleEvent(EVENT_initAppModule, application, appStartUpManager);
    }
    
    protected void onCacheModuleInitSuccess() {
        OptionsInjection optionsInjection = SupportManager.getOptionsInjection();
        // When SupportManager supplies no options injection, the callback is skipped.
        if (null != optionsInjection) {
            optionsInjection.onCacheModuleInitSuccess();
        }
    }
    
    protected void doInit(AppStartUpManager appStartUpManager) {
        appStartUpManager.init();
    }
    
    @Override
    public Map<String, String> onCrashCaught(Thread thread, Throwable throwable) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Crash data gets one entry, keyed "image", holding the image loader's name.
        map.put("image", ScrawlerManager.getName());
        return map;
    }
    
    protected void onConfigAppNetworkEnv() {
        postModuleEvent(EVENT_onConfigAppNetworkEnv, null, null);
    }
    
    protected void preInitAppNetworkEnv(Application application) {
        postModuleEvent(EVENT_preInitAppNetworkEnv, application, null);
    }
    
    protected void onAppNetworkEnvAvailable() {
        postModuleEvent(EVENT_onAppNetworkEnvAvailable, null, null);
    }
    
    public void addSupportModuleInjection(SupportModuleInjection supportModuleInjection) {
        // Null injections and ones already present by equals are ignored, so each listener is
        // notified once per event.
        if (null != supportModuleInjection) {
            if (!mSupportModuleInjections.contains(supportModuleInjection)) {
                mSupportModuleInjections.add(supportModuleInjection);
            }
        }
    }
    
    /*********************************************************************/
    private static final int EVENT_initAppModule = 1;
    /**
     * The ids only need to be distinct; the order of dispatch follows the call sequence in onLoad,
     * not these numbers.
     */
    private static final int EVENT_initConfig = 3;
    private static final int EVENT_preInitAppNetworkEnv = 2;
    private static final int EVENT_onConfigAppNetworkEnv = 4;
    private static final int EVENT_onAppNetworkEnvAvailable = 5;
    
    private void postModuleEvent(int event, Application application, AppStartUpManager appStartUpManager) {
        // Each event is dispatched to every injection in turn, calling the one method that matches
        // the event id.
        for (SupportModuleInjection supportModuleInjection : mSupportModuleInjections) {
            switch (event) {
                case EVENT_initAppModule:
                    supportModuleInjection.initAppModule(application, appStartUpManager);
                    break;
                case EVENT_preInitAppNetworkEnv:
                    supportModuleInjection.preInitAppNetworkEnv(application);
                    break;
                case EVENT_initConfig:
                    supportModuleInjection.initConfig();
                    break;
                case EVENT_onConfigAppNetworkEnv:
                    supportModuleInjection.onConfigAppNetworkEnv();
                    break;
                case EVENT_onAppNetworkEnvAvailable:
                    supportModuleInjection.onAppNetworkEnvAvailable();
                    break;
                // Unknown ids fall through without notifying anyone.
                default:
                    break;
            }
        }
    }
}
