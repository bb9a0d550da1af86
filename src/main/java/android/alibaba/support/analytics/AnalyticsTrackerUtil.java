/*
 * Static facade that forwards page, click, exposure, custom, account and channel tracking calls to
 * the AliSCTrackNucleus singleton, and sends Firebase events through the callback held by
 * BusinessTrackInterface. Page enter and leave go through the same guard, and enter wraps the
 * caller's PageAnalyticsTracker in a TrackPageInfo adapter. The event overloads feed into one
 * another: the label and vararg forms build a map, and the SPM form flattens its map and spm code
 * into one label string before reaching the map form, which reports the category as the page name.
 * The intent helpers store and read a page spm under one extra key.
 */
package android.alibaba.support.analytics;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.model.TrackPageInfo;
import android.alibaba.track.impl.AliSCTrackNucleus;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 数据统计工具类
 */
@Deprecated
public class AnalyticsTrackerUtil {

    /**
     * 曝光类型
     */
    public static interface ExposeTypeContants {

        /**
         * 商品曝光
         */
        String PRODUCT_EXPOSE = "Product_Expose";

        /**
         * 通用推荐商品
         */
        String RECOMMEND_EXPOSE = "Recommend_Expose";

    }

    /**
     * Each constant ends in "=" so a caller can append the id value directly, e.g. "product_id=" +
     * "123" gives "product_id=123".
     */
    public static interface ParamsAnalyticsTracker {

        /**
         * 页面跳转所携带参数
         */
        public static final String _PARAM_COMPANY_ID = "company_id=";

        public static final String _PARAM_PRODUCT_ID = "product_id=";

        public static final String _PARAM_QUOTATION_ID = "quotation_id=";

        public static final String _PARAM_COMMON_ID = "common_id=";

        public static final String _PARAM_RFQ_ID = "rfq_id=";

    }

    /**
     * 页面分析接口
     */
    public static interface PageAnalyticsTracker {

        /**
         * 获取页面详细信息
         */
        public PageTrackInfo getPageInfo();

        /**
         * 设置是否需要做页面跳转统计
         * 
         * @param need
         */
        public void setNeedTrack(boolean need);

        /**
         * 是否需要做页面跳转统计
         */
        public boolean needTrack();

        /**
         * 设置页面信息
         * 
         * @param pageInfo
         */
        public void setPageInfo(PageTrackInfo pageInfo);
    }

    /**
     * Adapts a PageAnalyticsTracker to the TrackPageInfo type that the tracking core accepts.
     */
    private static class MyPageAnalyticsTracker {
        TrackPageInfo mPageInfo;
        PageAnalyticsTracker mTracker;

        /**
         * The page name is read from the tracker on every getPageName call, but the track id and
         * spm-res are copied once here, so later changes to those two on the tracker are not seen;
         * with a null tracker or null page info, mPageInfo stays null.
         */
        public MyPageAnalyticsTracker(final PageAnalyticsTracker tracker) {
            if (tracker != null && tracker.getPageInfo() != null) {
                mPageInfo = new TrackPageInfo() {
                    @Override
                    public String getPageName() {
                        return tracker.getPageInfo().getPageName();
                    }
                };
                mPageInfo.setPageTrackId(tracker.getPageInfo().getPageTrackId());
                mPageInfo.setSpmRes(tracker.getPageInfo().getSpmRes());
            }
        }

        public TrackPageInfo getTrackPageInfo() {
            return mPageInfo;
        }
    }

    public static final String _PAGE_PREFIX = "Page_";
    // ------- spm 相关
    private static final String SPM_CNT_VALUE_PREFIX = "w-";
    private static final String SPM_CNT_KEY = "spm-cnt";
    private static final String SPM_URL_KEY = "spm-url";
    private static final String SPM_CONTROL_VALUE_PREFIX = "w-";
    private static final String SPM_CONTROL = "spm=w-";
    private static final String SPM_CONTROL_KEY = "spm";
    private static final String SPM_DEFAULT_D = "0";
    @Deprecated
    public static final String _TAOBAO_APP_KEY_SC = "YOUR_APP_KEY";
    private static final boolean isTaobaoAnalytics = true;
    // 事件统计key
    public static final String _EVENT_ARGS_BODY_KEY = "ut5";

    // app安装唯一id key
    public static final String _APP_INSTALL_ID_KEY = "app_install_id";
    // app当前配置语言 key
    public static final String _APP_SET_LANGUAGE_KEY = "app_language";

    private static final int STEP_INIT_VALUE = 1;
    public static int mStep = 1;
    public static final String _APP_STEP_KEY = "step";

