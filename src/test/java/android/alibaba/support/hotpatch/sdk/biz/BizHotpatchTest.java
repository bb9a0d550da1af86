package android.alibaba.support.hotpatch.sdk.biz;

import android.alibaba.support.SupportTestSupport;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.app.Application;

import com.alibaba.intl.android.network.core.InterceptorCenter;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.RequestInterceptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BizHotpatchTest {

    public static class Page extends ActivityParentSecondary {
    }

    public static class Splash extends ActivityParentSecondary {
        @Override
        protected boolean isHotpatchCheckActivity() {
            return false;
        }
    }

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        SupportTestSupport.securitySettings(mFolder.getRoot());
        SupportTestSupport.appVersion("3.2.0", 320);
        mApp = SupportTestSupport.startAsTheApp();
    }

    @After
    public void tearDown() {
        System.clearProperty("securityguard.settings");
    }

    @Test
    public void twoStartsThatReachNoPageTurnThePatchFlagOffUntilAPageOpens() {
        BizHotpatch hotpatch = BizHotpatch.getInstance();
        assertTrue(hotpatch.isHotpatchFlagSuccess(mApp));
        hotpatch.resetHotpatchFlag(mApp);
        assertTrue(hotpatch.isHotpatchFlagSuccess(mApp));
        hotpatch.resetHotpatchFlag(mApp);
        assertFalse(hotpatch.isHotpatchFlagSuccess(mApp));

        // a page that is no check point leaves the flag as it is; any other page clears it
        Robolectric.buildActivity(Splash.class).setup();
        assertFalse(hotpatch.isHotpatchFlagSuccess(mApp));
        Robolectric.buildActivity(Page.class).setup();
        assertTrue(hotpatch.isHotpatchFlagSuccess(mApp));

        // the flags belong to the app's version: a new version starts clean
        hotpatch.resetHotpatchFlag(mApp);
        hotpatch.resetHotpatchFlag(mApp);
        hotpatch.hotpatchFailed(mApp);
        assertTrue(hotpatch.isHotpatchFailed(mApp));
        SupportTestSupport.appVersion("3.3.0", 330);
        assertTrue(hotpatch.isHotpatchFlagSuccess(mApp));
        assertFalse(hotpatch.isHotpatchFailed(mApp));
    }

    @Test
    public void theTestPatchIsAskedForOverHttps() {
        final List<String> urls = new ArrayList<String>();
        RequestInterceptor recorder = new RequestInterceptor() {
            @Override
            public void intercept(Request request) {
                urls.add(request.getUrl());
            }
        };
        InterceptorCenter.getInstance().registerRequestInterceptor(recorder);
        try {
            BizHotpatch.getInstance().getTestPatchInfo("3.2.0", "1", "p1", "f1");
        } finally {
            InterceptorCenter.getInstance().unregisterRequestInterceptor(recorder);
        }
        assertTrue(urls.get(0), urls.get(0).startsWith("https://"));
    }
}
