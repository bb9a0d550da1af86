/*
 * Maps the fixed key names of the older storage format onto TokenInfo and UserInfo, reading and
 * deleting each value through OldDataReader. hasOldData decides whether anything is there from the
 * access token alone. Each get method has a matching clear method for the same keys.
 */
package com.obravex.alilang.login.session.db;

import android.content.Context;
import android.text.TextUtils;

import com.obravex.alilang.login.session.TokenInfo;
import com.obravex.alilang.login.session.UserInfo;

class DataUpdater {
    private static final String ACCESS_TOKEN = "SDK_ACCESS_TOKEN";
    private static final String REFRESH_TOKEN = "SDK_REFRESH_TOKEN";
    private static final String USER_ID = "SDK_USER_ID";
    private static final String NICK_NAME = "SDK_NICK_NAME";
    private static final String EMPLOYEE_ID = "SDK_EMPLOYEEID";
    private static final String LAST_NAME = "SDK_LAST_NAME";
    private static final String IS_OVERSEAS = "SDK_IS_OVERSEAS";
    private static final String SERVER_DIFF_TIME = "SDK_SERVER_DIFF_TIME";
    private static final String P12_PASSWORD = "SDK_P12_PASSWORD";

    private final OldDataReader mReader;

    DataUpdater(Context context) {
        // OldDataReader throws IllegalStateException when Security Guard components are
        // unavailable, so this constructor can throw too.
        mReader = new OldDataReader(context);
    }

    boolean hasOldData() {
        String accessToken = mReader.getSecurityValue(ACCESS_TOKEN);
        return !TextUtils.isEmpty(accessToken);
    }

    /**
     * Values are copied as read, so the result may still fail TokenInfo.isValid when, say, only
     * the refresh token is missing.
     */
    TokenInfo getTokenInfo() {
        TokenInfo tokenInfo = new TokenInfo();
        tokenInfo.accessToken = mReader.getSecurityValue(ACCESS_TOKEN);
        tokenInfo.refreshToken = mReader.getSecurityValue(REFRESH_TOKEN);
        return tokenInfo;
    }

    void clearTokenInfo() {
        mReader.removeSecurityValue(ACCESS_TOKEN);
        mReader.removeSecurityValue(REFRESH_TOKEN);
    }

    UserInfo getUserInfo() {
        UserInfo userInfo = new UserInfo();
        userInfo.userId = mReader.getSecurityValue(USER_ID);
        userInfo.empId = mReader.getSecurityValue(EMPLOYEE_ID);
        userInfo.lastName = mReader.getSecurityValue(LAST_NAME);
        userInfo.nickName = mReader.getSecurityValue(NICK_NAME);
        // Only the exact text true marks an overseas user; a missing value or any other text gives
        // isMainland true. The department field is left null.
        userInfo.isMainland = ! "true".equals(mReader.getSecurityValue(IS_OVERSEAS));
        return userInfo;
    }

    void clearUserInfo() {
        mReader.removeSecurityValue(USER_ID);
        mReader.removeSecurityValue(EMPLOYEE_ID);
        mReader.removeSecurityValue(LAST_NAME);
        mReader.removeSecurityValue(NICK_NAME);
        mReader.removeSecurityValue(IS_OVERSEAS);
    }

    String getCertPassword() {
        return mReader.getSecurityValue(P12_PASSWORD);
    }

    void clearCertPassword() {
        mReader.removeSecurityValue(P12_PASSWORD);
    }

    /**
     * Returned as stored text; turning it into a number is left to the caller.
     */
    String getServerTimeOffset() {
        return mReader.getSecurityValue(SERVER_DIFF_TIME);
    }

    void clearServerTimeOffset() {
        mReader.removeSecurityValue(SERVER_DIFF_TIME);
    }
}
