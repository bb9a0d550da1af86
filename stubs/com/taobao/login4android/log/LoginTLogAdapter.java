// Stand-in for the login SDK, which no registry serves: the SDK's log, written to android.util.Log.
package com.taobao.login4android.log;

import android.util.Log;

public class LoginTLogAdapter {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
