/*
 * Gets a UMID security token and always returns a Result, whose token is set only when
 * initialisation returns 200.
 */
package com.obravex.alilang.login.login;

import android.content.Context;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;
import com.obravex.alilang.login.utils.LogUtils;

/**
 * Helper class to get the UMID security token
 */
public class UmidHelper {
    private static final String LOG_TAG = LogUtils.makeLogTag(UmidHelper.class);

    private UmidHelper() {
    }

    public static Result getSecurityToken(Context context, boolean isProdEnv) {
        Result result = new Result();
        try {
            IUMIDComponent umidComp = SecurityGuardManager.getInstance(context)
                    .getUMIDComp();
            // isProdEnv selects mode 0, and otherwise mode 2 is used. The return code is kept so
            // that callers can choose an error message.
            result.returnCode = umidComp.initUMIDSync((isProdEnv) ? 0 : 2);

            if (result.returnCode == 200) {
                result.token = umidComp.getSecurityToken();
            } else {
                LogUtils.e(LOG_TAG, "Failed to init token, return code:" + result.returnCode);
            }
        } catch (Exception ex) {
            // The exception is logged and swallowed. returnCode stays -1 if the failure came
            // before initialisation returned, and token stays null.
            LogUtils.e(LOG_TAG, "Failed to get security token", ex);
        }

        return result;
    }

    static class Result {
        int returnCode = -1;
        String token;

        Result() {
            token = null;
        }
    }
}
