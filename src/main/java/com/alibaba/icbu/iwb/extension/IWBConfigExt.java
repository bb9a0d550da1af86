/*
 * SDK configuration assembled once through the nested Builder, which collects container classes,
 * environment info, key strings and adapter objects; build copies them into a new config. Nothing
 * is validated, so any value left unset comes back as null from its getter. The builder never
 * fills the inherited IWBConfig fields, so those stay null or false unless set on the built
 * object. EnvironmentInfo is a separate mutable bean for device and app details, Env maps each
 * deployment stage to an EnvEnum value, and WebviewAdapter groups the web resource and web view
 * adapters.
 */
package com.alibaba.icbu.iwb.extension;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.taobao.windvane.config.EnvEnum;

import com.alibaba.icbu.iwb.extension.adapter.IQAPAppPushAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPAppUpdateAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPEventModuleAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPImgLoaderAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPSecurityGuardAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPUserTrackAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPWebResourceAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPWebViewAdapter;

public class IWBConfigExt extends IWBConfig {
    /**
     * These fields are copied from the builder in the constructor and have no setters, so they
     * keep the builder's values for the life of the config.
     */
    private Class<? extends Activity> mContainerActivityClass;
    private Class<? extends Fragment> mContainerFragmentClass;
    /**
     * The array reference is passed along and not copied, so changes the caller later makes to the
     * array show through getUcsdkappkeySec.
     */
    private String[] mUcsdkappkeySec;

    private EnvironmentInfo mEnvironmentInfo;
    private IQAPImgLoaderAdapter mImageLoaderAdapter;
    private IQAPUserTrackAdapter mWxUserTrackAdapter;
    private IQAPSecurityGuardAdapter mQapSecurityGuard;
    private IQAPEventModuleAdapter mEventModuleAdapter;
    private IQAPAppPushAdapter mQAPAppPushAdapter;
    private IQAPAppUpdateAdapter mQAPAppUpdateAdapter;

    private WebviewAdapter qapWebViewInitAdapter;
    /**
     * 创建配置构建器
     *
     * @return
     */
    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Each setter overwrites any earlier value and returns the builder; build may run more than
     * once, and each call makes a new config from the current values.
     */
    public static class Builder {
        private Class<? extends Activity> containerActivityClass;
        private Class<? extends Fragment> containerFragmentClass;
        private EnvironmentInfo environmentInfo;
        private String[] ucsdkappkeySec;
        private IQAPImgLoaderAdapter imageLoaderAdapter;
        private IQAPUserTrackAdapter wxUserTrackAdapter;
        private IQAPSecurityGuardAdapter qapSecurityGuard;
        private IQAPEventModuleAdapter eventModuleAdapter;
        private IQAPAppPushAdapter qapAppPushAdapter;
        private IQAPAppUpdateAdapter qapAppUpdateAdapter;
        private WebviewAdapter qapWebViewInitAdapter;

        /**
         * Private, so builders can only come from newBuilder.
         */
        private Builder(Context context) {
        }

        /**
         * 设置包含QAP的容器类。
         */
        public Builder setContainerActivityClass(Class containerActivityClazz) {
            // The parameter is a raw Class, so the compiler does not check that it extends
            // Activity.
            containerActivityClass = containerActivityClazz;
            return this;
        }

        public Builder setEnvironmentInfo(EnvironmentInfo environmentInfo) {
            this.environmentInfo = environmentInfo;
            return this;
        }

        /**
         * The builder stays usable after this call; later setter calls do not change configs
         * already built.
         */
        public IWBConfigExt build() {
            return new IWBConfigExt(this);
        }

        public Builder setUcsdkappkeySec(String[] ucsdkappkeySec) {
            this.ucsdkappkeySec = ucsdkappkeySec;
            return this;
        }

        public Builder setContainerFragmentClass(Class<? extends Fragment> containerFragmentClazz) {
            containerFragmentClass = containerFragmentClazz;
            return this;
        }

        public Builder setImageLoaderAdapter(IQAPImgLoaderAdapter imageLoaderAdapter) {
            this.imageLoaderAdapter = imageLoaderAdapter;
            return this;
        }

        public Builder setUserTrackAdapter(IQAPUserTrackAdapter wxUserTrackAdapter) {
            this.wxUserTrackAdapter = wxUserTrackAdapter;
            return this;
        }

        public Builder setSecurityGuardAdapter(IQAPSecurityGuardAdapter qapSecurityGuard) {
            this.qapSecurityGuard = qapSecurityGuard;
            return this;
        }

        public Builder setEventModuleAdapter(IQAPEventModuleAdapter eventModuleAdapter) {
            this.eventModuleAdapter = eventModuleAdapter;
            return this;
        }

        public Builder setAppPushAdapter(IQAPAppPushAdapter qapAppPushAdapter) {
            this.qapAppPushAdapter = qapAppPushAdapter;
            return this;
        }

        public Builder setAppUpdateAdapter(IQAPAppUpdateAdapter qapAppUpdateAdapter) {
            this.qapAppUpdateAdapter = qapAppUpdateAdapter;
            return this;
        }

        public Builder setWebviewInitAdapter(WebviewAdapter adapter) {
            this.qapWebViewInitAdapter = adapter;
            return this;
        }


    }

