// Stand-in for the login SDK, which no registry serves: the actions of the login broadcasts; an intent's action is
// the constant's name, so a receiver turns it back with valueOf.
package com.taobao.login4android.broadcast;

public enum LoginAction {
    NOTIFY_LOGIN_SUCCESS,
    NOTIFY_LOGIN_FAILED,
    NOTIFY_LOGOUT,
    NOTIFY_REGISTER_SUCCESS
}
