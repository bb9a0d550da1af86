/*
 * Handles the Play install-referrer broadcast. The referrer extra is URL-decoded, stored under the
 * referrer cache key, and then used to derive a tracking channel from the cached channel. The save
 * has to come before TackingChannelUtil.addGoogleReferrerTacking, because that method reads the
 * referrer back from the same cache key rather than taking it as an argument. When a channel
 * results, it is pushed to TrackModule and the analytics tracker is torn down. Any registered
 * channel-change callback is then told the old channel, the new one and the referrer.
 */
package android.alibaba.support.analytics.referrer;

import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.service.CacheService;
import android.alibaba.track.impl.TrackModule;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.net.URLDecoder;

public class ReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception from decoding, cache access or the callback is caught and printed, so a
        // malformed referrer ends the handling without leaving onReceive.
        try {
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
                    String referrer = intent.getStringExtra("referrer");
                    if (referrer != null) {
                        // Decodes percent-escapes, so for example a%40b becomes a@b before it is
                        // cached; malformed escapes throw and land in the catch below.
                        referrer = URLDecoder.decode(referrer, "UTF-8");

                        CacheService cacheService = TrackModule.getInstance().getCacheService();
                        // Stored even when the decoded value is empty, which overwrites any
                        // earlier referrer.
                        cacheService.putCacheString(context.getApplicationContext(), "_sp_referrer_key", referrer);
                        if (!TextUtils.isEmpty(referrer)) {
                            String fromChannel = cacheService.getCacheString(context.getApplicationContext(), "_sp_key_channel");
                            if (TextUtils.isEmpty(fromChannel)) {
                                // A missing cached channel falls back to the unknown-channel
                                // constant, one of the two channels to which the referrer gets
                                // appended.
                                fromChannel = ApkChannelContants._UNKNOW_CHANNEL;
                            }
                            String currChannel = TackingChannelUtil.addGoogleReferrerTacking(context.getApplicationContext(), fromChannel);
                            TrackModule trackModule = TrackModule.getInstance();
                            if (!TextUtils.isEmpty(currChannel)) {
                                trackModule.setChannel(currChannel);
                                AnalyticsTrackerUtil.destroyAnalyticsTracker();
                            }
                            BusinessTrackInterface businessTrackInterface = BusinessTrackInterface.getInstance();
                            if (businessTrackInterface.getChannelChangeCallback() != null) {
                                businessTrackInterface.getChannelChangeCallback().onChannelChanged(context,
                                    fromChannel, currChannel, referrer);
                            }
                        }
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
