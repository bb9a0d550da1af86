package com.prirovio.appex.console.command;

import java.lang.reflect.Method;

class PropUtils {
    public static String set(String key, String value) {
        Class<?> SystemProperties;
        try {
            SystemProperties = Class.forName("android.os.SystemProperties");
            Method setMethod = SystemProperties.getDeclaredMethod("set", String.class, String.class);
            setMethod.setAccessible(true);
            return (String) setMethod.invoke(null, key, value);
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        }
    }
}
