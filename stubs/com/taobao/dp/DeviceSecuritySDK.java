// Stand-in for the device security SDK, which no registry serves: a device token made once on this
// device (a random id) and kept in its preferences; init reports 200 once the token is there.
package com.taobao.dp;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.dp.client.IInitResultListener;

import java.util.UUID;

public class DeviceSecuritySDK {
    private static final String PREFS = "device_security";
    private static final String KEY_TOKEN = "security_token";

    private static final DeviceSecuritySDK sInstance = new DeviceSecuritySDK();

    private volatile Context mContext;
    private volatile OnlineHost mOnlineHost;

    private DeviceSecuritySDK() {
    }

    public static DeviceSecuritySDK getInstance(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            sInstance.mContext = app != null ? app : context;
        }
        return sInstance;
    }

    public void setOnlineHost(OnlineHost onlineHost) {
        mOnlineHost = onlineHost;
    }

    public int initSync(String appKey, int env, String authCode) {
        return getSecurityToken() != null ? 200 : -1;
    }

    public void initAsync(final String appKey, final int env, final String authCode, final IInitResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = initSync(appKey, env, authCode);
                if (listener != null) {
                    listener.onInitFinished(getSecurityToken(), code);
                }
            }
        }, "DeviceSecuritySDK").start();
    }

    public synchronized String getSecurityToken() {
        if (mContext == null) {
            return null;
        }
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
