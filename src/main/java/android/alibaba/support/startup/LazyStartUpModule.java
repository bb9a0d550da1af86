/*
 * Start-up module that AppStartUpManager runs after a per-module delay, which it reads through
 * getLazyTime when posting it.
 */
package android.alibaba.support.startup;

import android.content.Context;

public abstract class LazyStartUpModule extends AbstractStartUpModule {
    long mLazyTime;

    public LazyStartUpModule(Context context,String name,long mLazyTime) {
        super(context,name);
        this.mLazyTime = mLazyTime;
    }

    public long getLazyTime() {
        return mLazyTime;
    }
}
