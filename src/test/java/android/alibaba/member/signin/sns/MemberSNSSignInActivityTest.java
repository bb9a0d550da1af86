package android.alibaba.member.signin.sns;

import android.alibaba.member.MemberTestSupport;
import android.alibaba.member.R;
import android.alibaba.member.activity.ActivityMemberSignIn;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.signin.sns.entity.SNSSignInAccount;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older SNS sign-up form (deprecated; the sign-in page now completes SNS sign-ups through the register page). */
@RunWith(RobolectricTestRunner.class)
public class MemberSNSSignInActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();
    private ReplacementServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = MemberTestSupport.startServer(mFolder.getRoot(), "{\"member\": {}}");
        MemberTestSupport.startAsTheApp();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void theFormShowsTheSnsAccountAndClosesWithoutOne() throws Exception {
        SNSSignInAccount account = new SNSSignInAccount();
        account.setSnsType("Facebook");
        account.setUserId("fb-1");
        account.setFirstName("Ola");
        account.setLastName("Berg");
        account.setEmail("ola@example.com");
        account.setCountryAbbr("NO");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MemberSNSSignInActivity.startActivity(from, account);
        Intent started = shadowOf(from).getNextStartedActivity();

        MemberSNSSignInActivity form = Robolectric.buildActivity(MemberSNSSignInActivity.class, started).setup().get();
        assertEquals("Ola", ((EditText) form.findViewById(R.id.id_et_register_first_name)).getText().toString());
        assertEquals("Berg", ((EditText) form.findViewById(R.id.id_et_register_last_name)).getText().toString());
        assertEquals("ola@example.com", ((EditText) form.findViewById(R.id.id_et_register_email)).getText().toString());
        // a country without its name: United States
        assertEquals("United States", ((TextView) form.findViewById(R.id.id_tv_country_name)).getText().toString());
        assertTrue(form.findViewById(R.id.fragment_fragment_register_foreign_form_sns_tip_tv).isShown());

        MemberSNSSignInActivity empty = Robolectric.buildActivity(MemberSNSSignInActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MemberSNSSignInActivity.class)).setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void aGoogleAccountCompletesItsSignUpIsBoundAndSignedInAndATakenEmailIsRefusedThenSentAgainWithAnother() throws Exception {
        ActivityMemberSignIn signIn = Robolectric.buildActivity(ActivityMemberSignIn.class).setup().get();
        final MemberSNSSignInActivity form = submitGoogleForm(signIn);
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.isFinishing();
            }
        });
        String loginId;
        synchronized (mServer.getStore().data()) {
            loginId = mServer.getStore().data().getJSONObject("member").getJSONObject("snsBindings").getString("Google:g-pl");
        }
        assertEquals(loginId, MemberInterface.getInstance().getCurrentAccountLoginId());
        assertTrue(loginId.startsWith("pl"));

        // the same account again: its e-mail is now a member's
        final MemberSNSSignInActivity again = submitGoogleForm(signIn);
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MemberTestSupport.texts(again.getWindow().getDecorView()).contains("This email is already registered");
            }
        });
        assertFalse(again.isFinishing());

        // another e-mail, slid again: sent again, the new member bound and signed in
        MemberTestSupport.text(again, R.id.id_et_register_email, "zofia.nowak@example.com");
        MemberTestSupport.slide(again);
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.isFinishing();
            }
        });
        String newLoginId;
        synchronized (mServer.getStore().data()) {
            newLoginId = mServer.getStore().data().getJSONObject("member").getJSONObject("snsBindings").getString("Google:g-pl");
        }
        assertNotEquals(loginId, newLoginId);
        assertEquals(newLoginId, MemberInterface.getInstance().getCurrentAccountLoginId());
    }

    /** The completion form opened from the sign-in page for a Google account, its company and password given, slid. */
    private MemberSNSSignInActivity submitGoogleForm(Activity from) throws Exception {
        SNSSignInAccount account = new SNSSignInAccount();
        account.setSnsType("Google");
        account.setUserId("g-pl");
        account.setToken("id-token-g-pl");
        account.setFirstName("Zofia");
        account.setLastName("Nowak");
        account.setEmail("zofia@example.com");
        account.setCountryAbbr("PL");
        account.setCountryFullName("Poland");
        MemberSNSSignInActivity.startActivity(from, account);
        MemberSNSSignInActivity form = Robolectric.buildActivity(MemberSNSSignInActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        MemberTestSupport.text(form, R.id.id_et_register_company_name, "Nowak Sp");
        MemberTestSupport.text(form, R.id.id_et_register_password, "secret2");
        MemberTestSupport.slide(form);
        return form;
    }
}
