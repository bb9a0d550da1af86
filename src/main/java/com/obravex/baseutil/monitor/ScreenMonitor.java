/*
 * Tracks screen on and off from system broadcasts and answers lock-screen queries directly from
 * KeyguardManager. register must be called for isScreenOff to change; until a screen-off broadcast
 * arrives it reports false.
 */
package com.obravex.baseutil.monitor;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ScreenMonitor {

    private static ScreenMonitor mMonitor;

    public static ScreenMonitor getInstance() {
        if (mMonitor == null) {
            mMonitor = new ScreenMonitor();
        }

        return mMonitor;
    }

    public boolean isInLockState(Context context) {
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Queried fresh on each call, independent of the receiver's recorded screen state.
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    private boolean mScreenOff = false;

    class ScreenDetector extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                mScreenOff = false;
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                mScreenOff = true;
            }
        }

    }

    private ScreenDetector mDetector = new ScreenDetector();

    /**
     * One shared receiver listens for both screen-off and screen-on actions, and its callbacks
     * update mScreenOff.
     */
    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);

        context.registerReceiver(mDetector, intentFilter);
    }

    public boolean isScreenOff() {
        return mScreenOff;
    }
}
