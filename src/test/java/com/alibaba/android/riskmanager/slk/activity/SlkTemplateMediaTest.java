package com.alibaba.android.riskmanager.slk.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.RiskTestSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ImagePreviewBeforeCaptureActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.MediaCaptureTransferActivity;
import android.alibaba.support.base.activity.toolbox.ActivityScanTest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.riskmanager.component.desc.AddDesc;
import com.alibaba.android.riskmanager.component.desc.ComponentDesc;
import com.alibaba.android.riskmanager.component.view.ScanQRCodeActivity;
import com.alibaba.android.riskmanager.component.widget.atom.KeyValueInputQRCode;
import com.alibaba.android.riskmanager.component.widget.atom.MediaAddItemView;
import com.alibaba.android.riskmanager.component.widget.atom.MediaView;
import com.alibaba.android.riskmanager.component.widget.combo.MediaAddView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taobao.ma.camera.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import static android.alibaba.onetouch.riskmanager.RiskTestSupport.await;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.find;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.tap;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photo evidence in a step: the preview, the capture hand-over with the place and the server's time, the camera, the upload. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SlkTemplateMediaTest {

    private RiskTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = RiskTestSupport.start();
        support.onTheSpot(29.8684, 121.5441);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /** The step of the photos of task T4, open. */
    private SlkTemplateStepActivity step() throws Exception {
        final SlkTemplateStepActivity step = step("Site photos");
        await("the form", () -> find(step.getWindow().getDecorView(), MediaView.class) != null);
        return step;
    }

    /** The step of task T4 with this title, open. */
    private SlkTemplateStepActivity step(final String title) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SlkTemplateHomeActivity.start(host, "T4");
        final SlkTemplateHomeActivity home = Robolectric.buildActivity(SlkTemplateHomeActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        await("the steps", () -> texts(home).contains(title));
        tap(home.getWindow().getDecorView(), title);
        return Robolectric.buildActivity(SlkTemplateStepActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aPhotoIsTakenWithThePlaceAndTimeAndUploaded() throws Exception {
        SlkTemplateStepActivity step = step();
        find(step.getWindow().getDecorView(), MediaView.class).performClick();
        Intent previewIntent = shadowOf(step).getNextStartedActivity();
        assertEquals(ImagePreviewBeforeCaptureActivity.class.getName(), previewIntent.getComponent().getClassName());
        ImagePreviewBeforeCaptureActivity preview = Robolectric.buildActivity(ImagePreviewBeforeCaptureActivity.class, previewIntent).setup().get();
        preview.findViewById(R.id.start_camera).performClick();
        Intent transferIntent = shadowOf(preview).getNextStartedActivity();
        assertEquals(MediaCaptureTransferActivity.class.getName(), transferIntent.getComponent().getClassName());
        final MediaCaptureTransferActivity transfer = Robolectric.buildActivity(MediaCaptureTransferActivity.class, transferIntent).setup().get();

        // the place and the server's time first, then the camera
        await("the camera", () -> shadowOf(transfer).peekNextStartedActivity() != null);
        Intent camera = shadowOf(transfer).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the picture limit that the caller gave (max_length), less the camera's margin
        assertEquals(1048376L - 10, camera.getLongExtra(MediaStore.EXTRA_SIZE_LIMIT, 0));
        File picture = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        picture.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(transfer).receiveResult(camera, Activity.RESULT_OK, new Intent());
        await("the hand-over", () -> transfer.isFinishing());
        // the hand-over answers with the picture, where and when it was taken, and both parts of its seal
        Intent taken = shadowOf(transfer).getResultIntent();
        assertEquals(120, shadowOf(transfer).getResultCode());
        assertTrue(new File(taken.getStringExtra("out_put_path")).length() > 0);
        assertEquals(29.8684, taken.getDoubleExtra("latitude", 0), 1e-6);
        assertEquals("1 Harbour Road, Haishu, Ningbo", taken.getStringExtra("address"));
        assertTrue(taken.getLongExtra("time_stamp", 0) > 0);
        assertEquals("md5", taken.getStringExtra("encrypt_type"));
        assertEquals(32, taken.getStringExtra("encrypt_code").length());

        shadowOf(preview).receiveResult(transferIntent, 120, taken);
        assertTrue(preview.isFinishing());
        shadowOf(step).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // done: the picture is uploaded, then the step is saved with its address
        step.findViewById(R.id.template_factory_check_v).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await("the saved step", () -> support.calls("slkSaveTaskDraft").size() == 1);
        JSONObject gate = JSON.parseObject(support.calls("slkSaveTaskDraft").get(0).get("templateStr"))
                .getJSONArray("children").getJSONObject(0).getJSONArray("children").getJSONObject(0)
                .getJSONArray("mediaItems").getJSONObject(0);
        assertEquals("121.5441,29.8684", gate.getString("gps"));
        assertEquals("1 Harbour Road, Haishu, Ningbo", gate.getString("address"));
        // the file server keeps the picture that the hand-over made, under the name in the step's value
        String value = gate.getString("value");
        String kept = value.substring(value.indexOf("/files/") + "/files/".length());
        synchronized (support.server.getStore().data()) {
            String base64 = support.server.getStore().data().getJSONObject("files").getJSONObject(kept).getString("base64");
            assertArrayEquals(Files.readAllBytes(new File(taken.getStringExtra("out_put_path")).toPath()),
                    Base64.getDecoder().decode(base64));
        }
    }

    @Test
    public void aPictureOverTheCallersLimitIsRefused() throws Exception {
        SlkTemplateStepActivity step = step();
        find(step.getWindow().getDecorView(), MediaView.class).performClick();
        ImagePreviewBeforeCaptureActivity preview = Robolectric.buildActivity(ImagePreviewBeforeCaptureActivity.class,
                shadowOf(step).getNextStartedActivity()).setup().get();
        preview.findViewById(R.id.start_camera).performClick();
        final MediaCaptureTransferActivity transfer = Robolectric.buildActivity(MediaCaptureTransferActivity.class,
                shadowOf(preview).getNextStartedActivity()).setup().get();
        await("the camera", () -> shadowOf(transfer).peekNextStartedActivity() != null);
        Intent camera = shadowOf(transfer).getNextStartedActivity();
        // the camera's picture is over the step's limit (1048376 bytes), though too small to be scaled down
        File picture = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[1048400]);
        shadowOf(transfer).receiveResult(camera, Activity.RESULT_OK, new Intent());
        await("the refusal", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(transfer.getString(R.string.opt_image_error)));
        assertTrue(shadowOf(transfer).getResultCode() != 120);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), transfer.getString(R.string.common_ok));
        assertTrue(transfer.isFinishing());
    }

    @Test
    public void aPhotoAddedThroughTheAddSlotShowsAsAnEntry() throws Exception {
        final SlkTemplateStepActivity step = step("More photos");
        await("the add slot", () -> find(step.getWindow().getDecorView(), MediaAddItemView.class) != null);
        find(step.getWindow().getDecorView(), MediaAddItemView.class).performClick();
        Intent transferIntent = shadowOf(step).getNextStartedActivity();
        final MediaCaptureTransferActivity transfer = Robolectric.buildActivity(MediaCaptureTransferActivity.class, transferIntent).setup().get();
        await("the camera", () -> shadowOf(transfer).peekNextStartedActivity() != null);
        Intent camera = shadowOf(transfer).getNextStartedActivity();
        File picture = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        picture.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(transfer).receiveResult(camera, Activity.RESULT_OK, new Intent());
        await("the hand-over", () -> transfer.isFinishing());
        shadowOf(step).receiveResult(transferIntent, shadowOf(transfer).getResultCode(), shadowOf(transfer).getResultIntent());

        // the photo is an entry (it can be deleted), with the add slot after it
        final RecyclerView grid = find(find(step.getWindow().getDecorView(), MediaAddView.class), RecyclerView.class);
        await("the entry", () -> grid.getChildCount() == 2);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.image_products_overall_view_delete).getVisibility());
    }

    @Test
    public void aScannedCodeFillsItsField() throws Exception {
        final SlkTemplateStepActivity step = step();
        // the scan button beside the field
        find(find(step.getWindow().getDecorView(), KeyValueInputQRCode.class), ImageView.class).performClick();
        Intent scanIntent = shadowOf(step).getNextStartedActivity();
        assertEquals(ScanQRCodeActivity.class.getName(), scanIntent.getComponent().getClassName());
        final ScanQRCodeActivity scan = Robolectric.buildActivity(ScanQRCodeActivity.class, scanIntent).setup().get();

        // the camera hands a preview frame (NV21) that shows the licence's code
        int size = 240;
        BitMatrix code = new QRCodeWriter().encode("LIC-3302-0042", BarcodeFormat.QR_CODE, size, size);
        byte[] frame = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                frame[y * size + x] = (byte) (code.get(x, y) ? 16 : 235);
            }
        }
        Arrays.fill(frame, size * size, frame.length, (byte) 128);
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(size, size);
        parameters.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(parameters);
        scan.onPreviewFrame(frame, camera);
        await("the code", () -> scan.isFinishing());
        assertEquals("LIC-3302-0042", shadowOf(scan).getResultIntent().getStringExtra("_scan_result"));

        shadowOf(step).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(step).contains("LIC-3302-0042"));
    }

    @Test
    public void aPauseWhileTheCameraOpensLeavesItClosedTillTheResume() throws Exception {
        ActivityController<ScanQRCodeActivity> controller = Robolectric.buildActivity(ScanQRCodeActivity.class).setup();
        final ScanQRCodeActivity scan = controller.get();
        SurfaceView surface = (SurfaceView) scan.findViewById(R.id.surface_view);
        Field managerField = ScanQRCodeActivity.class.getDeclaredField("cameraManager");
        managerField.setAccessible(true);
        final CameraManager manager = (CameraManager) managerField.get(scan);
        final Field cameraField = CameraManager.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        // the surface comes up and the screen pauses while the camera is still being opened
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        Set<Thread> opening;
        synchronized (scan) {
            synchronized (manager) {
                for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                    callback.surfaceCreated(surface.getHolder());
                }
                opening = new HashSet<>(Thread.getAllStackTraces().keySet());
                opening.removeAll(before);
                controller.pause();
            }
        }
        for (Thread thread : opening) {
            thread.join(5000);
        }
        assertNull(cameraField.get(manager));

        controller.resume();
        await("the camera again", () -> cameraField.get(manager) != null);
        controller.pause();
    }

    @Test
    @Config(shadows = ActivityScanTest.CameraInUse.class)
    public void aCameraThatCannotBeOpenedIsToldAndClosesTheScanner() throws Exception {
        SlkTemplateStepActivity step = step();
        find(find(step.getWindow().getDecorView(), KeyValueInputQRCode.class), ImageView.class).performClick();
        final ScanQRCodeActivity scan = Robolectric.buildActivity(ScanQRCodeActivity.class,
                shadowOf(step).getNextStartedActivity()).setup().get();
        SurfaceView surface = (SurfaceView) scan.findViewById(R.id.surface_view);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        await("the failure", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(scan.getString(R.string.str_rfq_post_video_record_failed_title)));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), scan.getString(R.string.common_ok));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void anEmptyAddInsideAnAddHoldsNoMedia() {
        AddDesc outer = new AddDesc();
        outer.setAddedList(Arrays.<ComponentDesc>asList(new AddDesc()));
        assertTrue(outer.getAllMediaItems().isEmpty());
    }
}
