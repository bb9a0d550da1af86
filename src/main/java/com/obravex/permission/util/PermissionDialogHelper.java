/*
 * Adds a DialogFragment to an activity through a fragment transaction on the UI thread. It uses
 * commitAllowingStateLoss, so a commit after state saving does not throw. It returns true whenever
 * a dialog, a non-empty tag and an unfinished activity are given. Off the main thread the add is
 * only posted, so true means scheduled, and the finishing check is repeated when the post runs.
 */
package com.obravex.permission.util;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

/**
 * DialogFragment 的辅助类，解决跨线程使用DialogFragment容易造成的崩溃
 *
 */
public class PermissionDialogHelper {
    public PermissionDialogHelper() {
    }

    public static boolean safeShowFragment(final FragmentActivity activity, final DialogFragment dialog, final String tag) {
        boolean shown = false;
        if(dialog != null && !TextUtils.isEmpty(tag) && activity != null && !activity.isFinishing()) {
            if(Looper.myLooper() != Looper.getMainLooper()) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if(!activity.isFinishing()) {
                            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                            ft.add(dialog, tag);
                            ft.commitAllowingStateLoss();
                        }

                    }
                });
            } else {
                if(activity.isFinishing()) {
                    return false;
                }

                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.add(dialog, tag);
                ft.commitAllowingStateLoss();
            }

            shown = true;
        }
        return shown;
    }
}
