/*
 * Static helpers for the one-step flow: check whether the package in Alilang_Package_Name can be
 * launched, open it through a view URI that carries the session's eventId, or open the download
 * address instead. Each failure comes back as false rather than as an exception.
 */
package com.obravex.alilang.login.login.onestep;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.obravex.alilang.login.utils.LogUtils;

public class OneStepUtils {
    private final static String TAG = "OneStepUtils";
    public static String Alilang_Package_Name = "com.alibaba.android.security.activity";
    private static String Alilang_OneStep_Launch_Scheme = "alilang://qrAuth?existApp=true&eventId=%s";
    private static String Alilang_Download_Url = "https://download.example";

    /**
     * Returns true only when the package manager gives a launch intent, so an installed package
     * without a launchable activity also returns false. Any exception is logged and counted as not
     * installed.
     */
    public static boolean checkAlilangIsInstalled(Context context) {
        boolean result = false;
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        try {
            Intent i = packageManager.getLaunchIntentForPackage(Alilang_Package_Name);
            if (i != null) {
                result = true;
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "install check execption " + e.getMessage());
        }
        return result;
    }

    public static boolean launchAlilang(Context context, OneStepSessionData data) {
        boolean result = true;
        try {
            // The eventId replaces %s in the scheme, and a null eventId becomes the text "null". A
            // null data object throws inside the try and returns false.
            String launchScheme = String.format(Alilang_OneStep_Launch_Scheme, data.eventId);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(launchScheme));
            // NEW_TASK lets a non-Activity context start the activity. If nothing handles the URI,
            // startActivity throws and the method returns false.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public static boolean openAlilangDownloadUrl(Context context) {
        boolean result = true;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Alilang_Download_Url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
