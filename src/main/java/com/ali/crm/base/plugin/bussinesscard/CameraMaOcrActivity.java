/*
 * Runs a full-screen camera screen with two modes, chosen by isMaScanning. In MA scanning, preview
 * frames go to a PreviewTask that works with the finder view, and a non-blank result ends the
 * screen. In OCR, a captured photo or a picked gallery image is uploaded, and MSG_OCR on the
 * main-thread handler then starts recognition. The camera opens from doAllow when the surface
 * already exists, or from surfaceCreated when the surface arrives, and closes in onPause. onClick
 * switches mode by calling onPause, flipping the flag and calling onResume, and results go back
 * through setResult when the launching intent has forResult, otherwise as a broadcast.
 */
package com.ali.crm.base.plugin.bussinesscard;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ali.crm.base.Global;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.util.PreviewTask;
import com.ali.crm.base.util.ThemeUtils;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.common.platform.util.StringUtil;
import com.alibaba.icbu.ocr.FileUploadService;
import com.alibaba.icbu.ocr.SecureFileUploadService;
import com.alibaba.icbu.ocr.UploadCallback;
import com.alibaba.icbu.ocr.sdk.OcrBaseActivity;
import com.alibaba.icbu.ocr.sdk.OcrSDK;
import com.alibaba.icbu.ocr.sdk.listener.CameraMotionEventListener;
import com.alibaba.icbu.ocr.sdk.listener.CameraOrientationEventListener;
import com.alibaba.icbu.ocr.sdk.ma.camera.CameraManager;
import com.alibaba.icbu.ocr.sdk.model.CardFace;
import com.alibaba.icbu.ocr.sdk.ocean.OceanHelper;
import com.alibaba.icbu.ocr.sdk.utils.ImageUtils;
import com.alibaba.icbu.ocr.sdk.utils.Logger;
import com.alibaba.icbu.ocr.sdk.utils.StorageUtils;
import com.taobao.ma.analyze.api.MaAnalyzeAPI;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.ui.ViewfinderView;
import com.ut.mini.UTAnalytics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Implements the preview, handler, surface, click and touch callbacks itself, so one instance
 * receives every camera and UI event the screen handles.
 */
