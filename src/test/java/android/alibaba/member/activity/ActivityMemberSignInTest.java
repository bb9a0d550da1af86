package android.alibaba.member.activity;

import android.alibaba.member.MemberTestSupport;
import android.alibaba.member.R;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.hybird.ActivityHybridCommon;
import android.alibaba.support.hybird.HybridFacade;
import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityMemberSignInTest {

    static final String DATA = "{\"member\": {\"accounts\": [{\"loginId\": \"us1001\", \"email\": \"jane@example.com\","
            + " \"password\": \"secret1\", \"memberId\": \"2001\", \"aliId\": \"3001\", \"firstName\": \"Jane\","
            + " \"lastName\": \"Doe\", \"companyName\": \"Acme\", \"country\": \"US\", \"personStatus\": \"enabled\","
            + " \"orderPermission\": true}]}}";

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
    public void aMemberSignsInWithAccountAndPassword() throws Exception {
        final ActivityMemberSignIn activity = Robolectric.buildActivity(ActivityMemberSignIn.class).setup().get();
        signIn(activity, "jane@example.com", "secret1");
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("us1001", MemberInterface.getInstance().getCurrentAccountLoginId());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aWrongPasswordShowsTheServersAnswerAndKeepsThePage() throws Exception {
        final ActivityMemberSignIn activity = Robolectric.buildActivity(ActivityMemberSignIn.class).setup().get();
        signIn(activity, "jane@example.com", "wrong1");
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MemberTestSupport.dialogTexts().contains(activity.getString(R.string.sign_in_email_or_password_not_correct));
            }
        });
        assertFalse(MemberInterface.getInstance().hasAccountLogin());
        assertFalse(activity.isFinishing());
        // the failure is reported to the server with its code (40002)
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MemberTestSupport.calls(mServer).contains("loginErrorInfoStore");
            }
        });
        assertTrue(mServer.getStore().data().toJSONString().contains("40002"));
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        ActivityMemberSignIn activity = Robolectric.buildActivity(ActivityMemberSignIn.class).setup().get();
        TextView toast = (TextView) activity.findViewById(R.id.id_toast_frag_member_signin);

        signIn(activity, "  ", "secret1");
        assertEquals(activity.getString(R.string.sign_in_please_enter_username), toast.getText().toString());
        signIn(activity, "jane@example.com", "");
        assertEquals(activity.getString(R.string.sign_in_please_enter_password), toast.getText().toString());
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
        assertFalse(MemberTestSupport.calls(mServer).contains("safeAuth"));
    }

    @Test
    public void theSignedInAccountIsRememberedAndForgotPasswordOpensItsPage() throws Exception {
        final ActivityMemberSignIn first = Robolectric.buildActivity(ActivityMemberSignIn.class).setup().get();
        signIn(first, "jane@example.com", "secret1");
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return first.isFinishing();
            }
        });
        MemberInterface.getInstance().logout(first);

        ActivityMemberSignIn second = Robolectric.buildActivity(ActivityMemberSignIn.class).setup().get();
        EditText account = (EditText) second.findViewById(R.id.id_edit_account_frag_member_signin);
        assertEquals("jane@example.com", account.getText().toString());
        Spinner spinner = (Spinner) second.findViewById(R.id.id_spinner_ctrl_account_popup);
        assertEquals(1, spinner.getAdapter().getCount());
        assertEquals("jane@example.com", spinner.getAdapter().getItem(0));

        second.findViewById(R.id.id_text_forgot_password_frag_member_signin).performClick();
        Intent started = shadowOf(second).getNextStartedActivity();
        assertEquals(ActivityHybridCommon.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra(HybridFacade.HybridConstants.INTENT_EXTRA_URL).endsWith("?email=jane%40example.com"));
        assertNull(MemberInterface.getInstance().getCurrentAccountInfo());
    }

    static void signIn(Activity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.id_edit_account_frag_member_signin)).setText(account);
        ((EditText) activity.findViewById(R.id.id_edit_password_frag_member_signin)).setText(password);
        ((Button) activity.findViewById(R.id.id_button_sign_frag_member_signin)).performClick();
    }
}
