package com.obravex.alilang.login.network.api.httpurl;

import android.net.Uri;

import com.obravex.alilang.login.network.api.NetworkCall;
import com.obravex.alilang.login.network.api.NetworkEngine;
import com.obravex.alilang.login.network.api.NetworkRequest;
import com.obravex.alilang.login.network.api.NetworkResponse;
import com.obravex.alilang.login.network.api.RequestInterceptor;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 基于HttpURLConnection的网络引擎, 没有OkHttp时使用.
 * GET的参数放在url上, POST的参数以表单(application/x-www-form-urlencoded)发送.
 */
public class HttpUrlEngine implements NetworkEngine {
    private static final int TIMEOUT_MILLIS = 15000;

    private final Executor executor;
    private final RequestInterceptor<NetworkRequest, NetworkResponse> interceptor;
    private final HostnameVerifier hostnameVerifier;
    private volatile SSLSocketFactory sslSocketFactory;

    private final ConnectionFactory connectionFactory = new ConnectionFactory() {
        @Override
        public HttpURLConnection createConnection(NetworkRequest request) throws IOException {
            return openConnection(request);
        }
    };

    private HttpUrlEngine(Builder builder) {
        executor = builder.executor;
        interceptor = builder.interceptor;
        hostnameVerifier = builder.hostnameVerifier;
        sslSocketFactory = builder.sslSocketFactory;
    }

    @Override
    public NetworkCall buildCall(NetworkRequest request) {
        return new HttpUrlCall(request, executor, connectionFactory, interceptor);
    }

    @Override
    public void prepareRequest(NetworkRequest request) {
        // do nothing
    }

    @Override
    public void resetSSLSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
        this.sslSocketFactory = sslSocketFactory;
    }

    private HttpURLConnection openConnection(NetworkRequest request) throws IOException {
        boolean isPost = NetworkRequest.Method.POST.equals(request.getMethod());
        String url = request.getUrl();
        if (!isPost) {
            Uri.Builder urlBuilder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> param : request.getParams().entrySet()) {
                urlBuilder.appendQueryParameter(param.getKey(), param.getValue());
            }
            url = urlBuilder.build().toString();
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection https = (HttpsURLConnection) connection;
            if (sslSocketFactory != null) {
                https.setSSLSocketFactory(sslSocketFactory);
            }
            if (hostnameVerifier != null) {
                https.setHostnameVerifier(hostnameVerifier);
            }
        }
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        connection.setUseCaches(false);
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            if (header.getKey() != null && header.getValue() != null) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }

        if (isPost) {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : request.getParams().entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            byte[] body = form.toString().getBytes("UTF-8");
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
        } else {
            connection.setRequestMethod("GET");
        }
        return connection;
    }

    /**
     * 为每次请求创建连接
     */
    interface ConnectionFactory {
        HttpURLConnection createConnection(NetworkRequest request) throws IOException;
    }

    public static class Builder {
        private Executor executor;
        private HostnameVerifier hostnameVerifier;
        private SSLSocketFactory sslSocketFactory;
        private RequestInterceptor<NetworkRequest, NetworkResponse> interceptor;

        public Builder executor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public Builder hostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory) {
            this.sslSocketFactory = sslSocketFactory;
            return this;
        }

        public Builder interceptor(RequestInterceptor<NetworkRequest, NetworkResponse> interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public HttpUrlEngine build() {
            return new HttpUrlEngine(this);
        }
    }
}
