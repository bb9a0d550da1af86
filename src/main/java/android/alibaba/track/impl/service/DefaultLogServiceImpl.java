/*
 * Default LogService that forwards each of the five levels to android.util.Log with the same tag
 * and message. It does so only when the runtime context reported debug mode at construction.
 */
package android.alibaba.track.impl.service;

import android.alibaba.track.base.service.LogService;
import android.util.Log;

import com.alibaba.android.sourcingbase.SourcingBase;

/**
 * 接口实现类
 */
public class DefaultLogServiceImpl extends LogService {

    private boolean isDebug = false;

    public DefaultLogServiceImpl() {

        // The flag is captured once, so switching debug mode later does not affect an existing
        // instance; outside debug, every call does nothing.
        isDebug = SourcingBase.getInstance().getRuntimeContext().isDebug();
    }

    @Override
    public void v(String tag, String msg) {

        if (isDebug) {
            Log.v(tag, msg);
        }
    }

    @Override
    public void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    @Override
    public void i(String tag, String msg) {

        if (isDebug) {
            Log.i(tag, msg);
        }

    }

    @Override
    public void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, msg);
        }

    }

    @Override
    public void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }

    }

}
