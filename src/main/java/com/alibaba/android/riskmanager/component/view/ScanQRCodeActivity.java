/*
 * Scans a QR or bar code, either from the live camera preview or from an image picked from the
 * gallery, and returns the decoded text to the caller as the "_scan_result" extra with RESULT_OK.
 * A caller launches it with startScanCamera and reads the answer with getScanCameraResult. The
 * camera opens on a worker thread once the preview surface exists, either at once from onResume or
 * later from surfaceCreated. Each preview frame goes to a PreviewTask that decodes it in the
 * background, and a hit reaches onScanResult, which sets the result and finishes. The picker path
 * ends at onActivityResult, which resolves the file path and hands it to DecodeTask. Camera open
 * and close are serialized by locking on the activity, and the volatile mPaused flag is shared
 * with the worker thread.
 */
package com.alibaba.android.riskmanager.component.view;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.taobao.ma.analyze.api.MaAnalyzeAPI;
import com.taobao.ma.bar.parser.MaBarParSer;
import com.taobao.ma.camera.CameraManager;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.ui.ViewfinderView;

/**
 * 二维码扫描
 * 采用的是淘宝的三方
 */
public class ScanQRCodeActivity extends ActivityParentBase implements Camera.PreviewCallback, SurfaceHolder.Callback, View.OnClickListener {
    /**
     * just used for return in Activity#onActivityResult(int,int,Intent)
     */
    public static final int REQUEST_CODE_SCAN = 1;
    /**
     * Request code for the gallery picker, matched in onActivityResult; REQUEST_CODE_SCAN is the
     * code callers use to start this screen.
     */
    private static final int SELECT_PIC = 100;
    private static final String TAG = ScanQRCodeActivity.class.getSimpleName();
    /**
     * Created in initBodyControl, opened on the initCamera worker thread and closed in
     * closeCameraDriver; both take the lock on the activity so an open and a close never
     * interleave.
     */
    private CameraManager cameraManager;
    private ViewfinderView mFinderView;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Last Camera passed to onPreviewFrame; it stays null until the first frame arrives, so a
     * flash toggle before then does nothing.
     */
    private Camera mCamera;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
     * the camera now and waiting for the surface callback.
     */
    private boolean mHasSurface = false;
    /**
     * Set on the first preview frame so the surface background is cleared only once.
     */
    private boolean hasStartUpCamera = false;
    /**
     * Volatile because the initCamera worker thread reads it; onPause sets it so an open that has
     * not yet started is skipped.
     */
    private volatile boolean mPaused = false;
    /**
     * Holds the latest decode task; its begin flag gates new frames. The first instance is never
     * executed, so its begin stays false and the first frame passes.
     */
    private PreviewTask mPreviewTask;
    private PageTrackInfo mPageTrackInfo;


