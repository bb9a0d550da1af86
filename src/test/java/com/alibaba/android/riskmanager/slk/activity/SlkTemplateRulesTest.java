package com.alibaba.android.riskmanager.slk.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.RiskTestSupport;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.alibaba.onetouch.riskmanager.RiskTestSupport.await;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.tap;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.texts;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.withHint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The form's rules: a required field left empty keeps the step from being done; a changed task is not submitted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SlkTemplateRulesTest {

    private RiskTestSupport support;

    @After
    public void tearDown() {
        support.stop();
    }

    private SlkTemplateHomeActivity home(String taskId) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SlkTemplateHomeActivity.start(host, taskId);
        final SlkTemplateHomeActivity home = Robolectric.buildActivity(SlkTemplateHomeActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        await("the steps", () -> texts(home).contains("Factory basics"));
        return home;
    }

    @Test
    public void aRequiredFieldLeftEmptyIsRefusedWithItsWarning() throws Exception {
        support = RiskTestSupport.start();
        SlkTemplateHomeActivity home = home("T3");
        tap(home.getWindow().getDecorView(), "Factory basics");
        Intent stepIntent = shadowOf(home).getNextStartedActivity();
        final SlkTemplateStepActivity step = Robolectric.buildActivity(SlkTemplateStepActivity.class, stepIntent).setup().get();
        await("the form", () -> withHint(step.getWindow().getDecorView(), "Name on the licence") != null);
        withHint(step.getWindow().getDecorView(), "How many work there").setText("80");

        step.findViewById(R.id.template_factory_check_v).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(step).contains("Enter the factory's name"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(support.calls("slkSaveTaskDraft").isEmpty());
        assertFalse(step.isFinishing());

        // once given, the warning goes and the step is done
        withHint(step.getWindow().getDecorView(), "Name on the licence").setText("Yiwu Toys Co");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(texts(step).contains("Enter the factory's name"));
        step.findViewById(R.id.template_factory_check_v).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await("the step done", () -> support.calls("slkSaveTaskDraft").size() == 1);
    }

    @Test
    public void aTaskFinishedElsewhereIsNotSubmittedAndTheScreenCloses() throws Exception {
        JSONObject data = RiskTestSupport.data();
        JSONObject basics = data.getJSONObject("slk").getJSONObject("templates").getJSONObject("drawer_check_crm")
                .getJSONArray("subTemp").getJSONObject(0);
        basics.put("state", "DONE");
        basics.getJSONArray("children").getJSONObject(0).getJSONArray("children").getJSONObject(0).put("value", "Yiwu Toys Co");
        support = RiskTestSupport.start(data, true);
        final SlkTemplateHomeActivity home = home("T3");
        await("the submit", () -> home.findViewById(R.id.template_factory_all_submit_v).isEnabled());
        synchronized (support.server.getStore().data()) {
            for (Object o : support.server.getStore().data().getJSONObject("slk").getJSONArray("tasks")) {
                if ("T3".equals(((JSONObject) o).getString("id"))) {
                    ((JSONObject) o).put("subStatus", "HANDLED");
                }
            }
        }
        home.findViewById(R.id.template_factory_all_submit_v).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.common_ok));
        final String changed = home.getString(R.string.otp_task_error_changed);
        await("the note", () -> ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(changed));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(home.isFinishing());
        assertEquals(1, support.calls("slkCommitTask").size());
        assertTrue(support.server.getStore().data().getJSONObject("slk").getJSONObject("submissions").isEmpty());
    }
}
