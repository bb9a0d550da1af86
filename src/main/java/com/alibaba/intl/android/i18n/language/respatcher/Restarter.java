package com.alibaba.intl.android.i18n.language.respatcher;

import android.app.Activity;

/**
 * Restarts an activity so that it is built again with the patched resources.
 */
public class Restarter {

    public static void restartActivityOnUiThread(final Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    activity.recreate();
                }
            }
        });
    }
}