    /**
     * 启动扫描界面
     *
     * @param activity    调用来源
     * @param requestCode 请求码
     */
    public static void startScanCamera(@NonNull Activity activity, int requestCode) {
        // The @NonNull annotation is not enforced at runtime, so a null activity is rejected here
        // explicitly.
        if (activity == null) {
            throw new RuntimeException("activity should not null");
        }
        Intent intent = new Intent(activity, ScanQRCodeActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 获取扫描结果
     *
     * @param resultCode result activity or not
     * @param intent     return data
     * @return 扫描结果
     */
    @Nullable
    public static String getScanCameraResult(int resultCode, @Nullable Intent intent) {
        // A back press or an unresolved pick leaves no RESULT_OK intent; for example, resultCode
        // RESULT_CANCELED returns null even when an intent is present.
        if (intent != null && resultCode == Activity.RESULT_OK) {
            return intent.getStringExtra("_scan_result");
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The runtime hook runs before the layout is set, while the head and body hooks run after
        // it so their findViewById calls find views in the layout from getLayoutContent.
        initRuntimeEnv();
        setContentView(getLayoutContent());
        initHeadControl();
        initBodyControl();

    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Scan");
        }
        return mPageTrackInfo;
    }

    /**
     * Empty hook for subclasses; it runs before setContentView.
     */
    protected void initRuntimeEnv() {
    }

    protected void initBodyControl() {
        mFinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        mSurfaceHolder = mSurfaceView.getHolder();
        cameraManager = new CameraManager(this);
        mPreviewTask = new PreviewTask();

        findViewById(R.id.back_arrow).setOnClickListener(this);
        findViewById(R.id.import_pic).setOnClickListener(this);
        // Without a flash feature the button is hidden, so onToggleCameraFlash is reachable only
        // on devices that report a flash.
        if (isFlashlightAvailable()) {
            findViewById(R.id.toggle_flash).setOnClickListener(this);
        } else {
            findViewById(R.id.toggle_flash).setVisibility(View.GONE);
        }
    }

    protected void initHeadControl() {

    }

    /**
     * Subclasses overriding this must keep the view ids that initBodyControl looks up.
     */
    protected int getLayoutContent() {
        return R.layout.activity_sacn_qr_code;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before initCamera runs; otherwise the worker thread would see the stale pause
        // flag and skip opening the camera.
        mPaused = false;
        if (mHasSurface) {
            try {
                initCamera(mSurfaceHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // No surface yet: surfaceCreated will open the camera once the callback fires.
            mSurfaceHolder.addCallback(this);
            // Push buffers are required for camera preview on old Android releases; newer releases
            // set this type automatically.
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set before closing the driver so an initCamera thread still waiting for the lock sees
        // the pause and does not reopen the camera.
        mPaused = true;
        closeCameraDriver();
        if (!mHasSurface) {
            mSurfaceView.getHolder().removeCallback(this);
            mHasSurface = false;
        }
    }

    /**
     * Opens the camera on a new worker thread so the UI thread is not blocked; a failure inside
     * that thread shows the camera failure dialog on the UI thread.
     */
    private void initCamera(final SurfaceHolder surfaceHolder) throws Exception {

        // Each call starts a new thread; the lock on the activity below serializes it with
        // closeCameraDriver.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (ScanQRCodeActivity.this) {
                    // Checked inside the lock so a pause that completed while this thread waited
                    // prevents the open.
                    if (cameraManager != null && !mPaused) {
                        try {
                            cameraManager.openDriver(surfaceHolder);
                            cameraManager.startPreview();
                            cameraManager.requestPreviewFrame(ScanQRCodeActivity.this);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The dialog is skipped when the activity is already
                                    // finishing.
                                    if (!isFinishing()) {
                                        showCameraNotServiceDialog();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }).start();

    }

    private void closeCameraDriver() {
        synchronized (this) {
            if (cameraManager != null) {
                // The preview callback is unregistered before preview stops and the driver closes,
                // so no frame is delivered to this activity during teardown.
                cameraManager.requestPreviewFrame(null);
                cameraManager.stopPreview();
                cameraManager.closeDriver();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guard so repeated surfaceCreated calls without a surfaceDestroyed in between start only
        // one camera open.
        if (!mHasSurface) {
            mHasSurface = true;
            try {
                initCamera(mSurfaceHolder);
            } catch (Exception e) {
                showCameraNotServiceDialog();
                e.printStackTrace();
            }
        }

    }

    private void showCameraNotServiceDialog() {
        final DialogConfirm dialog = new DialogConfirm(this);
        dialog.setCustomTitle(getString(R.string.str_rfq_post_video_record_failed_title));
        dialog.setTextContent(getString(R.string.str_rfq_post_video_connect_failed_notice));
        dialog.setCancelLabel(null);
        // The dialog cannot be dismissed by back or an outside touch; confirming finishes the
        // screen.
        dialog.setCancelable(false);
        dialog.setConfirmLabel(getString(R.string.common_ok));
        dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                ScanQRCodeActivity.this.finish();
            }
        });
        dialog.show();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume will therefore wait for surfaceCreated instead of opening the camera
        // directly.
        mHasSurface = false;

    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (data == null) {
            return;
        }
        // A frame that arrives while the previous task sits between onPreExecute and onPostExecute
        // is dropped, so at most one preview decode runs at a time.
        if (mPreviewTask.begin) {

            return;
        }
        mCamera = camera;
        // A fresh task carries this frame's bytes and camera; the field swap makes the begin check
        // above test this new task.
        mPreviewTask = new PreviewTask();
        mPreviewTask.mData = data;
        mPreviewTask.mCamera = camera;
        mPreviewTask.execute(1);

        // On the first frame the surface background is removed so the live preview becomes
        // visible.
        if (mSurfaceView != null && hasStartUpCamera == false) {
            hasStartUpCamera = true;
            mSurfaceView.setBackgroundResource(0);
        }

    }

    /**
     * A null result reaches here only from DecodeTask, because PreviewTask drops nulls; for
     * example, a picked photo with no code shows the "nothing recognized" dialog and the screen
     * stays open.
     */
    protected void onScanResult(MaResult result) {
        if (result == null) {
            final DialogConfirm dialogConfirm = new DialogConfirm(this);
            dialogConfirm.setTextContent(getString(R.string.scan_nothing_recognized));
            dialogConfirm.setConfirmLabel(getString(R.string.common_ok));
            dialogConfirm.setCancelLabel("");
            dialogConfirm.show();
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "scanfailed", null);
        } else {
            Intent intent = new Intent();
            // Key must match the one read in getScanCameraResult.
            intent.putExtra("_scan_result", result.getText());
            this.setResult(RESULT_OK, intent);
            finishActivity();
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "scansuccess", null);
        }
    }


    @Override
    public void onBackPressed() {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "scancancel", null);
        // If the default back handling throws, finishActivity still closes the screen.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
            finishActivity();
        }
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.import_pic) {
            onImportAndParseQrCode();

        } else if (i == R.id.back_arrow) {
            onBackPressed();

        } else if (i == R.id.toggle_flash) {
            onToggleCameraFlash();

        }
    }


