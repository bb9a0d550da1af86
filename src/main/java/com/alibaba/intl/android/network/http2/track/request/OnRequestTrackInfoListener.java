package com.alibaba.intl.android.network.http2.track.request;

public interface OnRequestTrackInfoListener {

    void onTrack(RequestTrackInfo trackInfo);
}
