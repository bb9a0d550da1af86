/*
 * Locks the app behind a pattern check after 15 minutes away and keeps a per-user PIN and try
 * count. A single static timestamp, shared by every instance, records when the app last went to
 * the background. onActivityPause refreshes it unless a lock is active. onActivityResume compares
 * it with SystemClock.elapsedRealtime and opens pattern identification once the gap reaches the
 * limit. PIN and count are stored in the dynamic data store under a prefix plus the current user
 * identifier, so each user has separate values.
 */
package com.ali.crm.base;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.ali.crm.base.app.LoginManager;
import com.ali.crm.base.plugin.permission.CRMPermission;
import com.ali.crm.base.util.ActivityFacade;
import com.ali.crm.common.platform.util.StringUtil;
import com.obravex.patternlock.LockCallback;
import com.obravex.patternlock.LockManager;

public class SecurityLock {
    /**
     * 15 × 60 × 1000 = 900000 ms.
     */
    private static final long SECURITY_PASSWORD_TIME = 15 * 60 * 1000;//15Minutes

    /**
     * Per instance, so the pause check uses the state found by this instance's last resume.
     */
    private boolean isLocking;

    /**
     * Long.MAX_VALUE makes the elapsed gap negative, so nothing locks until a real time is
     * recorded.
     */
    private static long appToBackgroundTime = Long.MAX_VALUE;

    public void onActivityResume(Activity activity) {
        isLocking = isLock();
        if (isLocking) {
            String topActivity = WorkAppContext.getTopActivity(activity);
            // The check is skipped when the lock screen itself is on top, which keeps a second
            // identification from opening.
            if (!topActivity.equals("com.obravex.patternlock.PatternLockAuthActivity")) {
                identifyPatternLock(activity);
                // Resetting the time right after the prompt opens keeps later resumes from raising
                // it again within the next 15 minutes.
                setAppToBackgroundTime();
            }
        }
    }

    public void onActivityPause() {
        if (!isLocking) {
            setAppToBackgroundTime();
        }
    }

    private static boolean isLock() {
        long currentBackgrndTime = SystemClock.elapsedRealtime();
        // Uses elapsedRealtime, which counts time in sleep and ignores wall-clock changes; 900000
        // ms or more since the recorded time locks.
        return currentBackgrndTime - appToBackgroundTime >= SECURITY_PASSWORD_TIME ? true : false;
    }

    public static void setAppToBackgroundTime() {
        appToBackgroundTime = SystemClock.elapsedRealtime();
    }

    public static void restoreAppToBackgroudTimeSign() {
        // Dates the timestamp 15 minutes plus 10 seconds back, so the next isLock check returns
        // true.
        appToBackgroundTime = SystemClock.elapsedRealtime() - SECURITY_PASSWORD_TIME - 10000;
    }

    private static String KEY_PIN = "security_lock_pin_";
    private static String KEY_PIN_COUNT = "security_lock_count_";
    private static int DEFAULT_MAX_TRY_COUNT = 3;

    public static void clearSecurityLockPin() {
        setSecurityLockPin("");
        setMaxTryCount();
    }

    public static void setSecurityLockPin(String pin) {
        if (StringUtil.isBlank(pin)) {
            // A blank PIN deletes the entry, so clearSecurityLockPin leaves no stored PIN.
            Global.getDynamicDataStoreComp().removeString(KEY_PIN + Global.getUserIdForIdentifier());
        } else {
            Global.getDynamicDataStoreComp().putString(KEY_PIN + Global.getUserIdForIdentifier(), pin);
        }
    }

    public static String getSecurityLockPin() {
        return Global.getDynamicDataStoreComp().getString(KEY_PIN + Global.getUserIdForIdentifier());
    }

    public static void setMaxTryCount() {
        setLeftTryCount(DEFAULT_MAX_TRY_COUNT);
    }

    public static void setLeftTryCount(int count) {
        Global.getDynamicDataStoreComp().putString(KEY_PIN_COUNT + Global.getUserIdForIdentifier(), String.valueOf(count));
    }

    /**
     * Returns the stored remaining count; Integer.parseInt throws on a missing or non-numeric
     * value, and the catch then yields 3.
     */
    public static int getMaxTryCount() {
        int count = DEFAULT_MAX_TRY_COUNT;
        try {
            String countData = Global.getDynamicDataStoreComp().getString(KEY_PIN_COUNT + Global.getUserIdForIdentifier());
            count = Integer.parseInt(countData);
        } catch (Exception e) {
            // missing or invalid value: fall back to the default count
            count = DEFAULT_MAX_TRY_COUNT;
        }
        return count;
    }

    public static boolean checkSecurityLockPinEmpty(final Context mContext, boolean isLock) {
        if (isLock){
            identifyPatternLock(mContext);
            setAppToBackgroundTime();
        }
        // Shows the lock when isLock is true, but always returns false.
        return false;
    }

    public static void identifyPatternLock(final Context context) {
        LockManager.getInstance().identifyPatternLock(context, new LockCallback() {
            @Override
            public void onSuccess(int i,Activity activity) {
            	// On success the app goes to home and the lock activity, when given, is finished.
            	ActivityFacade.gotoHome(context);
            	if(activity != null){
		        	activity.finish();
            	}
            }

            @Override
            public void onFailed(int i) {
                // A failed identification clears the business line and logs the user out.
                CRMPermission.getInstance().setCurrentBizLine("");
                LoginManager.logout(context);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public static void changePatternLock(final Context context) {
        LockManager.getInstance().changePatternLock(context, new LockCallback() {
            @Override
            public void onSuccess(int i, Activity activity) {
                if(activity != null){
                    activity.finish();
            	}
            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onCancel() {

            }
        });
    }
}
