package android.alibaba.member.activity;

import android.alibaba.member.MemberTestSupport;
import android.alibaba.member.R;
import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityAutoMemberSignInTest {

    private static final String DATA = "{\"member\": {\"accounts\": [{\"loginId\": \"us1001\", \"email\": \"jane@example.com\","
            + " \"password\": \"secret1\", \"memberId\": \"2001\", \"aliId\": \"3001\", \"personStatus\": \"enabled\"}],"
            + " \"qrCodes\": {\"qr-1\": {\"expiresAt\": 4102444800000}, \"qr-old\": {\"expiresAt\": 1}}}}";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();
    private ReplacementServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = MemberTestSupport.startServer(mFolder.getRoot(), DATA);
        MemberTestSupport.startAsTheApp();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void theSignedInMemberConfirmsTheCodeThatTheComputerShows() throws Exception {
        MemberTestSupport.signIn("jane@example.com", "secret1");
        final ActivityAutoMemberSignIn page = open("qr-1");
        waitForState("qr-1", "scanned");
        waitForNotified(page);
        assertTrue(MemberTestSupport.texts(page.getWindow().getDecorView()).toString().contains("us1001"));

        page.findViewById(R.id.auto_sign_in_confirm).performClick();
        waitForState("qr-1", "confirmed");
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.isFinishing();
            }
        });
        assertEquals(page.getString(R.string.scan_sign_in_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelTellsTheComputerAndAnExpiredCodeIsNotConfirmed() throws Exception {
        MemberTestSupport.signIn("us1001", "secret1");
        ActivityAutoMemberSignIn page = open("qr-1");
        waitForState("qr-1", "scanned");
        waitForNotified(page);
        page.findViewById(R.id.auto_sign_in_cancel).performClick();
        assertTrue(page.isFinishing());
        waitForState("qr-1", "cancelled");

        final ActivityAutoMemberSignIn expired = open("qr-old");
        final String message = expired.getString(R.string.scan_qr_code_expired);
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return message.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // not scanned: confirm asks again instead of confirming, and is told again that the code expired
        final int toasts = ShadowToast.shownToastCount();
        expired.findViewById(R.id.auto_sign_in_confirm).performClick();
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > toasts;
            }
        });
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertTrue(MemberTestSupport.calls(mServer).lastIndexOf("scanedQrCode") > MemberTestSupport.calls(mServer).indexOf("scanedQrCode"));
        assertFalse(MemberTestSupport.calls(mServer).contains("confirmedQrCode"));
    }

    @Test
    public void aSignedOutMemberSignsInFirst() throws Exception {
        ActivityAutoMemberSignIn page = open("qr-1");
        ShadowActivity.IntentForResult signIn = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ActivityMemberSignIn.class.getName(), signIn.intent.getComponent().getClassName());
        assertFalse(MemberTestSupport.calls(mServer).contains("scanedQrCode"));

        MemberTestSupport.signIn("us1001", "secret1");
        shadowOf(page).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        waitForState("qr-1", "scanned");
        waitForNotified(page);
    }

    /** Opens the page as the computer's QR code link does, through the "autoSignIn" route. */
    private ActivityAutoMemberSignIn open(String key) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().getRouteApi().jumpPage(from, "enalibaba://autoSignIn?codeKey=" + key);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(ActivityAutoMemberSignIn.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityAutoMemberSignIn.class, started).setup().get();
    }

    /**
     * The page has read the server's answer that the code is scanned (the server keeps the state
     * before it answers): only then do confirm and cancel send their requests.
     */
    private static void waitForNotified(final ActivityAutoMemberSignIn page) throws Exception {
        final Field notified = ActivityAutoMemberSignIn.class.getDeclaredField("mIsNotified");
        notified.setAccessible(true);
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return notified.getBoolean(page);
            }
        });
    }

    private void waitForState(final String key, final String state) throws Exception {
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (mServer.getStore().data()) {
                    JSONObject code = mServer.getStore().data().getJSONObject("member").getJSONObject("qrCodes").getJSONObject(key);
                    return state.equals(code.getString("state"));
                }
            }
        });
    }
}
