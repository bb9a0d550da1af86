/*
 * Process-wide entry point that sets up the SDK, then hands app registration and page launching to
 * the app manager and page stack classes. A caller must run initialize once with the Application
 * before getInstance or getApplication, since both throw IllegalStateException until then.
 * Registration and refresh calls go unchanged to the app manager captured when the singleton was
 * built. A page launch resolves a page record from the intent, then either starts it in the stack
 * or wraps it in a container Fragment. The nested InitInstance runs setup work on a background
 * thread and lets other threads block until that work ends.
 */
package com.alibaba.icbu.iwb.extension;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.alibaba.icbu.iwb.extension.bridge.IWBApi;
import com.alibaba.icbu.iwb.extension.container.DefaultQAPFragment;
import com.alibaba.icbu.iwb.extension.exceptions.RegisterAppException;
import com.alibaba.icbu.iwb.extension.exceptions.StartAppException;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppManager;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageStackManager;
import com.alibaba.icbu.iwb.extension.stack.QAPStackInstance;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.taobao.downloader.util.DLog;
import com.taobao.weex.WXEnvironment;

import java.util.List;
import java.util.Set;

public class IWB {
    private static final String TAG = "QAP";
    /**
     * Singleton, replaced on every call to initialize; it holds the Application context, which is
     * why the static-field lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static IWB sQAP;

    /**
     * Volatile so that threads polling hasBeenInitialized see the write from initialize; nothing
     * here ever resets it to false.
     */
    protected static volatile boolean sIsInitialized = false;
    /**
     * Public and static, so setDebug on the instance changes it for every reader; initialize never
     * touches it.
     */
    public static boolean isDebug = false;
    protected Application mContext;

    private QAPAppManager mQAPAppManager;

    public static boolean hasBeenInitialized() {
        return sIsInitialized;
    }

    public static final IWB getInstance() {
        if (null == sQAP) {
            throw new IllegalStateException("You must call init() first!");
        }
        return sQAP;
    }

    public static void initialize(@NonNull Application context) {
        initialize(context, null);
    }

    public void setDebug(boolean debugFlag) {
        isDebug = debugFlag;
    }

    /**
     * Each call builds a new singleton, runs the API setup again and stores the new config, while
     * sIsInitialized stays true from any earlier call.
     */
    public static void initialize(@NonNull Application context, @Nullable IWBConfigExt qapConfig) {
        sQAP = new IWB(context);

        IWBApi.setup();

        // A null config becomes a builder result with nothing set, so the stored config is never
        // null but its getters return null.
        if (null == qapConfig) {
            qapConfig = IWBConfigExt.newBuilder(context).build();
        }
        QAPSDKManager.getInstance().setInitConfig(qapConfig);

        // The flag is set only after the config has been handed to the SDK manager.
        if (!sIsInitialized) {
            sIsInitialized = true;
        }
        StringBuilder sb = new StringBuilder(128);
        sb.append("QAP initialized with weex version:").append(WXEnvironment.WXSDK_VERSION).append(" sysVersion:")
            .append(WXEnvironment.SYS_VERSION).append(" sysModel:").append(WXEnvironment.SYS_MODEL);
        DLog.getInstance().setLogLevel(4);
        IWBLogUtils.i(TAG, sb.toString());


    }

    /**
     * Private, so initialize is the only way to create instances; the app manager is fetched once
     * here and every later registration call goes to that object.
     */
    private IWB(Application context) {
        this.mContext = context;
        mQAPAppManager = QAPAppManager.getInstance();
    }

    /**
     * This method and the registration and refresh methods below only forward to the app manager,
     * and any RegisterAppException it throws propagates unchanged.
     */
    @WorkerThread
    public void registerApp(QAPApp qapApp) throws RegisterAppException {
        mQAPAppManager.registerApp(qapApp);
    }

    @WorkerThread
    public void registerApps(List<QAPApp> qapAppList) throws RegisterAppException {
        mQAPAppManager.registerApps(qapAppList);
    }

    /**
     * 刷新QAPApp信息
     */
    @WorkerThread
    public List<QAPApp> refreshApps(String spaceId, List<QAPApp> qapAppList, boolean force)
        throws RegisterAppException {
        return mQAPAppManager.refreshApps(spaceId, qapAppList, force);
    }

    /**
     * 刷新单个QAPApp信息
     */
    @WorkerThread
    public void refreshApp(String spaceId, QAPApp qapApp, boolean force) throws RegisterAppException {
        mQAPAppManager.refreshApp(spaceId, qapApp, force);
    }

    /**
     * 解绑APP
     */
    @WorkerThread
    public void unregisterApps(String spaceId, Set<String> appIds) {
        mQAPAppManager.unregisterApp(spaceId, appIds);
    }