    /**
     * Only the builder's fields are taken, so the inherited appKey, ttid, appName, appVersion and
     * debug stay at their defaults.
     */
    private IWBConfigExt(Builder builder) {
        mContainerActivityClass = builder.containerActivityClass;
        mContainerFragmentClass = builder.containerFragmentClass;
        mEnvironmentInfo = builder.environmentInfo;
        mUcsdkappkeySec = builder.ucsdkappkeySec;
        mImageLoaderAdapter = builder.imageLoaderAdapter;
        mWxUserTrackAdapter = builder.wxUserTrackAdapter;
        mQapSecurityGuard = builder.qapSecurityGuard;
        mEventModuleAdapter = builder.eventModuleAdapter;
        mQAPAppPushAdapter = builder.qapAppPushAdapter;
        mQAPAppUpdateAdapter = builder.qapAppUpdateAdapter;
        qapWebViewInitAdapter = builder.qapWebViewInitAdapter;
    }

    /**
     * 获取App所在容器Activity Class对象
     *
     * @return
     */
    @Nullable
    public Class getContainerActivityClass() {
        // Returned as a raw Class: whatever the builder stored, or null.
        return mContainerActivityClass;
    }

    /**
     * 获取QAP环境配置信息
     */
    @Nullable
    public EnvironmentInfo getEnvironmentInfo() {
        // Null unless setEnvironmentInfo was called on the builder.
        return mEnvironmentInfo;
    }

    /**
     * 获取UC SDK的appkey配置
     */
    public String[] getUcsdkappkeySec() {
        // Returns the same array the builder received, or null if it was never set.
        return mUcsdkappkeySec;
    }

    /**
     * 获取QAP Fragment Class对象
     *
     * @return 已配置的Fragment Class，未配置时为null
     */
    public Class<? extends Fragment> getContainerFragmentClass() {
        return mContainerFragmentClass;
    }

    /**
     * 获取图片下载适配器
     *
     * @return {@link IQAPImgLoaderAdapter}
     */
    public IQAPImgLoaderAdapter getImageLoaderAdapter() {
        // This getter and the adapter getters below return null when the matching builder setter
        // was not called.
        return mImageLoaderAdapter;
    }

    /**
     * 获取UT适配器
     *
     * @return {@link IQAPUserTrackAdapter}
     */
    public IQAPUserTrackAdapter getUserTrackAdapter() {
        return mWxUserTrackAdapter;
    }

    /**
     * 获取安全插件适配器 {@link IQAPSecurityGuardAdapter}
     *
     * @return {@link IQAPSecurityGuardAdapter}
     */
    public IQAPSecurityGuardAdapter getSecurityGuardAdapter() {
        return mQapSecurityGuard;
    }

    /**
     * 获取App消息推送适配器 {@link IQAPAppPushAdapter}
     *
     * @return {@link IQAPAppPushAdapter}
     */
    public IQAPAppPushAdapter getAppPushAdapter() {
        return mQAPAppPushAdapter;
    }

    /**
     * 获取App更新适配器
     *
     * @return {@link IQAPAppUpdateAdapter}
     */
    public IQAPAppUpdateAdapter getQAPAppUpdateAdapter() {
        return mQAPAppUpdateAdapter;
    }

    /**
     * 获取事件模块适配器
     *
     * @return {@link IQAPEventModuleAdapter}
     */
    public IQAPEventModuleAdapter getEventModuleAdapter() {
        return mEventModuleAdapter;
    }

    /**
     * 自定义环境信息
     */
    public static class EnvironmentInfo {
        /**
         * Plain bean whose fields start as null or false; its setters return void, so unlike
         * IWBConfig they cannot be chained.
         */
        private Env env;
        private String imei;
        private String imsi;
        /**
         * These fields share names with fields in IWBConfig but are separate storage, so setting
         * one never changes the other.
         */
        private String ttid;
        private String trackValue;
        private String appName;
        private String appVersion;
        private String appGroup;
        private String appKey;
        private boolean debug;

        public Env getEnv() {
            return env;
        }

        public void setEnv(Env env) {
            this.env = env;
        }

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public String getImsi() {
            return imsi;
        }

        public void setImsi(String imsi) {
            this.imsi = imsi;
        }

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public String getTtid() {
            return ttid;
        }

        public void setTtid(String ttid) {
            this.ttid = ttid;
        }

        public String getTrackValue() {
            return trackValue;
        }

        public void setTrackValue(String trackValue) {
            this.trackValue = trackValue;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getAppGroup() {
            return appGroup;
        }

        public void setAppGroup(String appGroup) {
            this.appGroup = appGroup;
        }

        public void setDebug(boolean debug) {
            this.debug = debug;
        }

        public boolean getDebug() {
            return debug;
        }
    }

    /**
     * 环境环境配置
     */
    public enum Env {
        /**
         * 日常
         */
        DAILY(EnvEnum.DAILY),
        /**
         * 预发
         */
        PREPUB(EnvEnum.PRE),
        /**
         * 线上
         */
        PRODUCT(EnvEnum.ONLINE);

        private EnvEnum mEnvEnum;

        /**
         * Enum constructors are always private, so the explicit modifier changes nothing.
         */
        private Env(EnvEnum envEnum) {
            mEnvEnum = envEnum;
        }

        /**
         * Returns the mapped value; for example, PREPUB.getEnvEnum() gives EnvEnum.PRE and
         * PRODUCT.getEnvEnum() gives EnvEnum.ONLINE.
         */
        public EnvEnum getEnvEnum() {
            return mEnvEnum;
        }
    }

    /**
     * Null unless setWebviewInitAdapter was called on the builder.
     */
    public WebviewAdapter getQapWebViewInitAdapter() {
        return qapWebViewInitAdapter;
    }

    /**
     * Implementations supply both web adapters together; this class only stores the implementation
     * and never calls these methods itself.
     */
    public interface WebviewAdapter {

        public IQAPWebResourceAdapter getWebResourceAdapter();

        public IQAPWebViewAdapter getWebviewAdapater();
    }
}
