// Stand-in for the login SDK, which no registry serves: the sign-in entry of the app. init takes the app's
// DataProvider; login opens the login screen (the login UI in this tree, which shows the login page
// that the app configures through AliUserLogin); the session getters answer what the last login
// saved; logout drops the session and announces it.
package com.taobao.login4android;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ali.user.mobile.app.dataprovider.DataProvider;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.session.SessionManager;

public class Login {

    private static final String TAG = "login.Login";

    /** The login screen of the login UI. */
    static final String LOGIN_ACTIVITY = "com.ali.user.mobile.icbu.login.ui.AliUserLoginActivity";

    public static void init(Context context, String ttid, String appVersion, LoginEnvType envType,
                            DataProvider dataProvider) {
        DataProvider provider = dataProvider != null ? dataProvider : new DataProvider();
        provider.setContext(context);
        provider.setTTID(ttid);
        DataProviderFactory.setDataProvider(provider);
        Log.d(TAG, "init ttid=" + ttid + ", version=" + appVersion + ", env=" + envType);
    }

    public static String getSid() {
        SessionManager session = session();
        return session == null ? null : session.getSid();
    }

    public static String getUserId() {
        SessionManager session = session();
        return session == null ? null : session.getUserId();
    }

    public static String getNick() {
        SessionManager session = session();
        return session == null ? null : session.getNick();
    }

    /**
     * With showLoginUI the login screen opens; the login's outcome comes as a LoginAction
     * broadcast.
     */
    public static void login(boolean showLoginUI) {
        Context context = DataProviderFactory.getApplicationContext();
        if (!showLoginUI || context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, LOGIN_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "cannot open the login screen", e);
        }
    }

    public static void logout(Context context) {
        Context ctx = context != null ? context : DataProviderFactory.getApplicationContext();
        if (ctx == null) {
            return;
        }
        SessionManager.getInstance(ctx).clearSessionInfo();
        LoginBroadcastHelper.sendLoginBroadcast(ctx, LoginAction.NOTIFY_LOGOUT, null);
    }

    private static SessionManager session() {
        Context context = DataProviderFactory.getApplicationContext();
        return context == null ? null : SessionManager.getInstance(context);
    }
}
