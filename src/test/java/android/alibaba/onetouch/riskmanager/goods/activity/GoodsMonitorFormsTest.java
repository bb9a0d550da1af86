package android.alibaba.onetouch.riskmanager.goods.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.RiskManager;
import android.alibaba.onetouch.riskmanager.RiskTestSupport;
import android.alibaba.onetouch.riskmanager.base.component.view.CaptureComponentView;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.FactoryTaskTest;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.GoodsTaskTest;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ShipmentMonitoringTaskDetailOldActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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

import java.time.Duration;

import static android.alibaba.onetouch.riskmanager.RiskTestSupport.await;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.find;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.tap;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.texts;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.withHint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods monitoring forms, started from a goods task's detail: product info, packing and more, submitted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class GoodsMonitorFormsTest {

    private RiskTestSupport support;
    private ActivityController<GoodsTaskMonitorHomeActivity> home;

    @Before
    public void setUp() throws Exception {
        support = RiskTestSupport.start();
        RiskManager.initializeStandAloneRiskManager(RuntimeEnvironment.getApplication(), "mtop-key", 1, true);
        support.onTheSpot(29.9031, 121.8440);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private JSONObject task(String id) {
        return support.task("goodsChecks", id);
    }

    /** The monitoring home, started from the task's detail. */
    private GoodsTaskMonitorHomeActivity home() throws Exception {
        final ShipmentMonitoringTaskDetailOldActivity detail = FactoryTaskTest.open("enalibaba://task_goods_detail?tid=GT1",
                ShipmentMonitoringTaskDetailOldActivity.class);
        await("the detail", () -> texts(detail).contains("3 Port Road, Beilun"));
        detail.findViewById(R.id.start_task).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoodsTaskMonitorHomeActivity.class.getName(), intent.getComponent().getClassName());
        home = Robolectric.buildActivity(GoodsTaskMonitorHomeActivity.class, intent).setup();
        await("the template", () -> !support.calls("getGoodsCheckMixTemplate").isEmpty());
        // the call received is not yet its answer handled: the forms read the template that the answer keeps
        com.ali.crm.AppTestEnv.settle();
        return home.get();
    }

    /** A form opened from its section of the home. */
    private <T extends Activity> T form(Activity home, int title, Class<T> type) throws Exception {
        tap(home.getWindow().getDecorView(), home.getString(title));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T form = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    /** The form's submit: its pictures uploaded, then it closes. */
    private void submit(final Activity form) throws Exception {
        form.findViewById(R.id.id_upload_activity_task_monitor_form).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), form.getString(R.string.action_upload_now));
        }
        await("the upload", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return form.isFinishing();
        });
    }

    /** The home, with the product info filled in and sent. */
    private GoodsTaskMonitorHomeActivity productInfo() throws Exception {
        GoodsTaskMonitorHomeActivity home = home();
        GoodsTaskMonitorProductInfoActivity product = form(home, R.string.opt_goods_title_1, GoodsTaskMonitorProductInfoActivity.class);
        withHint(product.getWindow().getDecorView(), "As on the carton").setText("Wooden train set");
        submit(product);
        return home;
    }

    @Test
    public void theProductInfoAndAPictureOfThePackingAreSubmittedAndTheTaskIsDone() throws Exception {
        GoodsTaskMonitorHomeActivity home = productInfo();

        GoodsTaskMonitorOtherActivity other = form(home, R.string.opt_goods_title_2, GoodsTaskMonitorOtherActivity.class);
        find(other.getWindow().getDecorView(), CaptureComponentView.class).performClick();
        Intent previewIntent = shadowOf(other).getNextStartedActivity();
        shadowOf(other).receiveResult(previewIntent, 120, GoodsTaskTest.takePicture(other, previewIntent));
        shadowOf(Looper.getMainLooper()).idle();
        submit(other);

        // back on the home, both forms done
        this.home.pause().resume();
        await("the submit", () -> home.findViewById(R.id.id_frag_submit_task_monitor_home).isEnabled());
        home.findViewById(R.id.id_frag_submit_task_monitor_home).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.common_ok));
        await("the submitted task", () -> "done".equals(task("GT1").getString("minorStatus")));
        await("closed", () -> home.isFinishing());
        JSONObject forms = task("GT1").getJSONObject("goodsCheck");
        assertEquals("Wooden train set", forms.getJSONArray("productList").getJSONObject(0).getJSONArray("checkList").getJSONObject(0).getString("remark"));
        JSONObject cartons = forms.getJSONArray("stepList").getJSONObject(0).getJSONArray("elementList").getJSONObject(0);
        assertEquals("121.844,29.9031", cartons.getString("gps"));
        assertTrue(cartons.getString("mediaURL").startsWith(support.server.getBaseUrl() + "/files/"));
    }

    @Test
    public void withoutThePackingsRequiredPictureNothingIsSubmitted() throws Exception {
        final GoodsTaskMonitorHomeActivity home = productInfo();
        GoodsTaskMonitorOtherActivity other = form(home, R.string.opt_goods_title_2, GoodsTaskMonitorOtherActivity.class);
        other.findViewById(R.id.id_upload_activity_task_monitor_form).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(other.isFinishing());
        assertEquals(0, other.getGoodsMixTemplate().getFormStatus()[1]);
        other.finish();
        this.home.pause().resume();
        // the product info done, the packing not: no submit
        await("the forms' state", () -> texts(home).contains(home.getString(R.string.otp_factoryTemp_all_finished))
                && texts(home).contains(home.getString(R.string.otp_factoryTemp_all_not_finished)));
        assertFalse(home.findViewById(R.id.id_frag_submit_task_monitor_home).isEnabled());
        assertTrue(support.calls("submitGoodsCheckMixTemplate").isEmpty());
        assertEquals("todo", task("GT1").getString("minorStatus"));
    }
}
