package access.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.RiskManager;
import android.alibaba.onetouch.riskmanager.RiskTestSupport;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.riskmanager.slk.activity.SlkTemplateHomeActivity;
import com.alibaba.fastjson.JSONObject;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AccessStepActivityTest {

    private RiskTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = RiskTestSupport.start();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private static Dialog dialogShowing(final String text) throws Exception {
        await(text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains(text));
        return ShadowDialog.getLatestDialog();
    }

    private JSONObject customer(String globalId) {
        synchronized (support.server.getStore().data()) {
            for (Object o : support.server.getStore().data().getJSONObject("access").getJSONArray("customers")) {
                if (globalId.equals(((JSONObject) o).getString("globalId"))) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    @Test
    public void aCustomerIsCheckedLinkedToItsAccountTakenOnOfflineAndGetsItsAccessTask() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RiskManager.launchAccessStepPage(host, "GC2", "Jinhua Tools Co", "", "buc-1", "inspector1", "org-1", "sales");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AccessStepActivity.class.getName(), intent.getComponent().getClassName());
        final AccessStepActivity step = Robolectric.buildActivity(AccessStepActivity.class, intent).setup().get();
        await("the customer", () -> "Jinhua Tools Co".equals(((EditText) step.findViewById(R.id.company_name)).getText().toString()));

        // the risk check
        ((EditText) step.findViewById(R.id.company_phone)).setText("057988880000");
        ((EditText) step.findViewById(R.id.company_email)).setText("boss@jinhua.example");
        step.findViewById(R.id.action).performClick();
        tap(dialogShowing("Low risk: the customer may be taken on").getWindow().getDecorView(), step.getString(R.string.action_ok));

        // the customer's international account
        ((EditText) step.findViewById(R.id.account)).setText("cn2002");
        ((EditText) step.findViewById(R.id.email)).setText("buyer@jinhua.example");
        step.findViewById(R.id.action).performClick();
        tap(dialogShowing("cn2002").getWindow().getDecorView(), step.getString(R.string.otp_new_access_account_notice_confirm));
        assertEquals("cn2002", customer("GC2").getJSONObject("memberInfo").getString("memberId"));

        // taken on offline: the risk is checked again, then the access task is made
        step.findViewById(R.id.action).performClick();
        tap(dialogShowing("Low risk: the customer may be taken on").getWindow().getDecorView(), step.getString(R.string.action_ok));
        await("the access task", () -> shadowOf(step).peekNextStartedActivity() != null);
        Intent home = shadowOf(step).getNextStartedActivity();
        assertEquals(SlkTemplateHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("OFFLINE", customer("GC2").getString("submitType"));
        String taskId = customer("GC2").getString("taskId");
        assertEquals(taskId, home.getStringExtra("task_id"));
        JSONObject task = support.task(taskId);
        assertEquals("WAIT_HANDLE", task.getString("subStatus"));
        assertEquals("access_check", task.getString("taskTypeCode"));
        assertEquals("100001", task.getString("handlerId"));
    }

    private static AccessStepActivity open(String globalId, String name, String aliId) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RiskManager.launchAccessStepPage(host, globalId, name, aliId, "buc-1", "inspector1", "org-1", "sales");
        return Robolectric.buildActivity(AccessStepActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void anAccountRefusedOnceIsLinkedWhenEnteredAgainThoughTheCallerGaveAnAliId() throws Exception {
        final AccessStepActivity step = open("GC2", "Jinhua Tools Co", "3002");
        await("the customer", () -> "Jinhua Tools Co".equals(((EditText) step.findViewById(R.id.company_name)).getText().toString()));
        ((EditText) step.findViewById(R.id.company_phone)).setText("057988880000");
        ((EditText) step.findViewById(R.id.company_email)).setText("boss@jinhua.example");
        step.findViewById(R.id.action).performClick();
        tap(dialogShowing("Low risk: the customer may be taken on").getWindow().getDecorView(), step.getString(R.string.action_ok));

        ((EditText) step.findViewById(R.id.account)).setText("cn2002");
        ((EditText) step.findViewById(R.id.email)).setText("someone@else.example");
        step.findViewById(R.id.action).performClick();
        final String notFound = step.getString(R.string.apc_customer_access_intl_account_not_found);
        await("the refusal", () -> notFound.equals(((TextView) step.findViewById(R.id.account_error_info)).getText().toString()));

        ((EditText) step.findViewById(R.id.email)).setText("buyer@jinhua.example");
        step.findViewById(R.id.action).performClick();
        dialogShowing("cn2002");
        assertNotNull(customer("GC2").getJSONObject("memberInfo"));
    }

    @Test
    public void aChosenCustomerWithoutRiskCheckInfoIsToldTheStepFailed() throws Exception {
        customer("GC2").put("submitType", "OFFLINE");
        final AccessStepActivity step = open("GC2", "Jinhua Tools Co", "");
        final String submit = step.getString(R.string.otp_custom_access_account_submit_data);
        await("the choice step", () -> submit.equals(((TextView) step.findViewById(R.id.action)).getText().toString()));
        step.findViewById(R.id.action).performClick();
        assertEquals(step.getString(R.string.otp_custom_access_operate_fail), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(support.calls("checkCustomerRisk").isEmpty());
    }
}
