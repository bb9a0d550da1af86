package android.alibaba.member.signin.sns;

import android.alibaba.member.MemberTestSupport;
import android.alibaba.member.R;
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

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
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
}
