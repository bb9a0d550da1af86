/*
 * Listens for Login SDK broadcasts. On a login-success broadcast with a non-empty sid, it starts
 * the configured class in a new task and passes the login type and the sid as the access token.
 * While LoginSDKManager reports a token refresh, the launch is skipped, so the re-login started by
 * refreshToken does not reopen the success screen.
 */
package com.ali.crm.common.platform.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ali.user.mobile.log.TLogAdapter;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;

public class IcbuLoginBroadcastReceiver extends BroadcastReceiver {
    private Context mContext;
    private String SP_LOGIN_TYPE = "SP_LOGIN_TYPE";
    private int mLoginType;
    /**
     * 登录成功后要打开的class
     */
    private Class<?> mClass;

    public IcbuLoginBroadcastReceiver(Context c, int logintype, Class<?> loginSuccessClass) {
        mContext = c;
        mLoginType = logintype;
        mClass = loginSuccessClass;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // First, get the action of the intent.
        String action = intent.getAction();
        String refererUrl = intent.getStringExtra("browserRefUrl");
        TLogAdapter.e("Login.DemoBroadcastReceiver", refererUrl + ", onReceive| action : " + action);

        // The action string is matched to a LoginAction constant by name. Only
        // NOTIFY_LOGIN_SUCCESS leads to any work.
        LoginAction loginAction = LoginAction.valueOf(action);
        if (loginAction == null) {
            return;
        }

        switch (loginAction) {
        case NOTIFY_LOGIN_SUCCESS:

            // An empty sid means there is no token to pass on, so nothing is launched.
            if (TextUtils.isEmpty(Login.getSid())) {
                return;
            }

            if (!LoginSDKManager.getInstence().isRefreshToken()) {
                Intent initIntent = new Intent(mContext, mClass);
                initIntent.putExtra(SP_LOGIN_TYPE, mLoginType);
                initIntent.putExtra("accessToken", Login.getSid());
                initIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(initIntent);
            }
            break;

        default:
            break;
        }
    }

}
