package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.RiskManager;
import android.alibaba.onetouch.riskmanager.RiskTestSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat.ITaskDetailConcat;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.present.imp.TaskFactoryDetailPresent;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.DateRangePickViewer;
import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static android.alibaba.onetouch.riskmanager.RiskTestSupport.await;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.find;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.tap;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older factory visits, opened by their routes: the list, a visit's detail, booking it, its error paths. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FactoryTaskTest {

    private RiskTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = RiskTestSupport.start();
        RiskManager.initializeStandAloneRiskManager(RuntimeEnvironment.getApplication(), "mtop-key", 1, true);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /** The screen that this route opens, started. */
    public static <T extends Activity> T open(String url, Class<T> type) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().getRouteApi().jumpPage(host, url);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts that the list of this tab (0: to do, 1: done) shows on opening. */
    private static List<String> rows(BaseActivityShipmentMonitoringTaskList<?, ?, ?> activity, int tab) {
        return texts(activity.mPageViewHolders.get(tab).getSwipeView());
    }

    private JSONObject visit(String id) {
        return support.task("drawerChecks", id);
    }

    private static void enabledDays(View view, List<TextView> days) {
        if (view instanceof TextView && view.isEnabled() && ((TextView) view).getText().toString().matches("\\d+")) {
            days.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                enabledDays(((ViewGroup) view).getChildAt(i), days);
            }
        }
    }

    private static boolean dialogShows(String text) {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text);
    }

    @Test
    public void aVisitIsPickedFromTheListAndBooked() throws Exception {
        final ShipmentMonitoringTaskFactoriesListActivity list = open("enalibaba://task_factories_list",
                ShipmentMonitoringTaskFactoriesListActivity.class);
        // the inspector's visits to do, not a colleague's
        await("the visits", () -> rows(list, 0).contains("Ningbo Valves visit"));
        assertTrue(rows(list, 0).contains("Cixi Lamps visit"));
        assertTrue(!rows(list, 0).contains("Beilun Pumps visit") && !rows(list, 0).contains("Yuyao Moulds visit"));
        tap(list.getWindow().getDecorView(), "Ningbo Valves visit");
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        final ShipmentMonitoringTaskFactoryDetailActivity detail = Robolectric.buildActivity(
                ShipmentMonitoringTaskFactoryDetailActivity.class, detailIntent).setup().get();
        await("the detail", () -> texts(detail).contains("8 River Road, Ningbo"));

        detail.findViewById(R.id.order_time).performClick();
        Intent orderIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(TaskOrderTimeActivity.class.getName(), orderIntent.getComponent().getClassName());
        final TaskOrderTimeActivity order = Robolectric.buildActivity(TaskOrderTimeActivity.class, orderIntent).setup().get();
        final List<TextView> days = new ArrayList<TextView>();
        await("the days", () -> {
            days.clear();
            enabledDays(find(order.getWindow().getDecorView(), DateRangePickViewer.class), days);
            return days.size() > 1;
        });
        days.get(1).performClick();
        order.findViewById(R.id.template_task_order_time_confirm_v).performClick();
        String booked = new SimpleDateFormat("yyyy-MM-dd").format(find(order.getWindow().getDecorView(),
                DateRangePickViewer.class).getSelectedTime());
        await("the booking", () -> "WAIT_FOR_SERVE".equals(visit("FV1").getString("mobileSubStateCode")));
        assertEquals(booked, visit("FV1").getString("appointmentTime"));
        await("the note", () -> dialogShows(order.getString(R.string.otp_order_time_success)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(order.isFinishing());

        // the detail, told of the booking, shows the visit to do with its date
        shadowOf(detail).receiveResult(orderIntent, shadowOf(order).getResultCode(), shadowOf(order).getResultIntent());
        await("the booked visit", () -> texts(detail).contains("To visit")
                && texts(detail).contains(detail.getString(R.string.otp_task_detail_order_time) + booked));
    }

    @Test
    public void theCalendarKeepsEachDayInItsColumnAndNamesEachMonth() throws Exception {
        // a device in Germany, where a week needs four days of a month to count as its first
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        Locale.setDefault(Locale.GERMANY);
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            DateRangePickViewer picker = new DateRangePickViewer(host);
            host.setContentView(picker);
            // March 2025 starts on a Saturday and spans six rows; the range ends on its last day
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            picker.setSelectRange(day.parse("2025-03-10 12:00").getTime(), day.parse("2025-03-31 12:00").getTime());
            picker.measure(View.MeasureSpec.makeMeasureSpec(350, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            picker.layout(0, 0, 350, 4000);
            List<String> shown = texts(picker);
            assertTrue(shown.toString(), shown.contains("2025-03") && shown.contains("2025-04"));
            for (int i = 0; i < picker.getChildCount(); i++) {
                TextView cell = (TextView) picker.getChildAt(i).findViewById(R.id.time_v);
                if (cell.getText().toString().matches("\\d\\d")) {
                    assertEquals(cell.getText().toString(), 50, picker.getChildAt(i).getWidth());
                }
            }
        } finally {
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aTabWithNoVisitsShowsItsEmptyMessage() throws Exception {
        // the inspector's finished visits (the done and the expired one) are a colleague's now
        synchronized (support.server.getStore().data()) {
            for (Object o : support.server.getStore().data().getJSONObject("drawerChecks").getJSONArray("tasks")) {
                if ("FV3".equals(((JSONObject) o).getString("taskId")) || "FV4".equals(((JSONObject) o).getString("taskId"))) {
                    ((JSONObject) o).put("ownerId", "100002");
                }
            }
        }
        final ShipmentMonitoringTaskFactoriesListActivity list = open("enalibaba://task_factories_list",
                ShipmentMonitoringTaskFactoriesListActivity.class);
        await("the empty message", () -> rows(list, 1).contains(list.getString(R.string.otp_factory_tab_empty_done)));
        // the message's row (with its divider) fills the tab's list
        BaseActivityShipmentMonitoringTaskList.PageViewHolder done = list.mPageViewHolders.get(1);
        assertEquals(done.mRecyclerView.getHeight(), done.mRecyclerView.getLayoutManager().getDecoratedBottom(done.getDivideV()));
    }

    @Test
    public void aVisitIsForwardedToAColleagueByPhone() throws Exception {
        final ShipmentMonitoringTaskFactoryDetailActivity detail = open("enalibaba://task_factory_detail?tid=FV1",
                ShipmentMonitoringTaskFactoryDetailActivity.class);
        await("the detail", () -> texts(detail).contains("8 River Road, Ningbo"));
        detail.findViewById(R.id.forward_task).performClick();
        Intent forwardIntent = shadowOf(detail).getNextStartedActivity();
        final TaskForwardTemplateActivity forward = Robolectric.buildActivity(TaskForwardTemplateActivity.class,
                forwardIntent).setup().get();
        android.widget.EditText phone = forward.findViewById(R.id.forward_phone_et);
        assertTrue(!forward.findViewById(R.id.task_forward_submit_v).isEnabled());
        // nobody has this address: the screen says so and the visit stays
        phone.setText("nobody@example");
        forward.findViewById(R.id.task_forward_submit_v).performClick();
        await("the refusal", () -> dialogShows(forward.getString(R.string.otp_forward_get_partner_failed_content)));
        assertEquals("WAIT_FOR_APPOINTMENT", visit("FV1").getString("mobileSubStateCode"));

        phone.setText("13800000002");
        forward.findViewById(R.id.task_forward_submit_v).performClick();
        await("the question", () -> dialogShows("Forward the task to Han Mei of East Partner?"));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), forward.getString(R.string.action_ok));
        await("the forward", () -> "FORWARDED".equals(visit("FV1").getString("mobileSubStateCode")));
        JSONObject copy = null;
        synchronized (support.server.getStore().data()) {
            for (Object o : support.server.getStore().data().getJSONObject("drawerChecks").getJSONArray("tasks")) {
                if (((JSONObject) o).getString("taskId").startsWith("FV1-F")) {
                    copy = (JSONObject) o;
                }
            }
        }
        assertEquals("100002", copy.getString("ownerId"));
        assertEquals("WAIT_FOR_APPOINTMENT", copy.getString("mobileSubStateCode"));
        await("closed", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return forward.isFinishing();
        });
        // the detail, told of the forward, closes and hands it on to the list
        shadowOf(detail).receiveResult(forwardIntent, shadowOf(forward).getResultCode(), shadowOf(forward).getResultIntent());
        await("the detail closed", detail::isFinishing);
        assertEquals("opt_forward", ActivityResultHelper.getResultTaskFactory(shadowOf(detail).getResultCode(),
                shadowOf(detail).getResultIntent()).changeStateTo);
    }

    /** The refusal screen of a visit, opened from its detail, with its reasons shown. */
    private ShipmentMonitoringFailedReasonActivity refusal(String id) throws Exception {
        final ShipmentMonitoringTaskFactoryDetailActivity detail = open("enalibaba://task_factory_detail?tid=" + id,
                ShipmentMonitoringTaskFactoryDetailActivity.class);
        await("the detail", () -> texts(detail).contains("8 River Road, Ningbo"));
        detail.findViewById(R.id.reject_task).performClick();
        final ShipmentMonitoringFailedReasonActivity refusal = Robolectric.buildActivity(
                ShipmentMonitoringFailedReasonActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        await("the reasons", () -> texts(refusal).contains("The factory refuses the visit"));
        return refusal;
    }

    @Test
    public void aVisitIsRefusedWithARemark() throws Exception {
        final ShipmentMonitoringFailedReasonActivity refusal = refusal("FV1");
        tap(refusal.getWindow().getDecorView(), "The factory refuses the visit");
        find(refusal.getWindow().getDecorView(), android.widget.EditText.class).setText("The owner is abroad until June");
        refusal.findViewById(R.id.shipment_reason_submit).performClick();
        await("the refusal", () -> "FAILED".equals(visit("FV1").getString("mobileSubStateCode")));
        assertEquals("The owner is abroad until June", visit("FV1").getString("undoReason"));
        await("closed", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return refusal.isFinishing();
        });
        assertEquals("opt_reject", ActivityResultHelper.getResultTaskFactory(shadowOf(refusal).getResultCode(),
                shadowOf(refusal).getResultIntent()).changeStateTo);
    }

    @Test
    public void aRefusalOfAVisitThatMovedOnMeanwhileIsRefused() throws Exception {
        final ShipmentMonitoringFailedReasonActivity refusal = refusal("FV2");
        // meanwhile the visit was booked again elsewhere
        synchronized (support.server.getStore().data()) {
            for (Object o : support.server.getStore().data().getJSONObject("drawerChecks").getJSONArray("tasks")) {
                if ("FV2".equals(((JSONObject) o).getString("taskId"))) {
                    ((JSONObject) o).put("stateBeginDate", System.currentTimeMillis());
                }
            }
        }
        tap(refusal.getWindow().getDecorView(), "The factory has moved away");
        refusal.findViewById(R.id.shipment_reason_submit).performClick();
        await("the message", () -> dialogShows(refusal.getString(R.string.otp_task_error_changed)));
        assertEquals("WAIT_FOR_SERVE", visit("FV2").getString("mobileSubStateCode"));
        assertEquals("opt_canceled", ActivityResultHelper.getResultTaskFactory(shadowOf(refusal).getResultCode(),
                shadowOf(refusal).getResultIntent()).changeStateTo);
    }

    /** A presenter of visit FV2, waiting for upload, on a view that notes each call (marked when off the main thread). */
    private TaskFactoryDetailPresent waitingForUpload(final List<String> calls) {
        synchronized (support.server.getStore().data()) {
            for (Object o : support.server.getStore().data().getJSONObject("drawerChecks").getJSONArray("tasks")) {
                if ("FV2".equals(((JSONObject) o).getString("taskId"))) {
                    ((JSONObject) o).put("submitCount", 1);
                }
            }
        }
        return new TaskFactoryDetailPresent("FV2", (ITaskDetailConcat.ITaskDetailV) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {ITaskDetailConcat.ITaskDetailV.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off the main thread"));
                    return null;
                }));
    }

    @Test
    public void aVisitWaitingForUploadOpensItsTemplateFromTheMainThread() throws Exception {
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        waitingForUpload(calls).initial();
        await("the detail", () -> calls.contains("render"));
        assertEquals(Arrays.asList("showLoading", "renderDefault", "jumpStart", "exit", "render", "hideLoading"), calls);
    }

    @Test
    public void aVisitWaitingForUploadLeftBeforeItsDetailCameOpensNothing() throws Exception {
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        TaskFactoryDetailPresent present = waitingForUpload(calls);
        present.initial();
        // the detail loaded, its answer not yet on the main thread, when the screen goes
        for (int i = 0; i < 750 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        present.onRelease();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("showLoading", "renderDefault"), calls);
    }

    @Test
    public void anExpiredOrAnotherInspectorsVisitClosesItsDetail() throws Exception {
        String[][] cases = {{"FV4", "opt_expired", "otp_task_error_expired"}, {"FV5", "opt_not_found", "opt_task_not_found"},
                {"FV9", "opt_not_found", "opt_task_not_found"}};
        for (String[] c : cases) {
            final ShipmentMonitoringTaskFactoryDetailActivity detail = open("enalibaba://task_factory_detail?tid=" + c[0],
                    ShipmentMonitoringTaskFactoryDetailActivity.class);
            final String message = detail.getString(detail.getResources().getIdentifier(c[2], "string", detail.getPackageName()));
            await("the message", () -> dialogShows(message));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(c[0], detail.isFinishing());
            assertEquals(c[0], c[1], ActivityResultHelper.getResultTaskFactory(shadowOf(detail).getResultCode(),
                    shadowOf(detail).getResultIntent()).changeStateTo);
            ShadowDialog.reset();
        }
    }
}
