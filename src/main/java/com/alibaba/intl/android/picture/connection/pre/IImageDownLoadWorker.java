package com.alibaba.intl.android.picture.connection.pre;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Map;

/**
 * 下载一张图片的连接：connect 后读取状态码、头部与内容，最后 disconnect
 */
public abstract class IImageDownLoadWorker {

    protected final String url;

    public IImageDownLoadWorker(String imageUrl) throws MalformedURLException {
        if (imageUrl == null) {
            throw new MalformedURLException("url is null");
        }
        this.url = imageUrl;
    }

    public abstract void connect() throws IOException;

    public abstract void disconnect();

    public abstract int getResponseCode() throws IOException;

    public abstract String getHeaderField(String key);

    public abstract InputStream getInputStream() throws IOException;

    public abstract int getContentLength();

    /**
     * 诊断信息（如实际连接的地址），用于统计
     */
    public abstract Map<String, String> getHeadMap();

    public abstract String getHost();

    public abstract void setIsKeepActive(boolean isKeepActive);

    public abstract boolean isKeepActive();
}
