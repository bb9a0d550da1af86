/*
 * Process-wide registry that runs start-up modules in three groups when init is called. Regular
 * modules run one after another on the calling thread in the order added, async ones each get a
 * thread from a pool sized to their count, and lazy ones are posted to a Handler after their own
 * delay. The lists are plain ArrayLists read without locking, so modules are added before init.
 */
package android.alibaba.support.startup;

import android.os.Handler;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppStartUpManager {
    private static volatile AppStartUpManager sInstance = null;

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that first calls
     * getInstance; without one there, the constructor throws.
     */
    Handler mHandler = new Handler();

    ArrayList<AppStartUpModule> mAppStartUpModules = new ArrayList<AppStartUpModule>();

    ArrayList<AppStartUpModule> mAsyncStartUpModules = new ArrayList<>();

    ArrayList<LazyStartUpModule> mLazyStartUpModules = new ArrayList<>();

    private AppStartUpManager() {
    }

    /**
     * Double-checked locking; the volatile field makes the instance built by one thread fully
     * visible to others.
     */
    public static AppStartUpManager getInstance() {
        if (sInstance == null) {
            synchronized (AppStartUpManager.class) {
                if (sInstance == null) {
                    sInstance = new AppStartUpManager();
                }
            }
        }

        return sInstance;
    }

    public void addAppStartUpModule(AppStartUpModule module) {
        mAppStartUpModules.add(module);
    }

    public void addAsyncStartUpModule(AppStartUpModule module) {
        mAsyncStartUpModules.add(module);
    }

    public void addLazyStartUpModule(LazyStartUpModule module) {
        mLazyStartUpModules.add(module);
    }

    public void init() {
        // 初始化事件执行
        if (!mAppStartUpModules.isEmpty()) {
            int len = mAppStartUpModules.size();
            for (int i = 0; i < len; i++) {
                AppStartUpModule module = mAppStartUpModules.get(i);
                module.init();
            }
        }

        // 异步初始化
        if (!mAsyncStartUpModules.isEmpty()) {
            int len = mAsyncStartUpModules.size();
            // One thread per async module, so with three modules all three start at once.
            ExecutorService moduleExecutor = Executors.newFixedThreadPool(len);
            for (int i = 0; i < len; i++) {
                final AppStartUpModule module = mAsyncStartUpModules.get(i);
                moduleExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        module.init();
                    }
                });
            }
            // shutdown lets submitted tasks finish but does not wait for them, so init returns
            // while async modules may still be running.
            moduleExecutor.shutdown();
        }

        // 延时初始化
        if (!mLazyStartUpModules.isEmpty()) {
            int len = mLazyStartUpModules.size();
            for (int i = 0; i < len; i++) {
                final LazyStartUpModule module = mLazyStartUpModules.get(i);
                // Each lazy module runs on the Handler's thread, delayed by its getLazyTime
                // milliseconds counted from this init call.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        module.init();
                    }
                },module.getLazyTime());
            }
        }
    }
}
