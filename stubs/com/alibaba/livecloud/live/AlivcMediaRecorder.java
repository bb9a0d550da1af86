// Stand-in for the live push SDK, which no registry serves: the camera recorder that pushes a live stream.
package com.alibaba.livecloud.live;

import android.content.Context;
import android.view.SurfaceView;

import java.util.Map;

public interface AlivcMediaRecorder {
    void init(Context context);

    void setOnRecordStatusListener(OnRecordStatusListener listener);

    void setOnNetworkStatusListener(OnNetworkStatusListener listener);

    void prepare(Map<String, Object> configure, SurfaceView surface);

    void setPreviewSize(int width, int height);

    void startRecord(String pushUrl);

    void stopRecord();

    void reset();

    void release();

    void addFlag(int flag);

    void switchCamera();

    void focusing(float x, float y);
}
