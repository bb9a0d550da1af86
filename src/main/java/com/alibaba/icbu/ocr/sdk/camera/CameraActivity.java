/*
 * Runs a full-screen camera screen that takes or picks a card photo, uploads it, runs recognition
 * on it and hands the result back. A shutter tap, or an MSG_AUTO_TAKE_PICTURE message, fires
 * myjpegCallback. That callback shows a progress dialog, stops the preview and runs postData on a
 * new thread. postData scales, rotates and JPEG-encodes the shot, starts the upload through doOcr,
 * and writes the same bytes to a file whose path goes into mCameraPath. A gallery pick sends the
 * chosen file straight to doOcr. A successful upload posts MSG_OCR to the handler, whose
 * recognition callback sets the activity result or sends a broadcast, then finishes the activity.
 */
package com.alibaba.icbu.ocr.sdk.camera;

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

import com.alibaba.icbu.ocr.FileUploadService;
import com.alibaba.icbu.ocr.SecureFileUploadService;
import com.alibaba.icbu.ocr.UploadCallback;
import com.alibaba.icbu.ocr.sdk.OcrBaseActivity;
import com.alibaba.icbu.ocr.sdk.OcrSDK;
import com.alibaba.icbu.ocr.sdk.R;
import com.alibaba.icbu.ocr.sdk.listener.BackButtonOnClickListener;
import com.alibaba.icbu.ocr.sdk.listener.CameraMotionEventListener;
import com.alibaba.icbu.ocr.sdk.listener.CameraOrientationEventListener;
import com.alibaba.icbu.ocr.sdk.ma.camera.CameraManager;
import com.alibaba.icbu.ocr.sdk.model.CardFace;
import com.alibaba.icbu.ocr.sdk.ocean.OceanHelper;
import com.alibaba.icbu.ocr.sdk.utils.ImageUtils;
import com.alibaba.icbu.ocr.sdk.utils.Logger;
import com.alibaba.icbu.ocr.sdk.utils.StorageUtils;
import com.alibaba.icbu.ocr.sdk.utils.UIHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Take photo.
 */
public class CameraActivity extends OcrBaseActivity implements Handler.Callback, SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener {

    private final static String TAG = CameraActivity.class.getSimpleName();

    /**
     * Message codes read by handleMessage; the handler that receives them is also passed to
     * CameraMotionEventListener.
     */
    public static int MSG_OOM = 1001;
    public static int MSG_OCR = 1002;
    public static int MSG_OR = 1003;
    public static int MSG_AUTO_TAKE_PICTURE = 1004;
    // 相机动态权限请求码
    public static final int PERMISSION_REQUEST_CODE_CAMERA = 1000;

    /**
     * Request code for the gallery pick, matched in onActivityResult.
     */
    public static final int SELECT_PIC = 1001;

    private ImageView back;
    private ImageView flash;
    private ImageView select;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * True from surfaceCreated until surfaceDestroyed; doAllow and surfaceCreated check it before
     * calling initCamera.
     */
    private boolean hasSurface;
    /**
     * Current torch state, flipped by each tap on the flash button.
     */
    private boolean toggleLight;
    private ProgressDialog progressDialog;
    private View take;
    private View focusIndex;
    private View text_direction;
    private View help;

