/*
 * Holds process-wide Weex settings in one lazily created instance, plus a static flag recording
 * whether initialization succeeded. WeexModule writes the agent, the URL flag and the debug flag
 * into this instance, and readers fetch them through getsInstance.
 */
package com.alibaba.android.intl.weex;

import android.text.TextUtils;

public class WeexContext {

    public static boolean hasWeexInitSuccess = false;

    private String mWeexAgent;

    private boolean supportAllUrlAsWeexUrl = false;

    public boolean supportRemoteDebug = false;

    private WeexContext() {}

    /**
     * Creates the instance on first call. The second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static WeexContext getsInstance() {
        if (sInstance == null) {
            synchronized (WeexContext.class) {
                if (sInstance == null) {
                    sInstance = new WeexContext();
                }
            }
        }
        return sInstance;
    }

    private static WeexContext sInstance = null;

    public void setSupportAllUrlAsWeexUrl(boolean supportAllUrlAsWeexUrl) {
        this.supportAllUrlAsWeexUrl = supportAllUrlAsWeexUrl;
    }

    public boolean isSupportAllUrlAsWeexUrl() {
        return supportAllUrlAsWeexUrl;
    }

    public void setWeexAgent(String agent) {
        mWeexAgent = agent;
    }

    public String getWeexAgent() {
        // A null or empty agent falls back to the fixed default, so callers never get null or an
        // empty string.
        return TextUtils.isEmpty(mWeexAgent) ? "ICBUWeexContainer/1.0" : mWeexAgent;
    }
}
