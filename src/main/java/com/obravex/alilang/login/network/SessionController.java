/*
 * Login-state operations that TokenChecker calls: the login check, synchronous and callback
 * refresh, and logout; the Factory builds one from a Network.
 */
package com.obravex.alilang.login.network;

import com.obravex.alilang.login.network.api.Network;

/**
 * 对session进行管理, 比如刷新 登出等
 */
public interface SessionController {

    interface Callback {
        void onResult(int result);
    }

    // 登陆是否成功 true表示登陆成功，false表示登陆失效
    boolean isLogin();

    int refresh();

    void refresh(Callback callback);

    void logout();

    interface Factory {
        SessionController createController(Network network);
    }
}
