/*
 * Keeps one process-wide flag, loaded by reflection from the public static boolean MONKEY_ENABLE
 * on <package name>.BuildConfig. If that class or field is absent or inaccessible, the flag stays
 * false. init runs on the first query or set. setMonkeyEnable then replaces the loaded value, but
 * a later explicit init call reads it again.
 */
package android.alibaba.support.util;

import android.content.Context;

import java.io.Serializable;
import java.lang.reflect.Field;

public class MonkeyUtils implements Serializable {

    private static boolean inited = false;
    private static boolean isMonkeyEnable = false;

    public static void init(Context context) {
        try {
            Class<?> clazz = Class.forName(context.getPackageName() + ".BuildConfig");
            if (clazz != null) {
                Field field = clazz.getField("MONKEY_ENABLE");
                if (field != null) {
                    isMonkeyEnable = field.getBoolean(null);
                }
            }
        } catch (ClassNotFoundException e) {
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
        inited = true;
    }

    public static boolean isMonkeyEnable(Context context) {
        // A null context returns false without loading the flag.
        if (context == null) return false;
        if (!inited) init(context);
        return isMonkeyEnable;
    }

    public static void setMonkeyEnable(Context context, boolean enable) {
        if (!inited) init(context);
        isMonkeyEnable = enable;
    }

}
