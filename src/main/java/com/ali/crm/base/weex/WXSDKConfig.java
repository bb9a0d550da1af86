/*
 * Holds the options handed to WXSDK.init. build returns a fresh instance and setDebug returns that
 * same instance for chaining, so debug is false unless it is set.
 */
package com.ali.crm.base.weex;

import java.util.Map;

public class WXSDKConfig {

    private boolean isDebug;

    private Map<String, Class> mClassMap;

    public static WXSDKConfig build() {
        return new WXSDKConfig();
    }

    public boolean isDebug() {
        return isDebug;
    }

    public WXSDKConfig setDebug(Boolean isDebug) {
        this.isDebug = isDebug;
        return this;
    }
}
