package android.alibaba.member.activity;

import android.alibaba.member.MemberTestSupport;
import android.alibaba.member.R;
import android.alibaba.member.fragment.FragmentRegisterChinaForm;
import android.alibaba.member.fragment.FragmentRegisterChinaVerify;
import android.alibaba.member.sdk.pojo.RegisterCountryData;
import android.alibaba.member.sdk.pojo.RegisterUserInfo;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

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

import java.util.concurrent.Callable;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityMemberRegisterTest {

    private static final String PHONE = "13800138000";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();
    private ReplacementServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = MemberTestSupport.startServer(mFolder.getRoot(), "{\"member\": {\"accounts\": [], " + MemberTestSupport.COUNTRIES + "}}");
        MemberTestSupport.startAsTheApp();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void aMainlandMemberRegistersWithTheCodeThatTheSmsCarried() throws Exception {
        final ActivityMemberRegister register = Robolectric.buildActivity(ActivityMemberRegister.class).setup().get();
        chooseCountry(register, "CN");
        assertTrue(current(register) instanceof FragmentRegisterChinaVerify);

        MemberTestSupport.text(register, R.id.id_et_register_phone_number, PHONE);
        register.findViewById(R.id.id_bt_register_get_captcha).performClick();
        String code = smsCode();
        MemberTestSupport.text(register, R.id.id_et_register_sms_captcha, code);
        register.findViewById(R.id.id_bt_register_next).performClick();
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return current(register) instanceof FragmentRegisterChinaForm;
            }
        });

        fillForm(register, "li@example.com");
        register.findViewById(R.id.id_bt_register_submit).performClick();
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return register.isFinishing();
            }
        });
        ShadowActivity shadow = shadowOf(register);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        RegisterUserInfo user = (RegisterUserInfo) shadow.getResultIntent().getSerializableExtra("_name_register_account_result");
        assertEquals("li@example.com", user.userName);
        assertEquals("secret1", user.password);
        JSONObject account = account("li@example.com");
        assertEquals(PHONE, account.getString("mobileNO"));
        assertEquals("CN", account.getString("country"));
    }

    @Test
    public void theSmsCheckRefusesAWrongCodeAndABadNumberIsNotSent() throws Exception {
        final ActivityMemberRegister register = Robolectric.buildActivity(ActivityMemberRegister.class).setup().get();
        chooseCountry(register, "CN");

        // ten digits: refused on the page
        MemberTestSupport.text(register, R.id.id_et_register_phone_number, "1380013800");
        register.findViewById(R.id.id_bt_register_get_captcha).performClick();
        assertEquals(register.getString(R.string.signup_error_mobile_phone_number_invalidate),
                String.valueOf(((android.support.design.widget.TextInputLayout) register.findViewById(R.id.id_til_register_phone_number)).getError()));
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
        assertFalse(MemberTestSupport.calls(mServer).contains("sendJoinInSMS"));

        MemberTestSupport.text(register, R.id.id_et_register_phone_number, PHONE);
        register.findViewById(R.id.id_bt_register_get_captcha).performClick();
        String code = smsCode();
        String wrong = code.equals("000000") ? "111111" : "000000";
        MemberTestSupport.text(register, R.id.id_et_register_sms_captcha, wrong);
        register.findViewById(R.id.id_bt_register_next).performClick();
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MemberTestSupport.texts(register.getWindow().getDecorView()).contains("The verification code is not correct");
            }
        });
        assertTrue(current(register) instanceof FragmentRegisterChinaVerify);

        // the resend button counts down after a sent code
        assertFalse(register.findViewById(R.id.id_bt_register_get_captcha).isEnabled());
    }

    @Test
    public void aForeignMemberRegistersAfterTheSlideCheck() throws Exception {
        final ActivityMemberRegister register = Robolectric.buildActivity(ActivityMemberRegister.class).setup().get();
        fillForm(register, "ann@example.com");
        MemberTestSupport.slide(register);
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return register.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals("US", account("ann@example.com").getString("country"));
    }

    /** Opens the country list from the form, picks the country there and hands the result back. */
    static void chooseCountry(Activity host, String abbr) throws Exception {
        host.findViewById(R.id.id_layout_country_select).performClick();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ActivityRegisterCountryList.class.getName(), started.intent.getComponent().getClassName());
        final ActivityRegisterCountryList list = Robolectric.buildActivity(ActivityRegisterCountryList.class, started.intent).setup().get();
        final ListView listView = (ListView) list.findViewById(R.id.id_list_fragment_hermes_freecall_country);
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listView.getAdapter().getCount() > 0;
            }
        });
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            Object item = listView.getAdapter().getItem(i);
            if (item instanceof RegisterCountryData && abbr.equals(((RegisterCountryData) item).getCountryAbbr())) {
                listView.performItemClick(null, i, i);
                break;
            }
        }
        assertTrue(list.isFinishing());
        Intent result = shadowOf(list).getResultIntent();
        assertNotNull(result);
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, result);
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
    }

    static void fillForm(Activity activity, String email) {
        MemberTestSupport.text(activity, R.id.id_et_register_first_name, "Li");
        MemberTestSupport.text(activity, R.id.id_et_register_last_name, "Lei");
        MemberTestSupport.text(activity, R.id.id_et_register_company_name, "Lei Trading");
        MemberTestSupport.text(activity, R.id.id_et_register_email, email);
        MemberTestSupport.text(activity, R.id.id_et_register_password, "secret1");
    }

    static Fragment current(ActivityMemberRegister register) {
        return register.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The code that the SMS to the number carried, as the server keeps it. */
    private String smsCode() throws Exception {
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (mServer.getStore().data()) {
                    JSONObject sms = mServer.getStore().data().getJSONObject("member").getJSONObject("sms");
                    return sms != null && sms.containsKey(PHONE);
                }
            }
        });
        synchronized (mServer.getStore().data()) {
            return mServer.getStore().data().getJSONObject("member").getJSONObject("sms").getJSONObject(PHONE).getString("code");
        }
    }

    private JSONObject account(String email) {
        synchronized (mServer.getStore().data()) {
            for (Object o : mServer.getStore().data().getJSONObject("member").getJSONArray("accounts")) {
                if (email.equals(((JSONObject) o).getString("email"))) {
                    return (JSONObject) o;
                }
            }
        }
        throw new AssertionError("no account " + email);
    }
}
