/*
 * Adapts the PhotoView library's Logger interface to android.util.Log, writing only when the OCR
 * SDK's configuration allows logging. Each method checks the flag on every call instead of caching
 * it, so turning logging on or off takes effect at once. A suppressed call returns -1 in place of
 * the byte count that Log returns.
 */
package com.ali.crm.base.plugin.bussinesscard;

import android.util.Log;

import com.alibaba.icbu.ocr.sdk.OcrSDK;

import uk.co.senab.photoview.log.Logger;

public class OcrLogger implements Logger {

    private static boolean canLog() {
        return OcrSDK.getInstance().getOcrConfig().isCanlog();
    }

    @Override
    public int v(String tag, String msg) {
        return canLog() ? Log.v(tag, msg) : -1;
    }

    @Override
    public int v(String tag, String msg, Throwable tr) {
        return canLog() ? Log.v(tag, msg, tr) : -1;
    }

    @Override
    public int d(String tag, String msg) {
        return canLog() ? Log.d(tag, msg) : -1;
    }

    @Override
    public int d(String tag, String msg, Throwable tr) {
        return canLog() ? Log.d(tag, msg, tr) : -1;
    }

    @Override
    public int i(String tag, String msg) {
        return canLog() ? Log.i(tag, msg) : -1;
    }

    @Override
    public int i(String tag, String msg, Throwable tr) {
        return canLog() ? Log.i(tag, msg, tr) : -1;
    }

    @Override
    public int w(String tag, String msg) {
        return canLog() ? Log.w(tag, msg) : -1;
    }

    @Override
    public int w(String tag, String msg, Throwable tr) {
        return canLog() ? Log.w(tag, msg, tr) : -1;
    }

    @Override
    public int e(String tag, String msg) {
        return canLog() ? Log.e(tag, msg) : -1;
    }

    @Override
    public int e(String tag, String msg, Throwable tr) {
        return canLog() ? Log.e(tag, msg, tr) : -1;
    }

}
