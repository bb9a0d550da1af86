// Stand-in for the login SDK, which no registry serves: tells the user that a login RPC failed: a toast with the
// server's message, or the app's network error text when there is none.
package com.ali.user.mobile.base.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.utils.ResourceUtil;

public class SDKExceptionHelper {

    private static final SDKExceptionHelper INSTANCE = new SDKExceptionHelper();

    public static SDKExceptionHelper getInstance() {
        return INSTANCE;
    }

    public void rpcExceptionHandler(RpcException e) {
        if (e == null) {
            return;
        }
        Log.w("login.SDKException", "rpc failed, code=" + e.getCode(), e);
        final Context context = DataProviderFactory.getApplicationContext();
        if (context == null) {
            return;
        }
        final String msg = TextUtils.isEmpty(e.getMessage())
                ? ResourceUtil.getStringById("aliuser_network_error") : e.getMessage();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
