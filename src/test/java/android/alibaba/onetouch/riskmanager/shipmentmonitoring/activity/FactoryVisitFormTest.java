package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.RiskManager;
import android.alibaba.onetouch.riskmanager.RiskTestSupport;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.MediaCaptureTransferActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template.MediaView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static android.alibaba.onetouch.riskmanager.RiskTestSupport.await;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.find;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.tap;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The form of a factory visit: its parts, a photo captured into it, saved and submitted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FactoryVisitFormTest {

    private RiskTestSupport support;
    private FactoryAllTemplateActivity all;
    private Intent partIntent;

    @Before
    public void setUp() throws Exception {
        support = RiskTestSupport.start();
        RiskManager.initializeStandAloneRiskManager(RuntimeEnvironment.getApplication(), "mtop-key", 1, true);
        support.onTheSpot(29.9612, 121.7130);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private JSONObject visit(String id) {
        return support.task("drawerChecks", id);
    }

    /** The visit's form, opened from its detail, and its photos part opened from the form. */
    private FactoryPartTemplateActivity photos() throws Exception {
        final ShipmentMonitoringTaskFactoryDetailActivity detail = FactoryTaskTest.open("enalibaba://task_factory_detail?tid=FV6",
                ShipmentMonitoringTaskFactoryDetailActivity.class);
        await("the detail", () -> texts(detail).contains("8 River Road, Ningbo"));
        detail.findViewById(R.id.start_task).performClick();
        all = Robolectric.buildActivity(FactoryAllTemplateActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // the visit's information is done, its photos not yet: no submit
        await("the parts", () -> texts(all).contains(all.getString(R.string.otp_factoryTemp_all_not_finished)));
        assertFalse(all.findViewById(R.id.template_factory_all_submit_v).isEnabled());
        all.findViewById(R.id.template_factory_all_medias_cnd).performClick();
        partIntent = shadowOf(all).getNextStartedActivity();
        final FactoryPartTemplateActivity part = Robolectric.buildActivity(FactoryPartTemplateActivity.class, partIntent).setup().get();
        await("the photos", () -> texts(part).contains("*Factory gate"));
        return part;
    }

    @Test
    public void aPhotoIsCapturedIntoTheVisitsFormWhichIsSavedAndSubmitted() throws Exception {
        final FactoryPartTemplateActivity part = photos();
        find(part.getWindow().getDecorView(), MediaView.class).performClick();
        Intent previewIntent = shadowOf(part).getNextStartedActivity();
        assertEquals(ImagePreviewBeforeCaptureActivity.class.getName(), previewIntent.getComponent().getClassName());
        ImagePreviewBeforeCaptureActivity preview = Robolectric.buildActivity(ImagePreviewBeforeCaptureActivity.class, previewIntent).setup().get();
        preview.findViewById(R.id.start_camera).performClick();
        Intent transferIntent = shadowOf(preview).getNextStartedActivity();
        final MediaCaptureTransferActivity transfer = Robolectric.buildActivity(MediaCaptureTransferActivity.class, transferIntent).setup().get();
        await("the camera", () -> shadowOf(transfer).peekNextStartedActivity() != null);
        Intent camera = shadowOf(transfer).getNextStartedActivity();
        File picture = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        picture.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(transfer).receiveResult(camera, Activity.RESULT_OK, new Intent());
        await("the hand-over", () -> transfer.isFinishing());
        shadowOf(preview).receiveResult(transferIntent, shadowOf(transfer).getResultCode(), shadowOf(transfer).getResultIntent());
        // the form reads the picture, its place and time from the hand-over's extras
        shadowOf(part).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        part.findViewById(R.id.template_factory_check_v).performClick();
        await("the saved photos", () -> visit("FV6").getBooleanValue("mediasFinished"));
        JSONObject gate = visit("FV6").getJSONObject("mediaInfo").getJSONArray("factory").getJSONObject(0);
        assertEquals("121.713,29.9612", gate.getString("gps"));
        assertEquals("md5", gate.getString("encryptType"));
        assertTrue(gate.getString("mediaURL").startsWith(support.server.getBaseUrl() + "/files/"));
        assertEquals("WAIT_FOR_SERVE", visit("FV6").getString("mobileSubStateCode"));
        await("closed", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return part.isFinishing();
        });

        // back on the form, both parts done: submitted, the visit is done
        shadowOf(all).receiveResult(partIntent, shadowOf(part).getResultCode(), shadowOf(part).getResultIntent());
        await("the submit", () -> all.findViewById(R.id.template_factory_all_submit_v).isEnabled());
        all.findViewById(R.id.template_factory_all_submit_v).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), all.getString(R.string.common_ok));
        await("the submitted visit", () -> "DONE".equals(visit("FV6").getString("mobileSubStateCode")));
        await("the end", () -> all.isFinishing());
        assertEquals(TaskFinishTemplateActivity.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());
        assertEquals("opt_done", ActivityResultHelper.getResultTaskFactory(shadowOf(all).getResultCode(),
                shadowOf(all).getResultIntent()).changeStateTo);
    }

    @Test
    public void photosWithARequiredPictureMissingAreNotSent() throws Exception {
        FactoryPartTemplateActivity part = photos();
        part.findViewById(R.id.template_factory_check_v).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MediaView gate = find(part.getWindow().getDecorView(), MediaView.class);
        assertEquals(View.VISIBLE, gate.findViewById(R.id.warning_tv).getVisibility());
        assertTrue(support.calls("updateDrawerCheckInfo").isEmpty());
        assertFalse(visit("FV6").getBooleanValue("mediasFinished"));
    }
}
