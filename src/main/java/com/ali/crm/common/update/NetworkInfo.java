package com.ali.crm.common.update;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * The device's current network for the updater: Wi-Fi, mobile or none.
 */
public class NetworkInfo {

    public static final int NET_TYPE_NONE = 0;
    public static final int NET_TYPE_WIFI = 1;
    public static final int NET_TYPE_MOBILE = 2;

    public static int getCurrentNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
        if (active == null || !active.isConnected()) {
            return NET_TYPE_NONE;
        }
        return active.getType() == ConnectivityManager.TYPE_WIFI ? NET_TYPE_WIFI : NET_TYPE_MOBILE;
    }
}
