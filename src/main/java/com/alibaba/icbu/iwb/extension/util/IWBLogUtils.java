/*
 * Static logging helpers that send every message to the Android log under QAP_TAG through the
 * single log method, which IWBLogUtilsExt reuses with the tag "QAP". Overloads taking a Throwable
 * append its stack trace after a newline. Overloads taking an appId pass it to
 * MD5Utils.getMD5String only when it is non-empty and all digits, then log the message the same
 * way as the plain overloads. A static initializer probes for two optional classes when the class
 * loads.
 */
package com.alibaba.icbu.iwb.extension.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public class IWBLogUtils {

    public static final String QAP_FILE_KEY = "com.taobao.qianniu.qap.QAPLogUtils";
    public static final String QAP_TAG = "QAP";

    public final static String CLAZZ_NAME_DEBUG_TOOL = "com.taobao.weex.WXDebugTool";
    public final static String CLAZZ_NAME_LOG_UTIL = "com.taobao.weex.devtools.common.LogUtil";

    /**
     * 表明是否允许打印一些debug信息
     */
    protected static boolean sEnableDebugInfo = false;

    /**
     * Maps each probed class name to its Class, or to null when that class is not on the
     * classpath.
     */
    private static HashMap<String, Class> clazzMaps;

    static {
        // Created before the loadClass calls, since loadClass also writes into this map.
        clazzMaps = new HashMap<>(2);
        clazzMaps.put(CLAZZ_NAME_DEBUG_TOOL, loadClass(CLAZZ_NAME_DEBUG_TOOL));
        clazzMaps.put(CLAZZ_NAME_LOG_UTIL, loadClass(CLAZZ_NAME_LOG_UTIL));
    }

    /**
     * Looks up clazzName with Class.forName, which also initializes that class, and records it; a
     * missing class yields null instead of an exception.
     */
    private static Class loadClass(String clazzName) {
        Class clazz = null;
        try {
            clazz = Class.forName(clazzName);
            if (clazz != null) {
                clazzMaps.put(clazzName, clazz);
            }
        } catch (ClassNotFoundException e) {
            //do nothing
        }
        return clazz;
    }

    /**
     * Single output point for every overload: writes logMsg at the given android.util.Log
     * priority, so a change here changes all of them.
     */
    protected static void log(String tag, String logMsg, int level) {
        Log.println(level, tag, logMsg);
    }

    static public void d(String msg) {
        log(QAP_TAG, msg, Log.DEBUG);
    }

    public static void i(String msg) {
        log(QAP_TAG, msg, Log.INFO);
    }

    public static void info(String msg) {
        log(QAP_TAG, msg, Log.INFO);
    }

    public static void v(String message) {
        log(QAP_TAG, message, Log.VERBOSE);
    }

    public static void w(String message) {
        log(QAP_TAG, message, Log.WARN);
    }

    /**
     * The stack trace follows the message on a new line; a null e gives an empty trace string.
     */
    public static void w(String message, Throwable e) {
        log(QAP_TAG, message + "\n" + Log.getStackTraceString(e), Log.WARN);
    }

    public static void e(String message) {
        log(QAP_TAG, message, Log.ERROR);
    }

    public static void e(String message, Throwable e) {
        log(QAP_TAG, message + "\n" + Log.getStackTraceString(e), Log.ERROR);
    }

    /**
     * Decodes message with the platform default charset before logging it at DEBUG.
     */
    public static void d(String appId, byte[] message) {
        if (!TextUtils.isEmpty(appId) && TextUtils.isDigitsOnly(appId)) {
            MD5Utils.getMD5String(appId);
        }
        log(QAP_TAG, new String(message), Log.DEBUG);
    }

    public static void d(String appId, String message) {
        if (!TextUtils.isEmpty(appId) && TextUtils.isDigitsOnly(appId)) {
            MD5Utils.getMD5String(appId);
        }
        log(QAP_TAG, message, Log.DEBUG);
    }

    public static void d(String appId, String message, String pageToken) {
        if (!TextUtils.isEmpty(appId) && TextUtils.isDigitsOnly(appId)) {
            MD5Utils.getMD5String(appId);
        }
        log(QAP_TAG, message, Log.DEBUG);
    }

    public static void i(String appId, String message) {
        if (!TextUtils.isEmpty(appId) && TextUtils.isDigitsOnly(appId)) {
            MD5Utils.getMD5String(appId);
        }
        log(QAP_TAG, message, Log.INFO);
    }

    public static void v(String appId, String message) {
        if (!TextUtils.isEmpty(appId) && TextUtils.isDigitsOnly(appId)) {
            MD5Utils.getMD5String(appId);
        }
        log(QAP_TAG, message, Log.VERBOSE);
    }

    public static void w(String appId, String message) {
        if (!TextUtils.isEmpty(appId) && TextUtils.isDigitsOnly(appId)) {
            MD5Utils.getMD5String(appId);
        }
        log(QAP_TAG, message, Log.WARN);
    }

    public static void w(String appId, String message, Throwable e) {
        message = message + "\n" + Log.getStackTraceString(e);
        if (!TextUtils.isEmpty(appId) && TextUtils.isDigitsOnly(appId)) {
            MD5Utils.getMD5String(appId);
        }
        log(QAP_TAG, message, Log.WARN);
    }

    public static void e(String appId, String message) {
        if (!TextUtils.isEmpty(appId) && TextUtils.isDigitsOnly(appId)) {
            MD5Utils.getMD5String(appId);
        }
        log(QAP_TAG, message, Log.ERROR);
    }

    public static void e(String appId, String message, Throwable e) {
        message = message + "\n" + Log.getStackTraceString(e);
        if (!TextUtils.isEmpty(appId) && TextUtils.isDigitsOnly(appId)) {
            MD5Utils.getMD5String(appId);
        }
        log(QAP_TAG, message, Log.ERROR);
    }

}
