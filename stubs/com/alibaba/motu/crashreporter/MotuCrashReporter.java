// Stand-in for the crash reporter SDK, which no registry serves: a plain stand-in. Once enabled it
// logs an uncaught crash (tag "MotuCrash") with the app's details and its listener's extra data,
// then hands the crash on to the handler that was there before; nothing is uploaded.
package com.alibaba.motu.crashreporter;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MotuCrashReporter {
    private static final String TAG = "MotuCrash";
    private static final MotuCrashReporter sInstance = new MotuCrashReporter();

    private volatile String mAppKey;
    private volatile String mAppVersion;
    private volatile String mChannel;
    private volatile String mUserNick;
    private volatile ReporterConfigure mConfigure;
    private volatile IUTCrashCaughtListener mListener;
    private boolean mHandlerInstalled;

    public static MotuCrashReporter getInstance() {
        return sInstance;
    }

    public void enable(Context context, String appId, String appKey, String appVersion, String channel,
                       String userNick, ReporterConfigure configure) {
        mAppKey = appKey;
        mAppVersion = appVersion;
        mChannel = channel;
        mUserNick = userNick;
        mConfigure = configure;
        installHandler();
    }

    public void setCrashCaughtListener(IUTCrashCaughtListener listener) {
        mListener = listener;
    }

    public void setUserNick(String userNick) {
        mUserNick = userNick;
    }

    private synchronized void installHandler() {
        if (mHandlerInstalled) {
            return;
        }
        mHandlerInstalled = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Map<String, Object> extra = null;
                IUTCrashCaughtListener listener = mListener;
                if (listener != null) {
                    try {
                        extra = listener.onCrashCaught(thread, throwable);
                    } catch (Throwable ignored) {
                    }
                }
                Log.e(TAG, "crash in " + thread.getName() + " app=" + mAppKey + " version=" + mAppVersion
                        + " channel=" + mChannel + " user=" + mUserNick + " extra=" + extra, throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
