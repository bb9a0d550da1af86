package com.taobao.downloader.impl;

import android.content.Context;

/**
 * 全局 Context
 */
public class GlobalLoader {

    public static Context context;

    /**
     * A null context keeps the one set before, so a queue made without a context still works once
     * another queue has set it.
     */
    public static synchronized void setContext(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }
}
