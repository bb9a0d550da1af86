// Stand-in for the login SDK, which no registry serves: the SDK's login state, that is the
// referer of the page that asked for the login and when the session cookies were last refreshed.
package com.taobao.login4android.constants;

import android.content.Context;

public class LoginStatus {

    public static String browserRefUrl;

    private static long sLastRefreshCookieTime;

    /**
     * Starts from a clean state: no referer, no cookie refresh yet.
     */
    public static void init(Context context) {
        browserRefUrl = null;
        sLastRefreshCookieTime = 0;
    }

    public static void setLastRefreshCookieTime(long time) {
        sLastRefreshCookieTime = time;
    }
}
