/*
 * Tells the AppEx server over HTTP GET that this device's socket server has come up or gone away.
 * The URL is built from the server host, the device IP from NetworkStateUtil and the port the
 * server bound. Requests go to URLConnectionWorker without waiting, and the outcome is only
 * logged, so callers never learn whether registration worked.
 */
package com.prirovio.appex.socketserver;

import com.prirovio.appex.AppEx;
import com.prirovio.appex.common.LogUtil;
import com.prirovio.appex.common.NetworkStateUtil;

import java.io.IOException;

/**
 * Lifecycle Manager
 */
public class LifeCycleManager {

    public static void notifyDeviceAdded() {
        String ip = AppEx.getAppexServerHost();
        notifyDeviceAdded(ip, NetworkStateUtil.myIP(), RawSocketServer.getPort());
    }

    public static void notifyDeviceAdded(String serverHost, String appExHost, int appExPort) {
        String bind = "http://%s/android/ip/%s/port/%s";
        String url = String.format(bind, serverHost, appExHost, appExPort);
        notify(url);
    }

    public static void notifyDeviceRemoved() {
        String ip = AppEx.getAppexServerHost();
        notifyDeviceRemoved(ip, NetworkStateUtil.myIP(), RawSocketServer.getPort());
    }

    public static void notifyDeviceRemoved(String serverHost, String appExHost, int appExPort) {
        String unbind = "http://%s/android/unregister/ip/%s";
        String deviceIP = appExHost + ":" + appExPort;
        String url = String.format(unbind, serverHost, deviceIP);
        notify(url);
    }

    private static void notify(String url) {
        URLConnectionWorker.HttpRequest request = URLConnectionWorker.HttpRequest.newBuilder().method(URLConnectionWorker.HttpMethod.GET)
                .url(url).build();
        // Both callbacks only log at error level, and a failed request is not retried.
        URLConnectionWorker.get().submit(request, new URLConnectionWorker.Callback() {

            @Override
            public void onResponse(URLConnectionWorker.HttpResponse result) {
                LogUtil.e("AppEx Server: " + new String(result.body));
            }

            @Override
            public void onFailure(IOException e) {
                LogUtil.e("AppEx Server: " + e.toString());
            }
        });
    }
}
