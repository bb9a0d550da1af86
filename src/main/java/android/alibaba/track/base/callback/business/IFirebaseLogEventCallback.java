package android.alibaba.track.base.callback.business;

import android.os.Bundle;

/**
 * Hands analytics events on to the Firebase logger that the app registers.
 */
public interface IFirebaseLogEventCallback {
    void onLogFirebaseEvent(String event, Bundle params);
}
