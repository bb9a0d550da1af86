/*
 * Acts as the process-wide entry point of the live module. init wires up logging, the messaging
 * runtime and the media player from an InitConfig. The launch methods copy an anchor or audience
 * config into intent extras under LiveConstants keys and start the matching activity. It also
 * holds one config of each kind, created empty on first get and replaceable through the setters.
 * init and the launch methods take their configs as arguments rather than reading these fields.
 */
package com.ali.crmlive.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.ali.crmlive.AnchorActivity;
import com.ali.crmlive.AudienceActivity;
import com.ali.crmlive.model.AnchorConfig;
import com.ali.crmlive.model.AudienceConfig;
import com.ali.crmlive.model.InitConfig;
import com.ali.crmmsg.core.LiveRuntime;
import com.ali.crmmsg.utils.LiveLog;
import com.alivc.player.AccessKey;
import com.alivc.player.AccessKeyCallback;
import com.alivc.player.AliVcMediaPlayer;

public class LiveManager {

    private static LiveManager liveManager;
    private InitConfig initConfig;
    private AnchorConfig anchorConfig;
    private AudienceConfig audienceConfig;

    /**
     * Lazy creation with a second null check inside the lock, so two threads passing the outer
     * check do not each build an instance.
     */
    public static LiveManager getInstance() {
        if (liveManager == null) {
            synchronized (LiveManager.class) {
                if (liveManager == null) {
                    liveManager = new LiveManager();
                }
            }
        }
        return liveManager;
    }

    /**
     * Never returns null: a config that was never set, or was set to null, is replaced by an empty
     * one on access, and the same applies to the other two getters.
     */
    public InitConfig getInitConfig() {
        if (this.initConfig == null) {
            this.initConfig = InitConfig.build();
        }
        return initConfig;
    }

    public void setInitConfig(InitConfig initConfig) {
        this.initConfig = initConfig;
    }

    public AnchorConfig getAnchorConfig() {
        if (this.anchorConfig == null) {
            this.anchorConfig = AnchorConfig.build();
        }
        return anchorConfig;
    }

    public void setAnchorConfig(AnchorConfig anchorConfig) {
        this.anchorConfig = anchorConfig;
    }

    public AudienceConfig getAudienceConfig() {
        if (this.audienceConfig == null) {
            this.audienceConfig = AudienceConfig.build();
        }
        return audienceConfig;
    }

    public void setAudienceConfig(AudienceConfig audienceConfig) {
        this.audienceConfig = audienceConfig;
    }

    /**
     * Switches logging first, then sets up the runtime with the application, starts messaging with
     * the device id and app key, installs the login strategy, and finally initializes the player.
     */
    public void init(@NonNull final Application application, @NonNull final InitConfig initConfig) {
        LiveLog.setLogSwitcher(initConfig.isNeedLog());
        LiveRuntime.getInstance().setUp(application);
        LiveRuntime.getInstance().initPowerMsgIfNeed(initConfig.getDeviceID(), initConfig.getAppKey());
        LiveRuntime.getInstance().setLoginStrategy(initConfig.getLoginStrategy());
        // The callback captures the passed initConfig and builds a new AccessKey from its current
        // id and key each time the player asks.
        AliVcMediaPlayer.init(application, initConfig.getBusinessId(), new AccessKeyCallback() {
            @Override
            public AccessKey getAccessToken() {
                return new AccessKey(initConfig.getAccessId(), initConfig.getAccessKey());
            }
        });
    }

    public void launchAnchorPage(Context context, AnchorConfig anchorConfig) {
        Intent intent = new Intent(context, AnchorActivity.class);
        intent.putExtra(LiveConstants.PUSH_URL, anchorConfig.getPushUrl());
        intent.putExtra(LiveConstants.TOPIC, anchorConfig.getTopic());
        intent.putExtra(LiveConstants.TITLE, anchorConfig.getTitle());
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an activity, such
        // as the application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void launchAudiencePage(Context context, AudienceConfig audienceConfig) {
        Intent intent = new Intent(context, AudienceActivity.class);
        // Every field is added as a string extra under its LiveConstants key, null values
        // included, for the audience activity to read back.
        intent.putExtra(LiveConstants.RTMP_URL, audienceConfig.getRtmpUrl());
        intent.putExtra(LiveConstants.TOPIC, audienceConfig.getTopic());
        intent.putExtra(LiveConstants.STATUS, audienceConfig.getStatus());
        intent.putExtra(LiveConstants.CREATOR, audienceConfig.getCreator());
        intent.putExtra(LiveConstants.TITLE, audienceConfig.getTitle());
        intent.putExtra(LiveConstants.DESC, audienceConfig.getDesc());
        intent.putExtra(LiveConstants.START_TIME, audienceConfig.getStartTime());
        intent.putExtra(LiveConstants.END_TIME, audienceConfig.getEndTime());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
