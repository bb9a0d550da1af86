package com.alibaba.icbu.ocr.sdk.camera;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;

import com.alibaba.icbu.ocr.sdk.OcrConfig;
import com.alibaba.icbu.ocr.sdk.OcrSDK;
import com.alibaba.icbu.ocr.sdk.OcrTestSupport;
import com.alibaba.icbu.ocr.sdk.R;
import com.alibaba.icbu.ocr.sdk.constant.SDKConstants;
import com.alibaba.icbu.ocr.sdk.model.CardFace;
import com.alibaba.icbu.ocr.sdk.service.ITakeService;
import com.alibaba.icbu.ocr.sdk.utils.ImageUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraActivityTest.PictureCamera.class)
public class CameraActivityTest {
    private static final String CARD = "{\"result\":{\"names\":[{\"mText\":\"Li Lei\"}],\"mobiles\":[{\"mText\":\"13800000000\"}]}}";

    /** The camera (a device): hands in the picture that the test gives. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        static byte[] sPicture;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(sPicture, null);
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application mApp;
    private ReplacementServer mServer;
    private final Listener mListener = new Listener();

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.CAMERA);
        PictureCamera.sPicture = jpeg(card(800, 600), 95);
    }

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop();
        }
        System.clearProperty("ocean.baseUrl");
    }

    @Test
    public void takenCardIsUploadedRecognisedAndReturned() throws Exception {
        start("{\"ocr\":{\"" + md5(expectedUpload()) + "\":" + CARD + "}}", OcrConfig.build().setSavephoto(false));
        Intent intent = new Intent(mApp, CameraActivity.class).putExtra(SDKConstants.FOR_RESULT, true);
        final CameraActivity page = open(intent);

        page.findViewById(R.id.take).performClick();
        OcrTestSupport.waitFor(page::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        CardFace face = shadowOf(page).getResultIntent().getParcelableExtra(SDKConstants.FACE);
        assertEquals("Li Lei", new JSONObject(face.getOld_json()).getJSONObject("result")
                .getJSONArray("names").getJSONObject(0).getString("mText"));
        assertEquals(lastUploadId(), face.getFile_server_name());
        // the picture that was recognised is kept on the device
        assertTrue(new File(face.getCompressedPath()).length() > 0);
        assertEquals(face.getOld_json(), mListener.success.getOld_json());
    }

    @Test
    public void cardFromTheAlbumIsBroadcast() throws Exception {
        File photo = folder.newFile("card.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(PictureCamera.sPicture);
        out.close();
        start("{\"ocr\":{\"" + md5(PictureCamera.sPicture) + "\":" + CARD + "}}", OcrConfig.build().setCanChoosePhoto(true));
        final CameraActivity page = open(new Intent(mApp, CameraActivity.class));

        page.findViewById(R.id.select).performClick();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        OcrTestSupport.waitFor(page::isFinishing);

        List<Intent> broadcasts = shadowOf(mApp).getBroadcastIntents();
        Intent result = broadcasts.get(broadcasts.size() - 1);
        assertEquals(SDKConstants.ACTION_OCR_RESULT, result.getAction());
        CardFace face = result.getParcelableExtra(SDKConstants.FACE);
        assertEquals(new JSONObject(CARD).toString(), new JSONObject(face.getOld_json()).toString());
        assertEquals(photo.getPath(), face.getCompressedPath());
    }

    @Test
    public void failedRecognitionCancelsAndTellsTheService() throws Exception {
        start("{\"ocr\":{}}", OcrConfig.build().setSavephoto(false));
        Intent intent = new Intent(mApp, CameraActivity.class).putExtra(SDKConstants.FOR_RESULT, true);
        final CameraActivity page = open(intent);

        page.findViewById(R.id.take).performClick();
        OcrTestSupport.waitFor(page::isFinishing);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        assertEquals("isv.ocr-no-result", mListener.failureCode);
        assertEquals(null, mListener.success);
    }

    @Test
    public void failedUploadClosesTheDialogAndStays() throws Exception {
        start("{}", OcrConfig.build().setSavephoto(false));
        System.clearProperty("ocean.baseUrl");
        final CameraActivity page = open(new Intent(mApp, CameraActivity.class));

        page.findViewById(R.id.take).performClick();
        OcrTestSupport.waitFor(() -> {
            ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
            return dialog != null && !dialog.isShowing();
        });

        assertFalse(page.isFinishing());
        assertTrue(mServer.getStore().received().isEmpty());
    }

    @Test
    public void aShotAfterAFailedUploadIsTakenToo() throws Exception {
        start("{}", OcrConfig.build().setSavephoto(false));
        System.clearProperty("ocean.baseUrl");
        final CameraActivity page = open(new Intent(mApp, CameraActivity.class));
        page.findViewById(R.id.take).performClick();
        final Dialog first = ShadowDialog.getLatestDialog();
        OcrTestSupport.waitFor(() -> {
            page.findViewById(R.id.take).performClick();
            return ShadowDialog.getLatestDialog() != first;
        });
        OcrTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private void start(String data, OcrConfig config) throws Exception {
        File dataFile = folder.newFile("data.json");
        FileOutputStream out = new FileOutputStream(dataFile);
        out.write(data.getBytes("UTF-8"));
        out.close();
        mServer = ReplacementServer.start(0, dataFile);
        OcrTestSupport.init(mApp, config);
        System.setProperty("ocean.baseUrl", mServer.getBaseUrl());
        OcrSDK.getInstance().getIService().addTakeService(mListener);
    }

    private CameraActivity open(Intent intent) {
        CameraActivity page = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the platform reports the preview surface
        SurfaceView surface = page.findViewById(R.id.surfaceview);
        page.surfaceCreated(surface.getHolder());
        return page;
    }

    private String lastUploadId() throws Exception {
        for (ReplacementServer.Request request : mServer.getStore().received()) {
            if (request.query.containsKey("name") && request.path.contains("ascRecognizeImageNew")) {
                return request.query.get("name");
            }
        }
        return null;
    }

    /** What the page uploads: the camera's picture turned upright and saved again at quality 80. */
    private static byte[] expectedUpload() {
        Bitmap picture = BitmapFactory.decodeByteArray(PictureCamera.sPicture, 0, PictureCamera.sPicture.length);
        return jpeg(ImageUtils.getScaledAndRotatedBitmap(picture, 800, 600, 90), 80);
    }

    private static Bitmap card(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        canvas.drawRect(40, 40, 360, 120, paint);
        return bitmap;
    }

    private static byte[] jpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        String hex = new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)).toString(16);
        while (hex.length() < 32) {
            hex = "0" + hex;
        }
        return hex;
    }

    private static class Listener implements ITakeService {
        CardFace success;
        String failureCode;

        @Override
        public void takeRequestSuccess(CardFace cardFace) {
            success = cardFace;
        }

        @Override
        public void takeRequestFail(String code, String message) {
            failureCode = code;
        }
    }
}
