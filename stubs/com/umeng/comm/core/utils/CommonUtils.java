// Stand-in for the community SDK, which no registry serves: its login checks and counters.
package com.umeng.comm.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.MessageCount;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.LoginResponse;

public class CommonUtils {

    /** errCode of the LoginResponse that checkLoginAndFireCallback gives when nobody is logged in. */
    public static final int NOT_LOGGED_IN = 20001;

    /** Whether a community user is logged in (kept in CommConfig or in the preferences). */
    public static boolean isLogin(Context context) {
        CommConfig config = CommConfig.getConfig();
        if (TextUtils.isEmpty(config.loginedUser.id) && context != null) {
            CommUser saved = LoginHelper.loadUser(context);
            if (saved != null) {
                config.loginedUser = saved;
            }
        }
        return !TextUtils.isEmpty(config.loginedUser.id);
    }

    /**
     * Answers the listener at once: errCode 0 with the logged-in user, or NOT_LOGGED_IN when
     * nobody is logged in.
     */
    public static void checkLoginAndFireCallback(Context context,
            Listeners.SimpleFetchListener<LoginResponse> listener) {
        LoginResponse response = new LoginResponse(null);
        if (isLogin(context != null ? context : ResFinder.getApplicationContext())) {
            response.errCode = 0;
            response.result = CommConfig.getConfig().loginedUser;
        } else {
            response.errCode = NOT_LOGGED_IN;
        }
        listener.onComplete(response);
    }

    /** True when another user than the one kept on this device has logged in. */
    public static boolean isCleanCacheData(Context context, CommUser loginedUser) {
        String savedId = context.getSharedPreferences(LoginHelper.PREFS, Context.MODE_PRIVATE)
                .getString("id", "");
        return !TextUtils.isEmpty(savedId) && !savedId.equals(loginedUser.id);
    }

    /** Forgets the user kept on this device and its counts (a new login brings its own session). */
    public static void cleanCurrentUserCache(Context context) {
        context.getSharedPreferences(LoginHelper.PREFS, Context.MODE_PRIVATE).edit().clear().apply();
        CommConfig config = CommConfig.getConfig();
        config.loginedUser = new CommUser();
        config.mMessageCount = new MessageCount();
    }

    /** A count for display: up to 9999 as it is, then in thousands ("12k"). */
    public static String getLimitedCount(int count) {
        return count < 10000 ? String.valueOf(count) : (count / 1000) + "k";
    }
}
