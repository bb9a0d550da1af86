/*
 * Serializable record of device, app, user, network and page details that goes with a feedback
 * report. Each update method sets one related group of public fields and returns the same object,
 * so calls can be chained.
 */
package com.obravex.feedback;

import java.io.Serializable;

public final class BaseDeviceInfo implements Serializable {

    public String osVersion;//手机系统版本
    public String deviceModel;//手机品牌型号

    public String userNick;
    public String appBuildVersion;
    public String appVersion;
    public String appId;

    public String networkType;//网络类型
    public boolean networkAvailable;

    //页面信息
    public String currentPage;//当前页面信息
    /**
     * Holds a System.currentTimeMillis() reading, taken when the floating tip is shown.
     */
    public long screenShotTime;//截屏时间

    /**
     * The argument order differs from the field order: appVersion is the second argument and
     * appBuildVersion the third.
     */
    public BaseDeviceInfo updateAppInfo(String appId, String appVersion, String appBuildVersion) {
        this.appId = appId;
        this.appBuildVersion = appBuildVersion;
        this.appVersion = appVersion;
        return this;
    }

    public BaseDeviceInfo updateUserInfo(String userNick) {
        this.userNick = userNick;
        return this;
    }


    public BaseDeviceInfo updateDeviceInfo(String osVersion, String deviceModel) {
        this.osVersion = osVersion;
        this.deviceModel = deviceModel;
        return this;
    }

    /**
     * networkAvailable is set together with the type, so both reflect the same reading.
     */
    public BaseDeviceInfo updateNetworkInfo(String networkType, boolean networkAvailable) {
        this.networkType = networkType;
        this.networkAvailable = networkAvailable;
        return this;
    }

    /**
     * Page name comes first and the time second, the reverse of the order in which the fields are
     * assigned.
     */
    public BaseDeviceInfo updateCurrentInfo(String currentPage, long screenShotTime) {
        this.screenShotTime = screenShotTime;
        this.currentPage = currentPage;
        return this;
    }

}
