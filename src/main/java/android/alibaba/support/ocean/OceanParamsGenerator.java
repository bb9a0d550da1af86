/*
 * Keeps one process-wide set of device and app parameters (device id, version, language, channel,
 * country, screen size, model, OS version and network type) as name-value strings. initialize
 * fills the set once from a Context and a RequestExtraProvider. Later calls to changeLanguage,
 * changeChannel, notifyNetworkChanged, setDisplayMetrics or putParam update single entries. Every
 * write goes through internalPut, which keeps two maps in step: one with raw values and one with
 * the same values URI-encoded. getNetworkType and getMobileName map Android connectivity info to
 * short labels such as wifi, 2G, 3G or 4G.
 */
package android.alibaba.support.ocean;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.icbu.android.ocean.RequestExtraProvider;
import com.alibaba.intl.android.network.util.AndroidUtil;
import com.alibaba.intl.android.network.util.LogUtil;

import java.util.HashMap;

public class OceanParamsGenerator {

    /**
     * Separate locks serialize the read-compare-write steps in changeLanguage and changeChannel.
     * They do not guard the other writers of the maps.
     */
    private final Object mLanguageLocker = new Object();
    private final Object mChannelLocker = new Object();

    /**
     * Set only at the end of initialize, so a call with a null context leaves it false and the
     * next call tries again.
     */
    private boolean isInitialize = false;
    /**
     * Raw values keyed by parameter name. A null value is stored as an empty string, and empty
     * keys are never stored.
     */
    private final HashMap<String, String> mArrayNameValuePair = new HashMap<String, String>();
    /**
     * The same keys as the raw map, with values passed through Uri.encode; for example, "android
     * 9" is stored as "android%209".
     */
    private final HashMap<String, String> mArrayNameValuePairEncode = new HashMap<String, String>();

    private static class InstanceHolder {
        // 用lazy的方式只有在调用时才会loadClass, 初始化，并创建唯一的实例
        static final OceanParamsGenerator sInstance = new OceanParamsGenerator();
    }

    private OceanParamsGenerator() {}

    public static final OceanParamsGenerator getInstance() {
        // 获得内部类的唯一实例。JVM保证了实例的唯一性
        return InstanceHolder.sInstance;
    }

    public boolean isInitialize() {
        return isInitialize;
    }

    /**
     * The synchronized lock plus the isInitialize check mean only the first call with a non-null
     * context fills the maps; later changes must go through the change or put methods.
     * requestExtraProvider must be non-null, since its getters are called directly.
     */
    public synchronized void initialize(Context context, RequestExtraProvider requestExtraProvider) {
        if (!isInitialize() && context != null) {
            final String sVersionCode = String.valueOf(AndroidUtil.getVerCode(context));
            final String sDeviceId = requestExtraProvider.getDeviceId(context);

            internalPut(_KEY_DEVICE_ID, sDeviceId);
            // The device id is stored under both the deviceId key and the device_id key.
            internalPut("device_id", sDeviceId);
            internalPut(_KEY_VERSION_CODE, sVersionCode);
            internalPut(_KEY_VERSION_NAME, AndroidUtil.getVerName(context));
            // On the first call no language is stored yet, so changeLanguage writes the given
            // value even if it is empty.
            changeLanguage(requestExtraProvider.getLanguage(context));
            changeChannel(requestExtraProvider.getChannel(context));

            String iso = AndroidUtil.getLocaleCountryInfo(context);
            // An empty or null country falls back to "us".
            if (TextUtils.isEmpty(iso)) {
                iso = "us";
            }

            internalPut(_KEY_COUNTRY_CODE, iso);
            notifyNetworkChanged(context);
            setDisplayMetrics(context);
            internalPut(_KEY_DEVICE_MODEL, Build.MODEL);
            // For example, release 9 gives "android 9".
            String mobileVer = "android " + Build.VERSION.RELEASE;
            internalPut(_KEY_OS_VERSION, mobileVer);

            isInitialize = true;
        }
    }

    /**
     * Reads the current screen size and density. The width goes under both displayWidth and
     * deviceWidth; for example, 1080x1920 at density 3.0 stores 1080, 1920, "3.0" and 1080.
     */
    public void setDisplayMetrics(final Context context) {
        final Resources resources = context.getResources();
        if (resources != null) {
            final DisplayMetrics mDisplayMetrics = resources.getDisplayMetrics();
            final int height = mDisplayMetrics.heightPixels;
            final int width = mDisplayMetrics.widthPixels;
            final float density = mDisplayMetrics.density;
            internalPut(_KEY_DISPLAY_W, String.valueOf(width));
            internalPut(_KEY_DISPLAY_H, String.valueOf(height));
            internalPut(_KEY_DENSITY, String.valueOf(density));
            internalPut(_KEY_DEVICE_W, String.valueOf(width));
        }
    }

