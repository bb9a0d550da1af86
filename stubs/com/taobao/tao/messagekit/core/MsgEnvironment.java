// Stand-in for the live-room messaging SDK, which no registry serves: binds the message service to the
// app and learns who the user is (asked on each message sent).
package com.taobao.tao.messagekit.core;

import android.app.Application;

import java.util.Map;

public final class MsgEnvironment {
    public interface IInfo {
        String returnUserId();

        String returnToken();
    }

    private static Application application;
    private static String deviceId;
    private static String appKey;
    private static Map<Integer, String> services;
    private static IInfo info;

    private MsgEnvironment() {
    }

    public static void bind(Application app, String deviceID, String key, Map<Integer, String> serviceNames, IInfo userInfo) {
        application = app;
        deviceId = deviceID;
        appKey = key;
        services = serviceNames;
        info = userInfo;
    }

    public static Application getApplication() {
        return application;
    }

    /** The bound user's id, or null when nothing is bound or nobody is signed in. */
    public static String getUserId() {
        IInfo current = info;
        return current == null ? null : current.returnUserId();
    }
}