    public static boolean IS_SHOULD_LOG_GOOGLE = true;
    /**
     * 页面跳转统计
     */
    public static final String _PAGE_ROUTE_TRACK_KEY = "track";
    private static final String mPageRouteId = _PAGE_ROUTE_TRACK_KEY + "=";
    // spm 拼接分隔符
    private static final String sAndSymbol = ",";
    private static String spmId;

    /**
     * Lock object guarding the one-time flip of isNeedInitialTracker in initialAnalyticsTracker.
     */
    public static byte[] sLock = new byte[1];

    /**
     * Starts true and is set false by the first initialAnalyticsTracker call made with an
     * Application context; nothing in this class sets it back to true.
     */
    public static boolean isNeedInitialTracker = true;

    @Deprecated
    public static void setAppInstallId(String appInstallId) {
        AliSCTrackNucleus.getInstance().setAppInstallId(appInstallId);
    }

    /**
     * 初始化数据统计平台
     * 
     * @param context
     * @param isMonkeyEnable 是否是Monkey测试
     * @param channel 渠道
     * @param appKey
     * @param appSecret
     */
    @Deprecated
    public static synchronized void initialAnalyticsTracker(Context context,
                                                            boolean isMonkeyEnable, String channel,
                                                            String appKey, String appSecret) {
        // 仅在Application context 下初始化一次
        if (context instanceof Application) {
            // Only an Application context reaches this block, so calls with an Activity or other
            // context leave the flag unchanged.
            synchronized (sLock) {
                if (isNeedInitialTracker) {
                    isNeedInitialTracker = false;
                }
            }
        }

    }

    /**
     * 销毁统计平台
     */
    @Deprecated
    public static synchronized void destroyAnalyticsTracker() {
        AliSCTrackNucleus.getInstance().clear();
    }

    /**
     * 页面进入统计.
     * 
     * @param object
     * @param tracker
     * @param extendInfo
     */
    @Deprecated
    public static void onAnalyticsTrackPageEnter(final Object object,
                                                 final PageAnalyticsTracker tracker,
                                                 Map<String, String> extendInfo) {
        // A page with no tracker, no page info or an empty page name is not reported; the leave
        // path uses the same guard, so enter and leave stay paired.
        if (null == tracker || null == tracker.getPageInfo()
            || TextUtils.isEmpty(tracker.getPageInfo().getPageName())) {
            return;
        }

        // The caller object passed here is the same one onAnalyticsTrackPageLeave later hands to
        // onPauseAct, and extendInfo is wrapped in a TrackMap.
        AliSCTrackNucleus.getInstance().onResumeAct(object, new MyPageAnalyticsTracker(tracker).getTrackPageInfo(), new TrackMap(extendInfo));
    }

    /**
     * 页面离开统计.
     * 
     * @param object
     * @param tracker
     */
    @Deprecated
    public static void onAnalyticsTrackPageLeave(final Object object,
                                                 final PageAnalyticsTracker tracker) {

        if (null == tracker || null == tracker.getPageInfo()
            || TextUtils.isEmpty(tracker.getPageInfo().getPageName())) {
            return;
        }
        // Only the object is sent on leave; the page info is checked but not passed on.
        AliSCTrackNucleus.getInstance().onPauseAct(object);
    }

    /**
     * 产生一个16进制随机字符串
     */
    private static String getRandomSPMCode() {
        // Hex of a random int: negative values give eight digits in two's complement, so -1 yields
        // "ffffffff" while 255 yields "ff", making the length vary from one to eight characters.
        return Integer.toHexString(new Random().nextInt());
    }

    /**
     * 事件统计
     * 
     * @param category 事件所属模块
     * @param eventId 事件ID，同一模块下的事件ID不可重名
     * @param eventValue 事件优先级，预留字段
     * @param evtLabels 参数可以加自定义的参数<XXX,YYY>
     * 
     */
    @Deprecated
    public static void onAnalyticsTrackEvent(String category, String eventId,
                                             int eventValue,
                                             Pair<String, Object>... evtLabels) {

        HashMap<String, String> extendInfo = new HashMap<String, String>();

        // Labels are copied in argument order, so a repeated key keeps the value of its last pair.
        for (Pair<String, Object> evtLabel : evtLabels) {
            // null 值转为空字符串
            extendInfo.put(evtLabel.first, evtLabel.second != null ? evtLabel.second
                .toString() : "");

        }

        onAnalyticsTrackEvent(category, eventId, extendInfo, eventValue);
    }

    /**
     * 事件统计
     * 
     * @param category
     * @param eventId
     * @param extendInfo
     * @param eventValue
     * @deprecated 请使用{@link #onAnalyticsTrackEventSPM(PageTrackInfo, String, Map, int)}
     */
    @Deprecated
    public static void onAnalyticsTrackEvent(final String category,
                                             final String eventId,
                                             Map<String, String> extendInfo,
                                             int eventValue) {

        // The category is reported as the page name of a throwaway TrackPageInfo, and eventId as
        // the click name.
        AliSCTrackNucleus.getInstance().onClickOnPage(new TrackPageInfo() {
            @Override
            public String getPageName() {
                return category;
            }
        }, eventId, new TrackMap(extendInfo));

    }

