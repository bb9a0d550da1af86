package com.alibaba.android.riskmanager.slk.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.RiskTestSupport;
import android.alibaba.onetouch.riskmanager.goods.activity.NoOrderGoodsTaskListActivity;
import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

import static android.alibaba.onetouch.riskmanager.RiskTestSupport.await;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.tap;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.texts;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.withHint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SlkTaskListTest {

    private RiskTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = RiskTestSupport.start();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private SlkTaskListActivity openList() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().getRouteApi().jumpPage(host, "enalibaba://slk_task_list?srcCode=boss_kh&taskType=cargo_inspection");
        Intent intent = shadowOf(host).getNextStartedActivity();
        final SlkTaskListActivity list = Robolectric.buildActivity(SlkTaskListActivity.class, intent).setup().get();
        await("the tasks", () -> texts(list).contains("Hand tools before shipment"));
        return list;
    }

    @Test
    public void theTasksToDoAndDoneFilteredBySubStatusOpenTheirDetail() throws Exception {
        final SlkTaskListActivity list = openList();
        assertTrue(texts(list).contains("To do(2)"));
        assertTrue(texts(list).contains("Lamps before shipment"));

        // the to-do tab again: its sub-statuses to choose from
        tap(list.getWindow().getDecorView(), "To do(2)");
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem toHandle = null;
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (popup.getMenu().getItem(i).getTitle().toString().startsWith("To handle")) {
                toHandle = popup.getMenu().getItem(i);
            }
        }
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(toHandle);
        await("the filtered list", () -> !texts(list).contains("Lamps before shipment"));
        assertTrue(texts(list).contains("Hand tools before shipment"));
        assertEquals("WAIT_HANDLE", support.calls("slkListTask").get(support.calls("slkListTask").size() - 1).get("subStatus"));

        tap(list.getWindow().getDecorView(), "Done(1)");
        await("the done tasks", () -> texts(list).contains("Bags before shipment"));

        tap(list.getWindow().getDecorView(), "Hand tools before shipment");
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(SlkTaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("G1", detail.getStringExtra(SlkTaskDetailActivity._TASK_ID));
    }

    @Test
    public void aSelfMadeTaskIsKeptAsALocalDraftThenSubmitted() throws Exception {
        final SlkTaskListActivity list = openList();
        await("the right to make a task", () -> Boolean.TRUE.equals(list.hasAddTaskAbility));
        shadowOf(list).clickMenuItem(R.id.add_task);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.add_task).performClick();
        Intent homeIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(SlkTemplateHomeActivity.class.getName(), homeIntent.getComponent().getClassName());
        ActivityController<SlkTemplateHomeActivity> controller = Robolectric.buildActivity(SlkTemplateHomeActivity.class, homeIntent).setup();
        final SlkTemplateHomeActivity home = controller.get();
        await("the steps", () -> texts(home).contains("Goods count"));
        ((EditText) home.findViewById(R.id.et_task_name)).setText("Spot check of 200 cartons");

        tap(home.getWindow().getDecorView(), "Goods count");
        Intent stepIntent = shadowOf(home).getNextStartedActivity();
        final SlkTemplateStepActivity step = Robolectric.buildActivity(SlkTemplateStepActivity.class, stepIntent).setup().get();
        await("the form", () -> withHint(step.getWindow().getDecorView(), "Cartons counted") != null);
        withHint(step.getWindow().getDecorView(), "Cartons counted").setText("200");
        step.findViewById(R.id.template_factory_check_v).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await("the saved step", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("保存成功"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        controller.pause();
        shadowOf(home).receiveResult(stepIntent, shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());
        controller.resume();

        // not submitted yet: kept on the device among the drafts
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NoOrderGoodsTaskListActivity.start(host);
        final NoOrderGoodsTaskListActivity drafts = Robolectric.buildActivity(NoOrderGoodsTaskListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        await("the local draft", () -> texts(drafts).toString().contains("Spot check of 200 cartons"));

        await("the submit", () -> home.findViewById(R.id.template_factory_all_submit_v).isEnabled());
        home.findViewById(R.id.template_factory_all_submit_v).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.common_ok));
        await("the made task", () -> support.task("S1") != null);
        assertEquals("Spot check of 200 cartons", support.task("S1").getString("taskName"));
        assertEquals("HANDLED", support.task("S1").getString("subStatus"));
        assertEquals("100001", support.task("S1").getString("creatorId"));
    }

    @Test
    public void aSubStatusWithoutANameGetsNoTabAndTheNextTabKeepsItsChoices() throws Exception {
        support.stop();
        JSONObject data = RiskTestSupport.data();
        data.getJSONObject("slk").getJSONArray("subStatuses").add(1, JSON.parseObject("{\"subStatus\":\"HANDLED\"}"));
        support = RiskTestSupport.start(data, true);
        final SlkTaskListActivity list = openList();
        tap(list.getWindow().getDecorView(), "Done(1)");
        tap(list.getWindow().getDecorView(), "Done(1)");
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().size() > 1);
    }
}
