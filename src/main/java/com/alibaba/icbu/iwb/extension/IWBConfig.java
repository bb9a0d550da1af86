/*
 * Mutable holder for app key, ttid, app name, app version and a debug flag; each setter returns
 * this so calls can be chained, and the fields are protected so subclasses can read them directly.
 */
package com.alibaba.icbu.iwb.extension;

public class IWBConfig {
    protected String appKey;
    protected String ttid;
    protected String appName;
    protected String appVersion;
    protected boolean debug;

    /**
     * Every field starts as null or false until a setter runs.
     */
    public IWBConfig() {
    }

    public String getAppKey() {
        return appKey;
    }

    public IWBConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getTtid() {
        return ttid;
    }

    public IWBConfig setTtid(String ttid) {
        this.ttid = ttid;
        return this;
    }

    public String getAppName() {
        return appName;
    }

    public IWBConfig setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public IWBConfig setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public IWBConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }
}
