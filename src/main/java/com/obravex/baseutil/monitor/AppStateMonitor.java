/*
 * Counts started activities to tell when the app moves between foreground and background, and
 * forwards every activity lifecycle event to registered listeners. The lazily created singleton
 * must receive the Application through init before registerMonitor. The first addListener then
 * registers one ActivityLifeMonitor with that Application. Listener additions and removals run on
 * the main thread, posting there when called from elsewhere, so the list changes on the same
 * thread that delivers lifecycle callbacks.
 */
package com.obravex.baseutil.monitor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.obravex.baseutil.utils.SchedulerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用生命周期监听注册类
 */

public class AppStateMonitor  {

    @SuppressLint("StaticFieldLeak")
    private static AppStateMonitor sMonitor = null;

    private Application mApp;

    private List<AbsAppStateListener> mListeners = new ArrayList<>();

    /**
     * Keeps the lifecycle callbacks from being registered with the Application more than once.
     */
    private boolean mHasRegistered = false;

    /**
     * Set by ActivityLifeMonitor when the started count leaves or reaches zero; false until the
     * first activity starts.
     */
    private boolean mIsInForeground =  false;

    private AppStateMonitor() {
    }

    public static AppStateMonitor getInstance() {
        if (sMonitor == null) {
            sMonitor = new AppStateMonitor();
        }
        return sMonitor;
    }

    public boolean isInForeground() {
        return mIsInForeground;
    }

    public void init(Application app) {
        mApp = app;
    }

    public void registerMonitor(final AbsAppStateListener listener) {
        // The init check runs on the calling thread, before any posting to the main thread.
        if (mApp == null) {
            throw new IllegalArgumentException("AppStateMonitor must be init at application");
        }

        if (SchedulerUtils.isInMainThread()) {
            addListener(listener);
        } else {
            SchedulerUtils.scheduleMain(new Runnable() {
                @Override
                public void run() {
                    addListener(listener);
                }
            });
        }
    }

    void addListener(AbsAppStateListener listener) {
        // A null listener is skipped but still triggers the one-time callback registration.
        if (listener != null) {
            mListeners.add(listener);
        }

        if (!mHasRegistered) {
            mApp.registerActivityLifecycleCallbacks(new ActivityLifeMonitor());
            mHasRegistered = true;
        }
    }

    public void unregisterMonitor(final AbsAppStateListener listener) {
        if (SchedulerUtils.isInMainThread()) {
            removeListener(listener);
        } else {
            SchedulerUtils.scheduleMain(new Runnable() {
                @Override
                public void run() {
                    removeListener(listener);
                }
            });
        }
    }

    void removeListener(AbsAppStateListener listener) {
        mListeners.remove(listener);
    }

    class ActivityLifeMonitor implements Application.ActivityLifecycleCallbacks {

        /**
         * Number of activities started but not yet counted as stopped; stops are counted only
         * after the delayed runnable runs, so this can briefly exceed the number of visible
         * activities.
         */
        private int mCurrentPage = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            for (AbsAppStateListener listener : mListeners) {
                listener.onActivityCreated(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            boolean changed = false;
            // A zero count means no activity was started, so this start brings the app to the
            // foreground; listeners see hasChanged true before the count is incremented.
            if (mCurrentPage == 0) {
                changed = true;
                mIsInForeground = true;
            }

            notifyListeners(activity, true, changed);
            mCurrentPage++;
        }

        void notifyListeners(Activity activity, boolean isStart, boolean hasChanged) {
            for (AbsAppStateListener listener : mListeners) {
                if (isStart) {
                    listener.onActivityStart(activity, hasChanged);
                } else {
                    listener.onActivityStop(activity, hasChanged);
                }
            }
        }

        private void notifyActivityDestroyed(Activity activity) {
            for (AbsAppStateListener listener : mListeners) {
                listener.onActivityDestroyed(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            for (AbsAppStateListener listener : mListeners) {
                listener.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for (AbsAppStateListener listener : mListeners) {
                listener.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(final Activity activity) {
            //
            // 延迟100ms处理，页面跳转时新页面的start先到，不会误判为进入后台
            //
            SchedulerUtils.scheduleMain(new Runnable() {
                @Override
                public void run() {
                    // Example: with one activity open, the user leaves the app and the count goes
                    // from 1 to 0 here, so listeners get hasChanged true and the foreground flag
                    // clears; when switching between two activities the new start has already
                    // raised the count to 2, so it only drops to 1.
                    mCurrentPage--;
                    boolean enterBack = false;
                    if (mCurrentPage == 0) {
                        enterBack = true;
                        mIsInForeground = false;
                    }
                    notifyListeners(activity, false, enterBack);
                }
            },100);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            notifyActivityDestroyed(activity);
        }
    }

    /**
     * Subclasses must implement only start and stop; the other callbacks default to doing nothing.
     */
    public static abstract class AbsAppStateListener {
        protected void onActivityResumed(Activity activity) {

        }

        protected void onActivityPaused(Activity activity) {

        }

        protected abstract void onActivityStart(Activity activity, boolean hasChanged);

        protected abstract void onActivityStop(Activity activity, boolean hasChanged);

        protected void onActivityCreated(Activity activity) {

        }

        protected void onActivityDestroyed(Activity activity) {

        }
    }

}
