/*
 * Supplies one shared WindowManager.LayoutParams, created at class load; every getParams() call
 * returns that same mutable object.
 */
package com.prirovio.appex.ui;

import android.view.WindowManager;

class FloatingViewParams {

    private static WindowManager.LayoutParams params;

    static {
        params = new WindowManager.LayoutParams();
    }

    public static WindowManager.LayoutParams getParams() {
        return params;
    }
}