    public void changeLanguage(final String language) {
        synchronized (mLanguageLocker) {
            // 要做优化，新值之前不指定语言时，不做更改
            final String oldLanguageString = getParam(_KEY_LANGUAGE);
            // Once a language exists, empty input or the same value leaves it unchanged. With no
            // stored language, any value is written, and a null value becomes an empty string in
            // internalPut.
            if (oldLanguageString != null) {
                if (TextUtils.isEmpty(language)) { // 无语言指定
                    return;
                }
                if (oldLanguageString.equals(language)) { // 指定语言不变
                    return;
                }
            }
            internalPut(_KEY_LANGUAGE, language);
        }
    }

    public void changeChannel(final String channel) {
        synchronized (mChannelLocker) {
            final String oldChannelString = getParam(_KEY_CHANNEL_ID);
            // Same rule as changeLanguage: the first write always happens, and after that only a
            // non-empty, different channel replaces the stored one.
            if (oldChannelString != null) {
                if (TextUtils.isEmpty(channel)) { // 无渠道号码指定
                    return;
                }
                if (oldChannelString.equals(channel)) { // 渠道号码一致不变
                    return;
                }
            }
            internalPut(_KEY_CHANNEL_ID, channel);
        }
    }

    public void notifyNetworkChanged(final Context context) {
        final String network = getNetworkType(context);
        // getNetworkType reports no_net rather than null when there is no connection, so losing
        // the network overwrites the stored value with no_net.
        if (network != null) {
            putParam(_KEY_NETWORK, network);
        }
    }

    public void putParam(final String paramName, final String paramValue) {
        internalPut(paramName, paramValue);
    }

    private void internalPut(final String paramName, final String paramValue) {
        // Null or empty names are dropped without notice. Both maps receive every accepted pair,
        // so they always hold the same keys.
        if (!TextUtils.isEmpty(paramName)) {
            final String value = paramValue == null ? "" : paramValue;
            mArrayNameValuePair.put(paramName, value);
            mArrayNameValuePairEncode.put(paramName, Uri.encode(value));
        }
    }

    public String getParam(final String paramName) {
        return mArrayNameValuePair.get(paramName);
    }

    /**
     * Returns the live map itself, so a caller's edits affect later reads.
     */
    public HashMap<String, String> getAppParams() {
        return mArrayNameValuePair;
    }

    /**
     * Also the live map, so values put here directly bypass encoding and the raw map.
     */
    public HashMap<String, String> getAppParamsWithEncode() {
        return mArrayNameValuePairEncode;
    }

    /*******************************************************************************************/

    public static final String _KEY_DEVICE_ID = "deviceId";
    public static final String _KEY_VERSION_CODE = "versionCode";
    public static final String _KEY_VERSION_NAME = "versionName";
    public static final String _KEY_CHANNEL_ID = "channelId";
    public static final String _KEY_COUNTRY_CODE = "countryCode";
    public static final String _KEY_LANGUAGE = "language"; // 存储语言
    public static final String _KEY_DISPLAY_W = "displayWidth"; // 存储显示宽度
    public static final String _KEY_DISPLAY_H = "displayHeight"; // 存储显示高度
    public static final String _KEY_DENSITY = "dpScaling"; // 存储屏幕密度
    public static final String _KEY_DEVICE_W = "deviceWidth"; // 存储屏幕宽度
    public static final String _KEY_DEVICE_MODEL = "deviceModel"; // 存储手机型号
    public static final String _KEY_OS_VERSION = "opVersion"; // 存储操作系统版本
    public static final String _KEY_NETWORK = "network"; // 存储网络状态

    /*******************************************************************************************/

    public static final String NETWORK_2G = "2G";
    public static final String NETWORK_3G = "3G";
    public static final String NETWORK_4G = "4G";
    public static final String NETWORK_MOBILE = "mobile";
    public static final String NETWORK_WIFI = "wifi";
    public static final String NETWORK_NO_NET = "no_net";


