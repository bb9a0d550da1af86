package com.umeng.comm.core.login;

import android.content.Context;

/**
 * A way of logging in to the community (NullLoginImpl, LoginSimplify). The result reaches the
 * listener.
 */
public interface Loginable {

    void login(Context context, LoginListener listener);

    void logout(Context context, LoginListener listener);
}
