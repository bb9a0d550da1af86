package android.alibaba.support.base.activity.toolbox;

import android.Manifest;
import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.support.R;
import android.alibaba.support.SupportJobsEnv;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taobao.ma.camera.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityScanTest {

    /** The media store's pictures: the files that a test gives, newest first. */
    public static class Pictures extends ContentProvider {
        static java.util.List<String> sPictures;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String picture : sPictures) {
                cursor.addRow(new Object[]{picture});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private ActivityController<ActivityScan> controller;

    @Before
    public void setUp() throws Exception {
        app = SupportJobsEnv.start();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        CameraManager.setFrame(null);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static Bitmap qr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    private static boolean hasText(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private ActivityScan open(Activity caller) {
        ImageRouteInterface.getInstance().startScanCamera(caller, 9);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(9, started.requestCode);
        controller = Robolectric.buildActivity(ActivityScan.class, started.intent).setup();
        return controller.get();
    }

    @Test
    public void aCodeThatTheCameraSeesComesBackAsTheResult() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        final ActivityScan scan = open(caller);
        CameraManager.setFrame(qr("https://127.0.0.1/card/7"));
        // the preview surface comes up: the camera opens and hands its frames to the page
        surfaceCreated(scan);
        SupportJobsEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return scan.isFinishing();
            }
        });
        assertEquals("https://127.0.0.1/card/7", ImageRouteInterface.getInstance().getScanCameraResult(
                shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent()));
    }

    /** The preview surface comes up: the camera opens and hands its frames to the page. */
    private static void surfaceCreated(ActivityScan scan) {
        SurfaceView surface = (SurfaceView) scan.findViewById(R.id.surface_view);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    /** The camera (a device) in use by another app: it cannot be opened. */
    @Implements(Camera.class)
    public static class CameraInUse extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = CameraInUse.class)
    public void aCameraThatCannotBeOpenedIsTold() throws Exception {
        final ActivityScan scan = open(Robolectric.buildActivity(Activity.class).setup().get());
        surfaceCreated(scan);
        SupportJobsEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                        scan.getString(R.string.str_rfq_post_video_record_failed_title));
            }
        });
    }

    @Test
    public void aPictureFromTheAlbumWithoutACodeIsReportedAndTheScanGoesOn() throws Exception {
        File picture = folder.newFile("plain.png");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(SupportJobsEnv.png(120, 120, 0x808080));
        out.close();
        Pictures.sPictures = java.util.Collections.singletonList(picture.getAbsolutePath());
        Robolectric.setupContentProvider(Pictures.class, "media");
        // an album app that picks pictures
        IntentFilter filter = new IntentFilter(Intent.ACTION_PICK);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        ComponentName album = new ComponentName("com.example.album", "com.example.album.Pick");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(album);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(album, filter);

        final ActivityScan scan = open(Robolectric.buildActivity(Activity.class).setup().get());
        scan.findViewById(R.id.import_pic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        SupportJobsEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                        scan.getString(R.string.scan_nothing_recognized));
            }
        });
        assertFalse(scan.isFinishing());
        assertNull(ImageRouteInterface.getInstance().getScanCameraResult(shadowOf(scan).getResultCode(),
                shadowOf(scan).getResultIntent()));
    }
}
