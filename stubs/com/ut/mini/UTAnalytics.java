// Stand-in for the UT analytics SDK, which no registry serves: keeps what the app sets (application,
// user, session start) and hands page views and hits to its UTTracker, which records them.
package com.ut.mini;

import android.app.Application;
import android.util.Log;

import com.alibaba.analytics.AnalyticsMgr;

public class UTAnalytics {
    private static final String TAG = "UT";
    private static final UTAnalytics sInstance = new UTAnalytics();

    private final UTTracker mTracker = new UTTracker();
    private volatile Application mApplication;
    private volatile IUTApplication mUTApplication;
    private volatile boolean mAutoPageTrack = true;
    private volatile String mUserNick;
    private volatile String mUserId;

    private UTAnalytics() {
    }

    public static UTAnalytics getInstance() {
        return sInstance;
    }

    public void setAppApplicationInstance(Application application, IUTApplication utApplication) {
        mApplication = application;
        mUTApplication = utApplication;
        AnalyticsMgr.setValue("session_timestamp", Long.toString(System.currentTimeMillis()));
        Log.d(TAG, "init version=" + utApplication.getUTAppVersion() + " channel=" + utApplication.getUTChannel());
    }

    public Application getApplication() {
        return mApplication;
    }

    /** The app key that the app's IUTApplication gives for signing, or null. */
    public String getAppkey() {
        IUTApplication utApplication = mUTApplication;
        if (utApplication == null || utApplication.getUTRequestAuthInstance() == null) {
            return null;
        }
        return utApplication.getUTRequestAuthInstance().getAppkey();
    }

    public void turnOffAutoPageTrack() {
        mAutoPageTrack = false;
    }

    public UTTracker getDefaultTracker() {
        return mTracker;
    }

    public void updateUserAccount(String userNick, String userId) {
        mUserNick = userNick;
        mUserId = userId;
        Log.d(TAG, "user " + userNick + " " + userId);
    }

    public void userRegister(String userNick) {
        mUserNick = userNick;
        Log.d(TAG, "register " + userNick);
    }
}
