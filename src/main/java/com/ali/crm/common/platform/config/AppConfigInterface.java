/*
 * Declares the settings a host app supplies to the platform: identifiers, release stage, build
 * mode, user, and separate socket and connection timeouts for dev and normal use.
 */
package com.ali.crm.common.platform.config;

import com.ali.crm.common.platform.constants.PlatformConstants;

public interface AppConfigInterface {

    String getAgentId();

    String getAppId();

    PlatformConstants.Stage getStage();

    int getSocketTimeout();

    int getConnectionTimeout();

    int getSocketTimeoutDev();

    int getConnectionTimeoutDev();

    String[] getProxyWhenDevMode();

    String getChannelId();

    String getBuildMode();

    String getUserId();

    boolean isDev();
}
