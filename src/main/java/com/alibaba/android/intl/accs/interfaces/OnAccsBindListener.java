package com.alibaba.android.intl.accs.interfaces;

/**
 * Result of binding the app and the user to the ACCS channel; errorCode 200 is success.
 */
public interface OnAccsBindListener {
    void onBindApp(int errorCode);

    void onBindUser(String userId, int errorCode);
}
