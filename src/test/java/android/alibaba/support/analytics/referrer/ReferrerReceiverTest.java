package android.alibaba.support.analytics.referrer;

import android.alibaba.support.SupportTestSupport;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.impl.TrackModule;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.sourcingbase.SourcingBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReferrerReceiverTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private Application mApp;
    private final List<String> mChanges = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        SupportTestSupport.securitySettings(mFolder.getRoot());
        mApp = SupportTestSupport.startAsTheApp();
        BusinessTrackInterface.getInstance().setChannelChangeCallback(
                (Context context, String from, String to, String referrer) -> mChanges.add(from + " -> " + to + " (" + referrer + ")"));
    }

    @After
    public void tearDown() {
        BusinessTrackInterface.getInstance().setChannelChangeCallback(null);
        System.clearProperty("securityguard.settings");
    }

    private void install(String referrer) {
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
        intent.setPackage(mApp.getPackageName());
        intent.putExtra("referrer", referrer);
        mApp.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String channel() {
        return SourcingBase.getInstance().getRuntimeContext().getChannel();
    }

    @Test
    public void theInstallReferrerJoinsTheChannel() {
        assertEquals("unknown", channel());
        install("utm_source%3Dnewsletter%40mail%26utm_medium%3Demail");

        assertEquals("unknown_utm_source=newslettermail&utm_medium=email", channel());
        assertEquals("[unknown -> unknown_utm_source=newslettermail&utm_medium=email "
                + "(utm_source=newsletter@mail&utm_medium=email)]", mChanges.toString());
    }

    @Test
    public void onlyAStoreOrUnknownChannelTakesTheReferrer() {
        TrackModule.getInstance().getCacheService().putCacheString(mApp, "_sp_key_channel", "partner42");
        install("utm_source%3Dads");
        assertEquals("[partner42 -> partner42 (utm_source=ads)]", mChanges.toString());

        TrackModule.getInstance().getCacheService().putCacheString(mApp, "_sp_key_channel", "play");
        install("utm_source%3Dads");
        assertEquals("play_utm_source=ads", channel());

        // an empty referrer changes nothing
        mChanges.clear();
        install("");
        assertTrue(mChanges.isEmpty());
        assertEquals("play_utm_source=ads", channel());
    }
}
