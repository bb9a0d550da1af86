/*
 * Treats only DEVELOPMENT and TESTING as dev mode; PRERELEASE, PRODUCTION and a null stage all
 * return false.
 */
package com.ali.crm.common.platform.config;

import com.ali.crm.common.platform.constants.PlatformConstants;

public class StageChecker {

    public static boolean isDevModeCheck(PlatformConstants.Stage stage) {
        return (stage != null) && ((PlatformConstants.Stage.DEVELOPMENT.equals(stage)) || (PlatformConstants.Stage.TESTING.equals(stage)));
    }
}
