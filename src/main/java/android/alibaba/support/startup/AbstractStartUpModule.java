/*
 * Base class for start-up modules: init wraps the subclass's doInit with optional interceptor
 * callbacks and logs how long doInit took, tagged with the module name. Without an interceptor,
 * notifyStart and notifyEnd do nothing.
 */
package android.alibaba.support.startup;

import android.content.Context;
import android.util.Log;

public abstract class AbstractStartUpModule implements AppStartUpModule {
    protected Context mContext;
    protected String mName;

    private ModuleInitInterceptor mInterceptor;

    public interface ModuleInitInterceptor {
        void onModuleInitStart();

        void onModuleInitEnd();
    }

    public AbstractStartUpModule(Context context,String name) {
        this.mContext = context;
        this.mName = name;
    }

    public void setModuleInitInterceptor(ModuleInitInterceptor mInterceptor) {
        this.mInterceptor = mInterceptor;
    }

    protected void notifyStart() {
        if (mInterceptor != null) {
            mInterceptor.onModuleInitStart();
        }
    }

    protected void notifyEnd() {
        if (mInterceptor != null) {
            mInterceptor.onModuleInitEnd();
        }
    }

    @Override
    public void init() {
        notifyStart();
        long start = System.currentTimeMillis();
        doInit();
        // Holds the elapsed time, not an end timestamp: a start of 1000 ms and a reading of 1042
        // ms logs 42.
        long end = System.currentTimeMillis() - start;
        Log.e("StartUp", "init: "+ mName +"==> " + end);
        // Reached only if doInit returns normally; an exception from doInit skips both the log and
        // this end callback.
        notifyEnd();
    }

    protected abstract void doInit();
}
