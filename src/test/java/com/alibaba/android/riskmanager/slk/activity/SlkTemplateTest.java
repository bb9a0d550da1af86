package com.alibaba.android.riskmanager.slk.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.RiskManager;
import android.alibaba.onetouch.riskmanager.RiskTestSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.TaskFinishTemplateActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.alibaba.onetouch.riskmanager.RiskTestSupport.await;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.tap;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.texts;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.withHint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A task's template: its steps, a step's form filled and saved as a draft, then done, then the task submitted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SlkTemplateTest {

    private RiskTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = RiskTestSupport.start();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private ActivityController<SlkTemplateHomeActivity> home(String taskId) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RiskManager.launchFactoryTaskPage(host, taskId, "crm", "drawer_check_crm", "buc-1", "inspector1");
        final SlkTaskDetailActivity detail = Robolectric.buildActivity(SlkTaskDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        final String name = support.task(taskId).getString("taskName");
        await("the task", () -> texts(detail).contains(name));
        detail.findViewById(R.id.start_task).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(SlkTemplateHomeActivity.class.getName(), intent.getComponent().getClassName());
        final ActivityController<SlkTemplateHomeActivity> home = Robolectric.buildActivity(SlkTemplateHomeActivity.class, intent).setup();
        await("the steps", () -> texts(home.get()).contains("Factory basics"));
        return home;
    }

    @Test
    public void fillAStepSaveItAsDraftFinishItAndSubmitTheTask() throws Exception {
        ActivityController<SlkTemplateHomeActivity> controller = home("T3");
        final SlkTemplateHomeActivity home = controller.get();
        assertTrue(texts(home).contains("Site photos"));

        tap(home.getWindow().getDecorView(), "Factory basics");
        Intent stepIntent = shadowOf(home).getNextStartedActivity();
        final SlkTemplateStepActivity step = Robolectric.buildActivity(SlkTemplateStepActivity.class, stepIntent).setup().get();
        await("the form", () -> withHint(step.getWindow().getDecorView(), "Name on the licence") != null);
        withHint(step.getWindow().getDecorView(), "How many work there").setText("120");
        // (the main looper runs at once after a tap, as it would on a device)
        step.findViewById(R.id.template_factory_uncheck_v).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await("the draft", () -> draft("T3", "ST1") != null);
        // the saved note closes itself after two seconds
        await("the saved note", () -> dialogShows("保存成功"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(!step.isFinishing());
        assertEquals("TODO", draft("T3", "ST1").getString("state"));
        assertTrue(JSON.toJSONString(draft("T3", "ST1")).contains("\"value\":\"120\""));

        withHint(step.getWindow().getDecorView(), "Name on the licence").setText("Yiwu Toys Co");
        step.findViewById(R.id.template_factory_check_v).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await("the step done", () -> "DONE".equals(draft("T3", "ST1").getString("state")));
        assertTrue(JSON.toJSONString(draft("T3", "ST1")).contains("\"value\":\"Yiwu Toys Co\""));
        // the saved note closes the step
        await("the saved note", () -> dialogShows("保存成功"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(step.isFinishing());

        // back on the steps: both done, the task is submitted
        controller.pause();
        shadowOf(home).receiveResult(stepIntent, shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());
        controller.resume();
        await("the submit", () -> home.findViewById(R.id.template_factory_all_submit_v).isEnabled());
        home.findViewById(R.id.template_factory_all_submit_v).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.common_ok));
        await("the submitted task", () -> "HANDLED".equals(support.task("T3").getString("subStatus")));
        await("the finish screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(TaskFinishTemplateActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        String submitted = JSON.toJSONString(submission("T3"));
        assertTrue(submitted, submitted.contains("Yiwu Toys Co"));
    }

    @Test
    public void anAccessTaskIsHandedOverToTheCustomer() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SlkTemplateHomeActivity.start(host, "A1");
        final SlkTemplateHomeActivity home = Robolectric.buildActivity(SlkTemplateHomeActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        await("the hand-over", () -> texts(home).contains("Hand over to the customer"));
        tap(home.getWindow().getDecorView(), "Hand over to the customer");
        // the customer's international account, as the server names it
        await("the customer", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("Zhou Mei(cn2001)"));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.common_ok));
        await("the hand-over", () -> "FORWARDED".equals(support.task("A1").getString("subStatus")));
        await("the closing note", () -> dialogShows(home.getString(R.string.otp_forward_success)));
        synchronized (support.server.getStore().data()) {
            assertEquals("ONLINE", support.server.getStore().data().getJSONObject("access").getJSONArray("customers")
                    .getJSONObject(0).getString("submitType"));
        }
    }

    private static boolean dialogShows(String text) {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text);
    }

    private JSONObject draft(String taskId, String subTaskId) {
        synchronized (support.server.getStore().data()) {
            JSONObject drafts = support.server.getStore().data().getJSONObject("slk").getJSONObject("drafts");
            JSONObject task = drafts == null ? null : drafts.getJSONObject(taskId);
            return task == null || task.getJSONObject(subTaskId) == null ? null
                    : JSON.parseObject(JSON.toJSONString(task.getJSONObject(subTaskId)));
        }
    }

    private JSONObject submission(String taskId) {
        synchronized (support.server.getStore().data()) {
            return JSON.parseObject(JSON.toJSONString(
                    support.server.getStore().data().getJSONObject("slk").getJSONObject("submissions").get(taskId)));
        }
    }

    @Test
    public void aLaunchWithNeitherTaskIdNorLinkOpensTheScreen() throws Exception {
        SlkTemplateHomeActivity home = Robolectric.buildActivity(SlkTemplateHomeActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(!home.isFinishing());
    }
}
