package com.taobao.downloader.inner;

import java.io.IOException;

/**
 * 网络连接器，需有无参构造函数（由 LoaderEngine 反射创建）
 */
public interface INetConnection {

    void openConnection(String method, String url, int connectTimeout, int readTimeout,
                        boolean instanceFollowRedirects) throws IOException;

    int read(byte[] buffer) throws IOException;

    void addRequestProperty(String field, String newValue);

    int getResponseCode() throws IOException;

    String getHeaderField(String name);

    void setBody(String requestContentType, byte[] httpBody) throws IOException;

    void connect() throws IOException;

    void disconnect();
}