    /**
     * @deprecated 请使用{@link #onAnalyticsTrackEventSPM(PageTrackInfo, String, Map, int)}
     */
    @Deprecated
    public static void onAnalyticsTrackEvent(String category, String eventId,
                                             String label, int eventValue) {

        HashMap<String, String> extendInfo = new HashMap<String, String>();
        // The whole label goes under the "ut5" key even when null or empty; the String form of
        // onAnalyticsTrackEventPierced instead drops an empty label.
        extendInfo.put(_EVENT_ARGS_BODY_KEY, label);
        onAnalyticsTrackEvent(category, eventId, extendInfo, eventValue);
    }

    /**
     * 事件统计
     * 
     * @param category 事件所属模块
     * @param eventId 事件ID，同一模块下的事件ID不可重名
     * @param extendInfo 参数可以加自定义的参数<XXX,YYY>
     * @param eventValue 事件优先级，预留字段
     * @deprecated 请使用{@link #onAnalyticsTrackEventSPM(PageTrackInfo, String, Map, int)}
     */
    @Deprecated
    public static void onAnalyticsTrackEventPierced(final String category,
                                                    final String eventId,
                                                    Map<String, String> extendInfo,
                                                    int eventValue) {

        // Same forwarding as the map form of onAnalyticsTrackEvent: category as page name, eventId
        // as click name.
        AliSCTrackNucleus.getInstance().onClickOnPage(new TrackPageInfo() {
            @Override
            public String getPageName() {
                return category;
            }
        }, eventId, new TrackMap(extendInfo));
    }

    /**
     * 事件统计
     * 
     * @deprecated 请使用{@link #onAnalyticsTrackEventSPM(PageTrackInfo, String, Map, int)}
     */
    @Deprecated
    public static void onAnalyticsTrackEventPierced(String category,
                                                    String eventId, String label,
                                                    @Deprecated int eventValue) {

        HashMap<String, String> extendInfo = new HashMap<String, String>();
        // A null or empty label adds no key, so the event is sent with an empty map.
        if (!TextUtils.isEmpty(label)) {
            extendInfo.put(_EVENT_ARGS_BODY_KEY, label);
        }
        onAnalyticsTrackEventPierced(category, eventId, extendInfo, eventValue);
    }

    /**
     * 事件统计
     *
     * @see ExposeTypeContants
     * @param eventId 预定义(商品曝光)
     * @param extendInfo
     * @deprecated 请使用{@link #onAnalyticsTrackEventSPM(PageTrackInfo, String, Map, int)}
     */
    @Deprecated
    public static void onAnalyticsTrackExpoEvent(final String category, final String eventId,
                                                 Map<String, String> extendInfo) {

        // Exposure events go through onClickOnPage exactly like clicks; only the eventId tells
        // them apart.
        AliSCTrackNucleus.getInstance().onClickOnPage(new TrackPageInfo() {
            @Override
            public String getPageName() {
                return category;
            }
        }, eventId, new TrackMap(extendInfo));
    }

    /**
     * 提交自定义 Event
     * 
     * @param eventId
     * @param extendInfo
     * @deprecated 请使用{@link #onAnalyticsTrackEventSPM(PageTrackInfo, String, Map, int)}
     */
    @Deprecated
    public static void onCommitAnalyticsTrackEvent(String eventId,
                                                   Map<String, String> extendInfo) {
        // Custom events carry no page info; only the id and the wrapped map are sent.
        AliSCTrackNucleus.getInstance().onCustomTrack(eventId, new TrackMap(extendInfo));
    }

    /**
     * 登入账号的统计
     */
    @Deprecated
    public static void onAnalyticsUserLogin(final String loginAccount) {
        // Without a separate id, the account string is sent as both account and id.
        final String loginId = loginAccount;
        AliSCTrackNucleus.getInstance().updateUserAccount(loginAccount, loginId);
    }

    /**
     * 登入账号的统计，如果有id信息，请填入id
     */
    @Deprecated
    public static void onAnalyticsUserLogin(final String loginAccount, String loginId) {
        AliSCTrackNucleus.getInstance().updateUserAccount(loginAccount, loginId);
    }

    /**
     * 注册账号的统计
     */
    @Deprecated
    public static void onAnalyticsUserRegister(final String loginAccount) {
        AliSCTrackNucleus.getInstance().registerUser(loginAccount);
    }

    /**
     * 设置渠道
     *
     * @param channel
     */
    @Deprecated
    public static void setChannel(final String channel) {
        AliSCTrackNucleus.getInstance().setChannel(channel);
    }