    /**
     * 根据QAPAppPageIntent启动页面。
     *
     * @param context           启动页面所用的Context
     * @param qapAppPageIntent  封装页面信息
     * @throws StartAppException
     */
    @WorkerThread
    public void startPage(Context context, QAPAppPageIntent qapAppPageIntent) throws StartAppException {
        Log.d("qap-app", "com.taobao.qianniu.qap.QAP.startPage");
        // Null arguments fail fast with IllegalArgumentException, while a page that cannot be
        // resolved becomes a StartAppException below.
        if (null == context || null == qapAppPageIntent) {
            throw new IllegalArgumentException("context or qapAppPageIntent is null");
        }

        QAPAppPageRecord qapAppPageRecord
                = QAPAppPageStackManager.getInstance().getStartPageRecord(null, qapAppPageIntent);

        Log.d("qap-app", " 结束 getStartPageRecord");
        // A missing record is logged under the intent's app id, then reported as StartAppException
        // with ERROR_UNKNOWN.
        if (null == qapAppPageRecord) {
            IWBLogUtils.w(qapAppPageIntent.getAppId(), "打开QAP插件失败， qapAppPageRecord is null");
            throw new StartAppException("ERROR_UNKNOWN");
        }
        QAPStackInstance.start(context, null, qapAppPageRecord);

    }

    /**
     * 生成跳转目标页面的Fragment
     *
     * @param context           创建Fragment所用的Context
     * @param qapAppPageIntent  封装页面信息
     * @return 页面Fragment，获取页面记录失败时返回null
     * @throws StartAppException
     */
    @WorkerThread
    public Fragment getPageFragment(Context context, QAPAppPageIntent qapAppPageIntent) throws StartAppException {
        if (null == context || null == qapAppPageIntent) {
            throw new IllegalArgumentException("context or qapAppPageIntent is null");
        }
        Fragment fragment = null;
        // The page is resolved the same way as in startPage, but here a missing record is only
        // logged and the method returns null.
        QAPAppPageRecord qapAppPageRecord
            = QAPAppPageStackManager.getInstance().getStartPageRecord(null, qapAppPageIntent);
        if (null != qapAppPageRecord) {
            Bundle args = QAPStackInstance.newStartPageArguments(qapAppPageRecord);
            // When the SDK manager returns no class, DefaultQAPFragment is used instead.
            Class<? extends Fragment> fragmentClazz = QAPSDKManager.getInstance().getContainerFragmentClass();
            if (fragmentClazz == null) {
                fragmentClazz = DefaultQAPFragment.class;
            }
            // Fragment.instantiate creates the class by name through its public no-argument
            // constructor and attaches args, so any configured container class needs such a
            // constructor.
            fragment = Fragment.instantiate(context, fragmentClazz.getName(), args);
        } else {
            IWBLogUtils.w(qapAppPageIntent.getAppId(), "获取QAPFragment失败，qapAppPageRecord is null");
        }
        return fragment;
    }

    /**
     * Same check as getInstance, with a different message; it returns the Application passed to
     * the latest initialize.
     */
    public static Application getApplication() {
        if (null == sQAP) {
            throw new IllegalStateException("must call QAP.init first");
        }
        return sQAP.mContext;
    }

    /**
     * Application 初始化任务
     */
    public enum InitInstance {
        /**
         * 初始化任务实例
         */
        INSTANCE;

        /**
         * Monitor shared by the worker threads and the waiters; every task submitted to this
         * single enum instance uses this monitor and the two flags below.
         */
        private Object waitObject = new Object();
        /**
         * Set only when the task returns without throwing, so a failed task makes
         * waitForInitComplited return false.
         */
        private volatile boolean hasInit = false;
        /**
         * Becomes true when the task ends, whether or not it threw.
         */
        private volatile boolean initDone = false;

        /**
         * 异步执行初始化任务
         *
         * @param runnable 初始化任务
         */
        public void runInitTaskAsync(final Runnable runnable) {
            Log.d("qap-app", "提交初始化任务");
            // Each call starts its own thread, and all such threads write the same two flags.
            Thread initQAP = new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d("qap-app", "开始运行初始化任务");
                    try{
                        runnable.run();
                        // Reached only if run returned normally, so hasInit stays false when the
                        // task throws.
                        hasInit = true;
                        Log.d("qap-app", "结束运行初始化任务");
                    }catch(Exception e){
                        // An Exception is logged and swallowed here; an Error is not caught, but
                        // the finally block still runs.
                        Log.e("qap-app", "" + e.getMessage(),e);
                    } finally {
                        // initDone is set under the lock and notifyAll wakes every waiter in
                        // finally, so waiters are released even when the task throws.
                        synchronized (waitObject) {
                            initDone = true;
                            waitObject.notifyAll();
                        }
                    }
                }
            });
            initQAP.start();
        }

        /**
         * 等待QAP相关类初始化完成
         *
         * @return 等待被中断或初始化任务失败时返回false，否则返回true
         */
        public boolean waitForInitComplited() {
            boolean result = true;
            // When the task has already finished, this returns at once without taking the
            // lock.
            if (!initDone) {
                // The lock is taken before checking again, so a notify that lands between the
                // first check and the wait cannot be missed.
                synchronized (waitObject) {
                    try {
                        Log.d("qap-app", "开始等待QAP初始化完成");
                        // The loop guards against spurious wakeups and exits only once initDone is
                        // seen true under the lock.
                        while (!initDone) {
                            waitObject.wait();
                        }
                        Log.d("qap-app", "QAP初始化完成!");
                    } catch (InterruptedException e) {
                        Log.e("InitQAPTask", "" + e.getMessage(), e);
                        // An interrupt stops the wait and forces a false result, even if the task
                        // later succeeds.
                        result = false;
                    }
                }
            }
            // Examples: a task that threw gives initDone true and hasInit false, so the result is
            // false; a task that succeeded with no interrupt gives true. With no task ever
            // submitted, the wait above blocks until one finishes.
            return result && hasInit;
        }

    }
}
