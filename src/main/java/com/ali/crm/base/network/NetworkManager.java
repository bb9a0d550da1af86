/*
 * Caches the device's active network connection in static state and refreshes it each time the
 * system broadcasts a connectivity change. initNetwork must run first. It reads the current active
 * NetworkInfo, then registers a receiver that calls connect to re-read the state before notifying
 * the single OnNetworkChangedListener. getNetworkType and getNetworkInfo only read the cached
 * value, so they reflect the last refresh rather than a live query.
 */
package com.ali.crm.base.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ali.crm.base.WorkAppContext;

public class NetworkManager {

    /**
     * Returned by getNetworkType when no active network was reported (cached info is null) or the
     * cached connection is not connected.
     */
    public static final int UNCONNECTED = -1;

    private static NetworkInfo networkInfo;

    private static BroadcastReceiver networkReceiver;

    public static NetworkInfo getNetworkInfo() {
        return networkInfo;
    }

    /**
     * The cached NetworkInfo is checked for null and for isConnected before its getType is
     * trusted. For example, a null result from getActiveNetworkInfo yields -1.
     */
    public static int getNetworkType() {
        if (networkInfo != null && networkInfo.isConnected()) {
            return networkInfo.getType();
        } else {
            return UNCONNECTED;
        }
    }

    /**
     * Overwrites the cache directly; the next broadcast or initNetwork call replaces it again.
     */
    public static void setNetworkInfo(NetworkInfo info) {
        networkInfo = info;
    }

    public static BroadcastReceiver getNetworkReceiver() {
        return networkReceiver;
    }

    public static void initNetwork(final OnNetworkChangedListener listener) {
        Context context = WorkAppContext.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, and later reads treat that
        // null as UNCONNECTED.
        networkInfo = manager.getActiveNetworkInfo();

        networkReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The cache is refreshed before the callback, so a listener calling getNetworkType
                // inside onNetworkChanged already sees the new state.
                connect(context);
                listener.onNetworkChanged();
            }
        };

        // The receiver is registered on the application context, and getNetworkReceiver is the
        // only way other code can reach it, for example to unregister it.
        context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void connect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = manager.getActiveNetworkInfo();
    }

    /**
     * 定义网络状态监听器接口，网络发生变化时调用onNetworkChanged方法
     */
    public interface OnNetworkChangedListener {

        public void onNetworkChanged();
    }
}
