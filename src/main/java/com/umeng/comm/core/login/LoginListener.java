package com.umeng.comm.core.login;

import com.umeng.comm.core.beans.CommUser;

/**
 * Callback of a community login or logout: onStart before the request, onComplete with the status
 * code (0 is success) and the logged-in user.
 */
public interface LoginListener {

    void onStart();

    void onComplete(int stCode, CommUser commUser);
}
