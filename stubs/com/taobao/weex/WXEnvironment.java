// Stand-in for the Weex SDK, which no registry serves: the engine's environment:
// the application, the device, the log level, the debugging switches and the custom options that
// pages are given.
package com.taobao.weex;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.taobao.weex.utils.LogLevel;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXEnvironment {
    public static final String SYS_VERSION = Build.VERSION.RELEASE;
    public static final String SYS_MODEL = Build.MODEL;
    /** The version of this stand-in's engine. */
    public static final String WXSDK_VERSION = "0.0.0-standin";

    public static volatile LogLevel sLogLevel = LogLevel.DEBUG;
    public static volatile boolean sRemoteDebugMode;
    public static volatile String sRemoteDebugProxyUrl = "";
    public static volatile boolean sDebugServerConnectable;

    static volatile Application sApplication;
    private static final Map<String, String> customOptions = new ConcurrentHashMap<String, String>();

    public static Application getApplication() {
        return sApplication;
    }

    public static boolean isApkDebugable() {
        Application app = sApplication;
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getDiskCacheDir(Context context) {
        if (context == null) {
            return null;
        }
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }

    static void addCustomOptions(String key, String value) {
        if (key != null && value != null) {
            customOptions.put(key, value);
        }
    }

    public static Map<String, String> getCustomOptions() {
        return customOptions;
    }
}
