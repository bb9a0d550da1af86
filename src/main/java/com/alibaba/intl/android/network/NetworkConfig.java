/*
 * Holds the user agent and a hook flag for network requests. A lazily created shared instance is
 * the fallback whenever NetworkManager has no config of its own.
 */
package com.alibaba.intl.android.network;

import android.text.TextUtils;

public class NetworkConfig {

    public  static final String DEFAULT_USER_AGENT = "AliApp(EA/3.3.1 android; android OS 4.0; en_alibaba)";

    private String userAgent;

    private boolean isHookEnabled = false;

    static class InstanceHolder {
        static NetworkConfig instance = new NetworkConfig();
    }

    static NetworkConfig getDefaultConfig() {
        return InstanceHolder.instance;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public boolean isHookEnabled() {
        return isHookEnabled;
    }

    public void setHookEnabled(boolean isHookable) {
        this.isHookEnabled = isHookable;
    }

    public String getUserAgent() {
        // A null or empty user agent falls back to DEFAULT_USER_AGENT, so this getter always
        // returns a non-empty string.
        return TextUtils.isEmpty(userAgent) ? DEFAULT_USER_AGENT : userAgent;
    }

}
