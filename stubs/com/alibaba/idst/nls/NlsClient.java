// Stand-in for the speech recognition SDK, which no registry serves. The microphone is a device and the
// recogniser a remote service: this client records nothing and calls no server; what was said is the text
// that a test or a run gives through setSpokenText. stop() ends the
// recording and reports the text as recognised (status 0, asr_out {"result": text}), or, with nothing
// said, status STATUS_NO_SPEECH and no output; cancel() ends it without a result. Callbacks run on the
// main thread.
package com.alibaba.idst.nls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.idst.nls.internal.protocol.NlsRequest;

import com.alibaba.fastjson.JSONObject;

public class NlsClient {
    public static final int STATUS_OK = 0;
    public static final int STATUS_NO_SPEECH = 1;

    private static volatile String spokenText;
    private static boolean log;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final NlsListener listener;
    private final StageListener stageListener;
    private final NlsRequest request;
    private boolean recording;
    private String host;
    private int maxRecordTime;
    private int minRecordTime;
    private int minVoiceValueInterval;
    private boolean recordAutoStop;
    private int maxStallTime;

    private NlsClient(NlsListener listener, StageListener stageListener, NlsRequest request) {
        this.listener = listener;
        this.stageListener = stageListener;
        this.request = request;
    }

    public static NlsClient newInstance(Context context, NlsListener listener, StageListener stageListener,
            NlsRequest request) {
        return new NlsClient(listener, stageListener, request);
    }

    public static void openLog(boolean open) {
        log = open;
    }

    public static void configure(Context context) {
    }

    /** What the speaker says from now on (null: silence). */
    public static void setSpokenText(String text) {
        spokenText = text;
    }

    public void setMaxRecordTime(int ms) {
        maxRecordTime = ms;
    }

    public void setMinRecordTime(int ms) {
        minRecordTime = ms;
    }

    public void setMinVoiceValueInterval(int ms) {
        minVoiceValueInterval = ms;
    }

    public void setRecordAutoStop(boolean autoStop) {
        recordAutoStop = autoStop;
    }

    public void setMaxStallTime(int ms) {
        maxStallTime = ms;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /** True: the service can be used (this one always can). */
    public boolean checkService() {
        return true;
    }

    public boolean start() {
        if (recording) {
            return false;
        }
        recording = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stageListener != null) {
                    stageListener.onStartRecognizing(NlsClient.this);
                }
            }
        });
        return true;
    }

    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        final String text = spokenText;
        handler.post(new Runnable() {
            @Override
            public void run() {
                NlsListener.RecognizedResult result = new NlsListener.RecognizedResult();
                int status = STATUS_NO_SPEECH;
                if (text != null && text.length() > 0) {
                    JSONObject out = new JSONObject();
                    out.put("result", text);
                    result.asr_out = out.toJSONString();
                    status = STATUS_OK;
                }
                if (listener != null) {
                    listener.onRecognizingResult(status, result);
                }
                if (stageListener != null) {
                    stageListener.onStopRecognizing(NlsClient.this);
                }
            }
        });
    }

    public void cancel() {
        if (!recording) {
            return;
        }
        recording = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stageListener != null) {
                    stageListener.onStopRecognizing(NlsClient.this);
                }
            }
        });
    }

    public boolean isRecording() {
        return recording;
    }
}
