/*
 * Page-aware logging that tags each message with the token and URL of a QAPAppPageRecord. Each
 * method writes the result through the shared LogToFile instance under the name from getFileName,
 * then sends the same text to the Android log under the tag "QAP" via IWBLogUtils.log.
 * setLogDebugInfo2FileState controls whether extra log data reaches the file. forceFlush and
 * getLogPath delegate to LogToFile.
 */
package com.alibaba.icbu.iwb.extension.util;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.taobao.weex.WXEnvironment;

/**
 * QAP logging utils.
 */
public class IWBLogUtilsExt extends IWBLogUtils {

    /**
     * One writer shared by every method of this class.
     */
    private static LogToFile ilog = new LogToFile();

    public static void d(QAPAppPageRecord item, String message) {
        String appId = "QAP";
        message = message + getEndMsg(item);
        ilog.i(getFileName(item), appId, message);
        log(appId, message, Log.INFO);
    }

    /**
     * logdata is appended to the file record only in a debuggable build or after
     * setLogDebugInfo2FileState(true); the Android log never receives it.
     */
    public static void d(QAPAppPageRecord item, String message, String logdata) {
        String appId = "QAP";
        message = message + getEndMsg(item);
        if (WXEnvironment.isApkDebugable() || sEnableDebugInfo) {
            ilog.d(getFileName(item), appId, message + "," + logdata);
        } else {
            ilog.d(getFileName(item), appId, message);
        }
        log(appId, message, Log.DEBUG);
    }

    public static void i(QAPAppPageRecord item, String message) {
        String appId = "QAP";
        message = message + getEndMsg(item);
        ilog.i(getFileName(item), appId, message);
        log(appId, message, Log.INFO);
    }
    public static void v(QAPAppPageRecord item, String message) {
        String appId = "QAP";
        message = message + getEndMsg(item);
        ilog.d(getFileName(item), appId, message);
        log(appId, message, Log.VERBOSE);
    }

    public static void w(QAPAppPageRecord item, String message) {
        String appId = "QAP";
        message = message + getEndMsg(item);
        ilog.w(getFileName(item), appId, message);
        log(appId, message, Log.WARN);
    }

    public static void w(QAPAppPageRecord item, String message, Throwable e) {
        String appId = "QAP";
        message = message + "\n" + Log.getStackTraceString(e) + getEndMsg(item);
        ilog.w(getFileName(item), appId, message);
        log(appId, message, Log.WARN);
    }

    public static void e(QAPAppPageRecord item, String message) {
        String appId = "QAP";
        message = message + getEndMsg(item);
        ilog.e(getFileName(item), appId, message);
        log(appId, message, Log.ERROR);
    }

    public static void e(QAPAppPageRecord item, String message, Throwable e) {
        String appId = "QAP";
        message = message + "\n" + Log.getStackTraceString(e) + getEndMsg(item);
        ilog.e(getFileName(item), appId, message);
        log(appId, message, Log.ERROR);
    }

    /**
     * 获取每一行log日志后面的固定信息，包括token和url
     */
    private static String getEndMsg(QAPAppPageRecord item) {
        // With token t1 and a page whose naked value is p, this returns " pageToken:t1 url:p". A
        // null item gives an empty string, and a record without a page gives only the token part.
        StringBuilder sBuilder = new StringBuilder();
        if (item != null) {
            sBuilder.append(" pageToken:").append(item.getToken());
        }

        if (item != null && item.getQAPAppPage() != null) {
            sBuilder.append(" url:").append(item.getQAPAppPage().getNakedValue());
        }

        return sBuilder.toString();
    }

    /**
     * 获取日志文件名
     */
    private static String getFileName(QAPAppPageRecord item) {
        // A record whose page has a non-empty app id gets the MD5 of that id as its name, so
        // records with the same app id share a name. Everything else uses "QAP".
        if (item != null && item.getQAPAppPage() != null
                && !TextUtils.isEmpty(item.getQAPAppPage().getAppId())) {
            return MD5Utils.getMD5String(item.getQAPAppPage().getAppId());
        }
        return "QAP";
    }

    /**
     * Sets the flag read by d(item, message, logdata). It is a static field shared with
     * IWBLogUtils, so it affects every caller in the process.
     */
    public static void setLogDebugInfo2FileState(boolean state){
        sEnableDebugInfo = state;
        Log.d(QAP_TAG,"setLogDebugInfo2FileState: "+state);
    }

    public static void forceFlush(){
        ilog.forceFlush();
    }

    public static String getLogPath(){
        return LogToFile.getLogPath().getAbsolutePath();
    }
}
