/*
 * Login opens LoginSimplifyActivity and hands the caller's listener to it through a static field
 * on that activity; logout does no other work and reports success straight away.
 */
package com.umeng.common.ui.presenter.impl;

import android.content.Context;
import android.content.Intent;

import com.pnf.dex2jar6;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.login.Loginable;
import com.umeng.common.ui.activities.LoginSimplifyActivity;

/**
 * 简化登录实现，打开LoginSimplifyActivity完成登录。
 */
public class LoginSimplify implements Loginable {

    @Override
    public void login(Context context, LoginListener loginListener) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        Intent intent = new Intent(context, LoginSimplifyActivity.class);
        // This flag is needed because the context passed in may not be an Activity, such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The listener is set before startActivity so it is already in place when the activity
        // runs.
        LoginSimplifyActivity.mLoginListener = loginListener;
        context.startActivity(intent);
    }

    @Override
    public void logout(Context context, LoginListener listener) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        listener.onStart();
        // Status 200 is fixed and no data is passed, so logout never reports failure.
        listener.onComplete(200, null);
    }
}
