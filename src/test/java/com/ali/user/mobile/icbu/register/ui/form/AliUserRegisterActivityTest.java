package com.ali.user.mobile.icbu.register.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ali.crm.common.platform.CrmTestEnv;
import com.ali.user.mobile.icbu.login.ui.AliUserLoginActivity;
import com.ali.user.mobile.icbu.register.ui.countrylist.AliUserRegisterCountryListActivity;
import com.ali.user.mobile.icbu.register.ui.sms.AliUserRegisterSMSVerificationActivity;
import com.ali.user.mobile.icbu.ui.R;
import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AliUserRegisterActivityTest {
    private CrmTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new CrmTestEnv();
        env.initMemberLogin();
    }

    @After
    public void tearDown() {
        env.close();
    }

    private <T extends Activity> T open(Class<T> page, Intent intent) {
        return env.auth.open(page, intent).get();
    }

    /** The page that the given page started last (waiting for it), started up to resumed. */
    private <T extends Activity> T awaitOpened(final Activity from, final Class<T> page) throws Exception {
        final Intent[] started = new Intent[1];
        CrmTestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent = shadowOf(from).getNextStartedActivity();
                if (intent != null && page.getName().equals(intent.getComponent().getClassName())) {
                    started[0] = intent;
                }
                return started[0] != null;
            }
        });
        return open(page, started[0]);
    }

    private static BaseRegisterFormFragment form(AliUserRegisterActivity page) {
        page.getSupportFragmentManager().executePendingTransactions();
        return (BaseRegisterFormFragment) page.getSupportFragmentManager().findFragmentById(R.id.aliuser_content_frame);
    }

    private static void fill(BaseRegisterFormFragment form, String email, String password) {
        ((EditText) form.getView().findViewById(R.id.aliuser_register_first_name_et)).setText("Bea");
        ((EditText) form.getView().findViewById(R.id.aliuser_register_last_name_et)).setText("Buyer");
        ((EditText) form.getView().findViewById(R.id.aliuser_register_company_name_et)).setText("Acme Trading");
        ((EditText) form.getView().findViewById(R.id.aliuser_register_email_et)).setText(email);
        ((EditText) form.getView().findViewById(R.id.aliuser_register_password_et)).setText(password);
    }

    /** Slides the check to its end, as a person's finger would. */
    private static void slide(Fragment form) {
        SeekBar bar = (SeekBar) ((ViewGroup) form.getView().findViewById(R.id.aliuser_no_captcha_view_group)).getChildAt(0);
        bar.setProgress(bar.getMax());
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** The login page that a finished register opens logs the new account in with its token. */
    private void awaitTokenLogin(Activity from, String email) throws Exception {
        AliUserLoginActivity login = awaitOpened(from, AliUserLoginActivity.class);
        assertTrue(login.getIntent().getStringExtra("PARAM_LOGIN_PARAM").contains("\"token\""));
        CrmTestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Login.getSid() != null;
            }
        });
        JSONObject account = null;
        for (Object o : env.server.getStore().data().getJSONObject("login").getJSONArray("accounts")) {
            if (email.equals(((JSONObject) o).getString("email"))) {
                account = (JSONObject) o;
            }
        }
        assertEquals(account.getString("userId"), Login.getUserId());
    }

    @Test
    public void aRegisterWithoutPhoneLogsTheNewAccountIn() throws Exception {
        AliUserRegisterActivity page = open(AliUserRegisterActivity.class, null);
        BaseRegisterFormFragment form = form(page);
        assertTrue(form instanceof RegisterForeignFormFragment);
        fill(form, "bea@example.org", "Abc12345");

        slide(form);

        awaitTokenLogin(page, "bea@example.org");
    }

    @Test
    public void aChinaRegisterPicksTheCountryAndChecksTheSmsCode() throws Exception {
        AliUserRegisterActivity page = open(AliUserRegisterActivity.class, null);
        fill(form(page), "li@example.cn", "Abc12345");
        form(page).getView().findViewById(R.id.aliuser_country_select_layout).performClick();
        AliUserRegisterCountryListActivity countries = awaitOpened(page, AliUserRegisterCountryListActivity.class);
        final RecyclerView rows = (RecyclerView) ((ViewGroup) countries.findViewById(R.id.aliuser_content_frame)).getChildAt(0);
        CrmTestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getItemCount() == 3;
            }
        });
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        // sorted by name: Brazil, China, United States
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(countries.isFinishing());
        shadowOf(page).receiveResult(new Intent(page, AliUserRegisterCountryListActivity.class), Activity.RESULT_OK,
                shadowOf(countries).getResultIntent());

        BaseRegisterFormFragment chinaForm = form(page);
        assertTrue(chinaForm instanceof RegisterChinaFormFragment);
        assertEquals("li@example.cn", ((EditText) chinaForm.getView().findViewById(R.id.aliuser_register_email_et)).getText().toString());
        ((EditText) chinaForm.getView().findViewById(R.id.aliuser_register_password_et)).setText("Abc12345");
        ((EditText) chinaForm.getView().findViewById(R.id.aliuser_register_phone_number_et)).setText("13900139000");
        slide(chinaForm);

        AliUserRegisterSMSVerificationActivity sms = awaitOpened(page, AliUserRegisterSMSVerificationActivity.class);
        String sessionId = sms.getIntent().getStringExtra("PARAM_SESSION_ID");
        String code = env.server.getStore().data().getJSONObject("login").getJSONObject("sms").getJSONObject(sessionId).getString("code");
        assertTrue(((TextView) sms.findViewById(R.id.aliuser_aliuser_register_sms_phone_num_tv)).getText().toString().contains("139****9000"));
        ((EditText) sms.findViewById(R.id.aliuser_register_sms_verification_code_et)).setText(code);
        sms.findViewById(R.id.aliuser_register_next_btn).performClick();

        awaitTokenLogin(sms, "li@example.cn");
    }

    @Test
    public void aRecreatedPageKeepsOneForm() {
        AliUserRegisterActivity page = env.auth.open(AliUserRegisterActivity.class, null).recreate().get();
        form(page);
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.aliuser_content_frame)).getChildCount());
    }

    @Test
    public void theFormShowsWhatIsWrongAndSendsNothing() throws Exception {
        AliUserRegisterActivity page = open(AliUserRegisterActivity.class, null);
        BaseRegisterFormFragment form = form(page);
        fill(form, "bea@yahoo.com.cn", "12345678");
        ((EditText) form.getView().findViewById(R.id.aliuser_register_first_name_et)).setText("Bea2");
        ((EditText) form.getView().findViewById(R.id.aliuser_register_company_name_et)).setText("");

        slide(form);

        assertEquals(page.getString(R.string.aliuser_signup_error_company_name_invalidate), error(form, R.id.aliuser_register_first_name));
        assertNull(error(form, R.id.aliuser_register_last_name));
        assertEquals(page.getString(R.string.aliuser_signup_error_company_name_can_not_be_empty), error(form, R.id.aliuser_register_company_name));
        assertEquals(page.getString(R.string.aliuser_signup_error_email_yahoo), error(form, R.id.aliuser_register_email));
        assertEquals(page.getString(R.string.aliuser_signup_error_password_invalidate), error(form, R.id.aliuser_register_password));
        CrmTestEnv.idle();
        assertTrue(env.server.getStore().received().isEmpty());

        ((EditText) form.getView().findViewById(R.id.aliuser_register_password_et)).setText("Abc12345");
        assertNull(error(form, R.id.aliuser_register_password));
        assertNotNull(error(form, R.id.aliuser_register_email));
    }

    private static String error(Fragment form, int layout) {
        CharSequence error = ((TextInputLayout) form.getView().findViewById(layout)).getError();
        return error == null || error.length() == 0 ? null : error.toString();
    }
}
