/*
 * Keeps at most one pending LockCallback and hands it out only once. Registering a new callback
 * cancels the one it displaces. Each outcome method takes and clears the slot before notifying, so
 * each registration receives a single outcome.
 */
package com.obravex.patternlock;

import android.app.Activity;

import com.pnf.dex2jar5;

class CallbackManager {
    private volatile LockCallback mLockCallback;

    public void setCallback(LockCallback callback) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        LockCallback lastCallback;
        // The swap happens under the lock, but the displaced callback's onCancel runs after the
        // lock is released, so callback code never runs while this monitor is held.
        synchronized (this) {
            lastCallback = mLockCallback;
            mLockCallback = callback;
        }
        if (lastCallback != null) {
            lastCallback.onCancel();
        }
    }

    public void onCancel() {
        LockCallback callback = getCallback();
        if (callback != null) {
            callback.onCancel();
        }
    }

    public void onSuccess(int actionType, Activity activity) {
        LockCallback callback = getCallback();
        if (callback != null) {
            callback.onSuccess(actionType, activity);
        }
    }

    public void onFailed(int actionType) {
        LockCallback callback = getCallback();
        if (callback != null) {
            callback.onFailed(actionType);
        }
    }

    /**
     * Get callback and set callback to null
     */
    private LockCallback getCallback() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        LockCallback callback;
        synchronized (this) {
            callback = mLockCallback;
            mLockCallback = null;
        }
        return callback;
    }
}
