/*
 * Implements INetConnection on top of HttpURLConnection. openConnection must run first: it creates
 * the connection and applies the method, timeouts and redirect setting, and every other method
 * except disconnect uses that connection without a null check. Headers and an optional body come
 * next. Then connect, getResponseCode and getHeaderField read the reply, and read pulls the body
 * through a buffered stream created on first use. disconnect closes that stream and the
 * connection.
 */
package com.taobao.downloader.impl;

import android.text.TextUtils;

import com.taobao.downloader.engine.LoaderEngine;
import com.taobao.downloader.inner.INetConnection;
import com.taobao.downloader.util.LoaderUtil;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Description: INetConnection的实现，基于HttpURLConnection
 */
public class DefaultHurlNetConnection implements INetConnection {

    /**
     * Set only by openConnection; stays null until then.
     */
    private HttpURLConnection mHttpURLConnection;
    /**
     * Created by the first read call, reused by later reads and closed in disconnect.
     */
    private InputStream mInputStream;

    public DefaultHurlNetConnection() {
    }

    @Override
    public void openConnection(String method, String url, int connectTimeout,
                               int readTimeout, boolean instanceFollowRedirects) throws IOException {
        URL urlLink;
        urlLink = new URL(url);
        mHttpURLConnection = (HttpURLConnection) urlLink.openConnection();
        mHttpURLConnection.setRequestMethod(method);
        mHttpURLConnection.setUseCaches(false);  // Do not use caches.
        mHttpURLConnection.setDoInput(true); // Allow Inputs
        mHttpURLConnection.setConnectTimeout(connectTimeout);
        mHttpURLConnection.setReadTimeout(readTimeout);
        mHttpURLConnection.setInstanceFollowRedirects(instanceFollowRedirects);
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        if (mInputStream == null) {
            // HttpURLConnection sends the request here if that has not happened yet, and throws
            // for error status codes.
            InputStream validityInputStream = mHttpURLConnection.getInputStream();

            // getInputStream()也可能返回null
            if (validityInputStream == null) {
                throw new IOException("getInputStream is null");
            } else {
                mInputStream = new BufferedInputStream(validityInputStream, LoaderEngine.DEFAULT_BUFFER_SIZE);
            }
        }

        // Returns the number of bytes read, or -1 at end of stream, as InputStream.read does.
        return mInputStream.read(buffer);
    }

    @Override
    public void addRequestProperty(String field, String newValue) {
        mHttpURLConnection.addRequestProperty(field,newValue);
    }

    @Override
    public int getResponseCode() throws IOException {
        return mHttpURLConnection.getResponseCode();
    }

    @Override
    public String getHeaderField(String name) {
        return mHttpURLConnection.getHeaderField(name);
    }

    @Override
    public void setBody(String requestContentType, byte[] httpBody) throws IOException {
        if (!TextUtils.isEmpty(requestContentType)) {
            // A null or empty content type adds no header.
            mHttpURLConnection.addRequestProperty("Content-Type", requestContentType);
        }

        // A null or empty body leaves doOutput off, so no output stream is opened.
        if (httpBody != null && httpBody.length > 0) {
            mHttpURLConnection.setDoOutput(true);// 使用 URL 连接进行输出
            // Opening the output stream connects the request, so headers must be added before
            // setBody is called.
            DataOutputStream out = new DataOutputStream(mHttpURLConnection.getOutputStream()); // 输出到URL

            out.write(httpBody);
            out.flush();

            LoaderUtil.close(out);
        }
    }

    @Override
    public void connect() throws IOException {
        mHttpURLConnection.connect();
    }

    @Override
    public void disconnect() {
        // Close failures are ignored so that the connection below is still disconnected.
        if(mInputStream != null){
            try {
                mInputStream.close();
            }catch (Throwable e){
            }
        }

        // The null check lets disconnect run even when openConnection never ran or failed before
        // assigning the connection.
        if (mHttpURLConnection != null) {
            mHttpURLConnection.disconnect();
        }
    }
}
