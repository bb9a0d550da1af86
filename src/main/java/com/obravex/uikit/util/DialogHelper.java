package com.obravex.uikit.util;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

/**
 * DialogFragment 的显示辅助，可在任意线程调用，页面已保存状态后也不会崩溃
 */
public class DialogHelper {
    private DialogHelper() {
    }

    /**
     * @return 已显示或已安排到主线程显示时返回true；页面为空或正在关闭、对话框为空、tag为空时返回false
     */
    public static boolean safeShowFragment(final FragmentActivity activity, final DialogFragment dialog, final String tag) {
        if (activity == null || activity.isFinishing() || dialog == null || TextUtils.isEmpty(tag)) {
            return false;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    activity.getSupportFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            activity.runOnUiThread(show);
        }
        return true;
    }
}
