// Stand-in for the Twitter Kit SDK, which no registry serves: signs in. Sign-in is done by the Twitter app, which is not on this device: authorize answers the
// callback with a failure, unless a test has granted a session through grantSession, in which case the
// callback gets that session. Answers arrive on the main thread.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public static final int REQUEST_CODE = 140;

    private static volatile TwitterSession grantedSession;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The session that the next sign-in gets (null: sign-in fails as without the app). */
    public static void grantSession(TwitterSession session) {
        grantedSession = session;
    }

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final TwitterSession session = grantedSession;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (session == null) {
                    callback.failure(new TwitterException("Twitter app not installed"));
                } else {
                    callback.success(new Result<TwitterSession>(session));
                }
            }
        });
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    /** The sign-in app answers through the activity result; with no app there is nothing to read. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
