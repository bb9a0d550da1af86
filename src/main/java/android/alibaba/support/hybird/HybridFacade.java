/*
 * Process-wide entry point for the hybrid web layer built on the WindVane SDK. init only stores a
 * Builder, and the SDK is set up lazily by checkHybridComponentInit the first time a jump needs
 * it. The jump2Url overloads funnel into jump2Url(UrlRequest), and the jump2UrlForRequest
 * overloads into jump2UrlForRequest(Activity, UrlRequest, int); both methods fix the URL scheme,
 * fill the HybridConstants extras and start the configured hybrid activity. The same singleton
 * holds plugin, token, header and country settings, runs URL interceptors, and fans hybrid
 * lifecycle events out to registered callbacks.
 */
package android.alibaba.support.hybird;

import android.alibaba.support.GlobalConfig;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.hybird.plugin.AbstractPluginFactory;
import android.alibaba.support.hybird.plugin.AliCommHybridPlugin;
import android.alibaba.support.hybird.plugin.AliPlugin;
import android.alibaba.support.hybird.plugin.AliUserPluginListener;
import android.alibaba.support.hybird.plugin.IAliHybridToken;
import android.alibaba.support.hybird.view.HybridWebView;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.extra.jsbridge.TBJsApiManager;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.monitor.WVMonitor;
import android.taobao.windvane.packageapp.WVPackageAppConfig;
import android.taobao.windvane.packageapp.WVPackageAppManager;
import android.taobao.windvane.packageapp.WVPackageAppService;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class HybridFacade {
    /**
     * Created lazily by getInstance; all state below is shared process-wide through it.
     */
    private static HybridFacade hybridFacade;
    /**
     * 默认的 url 地址
     */
    private String defaultUrl = "http://m.alibaba.com";
    /**
     * Activity launched by jumps; getHybridActivityClazz resolves it lazily from the Builder, and
     * the private init overwrites it.
     */
    private Class<? extends ActivityHybridCommon> hybridActivityClazz;
    /**
     * Set only by the private init, so it stays null until setup has run through this facade.
     */
    Class<? extends IHybridDelegate> hybridDelegateClazz;

    /**
     * Filled only by the private init; if WindVane was already initialised elsewhere, this and
     * isDebugEnv keep their defaults.
     */
    private Context context;
    private boolean isDebugEnv;

    /**
     * Optional; when null, scheme-less URLs are still fixed but not reported.
     */
    private IHybridTrackListener mTrackerListener;
    private AliPlugin aliPlugin;
    private AbstractPluginFactory pluginFactory;
    private String countryCode;
    private String countryName;

    private IAliHybridToken mAliHybridToken;
    private IHybridHeader mIHybridHeader;
    /**
     * Notified by the package-private dispatchers below in registration order.
     */
    private List<HybridActivityLifecycleCallback> callbacks = new ArrayList<HybridActivityLifecycleCallback>();

    protected HybridFacade() {
    }

    /**
     * Cached after the first call. Before setup it prefers the Builder's activity class and
     * otherwise ActivityHybridCommon, so a jump still has a target when WindVane was initialised
     * without this Builder.
     */
    protected Class<? extends ActivityHybridCommon> getHybridActivityClazz() {
        if (hybridActivityClazz == null) {
            hybridActivityClazz = mBuilder != null && mBuilder.hybridActivityClazz != null ? mBuilder.hybridActivityClazz : ActivityHybridCommon.class;
        }
        return hybridActivityClazz;
    }

    public Class<? extends IHybridDelegate> getHybridDelegateClazz() {
        return hybridDelegateClazz;
    }

    /**
     * Synchronized lazy singleton; although the constructor is protected, this method only ever
     * creates a plain HybridFacade.
     */
    public static synchronized HybridFacade getInstance() {
        if (hybridFacade == null) {
            hybridFacade = new HybridFacade();
        }

        return hybridFacade;
    }

    private Builder mBuilder;

    /**
     * Only records the Builder; the SDK work is deferred to checkHybridComponentInit.
     */
    public void init(Builder builder) {
        mBuilder = builder;
    }

    /**
     * Returns true when WindVane is already initialised, or after running the deferred setup from
     * the stored Builder. It returns false only when the SDK is uninitialised and no Builder was
     * given, in which case both jump paths return without starting anything.
     */
    public boolean checkHybridComponentInit() {
        boolean isReady = true;
        if (!WindVaneSDK.isInitialized()) {
            if (mBuilder != null) {
                doInit(mBuilder);
            } else {
                isReady = false;
            }
        }
        return isReady;
    }

    /**
     * Unpacks the Builder into the private init; the debug flag reaches it both as isDebug and
     * inside the builder, so both carry the same value.
     */
    private void doInit(Builder builder) {
        init(builder.context, builder.hybridActivityClazz, builder.hybridDelegateClazz, builder.appKey, builder.appTag, builder.appVersion, builder.cacheDir, builder.debug, builder);
    }

    private void init(Context context, Class<? extends ActivityHybridCommon> hybridActivityClazz,
                      Class<? extends IHybridDelegate> hybridDelegateClazz, String appkey, String appTag, String appVersion, String cacheDir, boolean isDebug, Builder builder) {
        this.context = context;
        // A null activity class falls back to ActivityHybridCommon, the same default
        // getHybridActivityClazz uses.
        if (hybridActivityClazz == null) {
            this.hybridActivityClazz = ActivityHybridCommon.class;
        } else {
            this.hybridActivityClazz = hybridActivityClazz;
        }
        this.hybridDelegateClazz = hybridDelegateClazz;
        this.isDebugEnv = isDebug;
        WVAppParams appParams = new WVAppParams();
        appParams.appKey = appkey;
        appParams.appTag = appTag;
        appParams.appVersion = appVersion;
        // Device identifiers are copied only when non-empty, so WVAppParams keeps its own values
        // for missing ones.
        if (!TextUtils.isEmpty(builder.imei)) {
            appParams.imei = builder.imei;
        }
        if (!TextUtils.isEmpty(builder.imsi)) {
            appParams.imsi = builder.imsi;
        }
        if (!TextUtils.isEmpty(builder.ttid)) {
            appParams.ttid = builder.ttid;
        }
        if (!TextUtils.isEmpty(builder.deviceId)) {
            appParams.deviceId = builder.deviceId;
        }
        // Core SDK setup comes first. The monitor and package-app features below are enabled only
        // by their Builder switches, and the extra JS APIs only in debug.
        WindVaneSDK.init(context, appParams);
        WVAPI.setup();
        WVCamera.registerUploadService(TBUploadService.class);
        WindVaneSDK.openLog(builder.debug);

        if (builder.mEnableMonitor) {
            WVMonitor.init();
        }

        if (builder.mEnablePackageApp) {
            WVPackageAppService.registerWvPackageAppConfig(new WVPackageAppConfig());
            WVPackageAppManager.getInstance().init(context, true);
        }

        if (isDebug) {
            TBJsApiManager.initJsApi();
        }
    }

    public void setTrackerListener(IHybridTrackListener trackerListener) {
        this.mTrackerListener = trackerListener;
    }

    public void setAliHybridToken(IAliHybridToken iAliHybridToken) {
        this.mAliHybridToken = iAliHybridToken;
    }

    public IAliHybridToken getAliHybridToken() {
        return mAliHybridToken;
    }

    public IHybridHeader getHybridHeader() {
        return mIHybridHeader;
    }

    public void setHybridHeader(IHybridHeader IHybridHeader) {
        this.mIHybridHeader = IHybridHeader;
    }

    /**
     * 注册 ALICommon 插件
     */
    public void enableAliPlugin() {
        // Must be called explicitly; nothing in this class registers the plugin on its own.
        WVPluginManager.registerPlugin("ALICommon", AliCommHybridPlugin.class, true);
    }

    /**
     * 用于回调注册用户插件
     */
    public void enableUserPlugin(AliUserPluginListener pluginListener) {
        // A null listener is ignored; otherwise the listener registers its own plugins in
        // allUserPlugin.
        if (pluginListener != null)
            pluginListener.allUserPlugin();
    }

    /**
     * 得到默认的URL地址
     */
    public String getDefaultUrl() {
        // Never empty, because the field starts with a value and setDefaultUrl ignores empty
        // input; FragmentHybridCommonArgs relies on this as its last fallback.
        return defaultUrl;
    }

    /**
     * 设置默认的 URL 地址
     */
    public void setDefaultUrl(String defaultUrl) {
        // Null or empty input is ignored, keeping the previous default.
        if (!TextUtils.isEmpty(defaultUrl)) {
            this.defaultUrl = defaultUrl;
        }
    }

    public void jump2Url(Context context, String url, String title, PageTrackInfo hyBridPageInfo) {
        // Delegates with no UA and no ext intent, which reaches the path with animation enabled.
        jump2Url(context, url, title, hyBridPageInfo, null, null);
    }

    public void jump2Url(Context context, String url, String title, PageTrackInfo hyBridPageInfo, int menuFlag) {
        // This overload passes enableAnimation=false and ignoreDefaultExtParams=false along with
        // the menu flag.
        jump2Url(context, url, title, hyBridPageInfo, null, false, false, menuFlag, null);
    }

    public void jump2Url(Context context, String url, String title, PageTrackInfo hyBridPageInfo, Intent extIntent) {
        jump2Url(context, url, title, hyBridPageInfo, null, extIntent);
    }

    private boolean checkScheme(String uriStr) {
        return !TextUtils.isEmpty(uriStr)
                && (uriStr.startsWith("http://") || uriStr.startsWith("https://")
                || uriStr.startsWith("file:///android_asset/"));
    }

    /**
     * 检测url存在scheme情况，进行http补齐
     */
    protected String checkAndAddUrlScheme(String uriStr) {
        if (!TextUtils.isEmpty(uriStr) && !checkScheme(uriStr)) {
            if (mTrackerListener != null) {
                mTrackerListener.trackUnSchemeUrl(uriStr);
            }
            if (uriStr.startsWith("//")) {
                // The string is known to start with //, so replaceFirst strips exactly that
                // leading pair.
                uriStr = uriStr.replaceFirst("//", "");
            }
            uriStr = "http://" + uriStr;
        }
        return uriStr;
    }

    public void jump2Url(Context context, String url, String title, PageTrackInfo hyBridPageInfo, String uaInfo) {
        jump2Url(context, url, title, hyBridPageInfo, uaInfo, true, null);
    }

    public void jump2Url(Context context, String url, String title, PageTrackInfo hyBridPageInfo, String uaInfo, Intent intent) {
        jump2Url(context, url, title, hyBridPageInfo, uaInfo, true, intent);
    }

    public void jump2Url(Context context, String url, String title, PageTrackInfo hyBridPageInfo, String uaInfo, boolean enableAnimation, Intent extIntent) {
        jump2Url(context, url, title, hyBridPageInfo, uaInfo, enableAnimation, false, 0, extIntent);
    }

    public void jump2Url(Context context, String url, String title, PageTrackInfo hyBridPageInfo, String uaInfo, boolean enableAnimation, boolean ignoreDefaultExtParams, Intent extIntent) {
        jump2Url(context, url, title, hyBridPageInfo, uaInfo, enableAnimation, ignoreDefaultExtParams, 0, extIntent);
    }

    public void jump2Url(Context context, String url, String title, PageTrackInfo hyBridPageInfo, String uaInfo, boolean enableAnimation, boolean ignoreDefaultExtParams, int menuFlag, Intent extIntent) {
        // Domain mapping is applied only in these argument overloads; jump2Url(UrlRequest) uses
        // the request's URL as given, apart from the scheme fix.
        url = GlobalConfig.getInstance().processUrlByDomainMapping(url);

        UrlRequest urlRequest = new UrlRequest.Builder(context, url).setTitle(title).setUA(uaInfo).setPageTrackInfo(hyBridPageInfo).setEnableAnimation(enableAnimation).setIgnoreDefaultExtParams(ignoreDefaultExtParams).setMenuFlag(menuFlag).setExtIntent(extIntent).build();
        jump2Url(urlRequest);
    }

    /**
     * Common end point of the jump2Url overloads. When the caller supplied an ext intent, it is
     * reused and changed in place: its target class is replaced and the HybridConstants extras
     * overwrite any same-named extras it carried.
     */
    public void jump2Url(UrlRequest urlRequest) {
        boolean isComInit = checkHybridComponentInit();
        if (!isComInit) {
            return;
        }
        String url = urlRequest.getUrl();
        url = checkAndAddUrlScheme(url);

        Intent intent = urlRequest.getExtIntent();
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(urlRequest.getContext(), getHybridActivityClazz());
        intent.putExtra(HybridConstants.INTENT_EXTRA_PAGE_INFO, urlRequest.getPageTrackInfo());
        intent.putExtra(HybridConstants.INTENT_EXTRA_URL, url);
        intent.putExtra(HybridConstants.INTENT_EXTRA_TITLE, urlRequest.getTitle());
        intent.putExtra(HybridConstants.INTENT_EXTRA_UA, urlRequest.getUA());
        intent.putExtra(HybridConstants.INTENT_EXTRA_ENABLE_ANIMATION, urlRequest.isEnableAnimation());
        intent.putExtra(HybridConstants.INTENT_EXTRA_DISABLE_EXT_PARAMS, urlRequest.isIgnoreDefaultExtParams());
        intent.putExtra(HybridConstants.INTENT_EXTRA_MENU_FLAG, urlRequest.getMenuFlag());

        Context context = urlRequest.getContext();
        // An Activity context starts for result with the request's own requestCode, while any
        // other context needs FLAG_ACTIVITY_NEW_TASK. setFlags replaces any flags the ext intent
        // already had.
        if (urlRequest.getContext() instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, urlRequest.requestCode);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    /**
     * 跳到Activity，指定回调
     */
    public void jump2UrlForRequest(Activity context, String url, String title, PageTrackInfo hyBridPageInfo, String uaInfo, boolean enableAnimation, boolean ignoreDefaultExtParams, int menuFlag, Intent extIntent, int requestCode) {
        // Applies the same domain mapping as jump2Url before building the request.
        url = GlobalConfig.getInstance().processUrlByDomainMapping(url);

        UrlRequest urlRequest = new UrlRequest.Builder(context, url).setTitle(title).setUA(uaInfo).setPageTrackInfo(hyBridPageInfo).setEnableAnimation(enableAnimation).setIgnoreDefaultExtParams(ignoreDefaultExtParams).setMenuFlag(menuFlag).setExtIntent(extIntent).build();
        jump2UrlForRequest(context, urlRequest, requestCode);
    }

    /**
     * Unlike jump2Url(UrlRequest), the result always goes to the given activity with the given
     * requestCode. NEW_TASK is added rather than set, so flags on the ext intent are kept. The
     * component comes from the request's context, which may differ from activity.
     */
    public void jump2UrlForRequest(Activity activity, UrlRequest urlRequest, int requestCode) {
        boolean isComInit = checkHybridComponentInit();
        if (!isComInit) {
            return;
        }
        String url = urlRequest.getUrl();
        url = checkAndAddUrlScheme(url);

        Intent intent = urlRequest.getExtIntent();
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(urlRequest.getContext(), getHybridActivityClazz());
        if (!(urlRequest.getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(HybridConstants.INTENT_EXTRA_PAGE_INFO, urlRequest.getPageTrackInfo());
        intent.putExtra(HybridConstants.INTENT_EXTRA_URL, url);
        intent.putExtra(HybridConstants.INTENT_EXTRA_TITLE, urlRequest.getTitle());
        intent.putExtra(HybridConstants.INTENT_EXTRA_UA, urlRequest.getUA());
        intent.putExtra(HybridConstants.INTENT_EXTRA_ENABLE_ANIMATION, urlRequest.isEnableAnimation());
        intent.putExtra(HybridConstants.INTENT_EXTRA_DISABLE_EXT_PARAMS, urlRequest.isIgnoreDefaultExtParams());
        intent.putExtra(HybridConstants.INTENT_EXTRA_MENU_FLAG, urlRequest.getMenuFlag());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Creates a fresh AliPlugin from the factory on each call instead of using the cached
     * aliPlugin; nothing happens without a factory, or when the factory returns null.
     */
    public void jump2NativePage(Context context, String url) {
        if (pluginFactory != null) {
            AliPlugin aliPlugin = pluginFactory.createAliPlugin();
            if (aliPlugin != null) {
                aliPlugin.jumpNativePage(context, url);
            }
        }
    }

    /**
     * Built once by setPluginFactory and null until a non-null factory is set.
     */
    public AliPlugin getAliPlugin() {
        return aliPlugin;
    }

    /**
     * A null factory clears the factory but leaves any previously created aliPlugin in place.
     */
    public void setPluginFactory(AbstractPluginFactory pluginFactory) {
        this.pluginFactory = pluginFactory;

        if (pluginFactory != null) {
            aliPlugin = pluginFactory.createAliPlugin();
        }
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebugEnv() {
        return isDebugEnv;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    /**
     * Duplicates are allowed and each copy is notified; unregistering removes only the first
     * matching entry.
     */
    public void registerHybridActivityLifecycleCallback(HybridActivityLifecycleCallback hybridActivityLifecycleCallback) {
        callbacks.add(hybridActivityLifecycleCallback);
    }

    public void unregisterHybridActivityLifecycleCallback(HybridActivityLifecycleCallback hybridActivityLifecycleCallback) {
        callbacks.remove(hybridActivityLifecycleCallback);
    }

    /**
     * Consulted in registration order by doInterceptor; there is no unregister method.
     */
    private ArrayList<UrlInterceptor> mUrlInterceptors = new ArrayList<UrlInterceptor>();

    public void registerUrlInterceptor(UrlInterceptor urlInterceptor) {
        mUrlInterceptors.add(urlInterceptor);
    }

    /**
     * Returns true when it has handled the URL, which stops the remaining interceptors.
     */
    public interface UrlInterceptor {
        boolean intercept(Context context, String url);
    }

    /**
     * Stops at the first interceptor that returns true. With no interceptors, or none claiming the
     * URL, it returns false; for A returning false and B returning true, a third interceptor C is
     * never called.
     */
    public boolean doInterceptor(Context context, String url) {
        boolean isIntercept = false;
        for (UrlInterceptor urlInterceptor : mUrlInterceptors) {
            isIntercept = urlInterceptor.intercept(context, url);
            if (isIntercept) {
                break;
            }
        }
        return isIntercept;
    }

    /**
     * Package-private dispatchers forward each event to every registered callback in list order;
     * FragmentHybridCommonArgs, for example, forwards its rebuilt Intent through
     * onActivityReceiveIntent.
     */
    void onActivityCreated(HybridCommon hybridCommon, Bundle savedInstanceState) {
        for (HybridActivityLifecycleCallback callback : callbacks) {
            callback.onActivityCreated(hybridCommon, savedInstanceState);
        }
    }

    void onActivityStarted(HybridCommon hybridCommon) {
        for (HybridActivityLifecycleCallback callback : callbacks) {
            callback.onActivityStarted(hybridCommon);
        }
    }

    void onActivityResumed(HybridCommon hybridCommon) {
        for (HybridActivityLifecycleCallback callback : callbacks) {
            callback.onActivityResumed(hybridCommon);
        }
    }

    void onActivityPaused(HybridCommon hybridCommon) {
        for (HybridActivityLifecycleCallback callback : callbacks) {
            callback.onActivityPaused(hybridCommon);
        }
    }

    void onActivityStopped(HybridCommon hybridCommon) {
        for (HybridActivityLifecycleCallback callback : callbacks) {
            callback.onActivityStopped(hybridCommon);
        }
    }

    void onActivitySaveInstanceState(HybridCommon hybridCommon, Bundle outState) {
        for (HybridActivityLifecycleCallback callback : callbacks) {
            callback.onActivitySaveInstanceState(hybridCommon, outState);
        }
    }

    void onActivityDestroyed(HybridCommon hybridCommon) {
        for (HybridActivityLifecycleCallback callback : callbacks) {
            callback.onActivityDestroyed(hybridCommon);
        }
    }

    void onActivityResult(HybridCommon hybridCommon, int requestCode, int resultCode, Intent data) {
        for (HybridActivityLifecycleCallback callback : callbacks) {
            callback.onActivityResult(hybridCommon, requestCode, resultCode, data);
        }
    }

    void onActivityReceiveIntent(HybridCommon hybridCommon, Intent intent) {
        for (HybridActivityLifecycleCallback callback : callbacks) {
            callback.onActivityReceiveIntent(hybridCommon, intent);
        }
    }

    /**
     * Forwards to each callback's onActivityBackPressed, passing fromType unchanged.
     */
    void onActivityBackAction(HybridCommon hybridCommon, String fromType) {
        for (HybridActivityLifecycleCallback callback : callbacks) {
            callback.onActivityBackPressed(hybridCommon, fromType);
        }
    }

    void onHybridViewLongClicked(HybridCommon hybridCommon, HybridWebView hybridWebView, WebView.HitTestResult result) {
        for (HybridActivityLifecycleCallback callback : callbacks) {
            callback.onHybridViewLongClicked(hybridCommon, hybridWebView, result);
        }
    }

    /**
     * Configuration collected before setup; init only stores it, and the first
     * checkHybridComponentInit that finds WindVane uninitialised applies it.
     */
    public static class Builder {
        Context context;
        Class<? extends ActivityHybridCommon> hybridActivityClazz;
        Class<? extends IHybridDelegate> hybridDelegateClazz;
        String appKey;
        String appTag;
        String appVersion;
        String cacheDir;
        /**
         * Off by default, so SDK logging and the debug-only JS APIs stay off unless setDebug(true)
         * is called.
         */
        boolean debug = false;
        /**
         * Device identifiers, copied into WVAppParams only when non-empty.
         */
        String imei;
        String imsi;
        String ttid;
        String deviceId;
        /**
         * Both off by default; when on, they start WVMonitor and the package-app service during
         * setup.
         */
        boolean mEnableMonitor;
        boolean mEnablePackageApp;

        public Builder(Context context) {
            this.cacheDir = null;
            this.context = context;
        }

        public Builder setDebug(boolean log) {
            this.debug = log;
            return this;
        }

        public Builder setHybridActivityClazz(Class<? extends ActivityHybridCommon> hybridActivityClazz) {
            this.hybridActivityClazz = hybridActivityClazz;
            return this;
        }

        public Builder setHybridDelegateClazz(Class<? extends IHybridDelegate> hybridDelegateClazz) {
            this.hybridDelegateClazz = hybridDelegateClazz;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppTag(String appTag) {
            this.appTag = appTag;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setCacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder setImei(String imei) {
            this.imei = imei;
            return this;
        }

        public Builder setImsi(String imsi) {
            this.imsi = imsi;
            return this;
        }

        public Builder setDeviceId(String device) {
            this.deviceId = device;
            return this;
        }

        public Builder setTtid(String ttid) {
            this.ttid = ttid;
            return this;
        }

        public Builder setEnableMonitor(boolean enableMonitor) {
            this.mEnableMonitor = enableMonitor;
            return this;
        }

        public Builder setEnablePackageApp(boolean enablePackageApp) {
            this.mEnablePackageApp = enablePackageApp;
            return this;
        }
    }

    /**
     * Extra keys shared by the jump methods, which write them into the launch Intent, and by
     * FragmentHybridCommonArgs, which reads the same keys from its arguments, so a changed value
     * breaks that pairing.
     */
    public interface HybridConstants {
        /**
         * 弹出web页面的reqCode
         */
        String INTENT_EXTRA_FOR_RESULT = "_extra_for_result";

        /**
         * url
         */
        String INTENT_EXTRA_URL = "_extra_url";

        /**
         * 标题
         */
        String INTENT_EXTRA_TITLE = "title";

        String INTENT_EXTRA_LOGIN_AUTO = "_extra_login_auto";

        /**
         * 是否需要关闭过滤功能
         */
        String INTENT_EXTRA_NO_NEED_FILTER = "_extra_no_need_filter";

        /**
         * webview来源  如推送
         */
        String INTENT_EXTRA_FROM = "from";

        /**
         * 页面统计传递信息
         */
        String INTENT_EXTRA_PAGE_INFO = "_extra_page_info";

        /**
         * 用户代理信息
         */
        String INTENT_EXTRA_UA = "_extra_ua_info";

        /**
         *  数据
         */
        String INTENT_EXTRA_DATA = "_extra_data";

        /**
         * 开启 Activity切换动画，默认为true
         */
        String INTENT_EXTRA_ENABLE_ANIMATION = "_extra_enable_animation";

        /**
         * 去掉默认的Ext参数
         */
        String INTENT_EXTRA_DISABLE_EXT_PARAMS = "_extra_disable_ext_params";

        /**
         * 记录回退到首页
         */
        String INTENT_EXTRA_BACK_FINISH = "_extra_back_finish";

        /**
         * 增加菜单Flag
         */
        String INTENT_EXTRA_MENU_FLAG = "_extra_menu_flag";

    }
}