    private void onToggleCameraFlash() {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "flashlight", null);
        // The field is read once into a local so that a frame replacing mCamera mid-toggle cannot
        // split the read and write across two cameras.
        Camera mCamera = this.mCamera;
        try {
            if (mCamera != null) {
                Camera.Parameters p = mCamera.getParameters();
                // Torch mode switches off; any other mode, including off or auto, switches to
                // torch.
                if (Camera.Parameters.FLASH_MODE_TORCH.equals(p.getFlashMode())) {
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                } else {
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                }
                mCamera.setParameters(p);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onImportAndParseQrCode() {

        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            PackageManager packageManager = getPackageManager();
            // Checking for a picker first avoids ActivityNotFoundException in the usual case; the
            // catch below still records the case where none can handle the intent.
            if (intent.resolveActivity(packageManager) != null) {
                startActivityForResult(intent, SELECT_PIC);
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "picselect", null);
            } else {
                Toast.makeText(this, "We can not find any Media Picker App In your Phone", Toast.LENGTH_SHORT).show();
            }

        } catch (ActivityNotFoundException e) {
            MonitorTrackInterface.getInstance().sendCustomEvent("onImportAndParseQrCodeNoActivity", new TrackMap());
        }
    }

    private void executeDecodeQrImageFromPath(String path) {
        new DecodeTask().execute(1, path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes, cancelled picks and missing data are ignored.
        if (requestCode == SELECT_PIC && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            // "_data" is the MediaStore column that holds the file path of the picked image.
            String[] filePathColumn = {"_data"};
            Cursor cursor = null;
            try {
                if (getContentResolver() != null) {
                    cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                }
                if (null != cursor) {
                    // Only the first row's path is decoded.
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    executeDecodeQrImageFromPath(picturePath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed in finally so a failed query or read does not leak the cursor.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    }

    private boolean isFlashlightAvailable() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    private Rect buildDefaultDecodeRegion(int previewWidth, int previewHeight) {
        int cmpWidth = previewWidth / 2;
        int cmpHeight = previewHeight / 2;
        int width = DensityUtil.px2dip(getApplicationContext(), mFinderView.getWidth());
        int height = DensityUtil.px2dip(getApplicationContext(), mFinderView.getHeight());

        if (width > height) {
            height = width;
        } else {
            width = height;
        }

        int surplusWidth = (int) (width * 0.2);
        int surplusHeight = (int) (height * 0.2);

        int cropLeft = cmpWidth - width / 2 - surplusWidth;

        int cropTop = cmpHeight - height / 2 - surplusHeight;

        width = width + (int) (width * 0.2 * 2.0);


        return new Rect(cropLeft, cropTop, width, width);
    }

    /**
     * Locks the scan screen to portrait.
     */
    @Override
    public int getScreenOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Decodes an image file in the background; the loading dialog shown in onPreExecute is
     * dismissed in onPostExecute before the result is handled.
     */
    private class DecodeTask extends AsyncTask<String, Integer, MaResult> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialogLoading();
        }

        @Override
        protected MaResult doInBackground(String... params) {
            return MaAnalyzeAPI.decode(params[0]);
        }

        @Override
        protected void onPostExecute(MaResult maResult) {
            super.onPostExecute(maResult);

            // No result is delivered once the activity is finishing.
            if (ScanQRCodeActivity.this == null || ScanQRCodeActivity.this.isFinishing()) {
                return;
            }
            dismissDialogLoading();
            onScanResult(maResult);
        }
    }

    /**
     * Decodes one preview frame in the background; onPreviewFrame fills mCamera and mData before
     * execute, and begin is true from onPreExecute until onPostExecute.
     */
    private class PreviewTask extends AsyncTask<Void, Void, MaResult> {
        public Camera mCamera;
        public byte[] mData;
        public boolean begin = false;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            begin = true;
        }

        @Override
        protected MaResult doInBackground(Void... params) {
            MaResult maResult = null;
            try {
                // Preview size and format come from the camera parameters because the raw frame
                // bytes carry no dimensions of their own.
                Camera.Size size = mCamera.getParameters().getPreviewSize();
                // The bar code parser is registered with the decoder on each frame before
                // decoding.
                MaAnalyzeAPI.registerResultParser(new MaBarParSer());
                final YuvImage image = new YuvImage(mData, mCamera.getParameters().getPreviewFormat(), size.width, size.height, null);
                // no region: decode the whole preview frame
                Rect rect = null;
                maResult = MaAnalyzeAPI.decode(image, rect);

            } catch (Exception e) {
                // Any decoding error leaves maResult null, which onPostExecute drops without a
                // dialog.
                e.printStackTrace();
            }
            return maResult;
        }

        @Override
        protected void onPostExecute(MaResult maResult) {
            super.onPostExecute(maResult);
            // Clearing begin lets the next preview frame start a new decode task.
            begin = false;
            if (maResult != null) {
                onScanResult(maResult);
            }


        }


    }
}
