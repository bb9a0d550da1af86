/*
 * Process-wide relay for fragment lifecycle events. Observers register with the singleton, and
 * each onFragment method forwards its event to every registered observer in registration order.
 * Register and unregister lock the list, while dispatch copies it to an array under the same lock
 * and calls observers outside it. A callback can therefore register or unregister during dispatch
 * without a concurrent-modification error, and the change takes effect from the next event. The
 * class does not watch fragments itself: observers hear an event only when some caller invokes the
 * matching method here.
 */
package android.alibaba.support.base.fragment;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentLifecycleDispatcher {
    /**
     * Guarded by its own monitor. Duplicates are allowed, so an observer registered twice gets
     * each event twice, and one unregister removes only one entry.
     */
    private final List<FragmentLifecycleCallbacks> mFragmentLifecycleCallbacks = new ArrayList<FragmentLifecycleCallbacks>();

    private static FragmentLifecycleDispatcher sInstance;

    /**
     * Creates the instance on first use; the method is synchronized on the class, so concurrent
     * first calls cannot create two.
     */
    public static synchronized FragmentLifecycleDispatcher getInstance() {
        FragmentLifecycleDispatcher dispatcher;
        if (null != sInstance) {
            dispatcher = sInstance;
        } else {
            sInstance = new FragmentLifecycleDispatcher();
            dispatcher = sInstance;
        }
        return dispatcher;
    }

    private FragmentLifecycleDispatcher() {
    }

    /**
     * Static shortcut onto the singleton; the Application argument is ignored.
     */
    public static void registerFragmentLifecycleCallbacks(Application application, FragmentLifecycleCallbacks callbacks) {
        FragmentLifecycleDispatcher.getInstance().registerFragmentLifecycleCallbacks(callbacks);
    }

    /**
     * Static shortcut for removal; the Application argument is ignored here too.
     */
    public static void unregisterFragmentLifecycleCallbacks(Application application, FragmentLifecycleCallbacks callbacks) {
        FragmentLifecycleDispatcher.getInstance().unregisterFragmentLifecycleCallbacks(callbacks);
    }

    public void registerFragmentLifecycleCallbacks(FragmentLifecycleCallbacks callbacks) {
        synchronized (this.mFragmentLifecycleCallbacks) {
            this.mFragmentLifecycleCallbacks.add(callbacks);
        }
    }

    public void unregisterFragmentLifecycleCallbacks(FragmentLifecycleCallbacks callbacks) {
        synchronized (this.mFragmentLifecycleCallbacks) {
            this.mFragmentLifecycleCallbacks.remove(callbacks);
        }
    }

    /**
     * Copies the list under the lock. An empty list yields a zero-length array, so callers loop
     * zero times rather than checking for null.
     */
    private FragmentLifecycleCallbacks[] collectFragmentLifecycleCallbacks() {
        FragmentLifecycleCallbacks[] callbacks = null;
        synchronized (this.mFragmentLifecycleCallbacks) {
            if (this.mFragmentLifecycleCallbacks.size() > 0) {
                callbacks = this.mFragmentLifecycleCallbacks.toArray(new FragmentLifecycleCallbacks[0]);
            }
        }
        if (callbacks == null) {
            return new FragmentLifecycleCallbacks[0];
        }
        return callbacks;
    }

    /**
     * Each event method follows this pattern: take a copy, then call the observers in order. An
     * exception thrown by one observer stops delivery to the ones after it.
     */
    public void onFragmentCreated(Fragment fragment, Bundle bundle) {
        FragmentLifecycleCallbacks[] callbacks = collectFragmentLifecycleCallbacks();
        for (FragmentLifecycleCallbacks fragmentCallbacks : callbacks) {
            fragmentCallbacks.onFragmentCreated(fragment, bundle);
        }
    }

    public void onFragmentStarted(Fragment fragment) {
        FragmentLifecycleCallbacks[] callbacks = collectFragmentLifecycleCallbacks();
        for (FragmentLifecycleCallbacks fragmentCallbacks : callbacks) {
            fragmentCallbacks.onFragmentStarted(fragment);
        }
    }

    public void onFragmentResumed(Fragment fragment) {
        FragmentLifecycleCallbacks[] callbacks = collectFragmentLifecycleCallbacks();
        for (FragmentLifecycleCallbacks fragmentCallbacks : callbacks) {
            fragmentCallbacks.onFragmentResumed(fragment);
        }
    }

    public void onFragmentPaused(Fragment fragment) {
        FragmentLifecycleCallbacks[] callbacks = collectFragmentLifecycleCallbacks();
        for (FragmentLifecycleCallbacks fragmentCallbacks : callbacks) {
            fragmentCallbacks.onFragmentPaused(fragment);
        }
    }

    public void onFragmentStopped(Fragment fragment) {
        FragmentLifecycleCallbacks[] callbacks = collectFragmentLifecycleCallbacks();
        for (FragmentLifecycleCallbacks fragmentCallbacks : callbacks) {
            fragmentCallbacks.onFragmentStopped(fragment);
        }
    }

    public void onFragmentSaveInstanceState(Fragment fragment, Bundle outState) {
        FragmentLifecycleCallbacks[] callbacks = collectFragmentLifecycleCallbacks();
        for (FragmentLifecycleCallbacks fragmentCallbacks : callbacks) {
            fragmentCallbacks.onFragmentSaveInstanceState(fragment, outState);
        }
    }

    public void onFragmentDestroyed(Fragment fragment) {
        FragmentLifecycleCallbacks[] callbacks = collectFragmentLifecycleCallbacks();
        for (FragmentLifecycleCallbacks fragmentCallbacks : callbacks) {
            fragmentCallbacks.onFragmentDestroyed(fragment);
        }
    }

    public void onFragmentAttach(Fragment fragment, Activity activity) {
        FragmentLifecycleCallbacks[] callbacks = collectFragmentLifecycleCallbacks();
        for (FragmentLifecycleCallbacks fragmentCallbacks : callbacks) {
            fragmentCallbacks.onFragmentAttach(fragment, activity);
        }
    }

    public void onFragmentDetach(Fragment fragment) {
        FragmentLifecycleCallbacks[] callbacks = collectFragmentLifecycleCallbacks();
        for (FragmentLifecycleCallbacks fragmentCallbacks : callbacks) {
            fragmentCallbacks.onFragmentDetach(fragment);
        }
    }

    /**
     * Observers implement all nine methods, each matching the dispatcher method of the same name.
     */
    public interface FragmentLifecycleCallbacks {
        void onFragmentCreated(Fragment fragment, Bundle bundle);

        void onFragmentResumed(Fragment fragment);

        void onFragmentPaused(Fragment fragment);

        void onFragmentDestroyed(Fragment fragment);

        void onFragmentStarted(Fragment fragment);

        void onFragmentStopped(Fragment fragment);

        void onFragmentSaveInstanceState(Fragment fragment, Bundle bundle);

        void onFragmentAttach(Fragment fragment, Activity activity);

        void onFragmentDetach(Fragment fragment);
    }
}
