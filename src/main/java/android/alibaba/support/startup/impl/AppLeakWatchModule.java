/*
 * Start-up module that hands the context to a LeakHelper; with a null helper, init still runs the
 * interceptor callbacks and timing but sets nothing up.
 */
package android.alibaba.support.startup.impl;

import android.alibaba.support.crash.LeakHelper;
import android.alibaba.support.startup.AbstractStartUpModule;
import android.content.Context;

public class AppLeakWatchModule extends AbstractStartUpModule {
    private LeakHelper mLeakHelper;

    public AppLeakWatchModule(Context context,LeakHelper leakHelper) {
        super(context,"AppLeakWatchModule");
        mLeakHelper = leakHelper;
    }

    @Override
    protected void doInit() {
        if (mLeakHelper != null) {
            mLeakHelper.init(mContext);
        }
    }
}
