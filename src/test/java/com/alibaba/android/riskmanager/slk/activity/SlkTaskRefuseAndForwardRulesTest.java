package com.alibaba.android.riskmanager.slk.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.RiskTestSupport;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.riskmanager.slk.sdk.pojo.SlkTaskDetail;
import com.alibaba.fastjson.JSONObject;

import java.time.Duration;

import org.junit.After;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules that refusing and forwarding rest on: a reason (and its remark) first, the server's refusals. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SlkTaskRefuseAndForwardRulesTest {

    private RiskTestSupport support;

    @After
    public void tearDown() {
        support.stop();
    }

    /** The refusal screen of a goods task, as its detail screen opens it. */
    private SLKFailedReasonActivity goodsRefuse(String taskId) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SlkTaskDetail task = new SlkTaskDetail();
        task.id = taskId;
        SLKFailedReasonActivity.startFactory(host, task);
        final SLKFailedReasonActivity refuse = Robolectric.buildActivity(SLKFailedReasonActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        await("the reasons", () -> texts(refuse).contains("Other reason"));
        return refuse;
    }

    @Test
    public void aRefusalNeedsAReasonAndTheRemarkThatTheReasonAsksFor() throws Exception {
        support = RiskTestSupport.start();
        SLKFailedReasonActivity refuse = goodsRefuse("G1");
        View submit = refuse.findViewById(R.id.shipment_reason_submit);
        assertFalse(submit.isEnabled());
        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(support.calls("slkRefuseTask").isEmpty());

        // the reason that asks for a remark: not without one
        tap(refuse.getWindow().getDecorView(), "Other reason");
        assertFalse(refuse.findViewById(R.id.shipment_reason_submit).isEnabled());
        ((EditText) refuse.findViewById(R.id.input_et)).setText("The buyer cancelled the order");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refuse.findViewById(R.id.shipment_reason_submit).isEnabled());
        refuse.findViewById(R.id.shipment_reason_submit).performClick();
        await("the refusal", () -> "REFUSED".equals(support.task("G1").getString("subStatus")));
        assertEquals("OTHER", support.calls("slkRefuseTask").get(0).get("reasonCode"));
        assertEquals("The buyer cancelled the order", support.calls("slkRefuseTask").get(0).get("remark"));
    }

    @Test
    public void aTaskThatChangedMeanwhileIsNotRefusedAndTheScreenCloses() throws Exception {
        support = RiskTestSupport.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SlkTaskDetail task = new SlkTaskDetail();
        task.id = "T1";
        SLKFactoryFailedReasonActivity.startFactory(host, task);
        final SLKFactoryFailedReasonActivity refuse = Robolectric.buildActivity(SLKFactoryFailedReasonActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        await("the reasons", () -> texts(refuse).contains("The factory has closed"));
        // finished elsewhere while the screen was open
        synchronized (support.server.getStore().data()) {
            for (Object o : support.server.getStore().data().getJSONObject("slk").getJSONArray("tasks")) {
                if ("T1".equals(((JSONObject) o).getString("id"))) {
                    ((JSONObject) o).put("subStatus", "HANDLED");
                }
            }
        }
        tap(refuse.getWindow().getDecorView(), "The factory has closed");
        ((EditText) refuse.findViewById(R.id.input_et)).setText("Moved away");
        shadowOf(Looper.getMainLooper()).idle();
        refuse.findViewById(R.id.shipment_reason_submit).performClick();
        final String changed = refuse.getString(R.string.otp_task_error_changed);
        await("the note", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(changed));
        assertEquals("HANDLED", support.task("T1").getString("subStatus"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(refuse.isFinishing());
    }

    @Test
    public void forwardingToAnUnknownWorkIdOrToOneselfShowsTheServersRefusal() throws Exception {
        support = RiskTestSupport.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SLKTaskGoodForwardActivity.start(host, "G1", "boss_kh", "cargo_inspection");
        final SLKTaskGoodForwardActivity forward = Robolectric.buildActivity(SLKTaskGoodForwardActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        EditText workId = (EditText) forward.findViewById(R.id.receiver_work_id_ev);

        workId.setText("999999");
        final String notFound = forward.getString(R.string.otp_forward_user_not_found);
        await("the refusal", () -> texts(forward).contains(notFound));
        assertFalse(forward.findViewById(R.id.task_forward_submit_v).isEnabled());

        workId.setText("100001");
        final String same = forward.getString(R.string.otp_forward_same_user);
        await("the refusal", () -> texts(forward).contains(same));
        assertFalse(forward.findViewById(R.id.task_forward_submit_v).isEnabled());

        // a colleague's work id is found and may be chosen
        workId.setText("100002");
        await("the colleague", () -> forward.findViewById(R.id.task_forward_submit_v).isEnabled());
        assertTrue(texts(forward).toString().contains("Han Mei"));
        assertEquals("WAIT_HANDLE", support.task("G1").getString("subStatus"));

        // a failed lookup after it takes the choice back
        workId.setText("999999");
        await("the refusal", () -> texts(forward).contains(notFound));
        assertFalse(forward.findViewById(R.id.task_forward_submit_v).isEnabled());
    }
}
