package com.ali.crm.base.plugin.util;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.RiskTestSupport;
import android.app.Activity;
import android.widget.EditText;

import com.ali.crm.EntryAppContext;
import com.ali.crm.base.plugin.PluginsTestEnv;
import com.alibaba.android.riskmanager.slk.activity.SlkTemplateHomeActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import access.activity.AccessStepActivity;

import static android.alibaba.onetouch.riskmanager.RiskTestSupport.tap;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The customer access links of the CRM app (BaseRouter), after a staff login: the inspection module's gateway asked as the CRM user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class, qualifiers = "w360dp-h1600dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CustomerAccessLinkTest {
    private static final String LINK = "plugin://customerAccess?isReject=false&globalId=GC2&companyName=Jinhua%20Tools%20Co&subStatus=";
    private PluginsTestEnv plugins;

    @Before
    public void setUp() throws Exception {
        plugins = PluginsTestEnv.create();
        JSONObject risk = RiskTestSupport.data();
        synchronized (plugins.env.data()) {
            JSONObject data = plugins.env.data();
            // the inspection module's customers are the staff user's (Li Si, 10002), who may take them on
            for (Object o : risk.getJSONObject("access").getJSONArray("customers")) {
                ((JSONObject) o).put("salesEmpId", "10002");
            }
            data.put("access", risk.getJSONObject("access"));
            ((JSONObject) data.computeIfAbsent("member", k -> new JSONObject())).put("accounts",
                    risk.getJSONObject("member").getJSONArray("accounts"));
            data.getJSONObject("slk").put("templates", risk.getJSONObject("slk").getJSONObject("templates"));
            data.getJSONObject("slk").getJSONArray("staff").getJSONObject(0).put("customerAccess", true);
            plugins.crm().getJSONArray("plugins").add(JSON.parseObject("{\"id\": \"customerAccess\", \"name\": \"客户准入\","
                    + " \"type\": \"NATIVE\", \"uri\": \"native://customerAccess\", \"avaliable\": true}"));
        }
        plugins.signIn();
    }

    @After
    public void tearDown() {
        plugins.close();
    }

    private JSONObject customer() {
        synchronized (plugins.env.data()) {
            return JSON.parseObject(JSON.toJSONString(plugins.env.data().getJSONObject("access").getJSONArray("customers").get(1)));
        }
    }

    /** Waits for the dialog that says this, and taps its button. */
    private void answer(String text, String button) throws Exception {
        plugins.env.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains(text));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
    }

    @Test
    public void theAccessLinkTakesTheCustomerOnAndTheOtherBranchOpensItsTask() throws Exception {
        Activity step = plugins.route(LINK + "todo");
        assertTrue(String.valueOf(step), step instanceof AccessStepActivity);
        plugins.env.until(() -> "Jinhua Tools Co".equals(((EditText) step.findViewById(R.id.company_name)).getText().toString()));

        // the risk check, the customer's international account, then taken on offline
        ((EditText) step.findViewById(R.id.company_phone)).setText("057988880000");
        ((EditText) step.findViewById(R.id.company_email)).setText("boss@jinhua.example");
        step.findViewById(R.id.action).performClick();
        answer("Low risk: the customer may be taken on", step.getString(R.string.action_ok));
        ((EditText) step.findViewById(R.id.account)).setText("cn2002");
        ((EditText) step.findViewById(R.id.email)).setText("buyer@jinhua.example");
        step.findViewById(R.id.action).performClick();
        answer("cn2002", step.getString(R.string.otp_new_access_account_notice_confirm));
        assertEquals("cn2002", customer().getJSONObject("memberInfo").getString("memberId"));
        step.findViewById(R.id.action).performClick();
        answer("Low risk: the customer may be taken on", step.getString(R.string.action_ok));
        Activity home = plugins.env.until(() -> plugins.env.top() instanceof SlkTemplateHomeActivity);

        // its access task, prepared for the staff user
        assertEquals("OFFLINE", customer().getString("submitType"));
        String taskId = customer().getString("taskId");
        assertEquals(taskId, home.getIntent().getStringExtra("task_id"));
        synchronized (plugins.env.data()) {
            for (Object o : plugins.env.data().getJSONObject("slk").getJSONArray("tasks")) {
                if (taskId.equals(((JSONObject) o).getString("id"))) {
                    assertEquals("10002", ((JSONObject) o).getString("handlerId"));
                }
            }
        }

        // the other branch opens the task's template
        plugins.env.back();
        Activity template = plugins.route(LINK + "done&custAliId=3002&memberId=cn2002");
        assertTrue(String.valueOf(template), template instanceof SlkTemplateHomeActivity);
        assertEquals(taskId, template.getIntent().getStringExtra("task_id"));
        plugins.env.until(() -> texts(template).contains("Company"));
    }
}
