package access.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.RiskManager;
import android.alibaba.onetouch.riskmanager.RiskTestSupport;
import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.alibaba.onetouch.riskmanager.RiskTestSupport.await;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.tap;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the access steps refuse: a phone too short for the risk check, an account whose e-mail is not its own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AccessStepRulesTest {

    private RiskTestSupport support;
    private AccessStepActivity step;

    @Before
    public void setUp() throws Exception {
        support = RiskTestSupport.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RiskManager.launchAccessStepPage(host, "GC2", "Jinhua Tools Co", "", "buc-1", "inspector1", "org-1", "sales");
        step = Robolectric.buildActivity(AccessStepActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        await("the customer", () -> "Jinhua Tools Co".equals(((EditText) step.findViewById(R.id.company_name)).getText().toString()));
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void aPhoneTooShortOrAWrongEmailIsRefusedBeforeTheRiskCheck() throws Exception {
        ((EditText) step.findViewById(R.id.company_phone)).setText("0579");
        ((EditText) step.findViewById(R.id.company_email)).setText("boss@jinhua.example");
        step.findViewById(R.id.action).performClick();
        assertEquals(step.getString(R.string.otp_custom_access_company_phone_error), ShadowToast.getTextOfLatestToast());

        ((EditText) step.findViewById(R.id.company_phone)).setText("057988880000");
        ((EditText) step.findViewById(R.id.company_email)).setText("boss at jinhua");
        step.findViewById(R.id.action).performClick();
        assertEquals(step.getString(R.string.otp_custom_access_company_email_error), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(support.calls("checkCustomerRisk").isEmpty());
    }

    @Test
    public void anAccountWhoseEmailIsNotItsOwnIsNotLinked() throws Exception {
        ((EditText) step.findViewById(R.id.company_phone)).setText("057988880000");
        ((EditText) step.findViewById(R.id.company_email)).setText("boss@jinhua.example");
        step.findViewById(R.id.action).performClick();
        await("the risk", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Low risk: the customer may be taken on"));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), step.getString(R.string.action_ok));

        ((EditText) step.findViewById(R.id.account)).setText("cn2002");
        ((EditText) step.findViewById(R.id.email)).setText("someone@else.example");
        step.findViewById(R.id.action).performClick();
        final TextView error = (TextView) step.findViewById(R.id.account_error_info);
        final String notFound = step.getString(R.string.apc_customer_access_intl_account_not_found);
        await("the refusal", () -> notFound.equals(error.getText().toString()));
        synchronized (support.server.getStore().data()) {
            assertEquals(null, support.server.getStore().data().getJSONObject("access").getJSONArray("customers")
                    .getJSONObject(1).getJSONObject("memberInfo"));
        }
    }
}
