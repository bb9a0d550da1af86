package com.alibaba.android.riskmanager.slk.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.RiskManager;
import android.alibaba.onetouch.riskmanager.RiskTestSupport;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.android.riskmanager.component.view.sdk.CityDataTask;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import static android.alibaba.onetouch.riskmanager.RiskTestSupport.await;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.tap;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Refusing a task with a reason, forwarding a factory task by phone, a goods task to a colleague or a region. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SlkTaskRefuseAndForwardTest {

    private RiskTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = RiskTestSupport.start();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /** The task's detail screen as RiskManager.launchFactoryTaskPage opens it, once the task is shown. */
    private SlkTaskDetailActivity detail(String taskId, String srcCode, String taskType) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RiskManager.launchFactoryTaskPage(host, taskId, srcCode, taskType, "buc-1", "inspector1");
        final SlkTaskDetailActivity detail = Robolectric.buildActivity(SlkTaskDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        final String name = support.task(taskId).getString("taskName");
        await("the task", () -> texts(detail).contains(name));
        return detail;
    }

    private static Dialog dialogShowing(final String text) throws Exception {
        await(text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void refuseAFactoryTaskWithAReasonAndARemark() throws Exception {
        SlkTaskDetailActivity detail = detail("T1", "crm", "drawer_check_crm");
        detail.findViewById(R.id.reject_task).performClick();
        final SLKFactoryFailedReasonActivity refuse = Robolectric.buildActivity(SLKFactoryFailedReasonActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        await("the reasons", () -> texts(refuse).contains("The factory has closed"));

        tap(refuse.getWindow().getDecorView(), "The factory has closed");
        // no remark yet: the submit stays off
        assertEquals(false, refuse.findViewById(R.id.shipment_reason_submit).isEnabled());
        ((EditText) refuse.findViewById(R.id.input_et)).setText("Moved away in May");
        shadowOf(Looper.getMainLooper()).idle();
        refuse.findViewById(R.id.shipment_reason_submit).performClick();

        await("the refusal", () -> "REFUSED".equals(support.task("T1").getString("subStatus")));
        dialogShowing(refuse.getString(R.string.message_shipment_task_reject_success));
        Map<String, String> call = support.calls("slkRefuseTask").get(0);
        assertEquals("CLOSED", call.get("reasonCode"));
        assertEquals("Moved away in May", call.get("remark"));
    }

    @Test
    public void forwardAFactoryTaskByPhone() throws Exception {
        SlkTaskDetailActivity detail = detail("T2", "crm", "drawer_check_crm");
        detail.findViewById(R.id.forward_task).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(SLKTaskForwardActivity.class.getName(), intent.getComponent().getClassName());
        final SLKTaskForwardActivity forward = Robolectric.buildActivity(SLKTaskForwardActivity.class, intent).setup().get();
        ((EditText) forward.findViewById(R.id.forward_phone_et)).setText("13800000002");
        forward.findViewById(R.id.task_forward_submit_v).performClick();

        await("the forward", () -> forward.isFinishing());
        assertEquals("FORWARDED", support.task("T2").getString("subStatus"));
        // the colleague with that phone has the task to book now
        JSONObject copy = support.task("T2-F1");
        assertEquals("100002", copy.getString("handlerId"));
        assertEquals("WAIT_BOOKING", copy.getString("subStatus"));
    }

    @Test
    public void forwardAGoodsTaskToAColleague() throws Exception {
        SlkTaskDetailActivity detail = detail("G1", "boss_kh", "cargo_inspection");
        detail.findViewById(R.id.forward_task).performClick();
        final SLKTaskGoodForwardSelectPartnerActivity select = Robolectric.buildActivity(
                SLKTaskGoodForwardSelectPartnerActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // the colleagues of the same partner, not the caller or another partner's staff
        await("the colleagues", () -> texts(select).toString().contains("Han Mei"));
        assertTrue(!texts(select).toString().contains("Wang Wu"));
        tap(select.getWindow().getDecorView(), texts(select).stream().filter(t -> t.contains("Han Mei")).findFirst().get());

        final SLKTaskGoodForwardToColleagueActivity colleague = Robolectric.buildActivity(
                SLKTaskGoodForwardToColleagueActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        ((EditText) colleague.findViewById(R.id.forward_remark_v).findViewById(R.id.input_et)).setText("Please take it on Monday");
        colleague.findViewById(R.id.task_forward_submit_v).performClick();
        tap(dialogShowing(colleague.getString(R.string.action_ok)).getWindow().getDecorView(), colleague.getString(R.string.action_ok));

        await("the forward", () -> "FORWARDED".equals(support.task("G1").getString("subStatus")));
        assertEquals("100002", support.task("G1-F1").getString("handlerId"));
        assertEquals("Please take it on Monday", support.task("G1-F1").getString("forwardRemark"));
        await("the finish screen", () -> SlkTaskGoodForwardFinishActivity.class.getName().equals(
                shadowOf(colleague).peekNextStartedActivity() == null ? null
                        : shadowOf(colleague).peekNextStartedActivity().getComponent().getClassName()));
    }

    @Test
    public void forwardAGoodsTaskToTheColleagueOfARegion() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SLKTaskGoodForwardToAreaActivity.start(host, "G2", "boss_kh", "cargo_inspection");
        final SLKTaskGoodForwardToAreaActivity area = Robolectric.buildActivity(SLKTaskGoodForwardToAreaActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // the region picker's data comes from the server
        await("the regions", () -> CityDataTask.getInstance(area).findChildrenByCode("1").size() > 0);
        area.findViewById(R.id.select_area_tv).performClick();
        Dialog picker = dialogShowing("Zhejiang");
        tap(picker.getWindow().getDecorView(), "Zhejiang");
        tap(picker.getWindow().getDecorView(), "Ningbo");
        tap(picker.getWindow().getDecorView(), "Haishu");
        assertTrue(area.findViewById(R.id.task_forward_submit_v).isEnabled());
        area.findViewById(R.id.task_forward_submit_v).performClick();
        tap(dialogShowing(area.getString(R.string.action_ok)).getWindow().getDecorView(), area.getString(R.string.action_ok));

        // Han Mei takes Ningbo's tasks
        await("the forward", () -> "FORWARDED".equals(support.task("G2").getString("subStatus")));
        assertEquals("100002", support.task("G2-F1").getString("handlerId"));
    }
}