    /**
     * 配置页面spmid
     * 
     * @param intent 该页面接收到的启动该页面的Intent, 可为空
     * @param spm_url 页面spmid
     * @return 返回Intent, 为了获取一个新的intent。
     */
    public static Intent getBindSpmIntent(Intent intent, String spm_url) {
        // A null intent is replaced by a new empty one, so the returned intent is never null.
        if (intent == null) {
            intent = new Intent();
        }
        // An empty spm_url leaves the intent as it was rather than writing an empty extra.
        if (!TextUtils.isEmpty(spm_url)) {
            intent.putExtra("type_spm_url", spm_url);
        }
        return intent;
    }

    /**
     * 配置页面spmid
     * 
     * @param intent 该页面接收到的启动该页面的Intent, 可为空
     * @param tracker 该页面PageTracker，可为空
     * @return 返回Intent, 为了获取一个新的intent。
     */
    public static Intent getBindSpmIntent(Intent intent, PageTrackInfo tracker) {
        if (intent == null) {
            intent = new Intent();
        }
        if (tracker != null) {
            // Unlike the String overload, the spm id is written even when it is null or empty.
            intent.putExtra("type_spm_url", tracker.getSpmId());
        }
        return intent;
    }

    /**
     * 获取页面spm url
     * 
     * @param intent 该页面接收到的启动该页面的Intent, 可为空
     */
    public static String getIntentSpmUrl(Intent intent) {
        // Reads back the "type_spm_url" extra written by either getBindSpmIntent overload.
        return intent == null ? null : intent.getStringExtra("type_spm_url");
    }

    /**
     * 事件统计
     * 
     * @param tracker 该页面PageTracker
     * @param click 标识埋点的控件
     * @param spm_d spm d位 默认0，指同模块的各个坑位
     * @param extendInfo 事件附带信息
     * @param eventValue 事件优先级，预留字段
     */
    @Deprecated
    public static void onAnalyticsTrackEventSPM(PageTrackInfo tracker, String click,
                                                String spm_d, Map<String, String> extendInfo,
                                                int eventValue) {

        // A null map is treated as empty so the loop and the spm step still run.
        if (null == extendInfo) {
            extendInfo = new HashMap<String, String>();
        }
        StringBuilder buffer = new StringBuilder();
        // Each entry is appended as ",key=value" in the map's iteration order; a null value is
        // appended as the text "null".
        for (String key : extendInfo.keySet()) {
            String value = extendInfo.get(key);
            buffer = buffer.append(sAndSymbol).append(key).append("=")
                .append(value);
        }
        // The spm code is added only when both the page spm id and the click name are non-empty;
        // e.g. spmId "a.b", click "buy", empty spm_d and map {k=v} give ",k=v,spm=w-a.b.buy.0".
        if (!TextUtils.isEmpty(tracker.getSpmId())
            && !TextUtils.isEmpty(click)) {
            if (TextUtils.isEmpty(spm_d)) {
                spm_d = SPM_DEFAULT_D;
            }
            buffer = buffer.append(sAndSymbol).append(SPM_CONTROL)
                .append(tracker.getSpmId()).append(".").append(click).append(".")
                .append(spm_d);
        }
        // The flattened string becomes the label, so the String overload stores it under "ut5",
        // with the page name as category and click as event id.
        onAnalyticsTrackEvent(tracker.getPageName(), click,
            buffer.toString(), eventValue);
    }

    /**
     * 事件统计
     * 
     * @param tracker 该页面PageTracker
     * @param click 标识埋点的控件
     * @param extendInfo 事件附带信息
     * @param eventValue 事件优先级，预留字段
     */
    public static void onAnalyticsTrackEventSPM(PageTrackInfo tracker, String click,
                                                Map<String, String> extendInfo,
                                                int eventValue) {
        // Passing null for spm_d selects the default d position "0".
        onAnalyticsTrackEventSPM(tracker, click, null, extendInfo, eventValue);

    }

    /**
     * 统计Firebase event
     * @param event
     * @param para
     */
    public static void onAnalyticsFirebaseEvent(String event, Map<String, String> para) {

        // When IS_SHOULD_LOG_GOOGLE is false, or no Firebase callback is registered, the event is
        // dropped without error.
        if (IS_SHOULD_LOG_GOOGLE) {
            Bundle bundle = new Bundle();
            // Each map entry becomes a String extra in the Bundle handed to the callback.
            for (Map.Entry<String, String> entry : para.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }

            BusinessTrackInterface businessTrackInterface = BusinessTrackInterface.getInstance();
            if (businessTrackInterface.getFirebaseLogEventCallback() != null) {
                businessTrackInterface.getFirebaseLogEventCallback()
                    .onLogFirebaseEvent(event, bundle);
            }

        }

    }

}
