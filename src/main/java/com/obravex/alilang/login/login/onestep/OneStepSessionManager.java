/*
 * Process-wide holder for the current one-step login session. isSessionValid needs both ids
 * non-empty, and after clear it stays false until setSession is called again.
 */
package com.obravex.alilang.login.login.onestep;

import android.text.TextUtils;

public class OneStepSessionManager {
    private String mSessionId;
    private String mEventId;
    private static OneStepSessionManager sManager = new OneStepSessionManager();

    private OneStepSessionManager() {

    }

    public static OneStepSessionManager getInstance() {
        return sManager;
    }

    /**
     * The session must not be null. Only its two ids are kept, not the data object itself.
     */
    public void setSession(OneStepSessionData session) {
        mSessionId = session.sessionId;
        mEventId = session.eventId;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mSessionId) && !TextUtils.isEmpty(mEventId);
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getEventId() {
        return mEventId;
    }

    public void clear() {
        mSessionId = null;
        mEventId = null;
    }
}
