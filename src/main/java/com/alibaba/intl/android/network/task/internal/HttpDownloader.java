package com.alibaba.intl.android.network.task.internal;

import com.alibaba.intl.android.network.channel.ChannelPool;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.task.Resource;

import java.io.IOException;
import java.io.InputStream;

/**
 * 通过网络通道以流的方式读取一个地址的内容
 */
public class HttpDownloader implements Downloader<String> {

    @Override
    public Resource createResource(final String url) throws IOException {
        if (url == null) {
            throw new IOException("url is null");
        }
        final Response response;
        try {
            response = ChannelPool.getInstance().getStreamChannel().requestStream(new Request(url, Request.METHOD_GET));
        } catch (ServerStatusException e) {
            throw new IOException(e.getMessage(), e);
        }
        if (response == null || response.getStream() == null) {
            throw new IOException("no content from " + url);
        }
        return new Resource() {
            @Override
            public String getResourceName() {
                String path = url;
                int query = path.indexOf('?');
                if (query >= 0) {
                    path = path.substring(0, query);
                }
                return path.substring(path.lastIndexOf('/') + 1);
            }

            @Override
            public long getResourceLength() {
                return response.getContenteLength();
            }

            @Override
            public InputStream getResourceStream() {
                return response.getStream();
            }
        };
    }
}
