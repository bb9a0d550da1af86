package com.taobao.downloader.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taobao.downloader.api.Request;

import java.io.Closeable;
import java.lang.reflect.Method;

public class LoaderUtil {

    private static final String TAG = "LoaderUtil";

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    /**
     * Calls a public static method by class and method name; the parameter types are the classes
     * of the arguments. A class or method that isn't there, or one that throws, is logged and
     * answers null.
     */
    public static Object invokeStaticMethod(String className, String methodName, Object[] args) {
        try {
            Class<?> clazz = Class.forName(className);
            Class<?>[] types = new Class<?>[args == null ? 0 : args.length];
            for (int i = 0; i < types.length; i++) {
                types[i] = args[i].getClass();
            }
            Method method = clazz.getMethod(methodName, types);
            return method.invoke(null, args == null ? new Object[0] : args);
        } catch (ClassNotFoundException e) {
            DLog.w(TAG, "invokeStaticMethod", null, "class not found", className);
        } catch (Throwable e) {
            DLog.w(TAG, "invokeStaticMethod", null, "className", className, "methodName", methodName, e);
        }
        return null;
    }

    /**
     * The network the device is on now: NONE without a connected network, WIFI on Wi-Fi, else
     * MOBILE.
     */
    public static Request.Network getCurrentNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return Request.Network.NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? Request.Network.WIFI : Request.Network.MOBILE;
    }
}
