/*
 * Collects device, app, locale, network and display details and records each one as a named
 * parameter in DefaultParamsUtil through addColletionParam. getHashCollectedInfo hands back
 * DefaultParamsUtil's app parameter map. initAppCollectedInfo does the bulk collection in one
 * pass, while setLanguageSetting and setDisplayMetrics later pass new values for single entries.
 * getNetworkType and initNetworkType only compute the current connection type and do not record
 * it. sDeviceId is the one piece of state kept here, and getDeviceId reads it back.
 */
package android.alibaba.support;

import android.alibaba.support.ocean.api.DefaultParamsUtil;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.support.util.LocaleUtil;
import android.alibaba.support.util.LogUtil;
import android.alibaba.support.util.NetworkUtil;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.intl.android.network.util.AndroidUtil;

import java.util.HashMap;

/**
 * 接口访问生成签名时的业务参数收集器.<br>
 * 该类只能存放sys.或session.<br>
 * 对于其它的参数则用@DefaultParamsUtil来替代.<br>
 * TODO 待对外提供一个获取所有参数的接口.
 *
 */
@SuppressWarnings("unused")
public class AppCollectedInfoUtil {
    public static final String _KEY_DEVICE_ID = "deviceId"; //创建设备id
    public static final String _KEY_VERSION_CODE = "versionCode";
    public static final String _KEY_VERSION_NAME = "versionName"; //app内部版本号
    public static final String _KEY_CHANNEL_ID = "channelId"; //链接id
    public static final String _KEY_LANGUAGE = "language"; //语言
    public static final String _KEY_OS_VERSION = "opVersion"; //操作系统版本号
    public static final String _KEY_COUNTRY_CODE = "countryCode";//country 的缩写 中国(cn)...
    public static final String _KEY_LOCALE_CODE = "localeCode"; //区域码id 中国(86)...
    public static final String _KEY_TIME_ZONE = "timeZone"; //时区
    public static final String _KEY_NETWORK = "network"; //联网类型 wifi、3g等
    public static final String _KEY_DEVICE_MODEL = "deviceModel";//设备型号
    public static final String _KEY_DISPLAY_W = "displayWidth"; //一面的宽度
    public static final String _KEY_DISPLAY_H = "displayHeight";//一面的高度
    public static final String _KEY_DENSITY = "dpScaling";      //显示缩放因子
    public static final String NETWORK_WIFI = "wifi";
    public static final String NETWORK_MOBILE = "mobile";
    public static final String NETWORK_2G = "2G";
    public static final String NETWORK_3G = "3G";
    public static final String NETWORK_4G = "4G";
    public static final String NETWORK_NO_NET = "no_net";

    /**
     * Holds the deviceId argument of the last initAppCollectedInfo call, even when that argument
     * was empty.
     */
    private static String sDeviceId = null; // 设备id

    /**
     * @param appContext
     * @param deviceId
     * @param channelId
     * @param lang
     */
    public static boolean initAppCollectedInfo(Context appContext, String deviceId, String channelId, String lang) {
        // Stored before the cache fallback below, so sDeviceId keeps the caller's value rather
        // than the cached one.
        sDeviceId = deviceId;
        Context context = null;
        // An Application is used as given, and any other Context is swapped for its application
        // context. The version, network and display lookups below use this context.
        if (appContext instanceof Application) {
            context = appContext;
        } else {
            context = appContext.getApplicationContext();
        }
        // 0. 设备相关
        if (TextUtils.isEmpty(deviceId)) {
            // An empty id falls back to the one cached under deviceId in the default store, which
            // is itself empty if it was never saved.
            deviceId = AppCacheSharedPreferences.getCacheString(appContext, _KEY_DEVICE_ID);
        }
        addColletionParam(_KEY_DEVICE_ID, deviceId);
        // The same id goes out under both names, so either key finds it.
        addColletionParam("device_id", deviceId);

        // 1. app version
        addColletionParam(_KEY_VERSION_CODE, ApplicationUtil.getVersionCode(context));
        addColletionParam(_KEY_VERSION_NAME, ApplicationUtil.getVersion(context));

        // 2. language
        addColletionParam(_KEY_CHANNEL_ID, channelId);
        addColletionParam(_KEY_LANGUAGE, lang);

        // 3. o/s
        String osV = "android " + Build.VERSION.RELEASE;
        addColletionParam(_KEY_OS_VERSION, osV);

        // 4.country
        String sCountryCode = AndroidUtil.getLocaleCountryInfo(appContext);
        if (TextUtils.isEmpty(sCountryCode)) {
            // A device whose locale gives no country is reported as us.
            sCountryCode = "us";
        }
        addColletionParam(_KEY_COUNTRY_CODE, sCountryCode);

        //code
        String code = LocaleUtil.getSystemLocaleCode();
        addColletionParam(_KEY_LOCALE_CODE, code);

        //5.timezone
        String timeZone = LocaleUtil.getTimeZone();
        addColletionParam(_KEY_TIME_ZONE, timeZone);

        // 6. network
        String network = getNetworkType(context);
        addColletionParam(_KEY_NETWORK, network);

        //7. devicemodel
        String tDeviceModel = Build.MODEL;
        addColletionParam(_KEY_DEVICE_MODEL, tDeviceModel);

        //8.DisplayMetrics
        DisplayMetrics mDisplayMetrics = context.getResources().getDisplayMetrics();
        int h = mDisplayMetrics.heightPixels;
        int w = mDisplayMetrics.widthPixels;
        float d = mDisplayMetrics.density;
        // Width and height go out as decimal text, so 1080 and 1920 become "1080" and "1920"; a
        // density of 3.0f becomes "3.0".
        setDisplayMetrics(w, h);
        addColletionParam(_KEY_DENSITY, String.valueOf(d));

        // Returns true whenever it finishes; failures surface as thrown exceptions, not as false.
        return true;
    }

