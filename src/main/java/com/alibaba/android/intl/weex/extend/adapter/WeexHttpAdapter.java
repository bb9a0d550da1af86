package com.alibaba.android.intl.weex.extend.adapter;

import android.text.TextUtils;

import com.alibaba.android.intl.weex.WeexContext;
import com.alibaba.intl.android.network.http.ssl.SSLBuilder;
import com.alibaba.intl.android.network.util.UrlUtil;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.taobao.weex.http.WXHttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTP of the Weex pages (bundles, stream module): each request runs on a background thread, with
 * the Weex container's agent in its User-Agent and, for https, the SSL set-up of the SSL builder
 * when one is set. The listener is told on that thread.
 */
public class WeexHttpAdapter implements IWXHttpAdapter {
    private static final String SSL_BIZ_ID = "weex";
    private static volatile SSLBuilder sSSLBuilder;
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void setSSLBuilder(SSLBuilder sslBuilder) {
        sSSLBuilder = sslBuilder;
    }

    @Override
    public void sendRequest(final WXRequest request, final OnHttpListener listener) {
        if (listener != null) {
            listener.onHttpStart();
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                WXResponse response;
                try {
                    response = execute(request, listener);
                } catch (Exception e) {
                    response = new WXResponse();
                    response.statusCode = "-1";
                    response.errorCode = "-1";
                    response.errorMsg = String.valueOf(e.getMessage());
                }
                if (listener != null) {
                    listener.onHttpFinish(response);
                }
            }
        });
    }

    private WXResponse execute(WXRequest request, OnHttpListener listener) throws IOException {
        // a page or bundle at any host but this machine comes from the server of ocean.baseUrl
        HttpURLConnection connection = (HttpURLConnection) new URL(UrlUtil.toServerUrl(request.url)).openConnection();
        SSLBuilder sslBuilder = sSSLBuilder;
        if (sslBuilder != null && connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslBuilder.getSocketFactoryInstance(SSL_BIZ_ID));
            ((HttpsURLConnection) connection).setHostnameVerifier(sslBuilder.getHostnameVerifierInstance(SSL_BIZ_ID));
        }
        try {
            String method = TextUtils.isEmpty(request.method) ? "GET" : request.method.toUpperCase();
            connection.setRequestMethod(method);
            if (request.timeoutMs > 0) {
                connection.setConnectTimeout(request.timeoutMs);
                connection.setReadTimeout(request.timeoutMs);
            }
            boolean hasUserAgent = false;
            if (request.paramMap != null) {
                for (Map.Entry<String, String> header : request.paramMap.entrySet()) {
                    if (header.getKey() != null && header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                        hasUserAgent |= "User-Agent".equalsIgnoreCase(header.getKey());
                    }
                }
            }
            if (!hasUserAgent) {
                connection.setRequestProperty("User-Agent",
                        (WXHttpUtil.assembleUserAgent() + " " + WeexContext.getsInstance().getWeexAgent()).trim());
            }
            if (request.body != null && !"GET".equals(method) && !"HEAD".equals(method)) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(request.body.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }

            int statusCode = connection.getResponseCode();
            if (listener != null) {
                // header names are case-insensitive: "Content-type" is found as "Content-Type"
                Map<String, List<String>> headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    // the status line comes with a null name
                    if (header.getKey() != null) {
                        headers.put(header.getKey(), header.getValue());
                    }
                }
                listener.onHeadersReceived(statusCode, headers);
            }
            InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        body.write(buffer, 0, len);
                        if (listener != null) {
                            listener.onHttpResponseProgress(body.size());
                        }
                    }
                } finally {
                    in.close();
                }
            }
            WXResponse response = new WXResponse();
            response.statusCode = String.valueOf(statusCode);
            response.originalData = body.toByteArray();
            if (statusCode < 200 || statusCode > 299) {
                response.errorCode = response.statusCode;
                response.errorMsg = connection.getResponseMessage();
            }
            return response;
        } finally {
            connection.disconnect();
        }
    }
}
