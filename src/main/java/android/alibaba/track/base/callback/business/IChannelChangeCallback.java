package android.alibaba.track.base.callback.business;

import android.content.Context;

/**
 * Told when the install referrer changes the app's channel.
 */
public interface IChannelChangeCallback {
    /**
     * @param fromChannel the channel before the referrer arrived
     * @param currChannel the channel derived with the referrer
     * @param referrer the decoded install referrer
     */
    void onChannelChanged(Context context, String fromChannel, String currChannel, String referrer);
}
