/*
 * Handles LoginManager login events. On success it starts the configured class, passing mLoginType
 * under "SP_LOGIN_TYPE" and the session access token under "accessToken", and then tells the
 * controller to finish login. Errors and logouts are ignored. It is built with its own Context,
 * which it uses to launch the next screen.
 */
package com.ali.crm.common.platform.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obravex.alilang.login.LoginCallback;
import com.obravex.alilang.login.LoginManager;

public class AlilangLoginCallback extends Activity implements LoginCallback {
    @SuppressWarnings("unused")
    private static final String TAG = "AlilangLoginCallback";
    private Context mContext;
    private String SP_LOGIN_TYPE = "SP_LOGIN_TYPE";
    private int mLoginType;
    /**
     * 登录成功后要打开的class
     */
    private Class<?> mClass;

    public AlilangLoginCallback(Context c, int logintype, Class<?> loginSuccessClass) {
        mContext = c;
        mLoginType = logintype;
        mClass = loginSuccessClass;
    }

    @Override
    public void onLoginSuccess(Controller controller) {
        Intent initIntent = new Intent(mContext, mClass);
        initIntent.putExtra(SP_LOGIN_TYPE, mLoginType);
        initIntent.putExtra("accessToken", LoginManager.getInstance().getSession().getAccessToken());
        // FLAG_ACTIVITY_NEW_TASK is required when mContext is not an Activity, such as the
        // application context.
        initIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(initIntent);
        controller.finishLogin();
    }

    @Override
    public void onLoginError(int code) {

    }

    @Override
    public void onLogout(int reason) {
    }
}
