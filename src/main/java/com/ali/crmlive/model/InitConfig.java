/*
 * Collects the settings the live module needs before it starts: a login strategy, device and app
 * identifiers, a business id, an access id and key pair, and a logging switch. It is filled
 * through build() and chained setters. The manager's init step then hands each value on to
 * logging, the messaging runtime and the media player.
 */
package com.ali.crmlive.model;

import com.ali.crmmsg.core.interfaces.ILoginStrategy;

public class InitConfig {

    private ILoginStrategy loginStrategy;
    private String deviceID;
    private String appKey;
    private String businessId;
    private String accessId;
    private String accessKey;
    /**
     * Logging is on unless setNeedLog(false) is called; every other field stays null until it is
     * set.
     */
    private boolean needLog = true;

    private InitConfig() {}

    public static InitConfig build() {
        return new InitConfig();
    }

    public boolean isNeedLog() {
        return needLog;
    }

    public InitConfig setNeedLog(boolean needLog) {
        this.needLog = needLog;
        return this;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public InitConfig setDeviceID(String deviceID) {
        this.deviceID = deviceID;
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public InitConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public ILoginStrategy getLoginStrategy() {
        return loginStrategy;
    }

    public InitConfig setLoginStrategy(ILoginStrategy loginStrategy) {
        this.loginStrategy = loginStrategy;
        return this;
    }

    public String getBusinessId() {
        return businessId;
    }

    public InitConfig setBusinessId(String businessId) {
        this.businessId = businessId;
        return this;
    }

    public String getAccessId() {
        return accessId;
    }

    public InitConfig setAccessId(String accessId) {
        this.accessId = accessId;
        return this;
    }

    public String getAccessKey() {
        return accessKey;
    }

    /**
     * The manager's player token callback reads this key each time it is invoked rather than once
     * at init, so a later change to the same object reaches the player.
     */
    public InitConfig setAccessKey(String accessKey) {
        this.accessKey = accessKey;
        return this;
    }
}
