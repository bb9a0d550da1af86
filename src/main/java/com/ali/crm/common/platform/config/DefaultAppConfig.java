package com.ali.crm.common.platform.config;

import com.ali.crm.common.platform.constants.PlatformConstants;

/**
 * The settings that AppConfigFactory answers until the app registers its own: production stage,
 * release build, 15 s time-outs (30 s in dev stages), no proxy. An app's config extends this and
 * overrides what it knows.
 */
public class DefaultAppConfig implements AppConfigInterface {

    @Override
    public String getAgentId() {
        return "";
    }

    @Override
    public String getAppId() {
        return "";
    }

    @Override
    public PlatformConstants.Stage getStage() {
        return PlatformConstants.Stage.PRODUCTION;
    }

    @Override
    public int getSocketTimeout() {
        return 15 * 1000;
    }

    @Override
    public int getConnectionTimeout() {
        return 15 * 1000;
    }

    @Override
    public int getSocketTimeoutDev() {
        return 30 * 1000;
    }

    @Override
    public int getConnectionTimeoutDev() {
        return 30 * 1000;
    }

    @Override
    public String[] getProxyWhenDevMode() {
        return null;
    }

    @Override
    public String getChannelId() {
        return "";
    }

    @Override
    public String getBuildMode() {
        return PlatformConstants.RELEASE;
    }

    @Override
    public String getUserId() {
        return null;
    }

    /**
     * Dev mode follows the stage: DEVELOPMENT and TESTING.
     */
    @Override
    public boolean isDev() {
        return StageChecker.isDevModeCheck(getStage());
    }
}
