/*
 * Immutable bundle of the Android Context and two int key values, set once in the constructor and
 * read through SecurityModule.
 */
package com.alibaba.intl.android.security;

import android.content.Context;

public class SecurityContext {
    public final Context context;
    public final int APP_KEY;
    public final int APP_KEY_PROXY_SET;

    public SecurityContext(final Context context, final int APP_KEY, final int APP_KEY_PROXY_SET) {
        this.context = context;
        this.APP_KEY = APP_KEY;
        this.APP_KEY_PROXY_SET = APP_KEY_PROXY_SET;
    }
}
