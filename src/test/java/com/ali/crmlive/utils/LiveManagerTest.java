package com.ali.crmlive.utils;

import android.app.Application;
import android.content.Intent;

import com.ali.crmlive.AnchorActivity;
import com.ali.crmlive.AudienceActivity;
import com.ali.crmlive.model.AnchorConfig;
import com.ali.crmlive.model.AudienceConfig;
import com.ali.crmlive.model.InitConfig;
import com.ali.crmmsg.core.LiveRuntime;
import com.ali.crmmsg.core.interfaces.ILoginStrategy;
import com.ali.crmmsg.utils.LiveLog;
import com.taobao.tao.messagekit.core.MsgEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveManagerTest {
    private Application app;

    static ILoginStrategy user(final String id, final String nick) {
        return new ILoginStrategy() {
            @Override
            public String getUserId() {
                return id;
            }

            @Override
            public String getSid() {
                return null;
            }

            @Override
            public String getNick() {
                return nick;
            }
        };
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowLog.clear();
    }

    @Test
    public void initBindsTheRuntimeAndTheMessageService() {
        ILoginStrategy strategy = user("1001", "小王");
        LiveManager.getInstance().init(app, InitConfig.build().setNeedLog(true).setDeviceID("device-1")
                .setAppKey("crm").setBusinessId("crm_live").setAccessId("id").setAccessKey("key").setLoginStrategy(strategy));

        assertSame(app, LiveRuntime.getInstance().getApplication());
        assertSame(strategy, LiveRuntime.getInstance().getLoginStrategy());
        assertSame(app, MsgEnvironment.getApplication());
        // the service asks the runtime who is signed in each time
        assertEquals("1001", MsgEnvironment.getUserId());
        LiveRuntime.getInstance().setLoginStrategy(user("1002", "小李"));
        assertEquals("1002", MsgEnvironment.getUserId());

        LiveRuntime.getInstance().release();
        assertNull(MsgEnvironment.getUserId());
        assertSame(app, LiveRuntime.getInstance().getApplication());
    }

    @Test
    public void logSwitchFollowsTheConfig() {
        LiveManager.getInstance().init(app, InitConfig.build().setNeedLog(false).setLoginStrategy(user("1", "a")));
        LiveLog.Logi("Live", "hidden");
        assertTrue(ShadowLog.getLogsForTag("Live").isEmpty());

        LiveManager.getInstance().init(app, InitConfig.build().setLoginStrategy(user("1", "a")));
        LiveLog.Logi("Live", "shown");
        assertEquals("shown", ShadowLog.getLogsForTag("Live").get(0).msg);
    }

    @Test
    public void launchPagesCarryTheirConfig() {
        LiveManager.getInstance().launchAudiencePage(app, AudienceConfig.build().setRtmpUrl("rtmp://127.0.0.1/live/1")
                .setTopic("room-1").setStatus("GOING").setCreator("主播").setTitle("新品").setDesc("介绍")
                .setStartTime("10:00").setEndTime("11:00"));
        Intent audience = shadowOf(app).getNextStartedActivity();
        assertEquals(AudienceActivity.class.getName(), audience.getComponent().getClassName());
        assertEquals("room-1", audience.getStringExtra(LiveConstants.TOPIC));
        assertEquals("GOING", audience.getStringExtra(LiveConstants.STATUS));
        assertEquals("11:00", audience.getStringExtra(LiveConstants.END_TIME));
        assertTrue((audience.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        LiveManager.getInstance().launchAnchorPage(app, AnchorConfig.build().setPushUrl("rtmp://127.0.0.1/push/1")
                .setTopic("room-1").setTitle("新品"));
        Intent anchor = shadowOf(app).getNextStartedActivity();
        assertEquals(AnchorActivity.class.getName(), anchor.getComponent().getClassName());
        assertEquals("rtmp://127.0.0.1/push/1", anchor.getStringExtra(LiveConstants.PUSH_URL));
    }

    @Test
    public void numbersFromAHundredThousandAreShownInTenThousands() {
        assertEquals("99999", NumberUtils.formatOverTenMillionNumber(app, 99999));
        assertEquals("12.3万", NumberUtils.formatOverTenMillionNumber(app, 123456));
        assertEquals("10万", NumberUtils.formatOverTenMillionNumber(app, 100000));
        assertEquals("12.35万", NumberUtils.formatOnLineNumber(app, 123456));
    }
}
