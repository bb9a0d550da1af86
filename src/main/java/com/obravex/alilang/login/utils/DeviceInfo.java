/*
 * Captures device and app details on each init call and serves them through a static instance. The
 * constructor copies the Build model, brand and release, then reads this package's PackageInfo.
 * getInstance returns null until init has run, and each later init replaces the previous instance.
 */
package com.obravex.alilang.login.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

public class DeviceInfo {

    private static final String LOG_TAG = LogUtils.makeLogTag(DeviceInfo.class);

    private static DeviceInfo sInstance = null;
    private String model = null;
    private String brand = null;
    private String osVersion = null;
    private int versionCode;
    private String versionName = null;
    private String pkgName = null;
    private String osType = null;

    private DeviceInfo(Context context) {
        initTelephonyInfo(context);
        initPackageInfo(context);
    }

    private void initPackageInfo(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
            pkgName = packageInfo.packageName;

            osType = "android";
            // 判断是否为 YunOS 系统
            if (!TextUtils.isEmpty(System.getProperty("ro.yunos.version"))) {
                // Chosen only when the Java system property ro.yunos.version is non-empty;
                // otherwise osType stays "android".
                osType = "android_yunos";
            }
        } catch (PackageManager.NameNotFoundException e) {
            // When the package lookup fails, versionName, pkgName and osType stay null and
            // versionCode stays 0, while the Build fields are still set.
            LogUtils.d(LOG_TAG, "Failed to init package info");
        }
    }

    private void initTelephonyInfo(Context context) {
        model = Build.MODEL;
        brand = Build.BRAND;
        osVersion = Build.VERSION.RELEASE;
    }

    public static DeviceInfo getInstance() {
        return sInstance;
    }

    public static void init(Context context) {
        sInstance = new DeviceInfo(context);
    }

    public String getModel() {
        return model;
    }

    public String getBrand() {
        return brand;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getOsType() {
        return osType;
    }
}
