// Stand-in for the LinkedIn mobile SDK, which no registry serves: signs in. Sign-in is done by the LinkedIn app, which is not on this device: init answers the listener
// with an error, unless a test has granted a token through grantToken, in which case the session holds
// that token and the listener hears of success. Answers arrive on the main thread.
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

public class LISessionManager {
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 3600 * 1000;
    private static LISessionManager instance;
    private static volatile String grantedToken;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LISession session;

    private LISessionManager() {
    }

    public static synchronized LISessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new LISessionManager();
        }
        return instance;
    }

    /** The token that the next sign-in gets (null: sign-in fails as without the app). */
    public static void grantToken(String token) {
        grantedToken = token;
    }

    public void init(Activity activity, Scope scope, final AuthListener listener, boolean showGoToAppStoreDialog) {
        final String token = grantedToken;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (token == null) {
                    if (listener != null) {
                        listener.onAuthError(new LIAuthError("LinkedIn app not installed"));
                    }
                    return;
                }
                session = new LISession(new AccessToken(token, System.currentTimeMillis() + TOKEN_LIFETIME_MS));
                if (listener != null) {
                    listener.onAuthSuccess();
                }
            }
        });
    }

    public LISession getSession() {
        return session;
    }

    public void clearSession() {
        session = null;
    }

    /** The sign-in app answers through the activity result; with no app there is nothing to read. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
