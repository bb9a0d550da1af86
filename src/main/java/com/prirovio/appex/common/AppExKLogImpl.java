package com.prirovio.appex.common;

import android.util.Log;

/**
 * The log facade on android.util.Log; a switch turns all of it off.
 */
public class AppExKLogImpl implements AppExLogInterface {
    private volatile boolean loggable = true;

    @Override
    public void setLoggable(boolean enable) {
        loggable = enable;
    }

    @Override
    public void i(String tag) {
        i(tag, "", null);
    }

    @Override
    public void i(String tag, Throwable thr) {
        i(tag, "", thr);
    }

    @Override
    public void i(String tag, String msg) {
        i(tag, msg, null);
    }

    @Override
    public void i(String tag, String msg, Throwable thr) {
        if (loggable) {
            Log.i(tag, msg, thr);
        }
    }

    @Override
    public void d(String tag) {
        d(tag, "", null);
    }

    @Override
    public void d(String tag, Throwable throwable) {
        d(tag, "", throwable);
    }

    @Override
    public void d(String tag, String msg) {
        d(tag, msg, null);
    }

    @Override
    public void d(String tag, String msg, Throwable thr) {
        if (loggable) {
            Log.d(tag, msg, thr);
        }
    }

    @Override
    public void v(String tag) {
        v(tag, "", null);
    }

    @Override
    public void v(String tag, Throwable throwable) {
        v(tag, "", throwable);
    }

    @Override
    public void v(String tag, String msg) {
        v(tag, msg, null);
    }

    @Override
    public void v(String tag, String msg, Throwable thr) {
        if (loggable) {
            Log.v(tag, msg, thr);
        }
    }

    @Override
    public void w(String tag, Throwable throwable) {
        w(tag, "", throwable);
    }

    @Override
    public void w(String tag, String msg) {
        w(tag, msg, null);
    }

    @Override
    public void w(String tag, String msg, Throwable thr) {
        if (loggable) {
            Log.w(tag, msg, thr);
        }
    }

    @Override
    public void w(String tag) {
        w(tag, "", null);
    }

    @Override
    public void e(String tag, Throwable throwable) {
        e(tag, "", throwable);
    }

    @Override
    public void e(String tag, String msg, Throwable thr) {
        if (loggable) {
            Log.e(tag, msg, thr);
        }
    }

    @Override
    public void e(String tag, String msg) {
        e(tag, msg, null);
    }

    @Override
    public void e(String tag) {
        e(tag, "", null);
    }
}
