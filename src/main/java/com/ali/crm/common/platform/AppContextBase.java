package com.ali.crm.common.platform;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.Stack;

/**
 * The application's base: the one instance, the stack of the app's open activities (the app's
 * base activities add and finish themselves through it) and whether the app runs in the
 * background (no activity of it started).
 */
public class AppContextBase extends Application {

    private static AppContextBase application;
    private static int startedActivities = 0;

    private final Stack<Activity> activityStack = new Stack<Activity>();

    public static AppContextBase getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        application = this;
        startedActivities = 0;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities = Math.max(0, startedActivities - 1);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        super.onCreate();
    }

    /**
     * True while no activity of the app is started (the app is in the background or has none).
     */
    public static boolean isAppBackRun() {
        return startedActivities == 0;
    }

    /**
     * The class name of the top activity: the last one on the app's stack, else the one the
     * system reports as the top of this app's task; empty when there is none.
     */
    public static String getTopActivity(Context context) {
        AppContextBase app = application;
        if (app != null && !app.activityStack.isEmpty()) {
            return app.activityStack.peek().getClass().getName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName top = tasks.get(0).topActivity;
            if (top != null) {
                return top.getClassName();
            }
        }
        return "";
    }

    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Takes the activity off the stack and finishes it.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
