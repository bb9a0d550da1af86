// Stand-in for the community SDK, which no registry serves: its toasts.
package com.umeng.comm.core.utils;

import android.widget.Toast;

public class ToastMsg {

    /** Shows the string resource of that name for a short time. */
    public static void showShortMsgByResName(String name) {
        Toast.makeText(ResFinder.getApplicationContext(), ResFinder.getString(name), Toast.LENGTH_SHORT).show();
    }
}
