/*
 * Callback given an activity together with the base context being attached to it.
 */
package com.obravex.alilang.login;

import android.app.Activity;
import android.content.Context;

public interface ResourceHook {
    void onActivityAttachBaseContext(Activity activity, Context baseContext);
}
