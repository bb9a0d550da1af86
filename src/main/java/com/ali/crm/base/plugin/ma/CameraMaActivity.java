/*
 * A full-screen scanning screen that shows the camera preview, hands preview frames to a
 * PreviewTask for code detection, and returns the first decoded text that is not blank. The camera
 * is opened by initCamera, which surfaceCreated and doAllow both call with a hasSurface guard, so
 * the preview starts once both the surface and camera access are in place. Results from live
 * frames and from a gallery image picked with the select button both go through onGetResult, which
 * either sets the activity result or sends a broadcast, then finishes. onPause closes the camera
 * driver, and the next onResume opens it again.
 */
package com.ali.crm.base.plugin.ma;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ali.crm.base.Global;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.util.PreviewTask;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.common.platform.util.StringUtil;
import com.alibaba.icbu.ocr.sdk.OcrBaseActivity;
import com.alibaba.icbu.ocr.sdk.ma.camera.CameraManager;
import com.alibaba.icbu.ocr.sdk.utils.ImageUtils;
import com.alibaba.icbu.ocr.sdk.utils.Logger;
import com.taobao.ma.analyze.api.MaAnalyzeAPI;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.ma.ui.ViewfinderView;
import com.ut.mini.UTAnalytics;

public class CameraMaActivity extends OcrBaseActivity implements Camera.PreviewCallback,SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Request code passed to getPermission when asking for the camera permission.
     */
    public final static int PERMISSION_REQUEST_CODE_CAMERA = 1000;

    private final String TAG = CameraMaActivity.class.getSimpleName();

    private ImageView back, flash, select;
    private boolean hasSurface = false;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private ViewfinderView finderView;
    private CameraManager cameraManager;
    String mCameraPath = null;
    /**
     * Static, so it is shared by every instance; when true, each new PreviewTask gets
     * setTestSwitcher(true) before it runs.
     */
    private static boolean cont = false;
    /**
     * Replaced by a new instance for each analysed frame; its begin flag decides whether
     * onPreviewFrame may start another task.
     */
    private PreviewTask mPreviewTask;

    private boolean toggleLight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ma_camera);
        initCameraView();
        initOcrView();
    }

    private void initCameraView() {
        finderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        surfaceHolder = surfaceView.getHolder();
        long timeNewCameraManager = System.currentTimeMillis();
        cameraManager = new CameraManager(this);
        Logger.i(TAG, "SQY: new CameraManager costs:" + (System.currentTimeMillis() - timeNewCameraManager));

       // This first task is never executed; it exists so that onPreviewFrame can read begin on the
       // first frame without a null check.
       mPreviewTask = new PreviewTask() {
           @Override
           public void onGetResult(MaResult result) {
               CameraMaActivity.this.onGetResult(result);
           }
       };
    }
    private void initOcrView() {
        back = (ImageView) findViewById(R.id.back);
        flash = (ImageView) findViewById(R.id.flash);
        select = (ImageView) findViewById(R.id.select);
        back.setOnClickListener(this);
        flash.setOnClickListener(this);
        select.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On Android M and later the permission request waits for the first layout of the surface
        // view; the listener removes itself, so the request is made once per onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    surfaceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    getPermission(new int[] {R.string.card_permission_camera_rationale},   new String[] {Manifest.permission.CAMERA} , PERMISSION_REQUEST_CODE_CAMERA);
                }
            });
        } else {
            doAllow(new String[] {Manifest.permission.CAMERA});
        }

        // The callback is registered only while no surface exists; if the surface is still alive,
        // surfaceCreated will not fire again and doAllow opens the camera instead.
        if (!hasSurface) {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        UTUtil.updateSpmCnt(this);
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(this, Global.getPageName(this));
        UTUtil.updateSpmUrl(this);
    }

    @Override
    protected void doAllow(String[] permissions) {
        // Without a surface there is nothing to preview into yet, so opening is left to
        // surfaceCreated.
        if (hasSurface) {
            initCamera(surfaceHolder);
        }
    }

    @Override
    protected void doDeny(String[] permissions) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.e(TAG, "onPause");
        closeCameraDriver();
        if (!hasSurface) {
            surfaceHolder.removeCallback(this);
            hasSurface = false;
        }
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // Any failure while opening or starting the camera is printed and swallowed, leaving the
        // screen without a preview rather than crashing.
        try {
            /******统计耗时start******/
            long startTime = System.currentTimeMillis();
            /******统计耗时end******/
            if (cameraManager != null) {
                cameraManager.openDriver(surfaceHolder);
                Logger.i(TAG, "SQY: initCamera.openDriver Costs : " + (System.currentTimeMillis() - startTime));
                cameraManager.startPreview();
                Logger.i(TAG, "SQY: initCamera.startPreview Costs: " + (System.currentTimeMillis() - startTime));
                // Registers this activity so that onPreviewFrame receives the preview data.
                cameraManager.requestPreviewFrame(this);
                Logger.i(TAG, "SQY: initCamera.requestPreview Costs : " + (System.currentTimeMillis() - startTime));
            }
            Logger.i(TAG, "SQY: initCamera Costs : " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeCameraDriver() {
        // The preview callback is cleared before stopping and closing, so no more frames reach
        // onPreviewFrame while the camera is released.
        synchronized (this) {
            if (cameraManager != null) {
                cameraManager.requestPreviewFrame(null);
                cameraManager.stopPreview();
                cameraManager.closeDriver();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.e(TAG, "surfaceCreated");
        // The flag is set before opening, so a later doAllow sees the surface and can open the
        // camera itself.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(surfaceHolder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.e(TAG, "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.e(TAG, "surfaceDestroyed");
        // Clearing the flag lets the next surfaceCreated open the camera again.
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Logger.e(TAG, "onPreviewFrame");
        // For example, when a frame arrives and the current task has begin false, a new task is
        // built with this frame's data, camera and finder view and executed; while begin is true,
        // frames are dropped.
        if (!mPreviewTask.begin) {
            Logger.e(TAG, "PreviewTask start");
            mPreviewTask = new PreviewTask() {
                @Override
                public void onGetResult(MaResult result) {
                    CameraMaActivity.this.onGetResult(result);
                }
            };
            if (cont){
                mPreviewTask.setTestSwitcher(true);
            }
            mPreviewTask.finderView = finderView;
            mPreviewTask.mData = data;
            mPreviewTask.mCamera = camera;
            mPreviewTask.execute();
        }
    }

    public void onGetResult(MaResult result){
        // A null result or blank text is ignored, so scanning goes on with later frames.
        if (result != null && StringUtil.isNotBlank(result.getText()))  {
            // The launching Intent is reused as the result, so its original extras are returned
            // along with "MaResult", "type" and "SCAN_TYPE".
            if(getIntent().getBooleanExtra("forResult", false)){
                Intent data = getIntent();
                data.putExtra("MaResult", result.getText());
                data.putExtra("type", "qr");
                // the kind of code: 0 for a bar code, 1 for a QR code
                data.putExtra("SCAN_TYPE", result.getType() == MaType.PRODUCT || result.getType() == MaType.EXPRESS || result.getType() == MaType.MEDICINE ? 0 : 1);
                setResult(RESULT_OK, data);
            }
            else{
                // Without forResult the text is broadcast with this action instead, and no
                // SCAN_TYPE extra is added.
                Intent intent = new Intent("com.ali.crm.intent.action.ACTION_MA_RESULT");
                intent.putExtra("MaResult", result.getText());
                intent.putExtra("type", "qr");
                sendBroadcast(intent);
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.flash) {
            // toggleLight mirrors the torch state; the icon and the torch are switched together so
            // they stay in step.
            if (!toggleLight) {
                toggleLight = true;
                flash.setImageResource(R.drawable.card_camera_flash_on);
                cameraManager.setTorch(true);
            } else {
                toggleLight = false;
                flash.setImageResource(R.drawable.card_camera_flash_off);
                cameraManager.setTorch(false);
            }
        } else if (v.getId() == R.id.select) {
            UTUtil.commit("richscan_localimage");
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The picked image comes back in onActivityResult under the SELECT_PIC request code.
            startActivityForResult(intent, SELECT_PIC);
        } else if (v.getId() == R.id.back) {
            UTUtil.commit("richscan_returntobusinesscard");
            finish();
        }
    }

    public final static int SELECT_PIC = 1001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SELECT_PIC:
                // A cancelled pick gives no data and is skipped; otherwise the image path is
                // decoded, and if decoding yields a null or blank result, onGetResult does nothing
                // and the screen stays open.
                if (data != null && data.getData() != null) {
                    mCameraPath = ImageUtils.getPath(this, data.getData());
                    MaResult result = MaAnalyzeAPI.decode(mCameraPath);
                    onGetResult(result);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
