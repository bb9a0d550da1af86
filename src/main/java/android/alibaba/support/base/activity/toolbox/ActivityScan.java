/*
 * Runs a portrait barcode scanner screen that opens the camera, decodes QR codes from live preview
 * frames or from a picture picked in the gallery, and returns the decoded text to the caller as an
 * activity result. Callers start it with startScanCamera and read the answer with
 * getScanCameraResult, which reads the same "_scan_result" extra that onScanResult writes. The
 * camera is opened on a worker thread once a surface exists, from onResume or surfaceCreated, and
 * is closed in onPause. Opening and closing lock the activity so they cannot overlap, and the
 * volatile mPaused flag stops an open that starts after pausing. Each preview frame goes to a new
 * PreviewTask, and frames are skipped while the previous task is still marked as begun.
 */
package android.alibaba.support.base.activity.toolbox;

import android.alibaba.support.R;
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
import com.taobao.ma.camera.CameraManager;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.ma.qr.parser.MaQrParSer;
import com.taobao.ma.ui.ViewfinderView;

/**
 * 扫描条形码(二维码)
 */
public class ActivityScan extends ActivityParentBase implements Camera.PreviewCallback, SurfaceHolder.Callback,
        View.OnClickListener {

    private static final String TAG = ActivityScan.class.getSimpleName();

    /**
     * Request code for the gallery pick; onActivityResult only handles results that carry this
     * code.
     */
    private static final int SELECT_PIC = 100;

    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to decide whether to open
     * the camera at once or to wait for the surface callback.
     */
    private boolean mHasSurface = false;
    private ViewfinderView mFinderView;
    /**
     * Camera from the latest preview frame; the flash toggle reads it, so the toggle does nothing
     * before the first frame arrives.
     */
    private Camera mCamera;
    private CameraManager cameraManager;
    /**
     * Volatile because the camera-opening thread reads it; set in onPause so that an open which
     * starts after pausing is skipped.
     */
    private volatile boolean mPaused = false;

    public static final int REQUEST_CODE_SCAN = 1;

    /**
     * Opens the scanner for a result; the decoded text comes back to the caller's onActivityResult
     * under the same request code.
     */
    public static void startScanCamera(@NonNull Activity activity, int requestCode) {
        if (activity == null) throw new RuntimeException("activity should not null");
        Intent intent = new Intent(activity, ActivityScan.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Nullable
    public static String getScanCameraResult(int resultCode, @Nullable Intent intent) {
        // Only a successful result with an intent yields text; a cancel, a back press or a null
        // intent gives null.
        if (intent != null && resultCode == RESULT_OK) {
            return intent.getStringExtra("_scan_result");
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRuntimeEnv();
        // The layout must be set before initBodyControl runs, because it finds its views by id.
        setContentView(getLayoutContent());
        initHeadControl();
        initBodyControl();
    }

    /**
     * Hook for subclasses that runs before the layout is set; empty here.
     */
    protected void initRuntimeEnv(){

    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created on first use and then reused for every tracking event on this page.
        if(mPageTrackInfo==null){
            mPageTrackInfo = new PageTrackInfo("Scan");
        }
        return mPageTrackInfo;
    }

    private PageTrackInfo mPageTrackInfo;


    /**
     * Creates an idle PreviewTask up front so that onPreviewFrame can read its begin flag before
     * any frame has been decoded.
     */
    protected void initBodyControl() {
        mFinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        mSurfaceHolder = mSurfaceView.getHolder();
        cameraManager = new CameraManager(this);
        mPreviewTask = new PreviewTask();
        findViewById(R.id.back_arrow).setOnClickListener(this);
        findViewById(R.id.import_pic).setOnClickListener(this);
        // On devices without a flash the toggle is hidden instead of being given a click handler.
        if(isFlashlightAvailable()){
            findViewById(R.id.toggle_flash).setOnClickListener(this);
        }
        else{
            findViewById(R.id.toggle_flash).setVisibility(View.GONE);
        }
    }

    protected void initHeadControl() {

    }

    protected int getLayoutContent(){
        return R.layout.activity_scan;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before the camera is opened, because the opening thread skips its work while the
        // activity is paused.
        mPaused = false;

        if (mHasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            try {
                initCamera(mSurfaceHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            mSurfaceHolder.addCallback(this);
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Set before closing, so that a camera-opening thread still waiting for the lock gives up
        // instead of opening after the pause.
        mPaused = true;
        closeCameraDriver();
        if (!mHasSurface) {
            mSurfaceView.getHolder().removeCallback(this);
            mHasSurface = false;
        }
    }

    /**
     * Opening the driver runs on a new thread so the main thread is not blocked. Errors from open,
     * preview or the frame request are caught inside that thread, so they never reach this
     * method's caller; they show the camera failure dialog on the main thread.
     */
    private void initCamera(SurfaceHolder surfaceHolder) throws Exception{
        final SurfaceHolder surfaceHolderF = surfaceHolder;
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Takes the same lock as closeCameraDriver, so an open and a close never
                // interleave.
                synchronized (ActivityScan.this) {
                    if(cameraManager != null && !mPaused) {
                        try {
                            cameraManager.openDriver(surfaceHolderF);
                            cameraManager.startPreview();
                            cameraManager.requestPreviewFrame(ActivityScan.this);
                        } catch (Throwable t){
                            t.printStackTrace();
                            // The failure dialog must be shown on the main thread, and it is not
                            // shown once the activity is finishing.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFinishing()) {
                                        showCameraNotServiceDialog();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
        mThread.start();
    }


    private void closeCameraDriver() {
        synchronized (this) {
            if(cameraManager != null) {
                // The preview callback is cleared first, so no frame reaches this activity while
                // the camera stops and closes.
                cameraManager.requestPreviewFrame(null);
                cameraManager.stopPreview();
                cameraManager.closeDriver();
            }
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the camera only on the first surface, which guards against a second open if the
        // callback fires while a surface is already known.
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

    /**
     * Error dialog with only an OK button that cannot be cancelled; pressing OK finishes the
     * activity, so the user leaves the scanner.
     */
    private void showCameraNotServiceDialog(){
        DialogConfirm confirm = new DialogConfirm(this);
        confirm.setCustomTitle(getString(R.string.str_rfq_post_video_record_failed_title));
        confirm.setTextContent(getString(R.string.str_rfq_post_video_connect_failed_notice));
        confirm.setCancelLabel(null);
        confirm.setCancelable(false);
        confirm.setConfirmLabel(getString(R.string.common_ok));
        confirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int button) {
                finish();
            }
        });
        confirm.show();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that the next onResume installs the callback and waits for a new surface.
        mHasSurface = false;
    }

    private PreviewTask mPreviewTask;

    @Override
    public int getScreenOrientation() {
        return android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    private boolean hasStartUpCamera = false;


    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Null data is ignored, and frames are dropped while the current task is marked as begun,
        // so decodes do not pile up.
        if (data == null || mPreviewTask.begin) {
            return;
        }
        mCamera = camera;
        //启动线程
        mPreviewTask = new PreviewTask();
        mPreviewTask.mData = data;
        mPreviewTask.mCamera = camera;
        mPreviewTask.execute(1);
        // On the first frame the surface background is removed so that the live preview shows
        // through.
        if(mSurfaceView != null && !hasStartUpCamera){
            hasStartUpCamera = true;
            mSurfaceView.setBackgroundResource(0);
        }
    }

    /**
     * 异步任务,解析二维码图像
     */
    private class PreviewTask extends AsyncTask<Void, Void, MaResult> {

        /**
         * onPreviewFrame sets the frame bytes and the camera before execute; begin is true from
         * onPreExecute until onPostExecute.
         */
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

            MaResult res = null;
            try {
                // The camera's preview size and format describe how the raw bytes are laid out, so
                // the YuvImage is built from them.
                Camera.Size size = mCamera.getParameters().getPreviewSize();

                MaAnalyzeAPI.registerResultParser(new MaQrParSer());

                YuvImage yuvImage = new YuvImage(mData, mCamera.getParameters()
                        .getPreviewFormat(), size.width, size.height, null);

                Rect region = null;
                // A null region passes the whole frame to the decoder, which looks only for QR
                // codes.
                res = MaAnalyzeAPI.decode(yuvImage, region, MaType.QR);
            } catch (Exception e) {
                // Any decode error yields null, which onPostExecute ignores.
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(MaResult maResult) {
            super.onPostExecute(maResult);
            // Cleared so the next preview frame can start a new task; a null result leaves the
            // scanner open.
            begin = false;
            if (maResult != null) {
                onScanResult(maResult);
            }
        }
    }

    /**
     * 扫描结果的回调
     */
    protected void onScanResult(MaResult result) {
        // Within this file, only the gallery path can pass null here, because PreviewTask drops
        // null results.
        if (result == null) {
            //识别失败
            DialogConfirm dialog = new DialogConfirm(this);
            dialog.setTextContent(getString(R.string.scan_nothing_recognized));
            dialog.setConfirmLabel(getString(R.string.common_ok));
            dialog.setCancelLabel("");
            dialog.show();
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "scanfailed", null);
        }
        else {
            Intent intent = new Intent();
            // Stored under the key that getScanCameraResult reads.
            intent.putExtra("_scan_result", result.getText());
            setResult(RESULT_OK, intent);
            finishActivity();
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "scansuccess", null);
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel event is logged before leaving; if the base back handling throws, the
        // activity is finished directly.
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "scancancel", null);
        try{
            super.onBackPressed();
        }
        catch (Exception e){
            e.printStackTrace();
            finishActivity();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.import_pic){
            onImportAndParseQrCode();
        }else if(viewId == R.id.back_arrow){
            onBackPressed();
        }else if(viewId == R.id.toggle_flash){
            onToggleCameraFlash();
        }
    }

    private void onToggleCameraFlash(){
        final String flashLabel = "flashlight";
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), flashLabel, null);
        Camera camera = mCamera;
        try{
            if (null != camera){
                Camera.Parameters p = mCamera.getParameters();
                // Example: torch mode switches to off, while off, auto or any other mode switches
                // to torch; errors from the camera parameters are swallowed.
                if(Camera.Parameters.FLASH_MODE_TORCH.equals(p.getFlashMode())){
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }else{
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                }
                mCamera.setParameters(p);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onImportAndParseQrCode(){

        try{

            Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            PackageManager pm = getPackageManager();
            // Checks for a gallery app first and shows a toast if there is none; an
            // ActivityNotFoundException at start is sent as a monitor event instead.
            if(openAlbumIntent.resolveActivity(pm) != null){
                startActivityForResult(openAlbumIntent, SELECT_PIC);
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "picselect", null);
            }else{
                Toast.makeText(this, "We can not find any Media Picker App In your Phone", Toast.LENGTH_SHORT).show();
            }
        }catch (ActivityNotFoundException e){
            MonitorTrackInterface.getInstance().sendCustomEvent("onImportAndParseQrCodeNoActivity", new TrackMap());
        }
    }

    /**
     * Decodes a picked image file off the main thread through DecodeTask.
     */
    private void executeDecodeQrImageFromPath(String path){DecodeTask decodeTask = new DecodeTask(); decodeTask.execute(1, path);}

    /**
     * Shows a loading dialog, decodes the given image path in the background, then passes the
     * result to onScanResult, null included, so a failed decode shows the nothing-recognized
     * dialog.
     */
    private class DecodeTask extends AsyncTask<String, Integer, MaResult>{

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

            // Nothing is done once the activity is finishing.
            if(ActivityScan.this == null || ActivityScan.this.isFinishing()){
                return;
            }

            dismissDialogLoading();
            onScanResult(maResult);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful gallery pick that returned data is handled.
        if(requestCode == SELECT_PIC && resultCode == RESULT_OK && data != null){
            Uri selectedImage = data.getData();
            // Resolves the picked content URI to a file path through the MediaStore DATA column,
            // because the decoder is given a path.
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = null;
            try{
                if(getContentResolver() != null)
                cursor  = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if(cursor != null)
                {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // Any exception in this lookup is caught below and nothing is decoded; the
                    // cursor is closed in finally in every case.
                    String picturePath = cursor.getString(columnIndex);

                    executeDecodeQrImageFromPath(picturePath);
                }

            }catch (Exception e){
                e.printStackTrace();
            }finally{
                if(cursor != null && !cursor.isClosed()){
                    cursor.close();
                }
            }
        }
    }

    private boolean isFlashlightAvailable() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    private Rect buildDefaultDecodeRegion(int modelWidth, int modelHeight) {
        modelWidth = modelWidth / 2;
        modelHeight = modelHeight / 2;
        int widthDp = DensityUtil.px2dip(getApplicationContext(), mFinderView.getWidth());
        int heightDp = DensityUtil.px2dip(getApplicationContext(), mFinderView.getHeight());
        int max = (widthDp > heightDp ? widthDp : heightDp);
        modelWidth = modelWidth - max / 2 - (int) (max * 0.2);
        modelHeight = modelHeight - max / 2 - (int) (max * 0.2);

        max = (int) (max + (max * 0.2 * 2)); // 上下 +20%;
        return new Rect(modelWidth, modelHeight, max, max);
    }
}
