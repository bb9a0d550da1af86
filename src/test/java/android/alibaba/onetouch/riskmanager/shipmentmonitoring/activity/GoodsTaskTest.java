package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.RiskManager;
import android.alibaba.onetouch.riskmanager.RiskTestSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.MediaCaptureTransferActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.ShipmentCaptureItemMediaView;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static android.alibaba.onetouch.riskmanager.RiskTestSupport.await;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.find;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.tap;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older goods inspections, opened by their route: the detail, a refusal with the capture of its template. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class GoodsTaskTest {

    private RiskTestSupport support;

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

    private ShipmentMonitoringTaskDetailOldActivity detail(String id) throws Exception {
        final ShipmentMonitoringTaskDetailOldActivity detail = FactoryTaskTest.open("enalibaba://task_goods_detail?tid=" + id,
                ShipmentMonitoringTaskDetailOldActivity.class);
        await("the detail", () -> texts(detail).contains("3 Port Road, Beilun"));
        return detail;
    }

    /** The camera, started by the hand-over, takes a picture; the hand-over's answer. */
    public static Intent takePicture(Activity caller, Intent previewIntent) throws Exception {
        ImagePreviewBeforeCaptureActivity preview = Robolectric.buildActivity(ImagePreviewBeforeCaptureActivity.class, previewIntent).setup().get();
        preview.findViewById(R.id.start_camera).performClick();
        Intent transferIntent = shadowOf(preview).getNextStartedActivity();
        final MediaCaptureTransferActivity transfer = Robolectric.buildActivity(MediaCaptureTransferActivity.class, transferIntent).setup().get();
        await("the camera", () -> shadowOf(transfer).peekNextStartedActivity() != null);
        Intent camera = shadowOf(transfer).getNextStartedActivity();
        File picture = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        picture.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(90, 160, 60));
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(transfer).receiveResult(camera, Activity.RESULT_OK, new Intent());
        await("the hand-over", () -> transfer.isFinishing());
        shadowOf(preview).receiveResult(transferIntent, shadowOf(transfer).getResultCode(), shadowOf(transfer).getResultIntent());
        return shadowOf(preview).getResultIntent();
    }

    @Test
    public void goodsNotReadyAreReportedWithAPictureOfTheSite() throws Exception {
        ShipmentMonitoringTaskDetailOldActivity detail = detail("GT2");
        detail.findViewById(R.id.reject_task).performClick();
        final ShipmentMonitoringFailedReasonActivity refusal = Robolectric.buildActivity(
                ShipmentMonitoringFailedReasonActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        await("the reasons", () -> texts(refusal).contains("The goods are not ready"));
        tap(refusal.getWindow().getDecorView(), "The goods are not ready");
        Intent captureIntent = shadowOf(refusal).getNextStartedActivity();
        final ShipmentMonitoringCaptureActivity capture = Robolectric.buildActivity(ShipmentMonitoringCaptureActivity.class, captureIntent).setup().get();
        await("the template", () -> find(capture.getWindow().getDecorView(), ShipmentCaptureItemMediaView.class) != null);
        find(capture.getWindow().getDecorView(), ShipmentCaptureItemMediaView.class).performClick();
        Intent previewIntent = shadowOf(capture).getNextStartedActivity();
        shadowOf(capture).receiveResult(previewIntent, 120, takePicture(capture, previewIntent));
        shadowOf(Looper.getMainLooper()).idle();
        // the capture reads the picture, its place and its seal from the hand-over's extras
        capture.findViewById(R.id.upload_action).performClick();
        await("the report", () -> "failed".equals(task("GT2").getString("minorStatus")));
        JSONObject door = task("GT2").getJSONObject("feedback").getJSONArray("stepList").getJSONObject(0)
                .getJSONArray("elementList").getJSONObject(0);
        assertEquals("NO_GOODS", task("GT2").getString("undoReason"));
        assertEquals("121.844,29.9031", door.getString("gps"));
        assertEquals("md5", door.getString("encryptType"));
        assertTrue(door.getString("mediaURL").startsWith(support.server.getBaseUrl() + "/files/"));
    }
}
