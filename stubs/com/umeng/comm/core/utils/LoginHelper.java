// Stand-in for the community SDK, which no registry serves: it keeps the logged-in community user.
package com.umeng.comm.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Source;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user is kept in CommConfig and in the preferences "umeng_comm_user_info" (id, the user as
 * JSON, and the session token), so that a restart finds the login again.
 */
public class LoginHelper {

    static final String PREFS = "umeng_comm_user_info";

    public static void loginSuccess(Context context, CommUser user, Source source) {
        if (user.source == null) {
            user.source = source;
        }
        CommConfig config = CommConfig.getConfig();
        config.loginedUser = user;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("id", user.id)
                .putString("user", user.toJson().toString())
                .putString("token", config.mAccessToken)
                .apply();
    }

    /** The user that the preferences keep, or null. */
    static CommUser loadUser(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String json = prefs.getString("user", null);
        if (json == null) {
            return null;
        }
        try {
            CommUser user = CommUser.fromJson(new JSONObject(json));
            if (CommConfig.getConfig().mAccessToken == null) {
                CommConfig.getConfig().mAccessToken = prefs.getString("token", null);
            }
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