    /**
     * 存储DisplayMetrics中参数值
     * @param displayWidth
     * @param displayHeight
     */
    public static void setDisplayMetrics(int displayWidth, int displayHeight) {
        addColletionParam(_KEY_DISPLAY_W, String.valueOf(displayWidth));
        addColletionParam(_KEY_DISPLAY_H, String.valueOf(displayHeight));
    }

    public static HashMap<String, String> getHashCollectedInfo() {
        return DefaultParamsUtil.getAppDefaultParams(false);
    }

    /**
     * 初始化app显示的区域长宽信息
     *
     * @param context
     */
    @Deprecated
    public static void initDeviceDisplayMatrix(Context context) {

    }

    /**
     * @param context
     * @param deviceId
     * @return
     */
    @Deprecated
    public static String getDeviceId(Context context, String deviceId) {
        // The deviceId argument is ignored; an empty sDeviceId falls back to ApplicationUtil's id.
        return TextUtils.isEmpty(sDeviceId) ?
                ApplicationUtil.getDeviceId(context)
                : sDeviceId;
    }

    /**
     * 语言设置
     *
     * @param lang
     */
    public static void setLanguageSetting(String lang) {
        // An empty or null language makes no call at all.
        if (!TextUtils.isEmpty(lang)) {
            addColletionParam(_KEY_LANGUAGE, lang);
        }
    }

    /**
     * 获取网络类型
     *
     * @param context
     * @return
     */
    public static String getNetworkType(Context context) {
        // Stays no_net when context is null or no network is active.
        String sNetworkType = NETWORK_NO_NET;

        if (context == null) {
            return sNetworkType;
        }
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connMgr.getActiveNetworkInfo();
        if (mNetworkInfo == null) {
            return sNetworkType;
        }

        // Any active type other than mobile keeps wifi, so an Ethernet connection, for example, is
        // reported as wifi.
        sNetworkType = NETWORK_WIFI;
        switch (mNetworkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                sNetworkType = NetworkUtil.getNetworkType(context);
                // Only the unknown answer is mapped to mobile; any other NetworkUtil result is
                // passed on as is.
                if ("unknown".equals(sNetworkType)) {
                    sNetworkType = NETWORK_MOBILE;
                }
                break;
            case ConnectivityManager.TYPE_WIFI:
                sNetworkType = NETWORK_WIFI;
                break;
            default:
                break;
        }
        LogUtil.d("cgm", "cgm network " + sNetworkType);
        return sNetworkType;
    }

    /**
     * 请求更新网络参数
     *
     * @param context
     * @return
     */
    public static String initNetworkType(Context context) {
        // Unlike initAppCollectedInfo, this does not record the result as a parameter.
        String network = getNetworkType(context);
        return network;
    }


    private static void addColletionParam(String name, String value) {
        // Empty names are dropped, while values go through unchanged, null and empty ones
        // included.
        if (!TextUtils.isEmpty(name)) {
            DefaultParamsUtil.addParam(name, value);
        }
    }
}
