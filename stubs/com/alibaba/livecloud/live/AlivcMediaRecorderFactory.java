// Stand-in for the live push SDK, which no registry serves. The camera and the push are a device and a
// network stream: this recorder captures and sends nothing, but goes through their states and tells the
// listeners on the main thread: prepare attaches the camera and the session, startRecord connects
// (statuses 1 and 2), stopRecord closes (4), reset detaches the session and release the camera.
package com.alibaba.livecloud.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;

public final class AlivcMediaRecorderFactory {
    private AlivcMediaRecorderFactory() {
    }

    public static AlivcMediaRecorder createMediaRecorder() {
        return new Recorder();
    }

    private static final class Recorder implements AlivcMediaRecorder {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private OnRecordStatusListener recordListener;
        private OnNetworkStatusListener networkListener;
        private final Map<String, Object> configure = new HashMap<String, Object>();
        private boolean deviceAttached;
        private boolean sessionAttached;
        private String pushUrl;
        private int flags;
        private int facing;
        private int previewWidth;
        private int previewHeight;

        @Override
        public void init(Context context) {
        }

        @Override
        public void setOnRecordStatusListener(OnRecordStatusListener listener) {
            recordListener = listener;
        }

        @Override
        public void setOnNetworkStatusListener(OnNetworkStatusListener listener) {
            networkListener = listener;
        }

        @Override
        public void prepare(Map<String, Object> config, SurfaceView surface) {
            configure.clear();
            if (config != null) {
                configure.putAll(config);
                Object f = config.get("camera-facing");
                facing = f instanceof Integer ? (Integer) f : 0;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!deviceAttached) {
                        deviceAttached = true;
                        if (recordListener != null) {
                            recordListener.onDeviceAttach();
                        }
                    }
                    if (!sessionAttached) {
                        sessionAttached = true;
                        if (recordListener != null) {
                            recordListener.onSessionAttach();
                        }
                    }
                }
            });
        }

        @Override
        public void setPreviewSize(int width, int height) {
            previewWidth = width;
            previewHeight = height;
        }

        @Override
        public void startRecord(String url) {
            if (pushUrl != null) {
                return;
            }
            pushUrl = url;
            status(1);
            status(2);
        }

        @Override
        public void stopRecord() {
            if (pushUrl != null) {
                pushUrl = null;
                status(4);
            }
        }

        @Override
        public void reset() {
            stopRecord();
            if (sessionAttached) {
                sessionAttached = false;
                if (recordListener != null) {
                    recordListener.onSessionDetach();
                }
            }
        }

        @Override
        public void release() {
            reset();
            handler.removeCallbacksAndMessages(null);
            if (deviceAttached) {
                deviceAttached = false;
                if (recordListener != null) {
                    recordListener.onDeviceDetach();
                }
            }
        }

        @Override
        public void addFlag(int flag) {
            flags |= flag;
        }

        @Override
        public void switchCamera() {
            facing = facing == 0 ? 1 : 0;
        }

        @Override
        public void focusing(float x, float y) {
        }

        private void status(final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (networkListener != null) {
                        networkListener.onConnectionStatusChange(status);
                    }
                }
            });
        }
    }
}
