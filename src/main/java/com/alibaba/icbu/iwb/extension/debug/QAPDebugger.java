/*
 * Process-wide singleton holding debug state: the space and package pairs marked debuggable (apps
 * and packages in separate sets), the debug and dev server addresses, and the log level.
 * Processors write the server info and debuggable entries through getInstance(). The static
 * helpers push the remote proxy URL into WXEnvironment and reload the Weex engine.
 */
package com.alibaba.icbu.iwb.extension.debug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.utils.LogLevel;

import java.util.HashSet;
import java.util.Set;

public final class QAPDebugger {

    @SuppressLint("StaticFieldLeak")
    private static QAPDebugger sQAPDebugger = new QAPDebugger();

    /**
     * Maps an android.util.Log priority to the Weex level: VERBOSE through ERROR map one-to-one.
     * Anything above ERROR, such as Log.ASSERT, turns logging off, and anything below VERBOSE,
     * such as 0, selects ALL. The raw value is also kept for getLogLevel().
     */
    public static void setLogLevel(int level) {
        sLogLevel = level;
        if (level == Log.VERBOSE) {
            WXEnvironment.sLogLevel = LogLevel.VERBOSE;
        } else if (level == Log.DEBUG) {
            WXEnvironment.sLogLevel = LogLevel.DEBUG;
        } else if (level == Log.INFO) {
            WXEnvironment.sLogLevel = LogLevel.INFO;
        } else if (level == Log.WARN) {
            WXEnvironment.sLogLevel = LogLevel.WARN;
        } else if (level == Log.ERROR) {
            WXEnvironment.sLogLevel = LogLevel.ERROR;
        } else if (level > Log.ERROR) {
            WXEnvironment.sLogLevel = LogLevel.OFF;
        } else {
            WXEnvironment.sLogLevel = LogLevel.ALL;
        }
    }

    public static int getLogLevel() {
        return sLogLevel;
    }

    /**
     * Defaults to Log.ERROR, but WXEnvironment.sLogLevel changes only when setLogLevel is called.
     */
    private static int sLogLevel = Log.ERROR;
    public static QAPDebugger getInstance() {
        return sQAPDebugger;
    }
    private final Object sLock = new Object();

    // PC打开的小应用，查看调试信息
    private Set<String> mDebuggableApps = new HashSet<>();
    private Set<String> mDebuggablePackages = new HashSet<>();


    private String devServerUrl = null;
    private String devServerHost = null;
    private String devServerPort = null;

    public static void changeWeexDebuggable(boolean isDebuggable) {
    }

    /**
     * The proxy URL and connectable flag are set before the reload so the reloaded engine picks up
     * the remote debug server; the context argument is not used.
     */
    public static void reloadSDK(Context application, String proxyUrl) {
        WXEnvironment.sRemoteDebugProxyUrl = proxyUrl;
        WXEnvironment.sDebugServerConnectable = true;
        WXSDKEngine.reload();
    }

    private QAPDebugger() {

    }

    public boolean checkAppIsDebuggable(String spaceId, String packageName) {
        return mDebuggableApps.contains(getDebuggableCacheKey(spaceId, packageName));
    }

    public void addDebuggablePackage(String spaceId, String packageName) {
        if (!checkPackageIsDebuggable(spaceId, packageName)) {
            mDebuggablePackages.add(getDebuggableCacheKey(spaceId, packageName));
        }
    }

    public void removeDebuggablePackage(String spaceId, String packageName) {
        if (checkPackageIsDebuggable(spaceId, packageName)) {
            mDebuggablePackages.remove(getDebuggableCacheKey(spaceId, packageName));
        }
    }

    public boolean checkPackageIsDebuggable(String spaceId, String packageName) {
        if (mDebuggablePackages == null) {
            synchronized (sLock) {
                mDebuggablePackages = new HashSet<>();
            }
        }

        return mDebuggablePackages.contains(getDebuggableCacheKey(spaceId, packageName));
    }

    public void addDebuggableApp(String spaceId, String packageName) {
        if (!checkAppIsDebuggable(spaceId, packageName)) {
            mDebuggableApps.add(getDebuggableCacheKey(spaceId, packageName));
        }
    }

    public void removeDebuggableApp(String spaceId, String packageName) {
        if (checkAppIsDebuggable(spaceId, packageName)) {
            mDebuggableApps.remove(getDebuggableCacheKey(spaceId, packageName));
        }
    }

    /**
     * Null or empty input is stored as "", so the getter returns null only before the first call.
     */
    public void setDevServerURL(@Nullable String serverURL) {
        if (TextUtils.isEmpty(serverURL)) {
            devServerUrl = "";
        } else {
            devServerUrl = serverURL;
        }
    }

    @Nullable
    public String getDevServerURL() {
        return devServerUrl;
    }

    /**
     * An empty host clears both values to "" whatever the port is; a host with an empty port keeps
     * the host and stores "" as the port.
     */
    public void setDebugServerInfo(@Nullable String srvHost, @Nullable String srvPort) {
        if (TextUtils.isEmpty(srvHost)) {
            devServerHost = "";
            devServerPort = "";
        } else {
            devServerHost = srvHost;

            if (TextUtils.isEmpty(srvPort)) {
                devServerPort = "";
            } else {
                devServerPort = srvPort;
            }
        }
    }

    @Nullable
    public String getDebugServerHost() {
        return devServerHost;
    }

    @Nullable
    public String getDebugServerPort() {
        return devServerPort;
    }

    /**
     * Joins with an underscore, so space "s1" and package "p" give "s1_p"; a null part becomes the
     * text "null" through string concatenation.
     */
    private String getDebuggableCacheKey(String spaceId, String packageName) {
        return spaceId + "_" + packageName;
    }
}
