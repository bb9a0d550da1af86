package com.alibaba.icbu.ocr.sdk.ma.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.alibaba.icbu.ocr.sdk.utils.Logger;

import java.io.IOException;
import java.util.List;

/**
 * Drives the back camera for the capture screens: open and close, preview, torch, focus, preview
 * frames and pictures. All calls are ignored while the camera is closed.
 */
public class CameraManager {
    private static final String TAG = CameraManager.class.getSimpleName();

    /**
     * Pictures wider than this are scaled down to it before upload.
     */
    public static int targetPictureWidth = 1600;

    // Delay between two focus runs when focusing repeatedly
    private static final long FOCUS_INTERVAL_MS = 2000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private boolean previewing;
    private boolean focusOnce = true;
    private int orientation;
    // how the back camera's sensor is mounted, in degrees
    private int sensorOrientation;

    public CameraManager(Context context) {
    }

    /**
     * Opens the camera on the preview surface and picks the picture size: the smallest one at
     * least targetPictureWidth wide, else the widest.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = openBackCamera();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = choosePictureSize(parameters.getSupportedPictureSizes());
        if (size != null) {
            parameters.setPictureSize(size.width, size.height);
        }
        parameters.setPictureFormat(ImageFormat.JPEG);
        camera.setParameters(parameters);
        // the sensor is mounted in landscape, the screens are portrait
        camera.setDisplayOrientation(90);
    }

    private Camera openBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                sensorOrientation = info.orientation;
                return Camera.open(id);
            }
        }
        // no camera list: the default camera, mounted the usual way
        sensorOrientation = 90;
        return Camera.open();
    }

    static Camera.Size choosePictureSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size smallestWide = null;
        Camera.Size widest = null;
        for (Camera.Size size : sizes) {
            if (widest == null || size.width > widest.width) {
                widest = size;
            }
            if (size.width >= targetPictureWidth && (smallestWide == null || size.width < smallestWide.width)) {
                smallestWide = size;
            }
        }
        return smallestWide != null ? smallestWide : widest;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            handler.removeCallbacksAndMessages(null);
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
            if (!focusOnce) {
                startFocus();
            }
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            handler.removeCallbacksAndMessages(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The size of the pictures that takePicture delivers, null while closed.
     */
    public synchronized Camera.Size getPictureSize() {
        return camera == null ? null : camera.getParameters().getPictureSize();
    }

    /**
     * Torch on or off, where the camera has a flash.
     */
    public synchronized void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        } else {
            Logger.w(TAG, "flash mode not supported: " + mode);
        }
    }

    /**
     * Takes a picture of the running preview; the preview stops with it. The picture's rotation
     * follows the last device orientation given.
     */
    public synchronized void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                         Camera.PictureCallback jpeg) {
        if (camera == null || !previewing) {
            Logger.w(TAG, "takePicture without preview");
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setRotation((sensorOrientation + orientation) % 360);
        camera.setParameters(parameters);
        handler.removeCallbacksAndMessages(null);
        previewing = false;
        camera.takePicture(shutter, raw, jpeg);
    }

    /**
     * Runs auto focus once; when focusing repeatedly, again every two seconds while the preview
     * runs.
     */
    public synchronized void startFocus() {
        if (camera == null || !previewing) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        try {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (!focusOnce) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startFocus();
                            }
                        }, FOCUS_INTERVAL_MS);
                    }
                }
            });
        } catch (RuntimeException e) {
            Logger.w(TAG, "autoFocus: " + e);
        }
    }

    public synchronized void setFocusOnce(boolean focusOnce) {
        this.focusOnce = focusOnce;
    }

    /**
     * The device orientation, 0/90/180/270.
     */
    public synchronized void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Hands the next preview frame to the callback; null stops frames.
     */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setOneShotPreviewCallback(callback);
        }
    }
}
