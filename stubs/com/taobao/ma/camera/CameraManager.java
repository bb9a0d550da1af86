// Stand-in for the code-scanning SDK, which no registry serves. The camera is a device: this manager opens
// the device camera when there is one, and hands in the frame that a test or a run gives through
// setFrame: the image, as a preview frame (NV21) of the image's size, goes to the preview callback on the
// main thread, once for each setFrame and each requestPreviewFrame while a frame is given.
package com.taobao.ma.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Bitmap givenFrame;
    private static CameraManager current;

    private Camera camera;
    private boolean previewing;
    private Camera.PreviewCallback callback;

    public CameraManager(Context context) {
    }

    /** The picture the camera sees from now on (null: none). */
    public static void setFrame(Bitmap frame) {
        CameraManager manager;
        synchronized (CameraManager.class) {
            givenFrame = frame;
            manager = current;
        }
        if (manager != null && frame != null) {
            manager.deliverGivenFrame();
        }
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            throw new IOException("camera can't be opened", e);
        }
        if (camera == null) {
            throw new IOException("no camera");
        }
        if (holder != null) {
            camera.setPreviewDisplay(holder);
        }
        synchronized (CameraManager.class) {
            current = this;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        synchronized (CameraManager.class) {
            if (current == this) {
                current = null;
            }
        }
    }

    /** Frames go to callback from now on (null: to nobody). */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        boolean given;
        synchronized (this) {
            this.callback = callback;
            if (camera == null) {
                return;
            }
            synchronized (CameraManager.class) {
                given = givenFrame != null;
            }
            if (!given) {
                camera.setPreviewCallback(callback);
            }
        }
        if (given && callback != null) {
            deliverGivenFrame();
        }
    }

    private void deliverGivenFrame() {
        final Bitmap frame;
        synchronized (CameraManager.class) {
            frame = givenFrame;
        }
        final int width = frame.getWidth() & ~1;
        final int height = frame.getHeight() & ~1;
        final byte[] nv21 = toNv21(frame, width, height);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Camera.PreviewCallback target;
                Camera device;
                synchronized (CameraManager.this) {
                    target = callback;
                    device = camera;
                    if (device != null) {
                        Camera.Parameters parameters = device.getParameters();
                        parameters.setPreviewSize(width, height);
                        parameters.setPreviewFormat(ImageFormat.NV21);
                        device.setParameters(parameters);
                    }
                }
                if (target != null && device != null) {
                    target.onPreviewFrame(nv21, device);
                }
            }
        });
    }

    private static byte[] toNv21(Bitmap bitmap, int width, int height) {
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            nv21[i] = (byte) ((66 * Color.red(c) + 129 * Color.green(c) + 25 * Color.blue(c) + 128 >> 8) + 16);
        }
        for (int i = width * height; i < nv21.length; i++) {
            nv21[i] = (byte) 128;
        }
        return nv21;
    }
}
