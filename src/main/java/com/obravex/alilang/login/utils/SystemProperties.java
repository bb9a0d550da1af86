/*
 * Reads Android system properties by reflection on android.os.SystemProperties, which is not part
 * of the public SDK. Any reflection or lookup failure is logged and returns "". The two-argument
 * form also returns "" in that case rather than defaultValue.
 */
package com.obravex.alilang.login.utils;

import java.lang.reflect.Method;

public class SystemProperties {
    private static final String TAG = LogUtils.makeLogTag(SystemProperties.class);

    private SystemProperties() {
    }

    public static String get(String key) {
        String ret = "";
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            //参数类型
            Class[] typeArgs = new Class[1];
            typeArgs[0] = String.class;
            // Looks up the static get(String) method; for a static method, invoke ignores the
            // instance it is given.
            Method get = SystemProperties.getMethod("get", typeArgs);
            //参数
            Object[] valueArgs = new Object[1];
            valueArgs[0] = key;
            ret = (String) get.invoke(SystemProperties.newInstance(), valueArgs);
        } catch (Exception ex) {
            LogUtils.e(TAG, "get() ERROR!!! Exception!", ex);
        }
        return ret;
    }

    public static String get(String key, String defaultValue) {
        String ret = "";
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            //参数类型
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = String.class;
            Method get = SystemProperties.getMethod("get", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = key;
            valueArgs[1] = defaultValue;
            // On success, the property lookup itself supplies defaultValue when the key is unset,
            // which NetworkUtils relies on for wifi.interface.
            ret = (String) get.invoke(SystemProperties.newInstance(), valueArgs);

        } catch (Exception ex) {
            LogUtils.e(TAG, "get() ERROR!!! Exception!", ex);
        }
        return ret;
    }
}
