// Stand-in for the ACCS push service SDK, which no registry serves: a plain stand-in that keeps what
// the app binds (app key, user) and answers the app's receiver at once, on the main thread, with
// code 200; no connection is made. Data that a run hands in with deliverData reaches the receiver.
package com.taobao.accs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ACCSManager {
    private static final String TAG = "ACCS";
    static final int OK = 200;

    public static int mEnv;

    private static volatile String sAppkey;
    private static volatile String sTtid;
    private static volatile String sUserId;
    private static volatile IAppReceiver sReceiver;

    public static void setMode(Context context, int env) {
        mEnv = env;
    }

    public static void setAppkey(Context context, String appkey, int env) {
        sAppkey = appkey;
        mEnv = env;
    }

    public static void bindApp(Context context, String appkey, String ttid, final IAppReceiver receiver) {
        sAppkey = appkey;
        sTtid = ttid;
        sReceiver = receiver;
        Log.d(TAG, "bindApp " + appkey + " " + ttid);
        post(new Runnable() {
            @Override
            public void run() {
                if (receiver != null) {
                    receiver.onBindApp(OK);
                }
            }
        });
    }

    public static void bindUser(Context context, final String userId) {
        sUserId = userId;
        Log.d(TAG, "bindUser " + userId);
        final IAppReceiver receiver = sReceiver;
        post(new Runnable() {
            @Override
            public void run() {
                if (receiver != null) {
                    receiver.onBindUser(userId, OK);
                }
            }
        });
    }

    public static void unbindUser(Context context) {
        Log.d(TAG, "unbindUser " + sUserId);
        sUserId = null;
        final IAppReceiver receiver = sReceiver;
        post(new Runnable() {
            @Override
            public void run() {
                if (receiver != null) {
                    receiver.onUnbindUser(OK);
                }
            }
        });
    }

    /** Hands a pushed message to the bound app's receiver, as the push channel would. */
    public static void deliverData(String dataId, byte[] data) {
        IAppReceiver receiver = sReceiver;
        if (receiver != null) {
            receiver.onData(sUserId, dataId, data);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
