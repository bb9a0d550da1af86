/*
 * Configuration handed to OceanSdk.initialize: app key, application context, and a provider of
 * device, language, channel and token values. It also holds the gateway base URL, hook and logging
 * switches, and connection and read timeouts. Everything except the key, context and provider can
 * change after construction, and the log switch is static, so all instances share it.
 */
package com.alibaba.icbu.android.ocean;

import android.content.Context;

/**
 * 网络接口调用context
 *
 */
public class OceanContext {
    public final int appKey;


    public final Context context;

    public final RequestExtraProvider extraDataProvider;

    //组件内部使用日志开关 外部用于横向开启，在测试性问题，组件初始化时 依赖微服务快速定位问题
    public static boolean ennablePrintLog = false;

    //是否插入第三方插件，用于受监控的应用，默认关闭
    private boolean ennableHook = false;

    //优先使用线上，测试 开发相关使用独立
    private String mOceanEnv = "https://gateway.alibaba.com";

    //请求过期时间
    private long mConnectionTimeoutMillis = 0;
    private long mReadTimeoutMillis = 0;


    /**
     * Read by OceanSdk.initialize to add or remove the havanaSession default header, and written
     * back by OceanSdk.enableHavanaSession.
     */
    public boolean enableHavanaSession = true;

    /**
     * 构造器，用于初始化必要的信息
     *
     * @param context 启动app的情景信息
     * @param appKey  app的appKey
     */

    public OceanContext(Context context, int appKey) {

        this.appKey = appKey;
        // Keeps the application context rather than the one passed in, so the caller's Activity or
        // Service is not retained.
        this.context = context.getApplicationContext();
        // 默认特化信息提供者
        this.extraDataProvider = new RequestExtraProvider() {
            @Override
            public String getDeviceId(Context context) {
                return null;
            }

            @Override
            public String getLanguage(Context context) {
                return null;
            }

            @Override
            public String getChannel(Context context) {
                return null;
            }

            @Override
            public String getAccessToken(Context context) {
                return null;
            }

            @Override
            public String getAccessToken(Context context, String accountName) {
                return null;
            }
        };
    }

    /**
     * 构造器，用于初始化必要的信息
     *
     * @param context           启动app的情景信息
     * @param appKey            app的appKey
     * @param extraDataProvider 特化信息的provider
     */
    public OceanContext(Context context, int appKey, RequestExtraProvider extraDataProvider) {

        this.appKey = appKey;
        this.context = context.getApplicationContext();
        // The provider is stored as given; null is not replaced with the default.
        this.extraDataProvider = extraDataProvider;
    }

    public void setOceanEnv(String oceanEnv) {
        mOceanEnv = oceanEnv;
    }


    public String getOceanEnv() {
        return mOceanEnv;
    }

    public boolean isEnnableHook() {
        return ennableHook;
    }

    public void setEnnableHook(boolean ennableHook) {
        this.ennableHook = ennableHook;
    }


    /**
     * An instance setter writing the static flag, so it changes logging for every context.
     */
    public void setEnnablePrintLog(boolean ennablePrintLog) {
        OceanContext.ennablePrintLog = ennablePrintLog;
    }

    public void setConnectionTimeoutMillis(long connectionTimeoutMillis) {
        this.mConnectionTimeoutMillis = connectionTimeoutMillis;
    }

    public long getConnectionTimeoutMillis() {
        return mConnectionTimeoutMillis;
    }

    public long getReadTimeoutMillis() {
        return mReadTimeoutMillis;
    }

    public void setReadTimeoutMillis(long readTimeoutMillis) {
        this.mReadTimeoutMillis = readTimeoutMillis;
    }
}
