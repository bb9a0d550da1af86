package android.alibaba.member.interfaceimpl;

import android.alibaba.member.MemberTestSupport;
import android.alibaba.member.authlife.AuthLifecycleListener;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.base.models.PurposeOrderAuthResult;
import android.alibaba.member.freecallauth.FreecallAuthUtil;
import android.alibaba.member.sdk.cache.AccountCacheImpl;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.app.Application;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MemberInterfaceImplTest {

    private static final String DATA = "{\"member\": {\"accounts\": [{\"loginId\": \"us1001\", \"email\": \"jane@example.com\","
            + " \"password\": \"secret1\", \"memberId\": \"2001\", \"aliId\": \"3001\", \"firstName\": \"Jane\","
            + " \"lastName\": \"Doe\", \"country\": \"US\", \"personStatus\": \"enabled\", \"orderPermission\": true},"
            + " {\"loginId\": \"cn2002\", \"email\": \"li@example.com\", \"password\": \"secret2\", \"memberId\": \"2002\","
            + " \"aliId\": \"3002\", \"firstName\": \"Li\", \"lastName\": \"Lei\", \"country\": \"CN\", \"jobTitle\": \"Owner\","
            + " \"personStatus\": \"enabled\"}], \"accessTokenSeconds\": 3600, " + MemberTestSupport.COUNTRIES + "}}";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();
    private ReplacementServer mServer;
    private Application mApp;
    private final List<String> mEvents = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        mServer = MemberTestSupport.startServer(mFolder.getRoot(), DATA);
        mApp = MemberTestSupport.startAsTheApp();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void theMemberServiceAnswersForTheSignedInMember() throws Exception {
        MemberInterface member = MemberInterface.getInstance();
        assertTrue(member instanceof MemberInterfaceImpl);
        member.registerAuthLifecycleListener(listener());
        assertFalse(member.hasAccountLogin());

        MemberTestSupport.signIn("jane@example.com", "secret1");
        assertTrue(member.hasAccountLogin());
        assertEquals("us1001", member.getCurrentAccountLoginId());
        assertEquals("2001", member.getCurrentAccountMemberId());
        assertEquals("jane@example.com", member.getCurrentAccountEmail());
        assertEquals("3001", member.getDecryptedAliId(mApp));
        assertEquals("us1001", serverToken(member.getCurrentAccountAccessToken()));
        assertTrue(mEvents.contains("login 2001"));

        ContactInfo contact = member.getAccountInfoByRelation("cn2002");
        assertEquals("Owner", contact.jobTitle);
        PurposeOrderAuthResult order = member.checkPurposeOrderAuth("p1", "s1", "6", member.getCurrentAccountAccessToken());
        assertEquals(200, order.responseCode);

        final List<String> call = new ArrayList<String>();
        FreecallAuthUtil freecall = member.newFreecallAuthInstance("415 555 0100", "+1");
        freecall.setOnAuthResultListener(new FreecallAuthUtil.OnAuthResultListener() {
            @Override
            public void onStart(FreecallAuthUtil util) {
            }

            @Override
            public void onSuccessed(FreecallAuthUtil util, int code, String countryCode, String number, String abbr) {
                call.add(code + " " + countryCode + " " + number + " " + abbr);
            }

            @Override
            public void onFailed(FreecallAuthUtil util, String errorCode, int httpCode) {
                call.add("failed " + errorCode);
            }

            @Override
            public void onError(FreecallAuthUtil util) {
                call.add("error");
            }
        });
        freecall.execute();
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !call.isEmpty();
            }
        });
        assertEquals("200 1 4155550100 US", call.get(0));

        member.logout(mApp);
        assertFalse(member.hasAccountLogin());
        assertNull(member.getCurrentAccountAccessToken());
        assertTrue(mEvents.contains("logout null"));
    }

    @Test
    public void aCallAnsweredWith401RefreshesTheTokenAndIsSentAgainOrSignsOut() throws Exception {
        MemberInterface member = MemberInterface.getInstance();
        MemberTestSupport.signIn("us1001", "secret1");
        String old = member.getCurrentAccountAccessToken();
        member.registerAuthLifecycleListener(listener());
        // the server lets the access token expire
        synchronized (mServer.getStore().data()) {
            mServer.getStore().data().getJSONObject("member").getJSONObject("tokens").getJSONObject(old).put("expiresAt", 1);
        }

        int before = MemberTestSupport.calls(mServer).size();
        AccountInfo other = member.getAccountInfoByLoginId("cn2002");
        assertEquals("Li", other.firstName);
        String renewed = member.getCurrentAccountAccessToken();
        assertNotEquals(old, renewed);
        assertEquals("us1001", serverToken(renewed));
        assertTrue(mEvents.toString(), mEvents.contains("refresh " + renewed + " true"));
        List<String> calls = MemberTestSupport.calls(mServer);
        assertEquals(Arrays.asList("getAccountInfoByLoginIdNew", "getAccessToken", "getAccountInfoByLoginIdNew"),
                calls.subList(before, calls.size()));

        // once the server refuses the refresh token too, the member is signed out
        synchronized (mServer.getStore().data()) {
            JSONObject kept = mServer.getStore().data().getJSONObject("member");
            kept.getJSONObject("tokens").getJSONObject(renewed).put("expiresAt", 1);
            kept.remove("refreshTokens");
        }
        assertNull(member.getAccountInfoByLoginId("cn2002"));
        assertFalse(member.hasAccountLogin());
        assertNull(new AccountCacheImpl().getAccountInfoFromCache().accessToken);
        assertTrue(mEvents.toString(), mEvents.contains("logout null"));
    }

    @Test
    public void theModuleStartRestoresTheKeptMemberWithARefreshedToken() throws Exception {
        MemberTestSupport.signIn("us1001", "secret1");
        final String old = MemberInterface.getInstance().getCurrentAccountAccessToken();

        // the app starts again: the kept member is signed in again, its token (which lasts less than the
        // two hours that the module keeps in hand) refreshed
        MemberTestSupport.startAsTheApp();
        assertNotEquals(old, MemberInterface.getInstance().getCurrentAccountAccessToken());
        assertEquals("us1001", MemberInterface.getInstance().getCurrentAccountLoginId());
        assertEquals("us1001", serverToken(MemberInterface.getInstance().getCurrentAccountAccessToken()));
    }

    @Test
    public void aRefreshedTokenIsWhatTheCacheKeeps() throws Exception {
        MemberTestSupport.signIn("us1001", "secret1");
        MemberTestSupport.startAsTheApp();
        assertEquals(MemberInterface.getInstance().getCurrentAccountAccessToken(),
                new AccountCacheImpl().getAccountInfoFromCache().accessToken);
    }

    private AuthLifecycleListener listener() {
        return new AuthLifecycleListener() {
            @Override
            public void onAccountLogin(String accountId, boolean successful) {
                mEvents.add("login " + accountId);
            }

            @Override
            public void onAccountLogout(String accountId) {
                mEvents.add("logout " + accountId);
            }

            @Override
            public void onAccessTokenExpired(String accountId) {
                mEvents.add("expired " + accountId);
            }

            @Override
            public void onRefreshAccessToken(String accessToken, boolean successful) {
                mEvents.add("refresh " + accessToken + " " + successful);
            }
        };
    }

    /** The login id of the member whose access token the server issued as this one. */
    private String serverToken(String accessToken) {
        synchronized (mServer.getStore().data()) {
            JSONObject kept = mServer.getStore().data().getJSONObject("member").getJSONObject("tokens").getJSONObject(accessToken);
            return kept == null ? null : kept.getString("loginId");
        }
    }
}
