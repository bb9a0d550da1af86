/*
 * Holds one process-wide app config, which getAppConfig returns, falling back to a
 * DefaultAppConfig until one is registered.
 */
package com.ali.crm.common.platform.config;

public class AppConfigFactory {
    private static AppConfigInterface mRegisterAppConfig;
    private static AppConfigInterface defaultAppConfig = new DefaultAppConfig();

    public static AppConfigInterface getAppConfig() {
        if (mRegisterAppConfig == null) {
            return defaultAppConfig;
        } else {
            return mRegisterAppConfig;
        }
    }

    /**
     * Passing null brings back the default, since getAppConfig falls back whenever this field is
     * null.
     */
    public static void registerAppConfig(AppConfigInterface realAppConfig) {
        mRegisterAppConfig = realAppConfig;
    }
}
