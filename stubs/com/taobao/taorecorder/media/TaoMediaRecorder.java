// Stand-in for the short-video recorder SDK, which no registry serves. Recording is a device: this one
// keeps the settings that the app gives in any order and hands them to Android's MediaRecorder in the
// order it needs on prepare(); the output file goes into the app's movie folder under the given name.
package com.taobao.taorecorder.media;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class TaoMediaRecorder {
    private final Context context;
    private Camera camera;
    private int videoSource = -1;
    private int audioSource = -1;
    private int outputFormat = -1;
    private int audioEncoder = -1;
    private int videoEncoder = -1;
    private int videoWidth;
    private int videoHeight;
    private int quality;
    private int orientationHint;
    private int maxDuration;
    private long maxFileSize;
    private MediaRecorder.OnInfoListener infoListener;
    private String outputFile;
    private MediaRecorder recorder;
    private boolean recording;

    public TaoMediaRecorder(Context context) {
        this.context = context;
    }

    public void setVideoSource(int source) {
        videoSource = source;
    }

    public void setAudioSource(int source) {
        audioSource = source;
    }

    public void setOutputFormat(int format) {
        outputFormat = format;
    }

    public void setAudioEncoder(int encoder) {
        audioEncoder = encoder;
    }

    public void setVideoEncoder(int encoder) {
        videoEncoder = encoder;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    /** A CamcorderProfile quality, kept with the other settings. */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    /** The camera to record from; it is unlocked for the recorder. */
    public void prepareCamera(Camera camera) {
        this.camera = camera;
    }

    /** 0 is the back camera, 1 the front one; the picture is turned as the portrait screen shows it. */
    public void setOrientationHintByCameraPostion(int cameraPosition) {
        orientationHint = cameraPosition == 1 ? 270 : 90;
    }

    /** The longest take in milliseconds (0: no limit). */
    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    /** The largest take in bytes (0: no limit). */
    public void setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    /** Told when a take reaches one of the limits. */
    public void setOnInfoListener(MediaRecorder.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOutputFile(String name) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        outputFile = new File(dir, name).getAbsolutePath();
    }

    public String getOutputFile() {
        return outputFile;
    }

    public void prepare() throws IOException {
        release();
        MediaRecorder r = new MediaRecorder();
        if (camera != null) {
            camera.unlock();
            r.setCamera(camera);
        }
        if (audioSource >= 0) {
            r.setAudioSource(audioSource);
        }
        if (videoSource >= 0) {
            r.setVideoSource(videoSource);
        }
        if (outputFormat >= 0) {
            r.setOutputFormat(outputFormat);
        }
        if (audioEncoder >= 0) {
            r.setAudioEncoder(audioEncoder);
        }
        if (videoEncoder >= 0) {
            r.setVideoEncoder(videoEncoder);
        }
        if (videoWidth > 0 && videoHeight > 0) {
            r.setVideoSize(videoWidth, videoHeight);
        }
        r.setOrientationHint(orientationHint);
        r.setOutputFile(outputFile);
        if (maxDuration > 0) {
            r.setMaxDuration(maxDuration);
        }
        if (maxFileSize > 0) {
            r.setMaxFileSize(maxFileSize);
        }
        r.setOnInfoListener(infoListener);
        r.prepare();
        recorder = r;
    }

    public boolean canStartRecord() {
        return recorder != null && !recording;
    }

    public void start() {
        if (!canStartRecord()) {
            throw new IllegalStateException("not prepared");
        }
        recorder.start();
        recording = true;
    }

    public void stop() {
        if (!recording) {
            throw new IllegalStateException("not recording");
        }
        recording = false;
        try {
            recorder.stop();
        } finally {
            release();
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            try {
                camera.lock();
            } catch (RuntimeException e) {
                // the camera was released meanwhile
            }
        }
    }
}
