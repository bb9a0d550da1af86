package com.prirovio.appex.inspector.elements.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's live activities, oldest first (the top one last), as the lifecycle reports them.
 */
public final class ActivityTracker {
    private static final ActivityTracker sInstance = new ActivityTracker();

    /** Told when an activity is created and when it is destroyed. */
    public interface Listener {
        void onActivityAdded(Activity activity);

        void onActivityRemoved(Activity activity);
    }

    private final List<WeakReference<Activity>> mActivities = new ArrayList<>();
    private final List<Listener> mListeners = new CopyOnWriteArrayList<>();
    private final List<Application> mTracked = new ArrayList<>();

    public static ActivityTracker get() {
        return sInstance;
    }

    /**
     * Follows the application's activities from now on; true when that is possible.
     */
    public synchronized boolean beginTrackingIfPossible(Application application) {
        if (mTracked.contains(application)) {
            return true;
        }
        mTracked.add(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                remove(activity);
            }
        });
        return true;
    }

    public void registerListener(Listener listener) {
        mListeners.add(listener);
    }

    private void add(Activity activity) {
        synchronized (this) {
            mActivities.add(new WeakReference<>(activity));
        }
        for (Listener listener : mListeners) {
            listener.onActivityAdded(activity);
        }
    }

    private void remove(Activity activity) {
        boolean removed = false;
        synchronized (this) {
            for (int i = mActivities.size() - 1; i >= 0; i--) {
                Activity tracked = mActivities.get(i).get();
                if (tracked == null || tracked == activity) {
                    mActivities.remove(i);
                    removed |= tracked == activity;
                }
            }
        }
        if (removed) {
            for (Listener listener : mListeners) {
                listener.onActivityRemoved(activity);
            }
        }
    }

    /**
     * The live activities, oldest first.
     */
    public synchronized List<Activity> getActivities() {
        List<Activity> activities = new ArrayList<>();
        for (WeakReference<Activity> reference : mActivities) {
            Activity activity = reference.get();
            if (activity != null) {
                activities.add(activity);
            }
        }
        return Collections.unmodifiableList(activities);
    }

    public Activity tryGetTopActivity() {
        List<Activity> activities = getActivities();
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * The top activity's class name, "" without one.
     */
    public String tryGetTopActivityName() {
        Activity activity = tryGetTopActivity();
        return activity == null ? "" : activity.getClass().getName();
    }
}
