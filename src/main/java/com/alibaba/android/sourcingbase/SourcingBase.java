/*
 * A process-wide singleton holding the Application, the RuntimeContext, a class finder, a runtime
 * hook and a map from API names to implementations; it also loads registered BaseModule instances.
 * The host app must call setApplicationContext and setRuntimeContext first, then
 * executeInitialization. That call checks both, runs ClassPathConfig.init, then loads the modules.
 * Modules added after the first load are loaded as soon as they are added. A module whose onLoad
 * returns false or throws stays unloaded, and this class never retries it.
 */
package com.alibaba.android.sourcingbase;

import android.app.Application;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;
import com.alibaba.android.sourcingbase.internal.ClassPathConfig;
import com.alibaba.android.sourcingbase.internal.IMultiDexClassFinder;

import java.util.ArrayList;
import java.util.HashMap;

public final class SourcingBase {
    private Application mApplication = null;
    private RuntimeContext mRuntimeContext;
    private IMultiDexClassFinder mMultiDexClassFinder;
    BaseRuntimeHook mBaseRuntimeHook;
    private HashMap<String, BaseInterface> mImplMap = new HashMap<String, BaseInterface>();

    /**
     * Static and in load order. The one-argument addModule inserts at index 0, so adding A and
     * then B gives the order [B, A].
     */
    private static final ArrayList<BaseModule> mModules = new ArrayList<BaseModule>();
    private static boolean hasLoadModules = false;


    private SourcingBase() {
    }

    private static final SourcingBase INSTANCE = new SourcingBase();

    public static SourcingBase getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first Application is kept, and later calls leave it unchanged.
     */
    public SourcingBase setApplicationContext(Application application) {
        if (mApplication == null)
            this.mApplication = application;
        return this;
    }

    public Application getApplicationContext() {
        return mApplication;
    }

    public SourcingBase setRuntimeContext(RuntimeContext context) {
        this.mRuntimeContext = context;
        return this;
    }

    /**
     * Creates a default context on first access when none was set. After that, checkInit's null
     * check on the field passes.
     */
    public RuntimeContext getRuntimeContext() {
        if (mRuntimeContext == null) {
            mRuntimeContext = RuntimeContext.buildDefaultRuntimeContext();
        }
        return mRuntimeContext;
    }


    public IMultiDexClassFinder getMultiDexClassFinder() {
        return mMultiDexClassFinder;
    }

    public void setMultiDexClassFinder(IMultiDexClassFinder finder) {
        this.mMultiDexClassFinder = finder;
    }

    public void setBaseRuntimeHook(BaseRuntimeHook baseRuntimeHook) {
        this.mBaseRuntimeHook = baseRuntimeHook;
    }

    /**
     * The order matters: checkInit throws before any class path or module work when the context or
     * Application is missing.
     */
    public void executeInitialization() {
        checkInit();
        ClassPathConfig.init(mApplication);
        loadModules();
    }

    private void checkInit() {
        if (mApplication == null) {
            throw new IllegalStateException("please invoke method setApplicationContext first in your Application.onCreate first");
        }
        if (mRuntimeContext == null) {
            throw new IllegalStateException("please invoke method setRuntimeContext first in your Application.onCreate first");
        }
    }

    /**
     * Synchronized so concurrent registrations do not corrupt the map. A second put for the same
     * name replaces the earlier implementation.
     */
    public synchronized void setDefaultImpl(String apiName, BaseInterface impl) {
        mImplMap.put(apiName, impl);
    }

    public synchronized BaseInterface getDefaultImpl(String apiName) {
        return mImplMap.get(apiName);
    }

    private void loadModules() {
        // The flag is set before the loop. If a module's onLoad calls addModule, the new module is
        // loaded immediately there rather than waiting for this pass.
        if (!hasLoadModules) {
            hasLoadModules = true;
            synchronized (mModules) {
                // Iterates over a copy, so modules added during the loop cannot cause a
                // ConcurrentModificationException.
                for (BaseModule item : new ArrayList<BaseModule>(mModules)) {
                    loadModule(item);
                }
            }
        }

        hasLoadModules = true;
    }

    /**
     * Skips null and already loaded modules. Any Throwable from onLoad is printed and leaves the
     * module unloaded.
     */
    private void loadModule(BaseModule item) {
        if (item == null || item.loaded) {
            return;
        }
        boolean success = false;
        try {
            success = item.onLoad(getApplicationContext(), getRuntimeContext());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (success) {
            item.loaded = true;
        }
    }

    public void addModule(BaseModule module) {
        addModule(0, module);
    }

    /**
     * Duplicates, judged by equals, are ignored. The index is clamped to the list bounds: with 3
     * modules, index 7 becomes 3 (append) and index -2 becomes 0.
     */
    public void addModule(int index, BaseModule module) {
        if (module == null || mModules.contains(module)) {
            return;
        }
        if (index < 0) {
            index = 0;
        }
        int size = mModules.size();
        if (index > size) {
            index = size;
        }
        synchronized (mModules) {
            mModules.add(index, module);
        }
        if (hasLoadModules) {
            loadModule(module);
        }
    }
}
