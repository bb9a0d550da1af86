// Stand-in for the login SDK, which no registry serves: tracking of a scene that spans several login
// pages: the scene whose result is awaited (none unless one is started) and the events sent for it,
// handed on to the UT analytics tracker.
package com.ali.user.mobile.log;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

public class LongLifeCycleUserTrack {

    private static String sResultScene;

    public static String getResultScene() {
        return sResultScene;
    }

    public static void sendUT(String eventName) {
        UTAnalytics.getInstance().getDefaultTracker().send(new UTHitBuilders.UTCustomHitBuilder(eventName).build());
    }
}
