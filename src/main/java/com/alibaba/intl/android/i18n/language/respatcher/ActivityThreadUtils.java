/*
 * Reaches the hidden android.app.ActivityThread by reflection to read or replace its
 * Instrumentation. The class and its mInstrumentation field are resolved once in the static block.
 * getActivityThread finds and caches the thread object, and the get and set methods apply the
 * field to it. Failures come out as IllegalStateException.
 */
package com.alibaba.intl.android.i18n.language.respatcher;

import android.app.Instrumentation;
import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ActivityThreadUtils {

    private static Class<?> sActivityThreadClass;
    private static Field s_mInstrumentationField;
    private static Object sActivityThread;

    static {
        // Lookup errors are only printed and leave the fields null; later calls then fail inside
        // their try blocks and rethrow as IllegalStateException.
        try {
            sActivityThreadClass = Class.forName("android.app.ActivityThread");
            s_mInstrumentationField = sActivityThreadClass.getDeclaredField("mInstrumentation");
            if (!s_mInstrumentationField.isAccessible()) {
                s_mInstrumentationField.setAccessible(true);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a non-null thread is cached, so a lookup that finds nothing is retried on the next
     * call. The static currentActivityThread method is tried first. The result is null when both
     * it and the fallback give null, or when context is null.
     */
    public static Object getActivityThread(Context context) {
        if (null != sActivityThread) {
            return sActivityThread;
        }

        try {
            Method methodCurrentActivityThread = sActivityThreadClass
                    .getMethod("currentActivityThread");
            methodCurrentActivityThread.setAccessible(true);

            Object activityThread = methodCurrentActivityThread.invoke(null);
            if (null != activityThread) {
                sActivityThread = activityThread;
                return activityThread;
            }

            // fall back to the activity thread held by the application's loaded apk
            if (null != context) {
                Context app = context.getApplicationContext();
                // getField finds only public fields, including inherited ones.
                Field mLoadedApkField = app.getClass().getField("mLoadedApk");
                mLoadedApkField.setAccessible(true);
                Object mLoadedApk = mLoadedApkField.get(app);
                Field mActivityThreadField = mLoadedApk.getClass().getDeclaredField(
                        "mActivityThread");

                mActivityThreadField.setAccessible(true);

                activityThread = mActivityThreadField.get(mLoadedApk);

                if (null != activityThread) {
                    sActivityThread = activityThread;
                    return activityThread;
                }
            }
        } catch (Throwable ignore) {
            throw new IllegalStateException(ignore);
        }
        return null;
    }

    /**
     * If no activity thread is found, the null target makes Field.set throw, and this is rethrown
     * as IllegalStateException; the same holds for Field.get in getInstrumentation.
     */
    public static void setInstrumentation(Context context, Instrumentation instrumentation) {
        try {
            s_mInstrumentationField.set(getActivityThread(context), instrumentation);
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    public static Instrumentation getInstrumentation(Context context) {
        try {
            Instrumentation activityOriginThread = (Instrumentation) s_mInstrumentationField.get(getActivityThread(context));
            return activityOriginThread;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }

    }
}
