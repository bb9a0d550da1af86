/*
 * Downloads an image as a stream through the HTTP channel obtained from ChannelPool, exposing the
 * status, stream, length and headers through the IImageDownLoadWorker methods. connect must run
 * first, because it stores the Response that getResponseCode, getInputStream and getContentLength
 * read directly. disconnect closes the stream and clears the response. The worker reports a null
 * host and an empty head map, and it answers true for keep-alive whatever the setter receives.
 */
package com.alibaba.intl.android.picture.connection.pre;

import android.nirvana.core.cache.utils.IOUtils;

import com.alibaba.intl.android.network.channel.AbsRequestChannel;
import com.alibaba.intl.android.network.channel.ChannelPool;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.pnf.dex2jar5;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过网络通道以流的方式下载图片
 */
public class DowngradeImageDownloadWorker extends IImageDownLoadWorker {
    private Response mResponse;

    public final static String TAG = "DowngradeImageDownloadWorker";

    public DowngradeImageDownloadWorker(String imageUrl) throws MalformedURLException {
        super(imageUrl);
    }

    @Override
    public void connect() throws IOException {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        Request requestClient = new Request(this.url, "Get");
        AbsRequestChannel channel = ChannelPool.getInstance().getHttpChannel();
        try {
            // IOExceptions pass through unchanged; any other exception is wrapped, so callers only
            // have to handle IOException.
            mResponse = channel.requestStream(requestClient);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    public Map<String, String> getHeadMap() {
        // A fresh empty map is returned on each call, without the diagnostic keys the
        // HttpURLConnection worker adds.
        Map<String, String> headMap = new HashMap<>();
        return headMap;
    }

    @Override
    public void disconnect() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Works before connect or on a repeated call, because a null response or a null stream is
        // skipped.
        InputStream inputStream = null == mResponse ? null : mResponse.getStream();
        if (null != inputStream) {
            IOUtils.closeStream(inputStream);
        }
        // With the response cleared, the getters need a new connect before they can be used again.
        mResponse = null;
    }


    @Override
    public String getHeaderField(String key) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Only the first value of a header is returned, so values [a, b] give a; a missing
        // response, a missing header or an empty list gives null.
        Map<String, List<String>> headers = null == mResponse ? null : mResponse.getHeaders();
        List<String> values = null == headers ? null : headers.get(key);
        return (null == values || values.isEmpty()) ? null : values.get(0);
    }

    @Override
    public int getResponseCode() throws IOException {
        return mResponse.getStatusCode();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return mResponse.getStream();
    }

    @Override
    public int getContentLength() {
        return mResponse.getContenteLength();
    }

    @Override
    public String getHost() {
        return null;
    }

    /**
     * 是否支持 长连接
     */
    @Override
    public void setIsKeepActive(boolean isKeepActive) {
        // 默认支持 keepActive
    }

    /**
     * 是否支持 长连接
     */
    @Override
    public boolean isKeepActive() {
        // 默认支持 keepActive
        return true;
    }
}
