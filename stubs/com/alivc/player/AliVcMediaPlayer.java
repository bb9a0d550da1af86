// Stand-in for the live video player SDK, which no registry serves. The player is a device and a renderer:
// this one decodes and shows nothing, but goes through the player's states as the app drives it and tells
// its listeners: prepareAndPlay of a stream address reports prepared, of no address an error.
package com.alivc.player;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceView;

public class AliVcMediaPlayer implements MediaPlayer {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;
    /** The error that prepareAndPlay reports for an empty address. */
    public static final int ERROR_NO_SOURCE = 1;

    private static String businessId;
    private static AccessKeyCallback accessKeyCallback;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayerPreparedListener preparedListener;
    private MediaPlayerErrorListener errorListener;
    private MediaPlayerCompletedListener completedListener;
    private VideoScalingMode scalingMode = VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    private Surface surface;
    private String url;
    private int state = STATE_IDLE;
    private boolean destroyed;

    public AliVcMediaPlayer(Context context, SurfaceView view) {
    }

    public static void init(Application application, String business, AccessKeyCallback callback) {
        businessId = business;
        accessKeyCallback = callback;
    }

    public void setVideoScalingMode(VideoScalingMode mode) {
        scalingMode = mode;
    }

    public void setPreparedListener(MediaPlayerPreparedListener listener) {
        preparedListener = listener;
    }

    public void setErrorListener(MediaPlayerErrorListener listener) {
        errorListener = listener;
    }

    public void setCompletedListener(MediaPlayerCompletedListener listener) {
        completedListener = listener;
    }

    public void setDefaultDecoder(int decoder) {
    }

    public void enableNativeLog() {
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
    }

    public void setSurfaceChanged() {
    }

    public void releaseVideoSurface() {
        surface = null;
    }

    public void prepareAndPlay(final String url) {
        this.url = url;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (url == null || url.length() == 0) {
                    state = STATE_STOPPED;
                    if (errorListener != null) {
                        errorListener.onError(ERROR_NO_SOURCE, 0);
                    }
                } else {
                    state = STATE_PLAYING;
                    if (preparedListener != null) {
                        preparedListener.onPrepared();
                    }
                }
            }
        });
    }

    public void play() {
        if (state == STATE_PAUSED) {
            state = STATE_PLAYING;
        }
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            state = STATE_PAUSED;
        }
    }

    /** The stream has ended: playing stops and the completion listener hears it. */
    public void complete() {
        if (state == STATE_PLAYING || state == STATE_PAUSED) {
            state = STATE_STOPPED;
            if (completedListener != null) {
                completedListener.onCompleted();
            }
        }
    }

    public void stop() {
        state = STATE_STOPPED;
    }

    public void destroy() {
        stop();
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    public int getPlayerState() {
        return state;
    }

    public String getUrl() {
        return url;
    }
}
