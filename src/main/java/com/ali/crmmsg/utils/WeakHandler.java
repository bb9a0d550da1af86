package com.ali.crmmsg.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that holds its receiver weakly, so a pending message does not keep a screen
 * alive; messages that arrive after the receiver is gone are dropped.
 */
public class WeakHandler extends Handler {
    private final WeakReference<IHandler> mTarget;

    public WeakHandler(IHandler target) {
        super(Looper.getMainLooper());
        mTarget = new WeakReference<IHandler>(target);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler target = mTarget.get();
        if (target != null) {
            target.handleMessage(msg);
        }
    }
}
