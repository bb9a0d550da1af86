package com.alibaba.icbu.iwb.extension.container.h5;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * H5 容器的网络状态判断
 */
public class QAPNetworkApi {

    /**
     * True when the device has a connected network.
     */
    public static boolean checkNetworkStatus(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