public class CameraMaOcrActivity extends OcrBaseActivity implements Camera.PreviewCallback,
        Handler.Callback, SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener {

    private final String TAG = CameraMaOcrActivity.class.getSimpleName();
    private ViewfinderView finderView;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private CameraOrientationEventListener mOrientationListener;
    private CameraMotionEventListener sensorEventListener;
    private CameraManager cameraManager;
    /**
     * True from surfaceCreated until surfaceDestroyed; doAllow and surfaceCreated both check it so
     * the camera is opened only once, and against a surface that exists.
     */
    private boolean hasSurface = false;
    /**
     * Path of the latest image: the picked gallery file, or the JPEG that postData writes; the OCR
     * success path stores it in the CardFace as the compressed path.
     */
    String mCameraPath = null;
    private Intent resultIntent;
    /**
     * Created on the main thread with this activity as its callback, so messages posted from
     * upload callbacks and the worker thread in postData run handleMessage on the UI thread; it is
     * also handed to CameraMotionEventListener.
     */
    private Handler handler = new Handler(this);
    private ProgressDialog progressDialog;

    private View ocr, ma_selected, ma_unselected, take, text_direction, help, card_ma_surface, card_ocr_surface, focusIndex;
    private ImageView back, flash, select;
    /**
     * Mode flag that also decides the focus setting, which overlay is visible, whether the gallery
     * button shows, whether the motion listener runs and whether preview frames are scanned.
     */
    private boolean isMaScanning = true; //scan ma card or ocr
    /**
     * Static, so it is shared by every instance; when true, each new PreviewTask gets
     * setTestSwitcher(true).
     */
    private static boolean cont = false;//是否是连续扫描
    /**
     * Replaced in onPreviewFrame by a new task for each frame that arrives while MA scanning is on
     * and the current task's begin flag is false.
     */
    private PreviewTask mPreviewTask;

    public static final int PERMISSION_REQUEST_CODE_CAMERA = 1000;
    public static final int SELECT_PIC = 1001;
    /**
     * Message codes for handleMessage; they are compared only with Message.what, so sharing the
     * value 1001 with the SELECT_PIC request code causes no clash.
     */
    public static int MSG_OOM = 1001;
    public static int MSG_OCR = 1002;
    public static int MSG_OR = 1003;
    /**
     * Acted on only in OCR mode, and only when the OCR config allows automatic capture.
     */
    public static int MSG_AUTO_TAKE_PICTURE = 1004;
    /**
     * Flipped by the flash button and kept in step with the torch state and the flash icon.
     */
    private boolean toggleLight;//手电筒是否打开

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(ThemeUtils.getTheme());
        // Window features and flags are set before setContentView, because requestWindowFeature
        // must run before any content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.card_ma_ocr_camera);
        // initCameraView must come first, because initOcrView calls setFocusOnce on the
        // cameraManager it creates.
        initCameraView();
        initOcrView();
    }

    /**
     * Builds the camera manager and both sensor listeners but opens nothing; the camera starts
     * only from doAllow or surfaceCreated.
     */
    private void initCameraView() {
        finderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        surfaceHolder = surfaceView.getHolder();
        surfaceView.setOnTouchListener(this);

        long time01 = System.currentTimeMillis();
        cameraManager = new CameraManager(this);
        Logger.i(TAG, "SQY: new CameraManager costs:" + (System.currentTimeMillis() - time01));
        sensorEventListener = new CameraMotionEventListener(this, handler);
        // Orientation changes are forwarded to updateInterfaceOrientation, which rotates
        // individual controls while the layout itself stays fixed.
        mOrientationListener = new CameraOrientationEventListener(this, cameraManager) {
            @Override
            public void updateInterfaceOrientation(int orientation) {
                CameraMaOcrActivity.this.updateInterfaceOrientation(orientation);
            }
        };

        // Gives onPreviewFrame a non-null task to read begin from before the first scan; unlike
        // later tasks, its callback does not clear isMaScanning.
        mPreviewTask = new PreviewTask() {
            @Override
            public void onGetResult(MaResult maResult) {
                CameraMaOcrActivity.this.onGetResult(maResult);
            }
        };
    }

    /**
     * Sets up the overlay and focus setting for the starting mode; isMaScanning starts true, so
     * the MA overlay shows at launch, and later switches are handled in onClick.
     */
    private void initOcrView() {
        card_ma_surface = findViewById(R.id.card_ma_surface);
        card_ocr_surface = findViewById(R.id.card_ocr_surface);
        if (isMaScanning) {
            cameraManager.setFocusOnce(false);
            card_ma_surface.setVisibility(View.VISIBLE);
        } else {
            cameraManager.setFocusOnce(true);
            card_ocr_surface.setVisibility(View.VISIBLE);
        }
        ocr = findViewById(R.id.ocr);
        ma_selected = findViewById(R.id.ma_selected);
        ma_unselected = findViewById(R.id.ma_unselected);

        back = (ImageView) findViewById(R.id.back);
        flash = (ImageView) findViewById(R.id.flash);
        select = (ImageView) findViewById(R.id.select);
        take = findViewById(R.id.take);
        text_direction = findViewById(R.id.text_direction);
        help = findViewById(R.id.help);
        focusIndex = findViewById(R.id.focus_index);

        // ma_selected gets no click listener, so only the unselected MA control can switch back to
        // scanning.
        ocr.setOnClickListener(this);
        ma_unselected.setOnClickListener(this);
        back.setOnClickListener(this);
        flash.setOnClickListener(this);
        select.setOnClickListener(this);
        take.setOnClickListener(this);
        initConfig();
    }

    /**
     * Gallery picking is always offered in MA scanning; in OCR mode it depends on the SDK config.
     * It runs again after each mode switch.
     */
    public void initConfig() {
        if (isMaScanning || OcrSDK.getInstance().getOcrConfig().isCanChoosePhoto()) {
            select.setVisibility(View.VISIBLE);
        } else {
            select.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // From API 23 the runtime camera request waits for the first layout pass, and the listener
        // removes itself so the request is made once per onResume; below that, permissions are
        // granted at install, so doAllow runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    surfaceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    getPermission(new int[] {R.string.card_permission_camera_rationale}, new String[] {Manifest.permission.CAMERA},
                            PERMISSION_REQUEST_CODE_CAMERA);
                }
            });
        } else {
            doAllow(new String[] {Manifest.permission.CAMERA});
        }

        // Registers the surface callback only while no surface is known, so surfaceCreated can
        // open the camera once the surface exists.
        if (hasSurface) {
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        UTUtil.updateSpmCnt(this);
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(this, Global.getPageName(this));
        UTUtil.updateSpmUrl(this);
    }

    @Override
    protected void doAllow(String[] permissions) {
        if (hasSurface) {
            initCamera(surfaceHolder);
        }
        mOrientationListener.enable();
        if (!isMaScanning) {
            sensorEventListener.enable();
        }
    }

    @Override
    protected void doDeny(String[] permissions) {
        this.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.e(TAG, "onPause");
        if (!hasSurface) {
            surfaceHolder.removeCallback(this);
            hasSurface = false;
        }
        closeCameraDriver();
        mOrientationListener.disable();
        if (!isMaScanning) {
            sensorEventListener.disable();
        }
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
    }

    /**
     * openDriver获取摄像头，startPreview预览摄像头，requestPreview获取预览帧
     *
     * @param surfaceHolder
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // Order matters: the driver opens on the holder, preview starts, and only then is this
        // activity registered for frames. Each log measures time since time02, so the values are
        // cumulative, and any exception is only printed, which leaves the screen without a
        // preview.
        try {
            long time02 = System.currentTimeMillis();
            if (cameraManager != null) {
                cameraManager.openDriver(surfaceHolder);

                Logger.i(TAG, "SQY: initCamera.openDriver Costs : " + (System.currentTimeMillis() - time02));
                cameraManager.startPreview();

                Logger.i(TAG, "SQY: initCamera.startPreview Costs: " + (System.currentTimeMillis() - time02));
                cameraManager.requestPreviewFrame(this);

                Logger.i(TAG, "SQY: initCamera.requestPreview Costs : " + (System.currentTimeMillis() - time02));
            }
            Logger.i(TAG, "SQY: initCamera Costs : " + (System.currentTimeMillis() - time02));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭并释放相机
     */
    private void closeCameraDriver() {
        // Synchronized on the activity; the frame callback is cleared before the preview stops and
        // the driver closes.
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
        // Opens the camera as soon as the surface exists; the guard prevents a second open if this
        // callback repeats without surfaceDestroyed in between.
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
        // Cleared so the next onResume registers the callback again and waits for a new surface.
        hasSurface = false;
    }

    /**
     * 相机预览帧的回调
     *
     * @param data
     * @param camera
     */
    @Override
    public void onPreviewFrame(byte[] data, final Camera camera) {
        // Only MA scanning uses frames here; in OCR mode frames are ignored and the image comes
        // from takePicture. Each new task clears isMaScanning in its callback before reporting, so
        // no further frames are scanned after a result arrives.
        Logger.e(TAG, "onPreviewFrame");
        if (isMaScanning && !mPreviewTask.begin) {//处于ma扫描阶段
            Logger.e(TAG, "PreviewTask start");
            mPreviewTask = new PreviewTask() {
                @Override
                public void onGetResult(MaResult maResult) {
                    isMaScanning = false;
                    CameraMaOcrActivity.this.onGetResult(maResult);
                }
            };
            // Continuous scanning is switched on for the task only when the static cont flag is
            // set.
            if (cont) {//是否是连续扫描
                mPreviewTask.setTestSwitcher(true);
            }
            mPreviewTask.finderView = finderView;
            mPreviewTask.mData = data;
            mPreviewTask.mCamera = camera;

            //执行异步任务 参数为VOID，不是data
            mPreviewTask.execute();
        }
    }

    /**
     * Does nothing for a null or blank result; otherwise it returns the text with type "qr" and
     * finishes the screen.
     */
    public void onGetResult(MaResult result) {
        if (result != null && StringUtil.isNotBlank(result.getText())) {
            //定义action用来让调用者接收扫码结果
            if (getIntent().getBooleanExtra("forResult", false)) {
                //同步模式
                final Intent intent = getIntent();
                intent.putExtra("MaResult", result.getText());
                intent.putExtra("type", "qr");
                // Reuses the launching intent, so its original extras go back to the caller
                // together with the result.
                setResult(Activity.RESULT_OK, intent);
            } else {
                //异步广播模式
                Intent intent = new Intent("com.ali.crm.intent.action.ACTION_MA_RESULT");
                intent.putExtra("MaResult", result.getText());
                intent.putExtra("type", "qr");
                sendBroadcast(intent);
            }

            finish();
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Runs on the main thread. MSG_OOM only closes the progress dialog, MSG_AUTO_TAKE_PICTURE
        // captures a photo as the take button does, and MSG_OCR carries the uploaded server file
        // name in obj.
        if (message.what == MSG_OOM) {
            UIHelper.closeProgress(progressDialog);
        } else if (message.what == MSG_AUTO_TAKE_PICTURE) {
            // Dividing by 100 logs the time in tenths of a second.
            Logger.d(TAG, "auto take picture:" + System.currentTimeMillis() / 100);
            if (!isMaScanning) {//ocr state
                if (OcrSDK.getInstance().getOcrConfig().isCanAutoTakePhoto()) {
                    UTUtil.commit("richscan_photograph");
                    cameraManager.takePicture(null, null, myjpegCallback);
                }
            }
        } else if (message.what == MSG_OCR) {
            final String fileName = (String) message.obj;
            // Recognition uses the OCR type from the SDK config. On success it builds a CardFace
            // with the server file name, no raw path and mCameraPath as the compressed path,
            // returns it by setResult or broadcast, tells the SDK service if one is set, and
            // finishes.
            OceanHelper.doRecognizeImg(fileName, OcrSDK.getInstance().getOcrConfig().getOcrtype(), new OceanHelper.IOceanCallBack() {
                @Override
                public void onSuccess(String response) {
                    UIHelper.closeProgress(progressDialog);
                    Logger.d(TAG, "doRecognizeImg onSuccess: " + response);
                    CardFace face = new CardFace();
                    face.setFile_server_name(fileName);
                    face.setRawPath(null);
                    face.setCompressedPath(mCameraPath);
                    face.setOld_json(response);
                    if (getIntent().getBooleanExtra("forResult", false)) {
                        final Intent intent = getIntent();
                        intent.putExtra("face", face);
                        setResult(Activity.RESULT_OK, intent);
                    } else {
                        Intent broadcast = new Intent("com.alibaba.icbu.ocr.sdk.intent.action.ACTION_OCR_RESULT");
                        // setPackage limits delivery of the result broadcast to receivers inside
                        // this app.
                        broadcast.setPackage(CameraMaOcrActivity.this.getPackageName());
                        broadcast.putExtra("face", face);
                        sendBroadcast(broadcast);
                    }
                    if (OcrSDK.getInstance().getIService() != null) {
                        OcrSDK.getInstance().getIService().takeRequestSuccess(face);
                    }
                    CameraMaOcrActivity.this.finish();
                }

                @Override
                public void onFailed(String errorCode, String error) {
                    UIHelper.closeProgress(progressDialog);
                    Logger.e(TAG, "doRecognizeImg onFailed: " + error);
                    if (OcrSDK.getInstance().getIService() != null && OcrSDK.getInstance().getIService() != null) {
                        OcrSDK.getInstance().getIService().takeRequestFail(errorCode, error);
                    }
                    CameraMaOcrActivity.this.setResult(RESULT_CANCELED);
                    CameraMaOcrActivity.this.finish();
                }
            });


        }
        // Every message is reported as handled, including unknown codes.
        return true;
    }

    //旋转部分view和图片
    public void updateInterfaceOrientation(int orientation) {
        // Every control is animated to the same absolute angle reported by the orientation
        // listener.
        setViewRotation(ocr, orientation);
        setViewRotation(ma_selected, orientation);
        setViewRotation(ma_unselected, orientation);
        setViewRotation(take, orientation);
        setViewRotation(text_direction, orientation);
        setViewRotation(help, orientation);
        setViewRotation(select, orientation);
        setViewRotation(flash, orientation);
        setViewRotation(back, orientation);
    }

    /**
     * Animates from the view's current rotation to end over 200 ms, so a call made while an
     * earlier animation runs starts from wherever that one has reached.
     */
    public static void setViewRotation(View v, float end) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "rotation", v.getRotation(), end);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(200).start();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.flash) {
            if (!toggleLight) {
                toggleLight = true;
                flash.setImageResource(R.drawable.card_camera_flash_on);
                cameraManager.setTorch(true);
            } else {
                toggleLight = false;
                flash.setImageResource(R.drawable.card_camera_flash_off);
                cameraManager.setTorch(false);
            }
        } else if (view.getId() == R.id.select) {
            // Opens the system image picker; the chosen image comes back in onActivityResult under
            // SELECT_PIC.
            UTUtil.commit("richscan_localimage");
            Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, SELECT_PIC);
        } else if (view.getId() == R.id.take) {
            Logger.d(TAG, "onClick:" + System.currentTimeMillis() / 100);
            UTUtil.commit("richscan_photograph");
            // The picture goes to myjpegCallback, and the orientation listener is then disabled,
            // so the controls keep their angle while the photo is processed.
            cameraManager.takePicture(null, null, myjpegCallback);
            mOrientationListener.disable();
        } else if (view.getId() == R.id.ocr) {
            UTUtil.commit("richscan_businesscard");
            // Switching to OCR: the focus setting is changed first, then the onPause and onResume
            // pair closes the camera under MA settings and, after the flag flips, reopens it with
            // the motion listener enabled.
            cameraManager.setFocusOnce(true);
            onPause();
            isMaScanning = false;
            onResume();
            card_ma_surface.setVisibility(View.GONE);
            card_ocr_surface.setVisibility(View.VISIBLE);
            initConfig();
        } else if (view.getId() == R.id.ma_unselected) {
            UTUtil.commit("richscan_qrcode");
            // Switching back to MA scanning follows the same pause, flip and resume order, then
            // asks for a focus and restores the MA overlay.
            cameraManager.setFocusOnce(false);
            onPause();
            isMaScanning = true;
            onResume();
            cameraManager.startFocus();
            card_ma_surface.setVisibility(View.VISIBLE);
            card_ocr_surface.setVisibility(View.GONE);
            initConfig();
        } else if (view.getId() == R.id.back) {
            UTUtil.commit("richscan_returntobusinesscard");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case SELECT_PIC: {
                if (data != null && data.getData() != null) {
                    mCameraPath = ImageUtils.getPath(this, data.getData());
                    if (isMaScanning) {
                        MaResult maResult = MaAnalyzeAPI.decode(mCameraPath);
                        onGetResult(maResult);
                    } else {
                        FileInputStream in = null;
                        try {
                            in = new FileInputStream(mCameraPath);
                            doOcr(in);
                            progressDialog = UIHelper.showProDialogWithoutCancelable(this, "", "Loading");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads the stream under the fixed name "test.jpg". Success is handed to the handler as
     * MSG_OCR, so recognition runs in handleMessage on the main thread.
     */
    private void doOcr(InputStream inputStream) {


        //param fileName  上传图片的名称
        //inputStream 需要上传图片的输入流

        FileUploadService fileUploadService = new SecureFileUploadService();
        fileUploadService.doUploadImage("test.jpg", inputStream, new UploadCallback() {
            @Override
            public void onProgressUpdate(double progress) {
            }

            @Override
            public void onUploadSuccess(String fileName) {
                Message msg = handler.obtainMessage();
                msg.what = MSG_OCR;
                msg.obj = fileName;
                handler.sendMessage(msg);
            }

            @Override
            public void onUploadFail(String errorMsg) {
                UIHelper.closeProgress(progressDialog);
                Logger.e(TAG, "FileServer2 onUploadFail: " + errorMsg);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cameraManager != null && cameraManager.isOpen()) {
                            cameraManager.startPreview();
                            cameraManager.requestPreviewFrame(CameraMaOcrActivity.this);
                        }
                    }
                });
            }

        });

    }

    /**
     * Shows the loading dialog and stops the preview and frame delivery, then runs decoding,
     * scaling and upload on a new thread so the bitmap work stays off the UI thread.
     */
    Camera.PictureCallback myjpegCallback = new Camera.PictureCallback() {

        /***
         * 拍摄的照片回调-返回的是图片二进制数据
         */
        public void onPictureTaken(final byte[] data, Camera camera) {
            progressDialog = UIHelper.showProDialogWithoutCancelable(CameraMaOcrActivity.this, "", "Loading");
            cameraManager.requestPreviewFrame(null);
            cameraManager.stopPreview();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    postData(data);
                }
            }).start();
        }

    };

    private void postData(byte[] data) {
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // The rotation is 90 minus the orientation compensation: 0 gives 90, 90 gives 0, and
            // 270 gives -180.
            int cc = 90 - mOrientationListener.getmOrientationCompensation();
            Camera.Size size = cameraManager.getPictureSize();

            int currentOrientation = cc;
            // Width is capped at CameraManager.targetPictureWidth and the aspect ratio is kept: a
            // 1280x720 picture within the cap gives width 1280, ratio 0.5625 and height (int)(720
            // + 0.5) = 720. With no picture size, the width is the cap and the height is 0.75 of
            // it.
            int targetWidth = size != null && size.width <= CameraManager.targetPictureWidth ? size.width : CameraManager.targetPictureWidth;
            float ratio = size == null ? 0.75f : (1.0f * size.height / size.width);
            int targetHeight = (int) (ratio * targetWidth + 0.5f);
            Bitmap bitmap1 = ImageUtils.getScaledAndRotatedBitmap(bitmap, targetWidth, targetHeight, currentOrientation);
            // The original is recycled only when a new bitmap was returned, because bitmap1 is
            // still compressed below.
            if (bitmap1 != bitmap) {
                bitmap.recycle();
                System.gc();
                System.runFinalization();
            }


            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // A JPEG at quality 80; these same bytes feed both the upload and the saved file.
            bitmap1.compress(Bitmap.CompressFormat.JPEG, 80, bos);//压缩到流，

            ByteArrayInputStream in = new ByteArrayInputStream(bos.toByteArray());
            // The upload starts before the file is written, and mCameraPath is updated only if the
            // write succeeds.
            doOcr(in);

            File file;
            // With savephoto, the file gets a timestamped name from createCameraFile and is added
            // to the gallery after writing; otherwise one cache file is overwritten on every
            // capture.
            if (OcrSDK.getInstance().getOcrConfig().isSavephoto()) {
                file = CameraMaOcrActivity.this.createCameraFile("OCR_" + System.currentTimeMillis() + ".jpg");
            } else {
                file = new File(StorageUtils.getAppCacheDir(this), "OCR_compressed.jpg");
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                fos.write(bos.toByteArray());
                mCameraPath = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
            if (OcrSDK.getInstance().getOcrConfig().isSavephoto()) {
                CameraMaOcrActivity.this.refreshGallery(file);
            }
        } catch (OutOfMemoryError err) {
            Logger.d(TAG, "OutOfMemoryError");
            System.gc();
            handler.sendEmptyMessage(MSG_OOM);
            finish();
        }
    }


    /**
     * Called when a touch event is dispatched to a view. This allows listeners to
     * get a chance to respond before the target view.
     * <p>
     * Returning true from this method will disallow the target view from receiving
     * the event.
     *
     * @param v     The view the touch event has been dispatched to.
     * @param event The MotionEvent object containing full information about
     *              the event.
     * @return True if the listener has consumed the event, false otherwise.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Tap-to-focus works only in OCR mode, and startFocus is called only when the camera is
        // open.
        if (!isMaScanning) {
            if (cameraManager != null) {
                if (cameraManager.isOpen()) {
                    cameraManager.startFocus();
                }
            }
            final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(focusIndex.getLayoutParams());
            // Places the focus marker's top-left corner 60 px up and left of the touch point, so a
            // tap at (200, 300) gives margins (140, 240). It then shrinks from 3x to 1x over 800
            // ms and hides when the animation ends.
            lp.setMargins((int) event.getX() - 60, (int) event.getY() - 60, 0, 0);
            focusIndex.setLayoutParams(lp);
            focusIndex.setVisibility(View.VISIBLE);
            ScaleAnimation sa = new ScaleAnimation(3f, 1f, 3f, 1f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            sa.setDuration(800);
            sa.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    focusIndex.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            focusIndex.startAnimation(sa);
        }
        // The touch is reported as not consumed.
        return false;
    }

}
