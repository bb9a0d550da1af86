/*
 * A single hook, interruptSecondAuth, given a context, user id and boolean flag.
 */
package com.obravex.alilang.login;

import android.content.Context;

public interface Plugin {
    public void interruptSecondAuth(Context context,String userId, boolean isTaobao);
}
