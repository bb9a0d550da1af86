// Stand-in for the login SDK, which no registry serves: the login session of this device (session id, user, tokens
// and expiry), kept in the "userinfo" preferences so that it survives a restart.
package com.taobao.login4android.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SessionManager {

    private static SessionManager sInstance;

    private final SharedPreferences prefs;

    private SessionManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SessionManager(context);
        }
        return sInstance;
    }

    /**
     * A session is valid while it has a session id and its expiry (seconds) lies ahead.
     */
    public boolean checkSessionValid() {
        if (TextUtils.isEmpty(getSid())) {
            return false;
        }
        long expire = prefs.getLong("sessionExpiredTime", 0);
        return expire > System.currentTimeMillis() / 1000;
    }

    public String getEventTrace() {
        return prefs.getString("eventTrace", null);
    }

    public String getSid() {
        return prefs.getString("sid", null);
    }

    public String getUserId() {
        return prefs.getString("userId", null);
    }

    public String getNick() {
        return prefs.getString("nick", null);
    }

    public void setSessionInfo(String sid, String userId, String nick, String email, String headPicLink,
                               String autoLoginToken, String ssoToken, String havanaSsoToken, long expireTime) {
        prefs.edit()
                .putString("sid", sid)
                .putString("userId", userId)
                .putString("nick", nick)
                .putString("email", email)
                .putString("headPicLink", headPicLink)
                .putString("autoLoginToken", autoLoginToken)
                .putString("ssoToken", ssoToken)
                .putString("havanaSsoToken", havanaSsoToken)
                .putLong("sessionExpiredTime", expireTime)
                .commit();
    }

    public void clearSessionInfo() {
        prefs.edit()
                .remove("sid")
                .remove("userId")
                .remove("nick")
                .remove("email")
                .remove("headPicLink")
                .remove("autoLoginToken")
                .remove("ssoToken")
                .remove("havanaSsoToken")
                .remove("sessionExpiredTime")
                .commit();
    }
}
