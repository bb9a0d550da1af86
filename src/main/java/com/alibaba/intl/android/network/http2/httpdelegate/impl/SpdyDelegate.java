/*
 * Sends requests through the SpdyChannel singleton, setting the method first for get and post.
 * Success tracking works out response size and throughput from the result text and timings, then
 * sends them to the builder's listeners together with the shared downgrade state.
 * newDowngradeDelegate asks the downgrade mechanism for its default builder and creates a fallback
 * delegate for the same request. That fallback is marked as a downgrade when it is a
 * DefaultHttpDelegate.
 */
package com.alibaba.intl.android.network.http2.httpdelegate.impl;

import com.alibaba.intl.android.network.channel.SpdyChannel;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.http2.httpdelegate.AliHttpDelegate;
import com.alibaba.intl.android.network.http2.mechanism.Http2MechanismCenter;
import com.alibaba.intl.android.network.http2.mechanism.downgrade.DowngradeMechanism;
import com.alibaba.intl.android.network.http2.track.request.OnRequestTrackInfoListener;
import com.alibaba.intl.android.network.http2.track.request.RequestTrackInfo;
import com.alibaba.intl.android.network.util.LogUtil;
import com.alibaba.intl.android.network.util.NetworkCollectionUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 请求  SPDY Http2/2.0u.
 *
 * @deprecated 可以直接使用 AbsRequestChannel
 */
@Deprecated
public class SpdyDelegate extends AliHttpDelegate {

    private static final String TAG             = SpdyDelegate.class.getSimpleName();
    private static final String TRACK_TAG_GET       = "spdyget";
    private static final String TRACK_TAG_POST      = "spdypost";

    public SpdyDelegate(Request request) {
        super(request);
    }

    @Override
    public Response getStream() throws Exception {
        Request request = getRequest();
        LogUtil.v(TAG, "get:" + request);
        // The method is not set here, so the channel receives whatever method the request already
        // has.
        return SpdyChannel.getInstance().requestStream(request);
    }

    @Override
    public Response get() throws Exception {
        Request request = getRequest();
        request.setMethod("Get");
        LogUtil.v(TAG, "get:" + request);
        return SpdyChannel.getInstance().request(request);
    }

    @Override
    public Response post() throws Exception {
        Request request = getRequest();
        request.setMethod("Post");
        LogUtil.v(TAG, "post:" + request);
        return SpdyChannel.getInstance().request(request);
    }

    /**
     * Copies the whole stream into outStream in chunks of up to 1024 bytes. A null stream writes
     * nothing.
     */
    private static void writeToOutStreamFromInputStream(InputStream in, ByteArrayOutputStream outStream)
            throws IOException {
        if (in != null) {
            byte[] data = new byte[1024];
            int count;
            // read returns -1 at end of stream. The input stream is not closed here, so the caller
            // keeps ownership of it.
            while ((count = in.read(data, 0, 1024)) != -1) {
                outStream.write(data, 0, count);
            }
        }
    }

    private void prepare() {
    }

    /**
     * Success counterpart of onFailLocalExceptionTrack: the same early exits when there is no
     * builder or no listeners, but with measured timings, sizes and the given request id.
     */
    private void onSuccessTrackForNetworkProfile(String reqId, long spdyconntime,
                                                 long spdytranstime, int reqSize, String result, String abtag) {
        if (builder == null) {
            return;
        }
        List<OnRequestTrackInfoListener> onRequestTrackInfoListenerList = builder.getOnRequestTrackInfoListenerList();
        if (NetworkCollectionUtil.isEmpty(onRequestTrackInfoListenerList)) {
            return;
        }

        int size = 0;
        double speed = 0;
        // An empty result or a zero transfer time leaves size and speed at 0, which also avoids
        // dividing by zero. A null result throws NullPointerException here.
        if (result.length() > 0 && (spdytranstime > 0)) {
            // The size is in bytes in the platform default charset, not in characters.
            size = result.getBytes().length;
            speed = (double) size / spdytranstime;
            // Bytes per millisecond times 1000 gives bytes per second, truncated and then stored
            // as a double. Example: 4096 bytes in 2000 ms gives 2.048, then 2048, reported as
            // "2048.0".
            speed = (int) (1000.0 * speed);
        }

        boolean isDowngrade = Http2MechanismCenter.get().getDowngradeMechanism().isDowngrade(builder);

        RequestTrackInfo trackInfo = obtainTrackInfo();
        trackInfo.setSpdyconntime(String.valueOf(spdyconntime))
                .setSpdytranstime(String.valueOf(spdytranstime))
                .setHttptime("0")
                .setDowngrade(isDowngrade)
                .setSpeed(String.valueOf(speed))
                .setReqsize(String.valueOf(reqSize))
                .setRespsize(String.valueOf(size))
                .setDnstime("0")
                .setAb(abtag)
                .setRid(String.valueOf(reqId))
                .setErrCode("0")
                .setIp("null")
                .setSuccess(true)
                .setRequest(getRequest())
                .setThrowable(null);
        for (OnRequestTrackInfoListener listener : onRequestTrackInfoListenerList) {
            listener.onTrack(trackInfo);
        }
    }

    @Override
    protected AliHttpDelegate newDowngradeDelegate(Request request) {
        AliHttpDelegate aliHttpDelegate = null;
        if (request != null) {
            Http2MechanismCenter http2MechanismCenter = Http2MechanismCenter.get();
            if (http2MechanismCenter != null) {
                DowngradeMechanism downgradeMechanism = http2MechanismCenter.getDowngradeMechanism();
                if (downgradeMechanism != null) {
                    AliHttpDelegate.Builder builder = downgradeMechanism.getDefaultDelegateBuilder();
                    if (builder != null && builder.isSupport(request)) {
                        aliHttpDelegate = builder.newInstance(request);
                        // The fallback receives the downgrade builder, so its tracking uses that
                        // builder's listeners, not this delegate's.
                        aliHttpDelegate.setBuilder(builder);
                        // Only a DefaultHttpDelegate can carry the downgrade flag. A fallback of
                        // any other type is returned unmarked.
                        if (aliHttpDelegate instanceof DefaultHttpDelegate) {
                            ((DefaultHttpDelegate) aliHttpDelegate).setIsDowngrade(true);
                        }
                    }
                }
            }
        }
        return aliHttpDelegate;
    }

}
