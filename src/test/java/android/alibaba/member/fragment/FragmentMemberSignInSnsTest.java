package android.alibaba.member.fragment;

import android.alibaba.member.MemberManager;
import android.alibaba.member.MemberModuleOptions;
import android.alibaba.member.MemberTestSupport;
import android.alibaba.member.R;
import android.alibaba.member.activity.ActivityMemberRegister;
import android.alibaba.member.activity.ActivityMemberSignIn;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.hook.MemberHook;
import android.alibaba.member.options.SNSSignInOption;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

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

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in page's Google and Facebook buttons, with the SNS option that a host turns on through its
 * MemberHook, the real Play services and Facebook packages driven as far as their results: Play services is
 * not on this device, so a Google account comes back as the Play services sign-in page returns it.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentMemberSignInSnsTest {

    private static final String DATA = "{\"member\": {\"accounts\": [{\"loginId\": \"us1001\", \"email\": \"jane@example.com\","
            + " \"password\": \"secret1\", \"memberId\": \"2001\", \"aliId\": \"3001\", \"firstName\": \"Jane\","
            + " \"lastName\": \"Doe\", \"companyName\": \"Acme\", \"country\": \"US\", \"personStatus\": \"enabled\"}],"
            + " \"snsBindings\": {\"Google:g-bound\": \"us1001\"}, " + MemberTestSupport.COUNTRIES + "}}";
    private static final int RC_GOOGLE_SIGN_IN = 9001;

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();
    private ReplacementServer mServer;
    private ActivityMemberSignIn mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = MemberTestSupport.startServer(mFolder.getRoot(), DATA);
        Application app = MemberTestSupport.startAsTheApp();
        // the Facebook SDK as a host with a Facebook app id starts it; its own background calls to its
        // servers (settings, app events) are not run
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.setApplicationId("1234567890");
            FacebookSdk.setAutoLogAppEventsEnabled(false);
            FacebookSdk.setExecutor(new Executor() {
                @Override
                public void execute(Runnable command) {
                }
            });
            AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
            FacebookSdk.sdkInitialize(app);
        }
        // a host that offers SNS sign-in with its Google server client id
        MemberManager.initMemberModule(app, new MemberHook() {
            @Override
            public void initAppMemberEnv() {
            }

            @Override
            public void onLoginCallback(String aLid, String loginId) {
            }

            @Override
            public void onLogoutCallback() {
            }

            @Override
            public MemberModuleOptions buildMemberModuleOptions() {
                return new MemberModuleOptions.Builder().setSNSSignInOption(new SNSSignInOption(true, "server-client-id")).build();
            }
        });
        mActivity = Robolectric.buildActivity(ActivityMemberSignIn.class).setup().get();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void aBoundGoogleAccountSignsInItsMember() throws Exception {
        mActivity.findViewById(R.id.fragment_memeber_signin_google_btn).performClick();
        // no Play services on this device: the button says so
        assertEquals(mActivity.getString(R.string.sns_google_login_failed_Google_play_services_is_not_available),
                ShadowToast.getTextOfLatestToast());

        googleResult("g-bound", "jane@example.com");
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mActivity.isFinishing();
            }
        });
        assertEquals("us1001", MemberInterface.getInstance().getCurrentAccountLoginId());
    }

    @Test
    public void aNewGoogleAccountCompletesItsSignUpAndIsBound() throws Exception {
        googleResult("g-new", "new@example.com");
        final ShadowActivity shadow = shadowOf(mActivity);
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadow.peekNextStartedActivityForResult() != null;
            }
        });
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(ActivityMemberRegister.class.getName(), started.intent.getComponent().getClassName());

        // the register page, with the SNS account's e-mail, fixed
        final ActivityMemberRegister register = Robolectric.buildActivity(ActivityMemberRegister.class, started.intent).setup().get();
        EditText email = (EditText) register.findViewById(R.id.id_et_register_email);
        assertEquals("new@example.com", email.getText().toString());
        assertFalse(email.isEnabled());
        MemberTestSupport.text(register, R.id.id_et_register_first_name, "Nia");
        MemberTestSupport.text(register, R.id.id_et_register_last_name, "New");
        MemberTestSupport.text(register, R.id.id_et_register_company_name, "New Co");
        MemberTestSupport.text(register, R.id.id_et_register_password, "secret2");
        MemberTestSupport.slide(register);
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return register.isFinishing();
            }
        });
        String loginId = bindings().getString("Google:g-new");
        assertTrue(loginId != null);

        // back on the sign-in page, the new member is signed in with the password just chosen
        shadow.receiveResult(started.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mActivity.isFinishing();
            }
        });
        assertEquals(loginId, MemberInterface.getInstance().getCurrentAccountLoginId());
    }

    @Test
    public void aGoogleAccountWithAMembersEmailIsBoundOnceThatMemberSignsIn() throws Exception {
        googleResult("g-jane", "jane@example.com");
        final EditText account = (EditText) mActivity.findViewById(R.id.id_edit_account_frag_member_signin);
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "jane@example.com".equals(account.getText().toString());
            }
        });
        assertTrue(mActivity.findViewById(R.id.fragment_memeber_signin_sns_tip_tv).isShown());

        ((EditText) mActivity.findViewById(R.id.id_edit_password_frag_member_signin)).setText("secret1");
        mActivity.findViewById(R.id.id_button_sign_frag_member_signin).performClick();
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "us1001".equals(bindings().getString("Google:g-jane"));
            }
        });
        assertEquals("us1001", MemberInterface.getInstance().getCurrentAccountLoginId());
    }

    @Test
    public void facebookOpensItsSignInPageAndACancelSendsNothing() throws Exception {
        mActivity.findViewById(R.id.fragment_memeber_signin_facebook_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());

        shadowOf(mActivity).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent());
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
        assertFalse(MemberTestSupport.calls(mServer).contains("snsBindLogin"));
        assertFalse(MemberInterface.getInstance().hasAccountLogin());
        assertFalse(mActivity.isFinishing());
    }

    /** The Google account that the Play services sign-in page hands back to the page. */
    private void googleResult(String userId, String email) throws Exception {
        Constructor<GoogleSignInAccount> constructor = GoogleSignInAccount.class.getDeclaredConstructor(int.class,
                String.class, String.class, String.class, String.class, Uri.class, String.class, long.class,
                String.class, List.class, String.class, String.class);
        constructor.setAccessible(true);
        GoogleSignInAccount account = constructor.newInstance(3, userId, "id-token-" + userId, email, null, null,
                null, System.currentTimeMillis() / 1000 + 3600, "obfuscated", new ArrayList<Scope>(), null, null);
        Intent data = new Intent();
        data.putExtra("googleSignInAccount", account);
        shadowOf(mActivity).callOnActivityResult(RC_GOOGLE_SIGN_IN, Activity.RESULT_OK, data);
    }

    private JSONObject bindings() {
        synchronized (mServer.getStore().data()) {
            JSONObject bindings = mServer.getStore().data().getJSONObject("member").getJSONObject("snsBindings");
            return bindings == null ? new JSONObject() : new JSONObject(bindings);
        }
    }
}
