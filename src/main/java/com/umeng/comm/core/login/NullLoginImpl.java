/*
 * A Loginable with no real login: login only writes a resource message to the debug log and never
 * calls the listener, and logout does nothing.
 */
package com.umeng.comm.core.login;

import android.content.Context;
import android.util.Log;

import com.pnf.dex2jar6;
import com.umeng.comm.core.utils.ResFinder;

/**
 * 不使用登录的情况
 *
 */
public class NullLoginImpl implements Loginable {

    @Override
    public void login(Context context, LoginListener listener) {
        dex2jar6.setFlag(dex2jar6.isFlagSet() ? 1 : 0);
        String msg = ResFinder.getString("umeng_comm_text_login_modul");
        Log.d("", "###" + msg);
    }

    @Override
    public void logout(Context context, LoginListener listener) {

    }

}
