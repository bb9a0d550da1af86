package com.ali.crm.common.platform.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ali.crm.common.platform.PlatformConfiguration;
import com.ali.crm.common.platform.config.AppConfigFactory;
import com.ali.crm.common.platform.constants.PlatformConstants;
import com.ut.device.UTDevice;

/**
 * The device and app facts that requests carry: device id, model, brand, OS version, screen, app
 * version and ttid. Phone identifiers (IMEI, IMSI, number) are read where the device grants them,
 * else empty.
 */
public class TelephoneInfoHelper {

    private static TelephoneInfoHelper instance;

    private final Context context;

    private TelephoneInfoHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The helper of the application given to PlatformConfiguration.init; before that (the launch screen makes
     * its helper while the platform is still being set up), the one made by getTelephoneHelper(context).
     */
    public static TelephoneInfoHelper getTelephoneHelper() {
        try {
            return getTelephoneHelper(PlatformConfiguration.getApplication());
        } catch (RuntimeException notYetSetUp) {
            synchronized (TelephoneInfoHelper.class) {
                if (instance == null) {
                    throw notYetSetUp;
                }
                return instance;
            }
        }
    }

    public static synchronized TelephoneInfoHelper getTelephoneHelper(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new TelephoneInfoHelper(app);
        }
        return instance;
    }

    public static String getIMEIOnly() {
        return getTelephoneHelper().getIMEI();
    }

    /**
     * The app's device id (made once on the device and kept).
     */
    public String deviceId() {
        return UTDevice.getUtdid(context);
    }

    public String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return StringUtil.replaceNullToEmptyString(tm == null ? null : tm.getDeviceId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public String getIMSI() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return StringUtil.replaceNullToEmptyString(tm == null ? null : tm.getSubscriberId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public String getNumer() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return StringUtil.replaceNullToEmptyString(tm == null ? null : tm.getLine1Number());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * The app's package name.
     */
    public String getM_Product() {
        return context.getPackageName();
    }

    public String getProductId() {
        return PlatformConstants.OS_TYPE;
    }

    public String getProductVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public String getProductVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    /**
     * channel@product_android_version, for example 600000@com.ali.crm.base_android_3.2.0.
     */
    public String getTTID() {
        return AppConfigFactory.getAppConfig().getChannelId() + "@" + getM_Product() + "_android_"
                + getProductVersionName();
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getMtype() {
        return Build.MODEL;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    /**
     * width*height in pixels.
     */
    public String getResoulution() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getM_ScreenWidth() {
        return getScreenWidth();
    }

    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