    /**
     * Network type is unknown
     */
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    /**
     * Current network is GPRS
     */
    public static final int NETWORK_TYPE_GPRS = 1;
    /**
     * Current network is EDGE
     */
    public static final int NETWORK_TYPE_EDGE = 2;
    /**
     * Current network is UMTS
     */
    public static final int NETWORK_TYPE_UMTS = 3;
    /**
     * Current network is CDMA: Either IS95A or IS95B
     */
    public static final int NETWORK_TYPE_CDMA = 4;
    /**
     * Current network is EVDO revision 0
     */
    public static final int NETWORK_TYPE_EVDO_0 = 5;
    /**
     * Current network is EVDO revision A
     */
    public static final int NETWORK_TYPE_EVDO_A = 6;
    /**
     * Current network is 1xRTT
     */
    public static final int NETWORK_TYPE_1xRTT = 7;

    /**
     * Current network is HSDPA
     */
    public static final int NETWORK_TYPE_HSDPA = 8;
    /**
     * Current network is HSUPA
     */
    public static final int NETWORK_TYPE_HSUPA = 9;
    /**
     * Current network is HSPA
     */
    public static final int NETWORK_TYPE_HSPA = 10;
    /**
     * Current network is iDen
     */
    public static final int NETWORK_TYPE_IDEN = 11;
    /**
     * Current network is EVDO revision B
     */
    public static final int NETWORK_TYPE_EVDO_B = 12;
    /**
     * Current network is LTE
     */
    public static final int NETWORK_TYPE_LTE = 13;
    /**
     * Current network is eHRPD
     */
    public static final int NETWORK_TYPE_EHRPD = 14;
    /**
     * Current network is HSPA+
     */
    public static final int NETWORK_TYPE_HSPAP = 15;

    /**
     * Returns no_net for a null context, a missing ConnectivityManager or no active network.
     * Otherwise it starts from wifi, so any type other than mobile reports wifi, and a mobile
     * connection is graded by getMobileName.
     */
    public static String getNetworkType( final Context context) {
        String networkString = NETWORK_NO_NET;
        if (context == null) {
            return NETWORK_NO_NET;
        }
        final ConnectivityManager mConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) {
            return NETWORK_NO_NET;
        }
        final NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo == null) {
            return NETWORK_NO_NET;
        }
        networkString = NETWORK_WIFI;
        switch (mNetworkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                networkString = getMobileName(mNetworkInfo);
                break;
            case ConnectivityManager.TYPE_WIFI:
                networkString = NETWORK_WIFI;
            default:
                break;
        }
        LogUtil.d("cgm", "getNetworkType " + networkString);
        return networkString;
    }

    /**
     * Compares getSubtype against the int constants above. For example, subtype 13 gives 4G, 8
     * gives 3G, and 2 gives 2G, while 0 or any unlisted value gives mobile, as does a null info.
     */
    public static String getMobileName(final NetworkInfo info) {
        String res = OceanParamsGenerator.NETWORK_MOBILE;
        if (info != null) {
            switch (info.getSubtype()) {
                case OceanParamsGenerator.NETWORK_TYPE_GPRS:
                case OceanParamsGenerator.NETWORK_TYPE_EDGE:
                case OceanParamsGenerator.NETWORK_TYPE_CDMA:
                case OceanParamsGenerator.NETWORK_TYPE_1xRTT:
                case OceanParamsGenerator.NETWORK_TYPE_IDEN:
                    res = OceanParamsGenerator.NETWORK_2G;
                    break;
                case OceanParamsGenerator.NETWORK_TYPE_UMTS:
                case OceanParamsGenerator.NETWORK_TYPE_EVDO_0:
                case OceanParamsGenerator.NETWORK_TYPE_EVDO_A:
                case OceanParamsGenerator.NETWORK_TYPE_HSDPA:
                case OceanParamsGenerator.NETWORK_TYPE_HSUPA:
                case OceanParamsGenerator.NETWORK_TYPE_HSPA:
                case OceanParamsGenerator.NETWORK_TYPE_EVDO_B:
                case OceanParamsGenerator.NETWORK_TYPE_EHRPD:
                case OceanParamsGenerator.NETWORK_TYPE_HSPAP:
                    res = OceanParamsGenerator.NETWORK_3G;
                    break;
                case OceanParamsGenerator.NETWORK_TYPE_LTE:
                    res = OceanParamsGenerator.NETWORK_4G;
                    break;
                default:
                    res = OceanParamsGenerator.NETWORK_MOBILE;
                    break;
            }
        }

        return res;
    }

}