    /**
     * The handler is built while the activity is constructed, so handleMessage runs on that thread
     * even when the upload callbacks or the postData worker thread send messages to it.
     */
    private Handler handler = new Handler(this);
    private Intent resultIntent;
    private CameraManager cameraManager;
    private CameraOrientationEventListener mOrientationListener;
    private CameraMotionEventListener sensorEventListener;
    /**
     * Local path of the image that was uploaded; set by a gallery pick or by postData once its
     * file write succeeds, and stored as the compressed path of the result.
     */
    String mCameraPath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar and keeps the screen awake while the camera is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.card_camera);
        resultIntent = new Intent();
        initView();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        flash = (ImageView) findViewById(R.id.flash);
        select = (ImageView) findViewById(R.id.select);
        take = findViewById(R.id.take);
        text_direction = findViewById(R.id.text_direction);
        help = findViewById(R.id.help);
        focusIndex = findViewById(R.id.focus_index);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        surfaceHolder = surfaceView.getHolder();
        surfaceView.setOnTouchListener(this);
        back.setOnClickListener(new BackButtonOnClickListener(this));
        flash.setOnClickListener(this);
        select.setOnClickListener(this);
        take.setOnClickListener(this);
        cameraManager = new CameraManager(this);
        sensorEventListener = new CameraMotionEventListener(this, handler);
        // The anonymous subclass sends each orientation compensation angle back to the activity so
        // the on-screen controls turn with the device.
        mOrientationListener = new CameraOrientationEventListener(this, cameraManager) {
            @Override
            public void updateInterfaceOrientation(int mOrientationCompensation) {
                CameraActivity.this.updateInterfaceOrientation(mOrientationCompensation);
            }
        };

        initConfig();
    }

    /**
     * When the config does not allow choosing a photo, the gallery button is hidden; INVISIBLE
     * keeps its space in the layout.
     */
    public void initConfig() {
        if (!OcrSDK.getInstance().getOcrConfig().isCanChoosePhoto()) {
            select.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_OOM) {
            UIHelper.closeProgress(progressDialog);
        } else if (msg.what == MSG_AUTO_TAKE_PICTURE) {
            Logger.d(TAG, "auto take picture:" + System.currentTimeMillis() / 100);
            // An auto-take message is dropped unless the config allows automatic capture.
            if (OcrSDK.getInstance().getOcrConfig().isCanAutoTakePhoto()) {
                cameraManager.takePicture(null, null, myjpegCallback);
            }
        } else if (msg.what == MSG_OCR) {
            final String fileName = (String) msg.obj;
            // The name the upload returned is the input for recognition, together with the OCR
            // type from the config.
            OceanHelper.doRecognizeImg(fileName, OcrSDK.getInstance().getOcrConfig().getOcrtype(), new OceanHelper.IOceanCallBack() {
                @Override
                public void onSuccess(String str) {
                    UIHelper.closeProgress(progressDialog);
                    Logger.d(TAG, "doRecognizeImg onSuccess: " + str);

                    // The result carries the server file name, no raw path, the local compressed
                    // path and the raw recognition string.
                    CardFace face = new CardFace();
                    face.setFile_server_name(fileName);
                    face.setRawPath(null);
                    face.setCompressedPath(mCameraPath);
                    face.setOld_json(str);

                    // With the "forResult" extra, the launching intent is returned as the activity
                    // result; without it, the result goes out as a broadcast limited to this app's
                    // own package by setPackage.
                    if (getIntent().getBooleanExtra("forResult", false)) {
                        Intent intent = CameraActivity.this.getIntent();
                        intent.putExtra("face", face);
                        CameraActivity.this.setResult(Activity.RESULT_OK, intent);
                    } else {
                        Intent cardResultIntent = new Intent("com.alibaba.icbu.ocr.sdk.intent.action.ACTION_OCR_RESULT");
                        cardResultIntent.setPackage(CameraActivity.this.getPackageName());
                        cardResultIntent.putExtra("face", face);
                        CameraActivity.this.sendBroadcast(cardResultIntent);
                    }

                    // The registered service, if there is one, is told of the success in both
                    // cases.
                    if (OcrSDK.getInstance().getIService() != null) {
                        OcrSDK.getInstance().getIService().takeRequestSuccess(face);
                    }
                    CameraActivity.this.finish();
                }

                @Override
                public void onFailed(String errorCode, String str) {
                    // When recognition fails, the dialog is closed, the service is told the error
                    // code and message, and the activity finishes with RESULT_CANCELED.
                    UIHelper.closeProgress(progressDialog);
                    Logger.e(TAG, "doRecognizeImg onFailed: " + str);
                    if (OcrSDK.getInstance().getIService() != null && OcrSDK.getInstance().getIService() != null) {
                        OcrSDK.getInstance().getIService().takeRequestFail(errorCode, str);
                    }
                    CameraActivity.this.setResult(Activity.RESULT_CANCELED);
                    CameraActivity.this.finish();
                }
            });
        }
        return true;
    }

    /**
     * Rotates all six controls to the same compensation angle.
     */
    public void updateInterfaceOrientation(int mOrientationCompensation) {
        setViewRotation(take, mOrientationCompensation);
        setViewRotation(text_direction, mOrientationCompensation);
        setViewRotation(help, mOrientationCompensation);
        setViewRotation(select, mOrientationCompensation);
        setViewRotation(flash, mOrientationCompensation);
        setViewRotation(back, mOrientationCompensation);
    }

    /**
     * Animates from the view's current rotation to the target over 200 ms with deceleration; for
     * example, a view at 0 with a target of 90 turns a quarter turn, fast at first and then
     * slower.
     */
    public static void setViewRotation(View v, float targetRotation) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "rotation", v.getRotation(), targetRotation);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(200).start();
    }

    @Override
    public void onClick(View view) {
        // Each tap flips toggleLight, swaps the icon and sets the torch to the new state.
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

            // Opens the system picker for images in external media; the choice comes back to
            // onActivityResult with SELECT_PIC.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, SELECT_PIC);

        } else if (view.getId() == R.id.take) {
            Logger.d(TAG, "onClick:" + System.currentTimeMillis() / 100);
            // After capture, orientation tracking is turned off; it is turned back on only by an
            // upload failure or by doAllow.
            cameraManager.takePicture(null, null, myjpegCallback);
            mOrientationListener.disable();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SELECT_PIC:
                if (null != data && null != data.getData()) {
                    mCameraPath = ImageUtils.getPath(this, data.getData());
                    try {
                        FileInputStream stream = new FileInputStream(mCameraPath);
                        // If the file cannot be opened, the exception is only logged, so no upload
                        // starts and no dialog is shown.
                        doOcr(stream);

                        // The dialog opens after the upload has started; the upload callbacks
                        // close it.
                        progressDialog = UIHelper.showProDialogWithoutCancelable(this, "", "Loading");

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads the stream under the fixed name "test.jpg"; progress updates are ignored.
     */
    private void doOcr(InputStream stream) {
        FileUploadService fileUploadService = new SecureFileUploadService();
        fileUploadService.doUploadImage("test.jpg", stream, new UploadCallback() {
            @Override
            public void onProgressUpdate(double percent) {
            }

            @Override
            public void onUploadSuccess(String fileName) {
                // Success goes through the handler with the server file name, so recognition
                // starts on the handler's thread.
                Message msg = handler.obtainMessage();
                msg.what = MSG_OCR;
                msg.obj = fileName;
                handler.sendMessage(msg);
            }

            @Override
            public void onUploadFail(String errorMsg) {
                // A failed upload closes the dialog and resumes the preview. The activity stays open.
                UIHelper.closeProgress(progressDialog);
                Logger.e(TAG, "FileServer2 onUploadFail: " + errorMsg);
                // Restarting the preview and orientation tracking is posted to the handler thread,
                // and happens only if the camera is still open.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cameraManager.isOpen()) {
                            cameraManager.startPreview();
                            mOrientationListener.enable();
                        }
                    }
                });
            }
        });
    }


    // 当拍照确认后执行该函数
    private void postData(byte[] data) {
        // Runs on the worker thread started by myjpegCallback.
        Bitmap cameraBitmap;
        try {
            cameraBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            int mOrientationCompensation = mOrientationListener.getmOrientationCompensation();
            // The capture rotation is 90 minus the compensation angle; a compensation of 0 gives
            // 90, and a compensation of 90 gives 0.
            int rotation = 90 - mOrientationCompensation;

            int desWidth;
            float r;
            Camera.Size size = cameraManager.getPictureSize();
            // The output width is capped at CameraManager.targetPictureWidth, and that width is
            // also used when the picture size is unknown.
            if (size == null || size.width > CameraManager.targetPictureWidth) {
                desWidth = CameraManager.targetPictureWidth;
            } else {
                desWidth = size.width;
            }
            // The aspect ratio is height over width, or 3/4 when the size is unknown. For example,
            // a 1280x720 picture with a target of at least 1280 gives r = 0.5625 and desHeight =
            // (int)(720 + 0.5) = 720.
            if (size == null) {
                r = 3 / 4f;
            } else {
                r = size.height * 1f / size.width;
            }
            // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating.
            int desHeight = (int) (desWidth * r + 0.5f);
            Bitmap scaleBitmap = ImageUtils.getScaledAndRotatedBitmap(cameraBitmap, desWidth, desHeight, rotation);
            // The decoded bitmap is recycled only when the helper returned a different bitmap;
            // recycling the one still in use would break the compress call below.
            if (scaleBitmap != cameraBitmap) {
                cameraBitmap.recycle();
                System.gc();
                System.runFinalization();
            }

            // 把图片上传到服务器
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            // JPEG quality 80; the same bytes are both uploaded and written to the file.
            scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bs);
            InputStream stream = new ByteArrayInputStream(bs.toByteArray());
            // The upload starts before the file is written, so mCameraPath is updated only after
            // the upload is already in progress.
            doOcr(stream);

            FileOutputStream fileOutputStream = null;
            File cameraFile;
            // With savephoto set, each capture gets its own timestamped file; otherwise one fixed
            // cache file is overwritten on every capture.
            if (OcrSDK.getInstance().getOcrConfig().isSavephoto()) {
                String cameraName = "OCR_" + System.currentTimeMillis() + ".jpg";
                cameraFile = createCameraFile(cameraName);
            } else {
                cameraFile = new File(StorageUtils.getAppCacheDir(this), "OCR_compressed.jpg");
            }

            try {
                fileOutputStream = new FileOutputStream(cameraFile);
                fileOutputStream.write(bs.toByteArray());
                // If the write fails, mCameraPath keeps its earlier value.
                mCameraPath = cameraFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                    }
                }
            }

            // Only saved photos are announced to the gallery.
            if (OcrSDK.getInstance().getOcrConfig().isSavephoto()) {
                refreshGallery(cameraFile);
            }

        } catch (OutOfMemoryError e) {
            // On out-of-memory, MSG_OOM closes the dialog on the handler thread and the activity
            // finishes.
            Logger.d(TAG, "OutOfMemoryError");
            System.gc();
            handler.sendEmptyMessage(MSG_OOM);
            CameraActivity.this.finish();
        }
    }

    // 拍照完成后的JPEG数据回调
    Camera.PictureCallback myjpegCallback = new Camera.PictureCallback() {
        // Shows the dialog and stops the preview on the callback's thread, then moves decoding and
        // encoding to a new thread.
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            progressDialog = UIHelper.showProDialogWithoutCancelable(CameraActivity.this, "", "Loading");
            cameraManager.stopPreview();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    postData(data);
                }
            }).start();
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    surfaceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // 延迟获取权限
                    getPermission(new int[]{R.string.card_permission_camera_rationale}, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE_CAMERA);
                }
            });
        } else {
            doAllow(new String[]{Manifest.permission.CAMERA});
        }

        // With no surface yet, this registers for surface events, and surfaceCreated will open the
        // camera.
        if (!hasSurface) {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    protected void doAllow(String[] permissions) {
        if (hasSurface) {
            initCamera(surfaceHolder);
        }
        mOrientationListener.enable();
        sensorEventListener.enable();
    }

    @Override
    protected void doDeny(String[] permissions) {
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard stops a second initCamera call while the surface is still marked as present.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Opens the camera on the given surface, then starts the preview; any exception from either
     * step is only logged.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            cameraManager.openDriver(surfaceHolder);
            cameraManager.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraManager != null) {
            cameraManager.stopPreview();
            cameraManager.closeDriver();
        }
        if (!hasSurface) {
            surfaceHolder.removeCallback(this);
            hasSurface = false;
        }
        mOrientationListener.disable();
        sensorEventListener.disable();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Focus is requested only while the camera is open; the focus marker animation runs in any
        // case.
        if (cameraManager != null && cameraManager.isOpen()) {
            cameraManager.startFocus();
        }
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(focusIndex.getLayoutParams());
        // The marker's top-left corner is set 60 px left of and above the touch point; a touch at
        // (300, 500) gives margins of (240, 440).
        layout.setMargins((int) event.getX() - 60, (int) event.getY() - 60, 0, 0);
        focusIndex.setLayoutParams(layout);
        focusIndex.setVisibility(View.VISIBLE);
        // The marker shrinks from 3x to 1x around its own centre over 800 ms and is hidden when
        // the animation ends.
        ScaleAnimation sa = new ScaleAnimation(3f, 1f, 3f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(800);
        sa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                focusIndex.setVisibility(View.INVISIBLE);
            }
        });
        focusIndex.startAnimation(sa);
        // Returns false, so the touch is not consumed.
        return false;
    }
}
