package android.alibaba.member.activity;

import android.alibaba.member.MemberTestSupport;
import android.alibaba.member.R;
import android.alibaba.member.base.MemberInterface;
import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityMemberSignInTest {

    private static final String DATA = "{\"member\": {\"accounts\": [{\"loginId\": \"us1001\", \"email\": \"jane@example.com\","
            + " \"password\": \"secret1\", \"memberId\": \"2001\", \"aliId\": \"3001\", \"firstName\": \"Jane\","
            + " \"lastName\": \"Doe\", \"companyName\": \"Acme\", \"country\": \"US\", \"personStatus\": \"enabled\"}]}}";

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
        ActivityController<ActivityMemberSignIn> controller = Robolectric.buildActivity(ActivityMemberSignIn.class).setup();
        final ActivityMemberSignIn activity = controller.get();
        ((EditText) activity.findViewById(R.id.id_edit_account_frag_member_signin)).setText("jane@example.com");
        ((EditText) activity.findViewById(R.id.id_edit_password_frag_member_signin)).setText("secret1");
        ((Button) activity.findViewById(R.id.id_button_sign_frag_member_signin)).performClick();
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("us1001", MemberInterface.getInstance().getCurrentAccountLoginId());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
