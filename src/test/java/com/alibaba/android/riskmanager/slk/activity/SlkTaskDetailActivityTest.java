package com.alibaba.android.riskmanager.slk.activity;

import android.alibaba.onetouch.riskmanager.CrmRiskManagerContext;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.RiskManager;
import android.alibaba.onetouch.riskmanager.RiskTestSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskDetailConcat;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alibaba.android.riskmanager.slk.present.SLKTaskDetailPresent;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Calendar;
import java.util.List;

import static android.alibaba.onetouch.riskmanager.RiskTestSupport.await;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SlkTaskDetailActivityTest {

    private RiskTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = RiskTestSupport.start();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void launchShowsTheTaskCallsItsContactAndBooksATime() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RiskManager.launchFactoryTaskPage(host, "T1", "crm", "drawer_check_crm", "buc-1", "inspector1");
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<SlkTaskDetailActivity> controller = Robolectric.buildActivity(SlkTaskDetailActivity.class, intent).setup();
        final SlkTaskDetailActivity detail = controller.get();
        await("the task", () -> texts(detail).contains("Ningbo Tools factory check"));
        List<String> shown = texts(detail);
        assertTrue(shown.toString(), shown.contains("To book"));
        assertTrue(shown.toString(), shown.contains("1 Harbour Road, Ningbo"));
        assertTrue(shown.toString(), shown.contains("Assigned to Li Lei"));
        assertTrue(shown.toString(), shown.contains("Hand tools"));

        // call: the contacts to choose from, then the dialer
        detail.findViewById(R.id.task_phone_number).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        RiskTestSupport.tap(menu.getWindow().getDecorView(), "Zhang San");
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000000", dial.getDataString());

        // book: the last day of the range that the server's clock opens, then its first hour
        detail.findViewById(R.id.rl_order_time).performClick();
        Intent orderIntent = shadowOf(detail).getNextStartedActivity();
        final SLKTaskOrderTimeActivity order = Robolectric.buildActivity(SLKTaskOrderTimeActivity.class, orderIntent).setup().get();
        final RecyclerView days = (RecyclerView) order.findViewById(R.id.template_task_order_time_picker_v);
        await("the days from the server's time", () -> days.getAdapter().getItemCount() > 8);
        days.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        days.layout(0, 0, 320, 2000);
        View day = null;
        for (int i = 0; i < days.getChildCount(); i++) {
            View cell = days.getChildAt(i).findViewById(R.id.time_v);
            if (cell != null && cell.isEnabled()) {
                day = cell;
            }
        }
        day.performClick();
        ViewGroup hours = (ViewGroup) order.findViewById(R.id.template_task_order_time_hour_v);
        hours.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        hours.layout(0, 0, 320, 2000);
        hours.getChildAt(0).performClick();
        order.findViewById(R.id.template_task_order_time_confirm_v).performClick();
        await("the booking", () -> "WAIT_HANDLE".equals(support.task("T1").getString("subStatus")));
        // the success note closes the screen after two seconds
        await("the success note", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(order.getString(R.string.otp_order_time_success)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(order.isFinishing());
        assertTrue(support.task("T1").getLongValue("taskBookingTime") > Instant.now().toEpochMilli());

        // back on the detail: the booked task waits for handling
        controller.pause();
        shadowOf(detail).receiveResult(orderIntent, shadowOf(order).getResultCode(), shadowOf(order).getResultIntent());
        controller.resume();
        await("the booked task", () -> texts(detail).contains("To handle"));
    }

    @Test
    public void aTaskWaitingForUploadOpensItsTemplateFromTheMainThread() throws Exception {
        synchronized (support.server.getStore().data()) {
            for (Object o : support.server.getStore().data().getJSONObject("slk").getJSONArray("tasks")) {
                if ("T1".equals(((JSONObject) o).getString("id"))) {
                    ((JSONObject) o).put("subStatus", "WAIT_FOR_SERVE");
                }
            }
        }
        CrmRiskManagerContext._CRM_CHANNEL = "CRM";
        CrmRiskManagerContext._CRM_LOGIN_ID = "inspector1";
        CrmRiskManagerContext._CRM_TOKEN = "buc-1";
        // a view that notes each call, marked when off the main thread
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        new SLKTaskDetailPresent("T1", "drawer_check_crm", "crm", (ITaskDetailConcat.ITaskDetailV) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {ITaskDetailConcat.ITaskDetailV.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off the main thread"));
                    return null;
                })).initial();
        await("the task", () -> calls.contains("render"));
        assertEquals(Arrays.asList("showLoading", "renderDefault", "jumpStart", "exit", "render", "hideLoading"), calls);
    }

    @Test
    public void aBookedHourCanBeConfirmedAsItIs() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Calendar booked = Calendar.getInstance();
        booked.add(Calendar.DAY_OF_YEAR, 2);
        booked.set(Calendar.HOUR_OF_DAY, 10);
        SLKTaskOrderTimeActivity.start(host, "T1", Instant.now().toEpochMilli(), 720, booked.getTimeInMillis());
        final SLKTaskOrderTimeActivity order = Robolectric.buildActivity(SLKTaskOrderTimeActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        final RecyclerView days = (RecyclerView) order.findViewById(R.id.template_task_order_time_picker_v);
        await("the days from the server's time", () -> days.getAdapter().getItemCount() > 8);
        ViewGroup hours = (ViewGroup) order.findViewById(R.id.template_task_order_time_hour_v);
        hours.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        hours.layout(0, 0, 320, 2000);
        RiskTestSupport.tap(hours, "10 : 00");
        assertTrue(order.findViewById(R.id.template_task_order_time_confirm_v).isEnabled());
    }

    @Test
    public void aTaskWhoseFirstDetailItemHasNoElementsIsShown() throws Exception {
        support.stop();
        JSONObject data = RiskTestSupport.data();
        JSONObject task = data.getJSONObject("slk").getJSONArray("tasks").getJSONObject(0);
        task.getJSONArray("detailBlocks").getJSONObject(0).getJSONArray("items").getJSONObject(0).remove("itemEles");
        support = RiskTestSupport.start(data, true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RiskManager.launchFactoryTaskPage(host, task.getString("id"), "crm", "drawer_check_crm", "buc-1", "inspector1");
        final SlkTaskDetailActivity detail = Robolectric.buildActivity(SlkTaskDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        await("the task", () -> texts(detail).contains("Ningbo Tools factory check"));
    }

    @Test
    public void aLaunchWithNeitherTaskIdNorLinkOpensTheScreen() throws Exception {
        SlkTaskDetailActivity detail = Robolectric.buildActivity(SlkTaskDetailActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(!detail.isFinishing());
    }
}
