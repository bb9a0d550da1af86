/*
 * Holds app-wide runtime settings: keys, debug and test flags, version, language, channel and an
 * app id. The host app sets them, and modules read them through SourcingBase. Each value is a
 * plain field with a getter and setter; unset ints read 0, booleans false and strings null.
 */
package com.alibaba.android.sourcingbase;

public class RuntimeContext {
    private String mMtopAppkey;
    private int mOceanKey;
    private boolean mDebug;
    private boolean mHttpsHook;
    private boolean mMonkeyEnable;
    private int mVersionCode;
    private String mVersionName;
    private String mCurrentLanguage;
    private String mChannel;
    private int mOpenIMAppId;

    public String getMtopAppkey() {
        return mMtopAppkey;
    }

    public void setMtopAppkey(String mtopAppkey) {
        this.mMtopAppkey = mtopAppkey;
    }

    public int getOceanKey() {
        return mOceanKey;
    }

    public void setOceanKey(int oceanKey) {
        this.mOceanKey = oceanKey;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public void setDebug(boolean debug) {
        this.mDebug = debug;
    }

    public boolean isHttpsHook() {
        return mHttpsHook;
    }

    public void setHttpsHook(boolean httpsHook) {
        this.mHttpsHook = httpsHook;
    }

    public boolean isMonkeyEnable() {
        return mMonkeyEnable;
    }

    public void setMonkeyEnable(boolean monkeyEnable) {
        this.mMonkeyEnable = monkeyEnable;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public void setVersionName(String versionName) {
        this.mVersionName = versionName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public void setVersionCode(int versionCode) {
        this.mVersionCode = versionCode;
    }

    /**
     * When a hook has been installed with SourcingBase.setBaseRuntimeHook, the language comes from
     * that hook, and any value stored by setCurrentLanguage is ignored. The stored value is used
     * only when no hook is set.
     */
    public String getCurrentLanguage() {
        BaseRuntimeHook runtimeHook = SourcingBase.getInstance().mBaseRuntimeHook;
        if (runtimeHook != null) {
            return runtimeHook.getCurrentLanguage();
        }
        return mCurrentLanguage;
    }

    public void setCurrentLanguage(String currentLanguage) {
        this.mCurrentLanguage = currentLanguage;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setChannel(String channel) {
        this.mChannel = channel;
    }

    public int getOpenIMAppId() {
        return mOpenIMAppId;
    }

    public void setOpenIMAppId(int openIMAppId) {
        this.mOpenIMAppId = openIMAppId;
    }

    /**
     * A package-private fallback that SourcingBase.getRuntimeContext uses when no context was
     * supplied. Every field stays at its Java default.
     */
    static RuntimeContext buildDefaultRuntimeContext() {
        RuntimeContext defaultRuntimeContext = new RuntimeContext();
        return defaultRuntimeContext;
    }
}
