/*
 * The base for a module that SourcingBase loads. A subclass implements onLoad, and SourcingBase
 * sets the package-private loaded flag only when onLoad returns true.
 */
package com.alibaba.android.sourcingbase;

import android.app.Application;

public abstract class BaseModule {
    boolean loaded = false;

    protected abstract boolean onLoad(Application application, RuntimeContext runtimeContext);

    public final Application getApplication() {
        return SourcingBase.getInstance().getApplicationContext();
    }

    public final RuntimeContext getRuntimeContext() {
        return SourcingBase.getInstance().getRuntimeContext();
    }
}
