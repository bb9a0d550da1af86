/*
 * Wraps an OkHttpClient that has this engine installed as an application interceptor, and hands
 * out one OkHttpCall per NetworkRequest. In intercept, the optional RequestInterceptor rewrites
 * each outgoing request and may ask for a resend after reading the start of a 2xx body.
 * resetSSLSocketFactory swaps the client under the object's lock, and newCall reads it under the
 * same lock.
 */
package com.obravex.alilang.login.network.api.okhttp;

import com.obravex.alilang.login.network.api.NetworkCall;
import com.obravex.alilang.login.network.api.NetworkEngine;
import com.obravex.alilang.login.network.api.NetworkRequest;
import com.obravex.alilang.login.network.api.RequestInterceptor;

import java.io.IOException;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpEngine implements NetworkEngine, Call.Factory, Interceptor{
    /**
     * Not final because resetSSLSocketFactory replaces it; OkHttpCall instances built earlier keep
     * the client they were given.
     */
    private OkHttpClient client;

    private final RequestInterceptor<Request, String> requestInterceptor;

    public OkHttpEngine(OkHttpClient.Builder client, RequestInterceptor<Request, String> requestInterceptor) {
        // Registered before build, so the built client, and clients later derived through
        // newBuilder, run this interceptor.
        client.addInterceptor(this);
        this.client = client.build();
        this.requestInterceptor = requestInterceptor;
    }

    @Override
    public NetworkCall buildCall(NetworkRequest request) {
        return new OkHttpCall(request, client);
    }

    @Override
    public void prepareRequest(NetworkRequest request) {
        // do nothing
    }

    @Override
    public void resetSSLSocketFactory(SSLSocketFactory socketFactory, X509TrustManager trustManager) {
        synchronized (this) {
            client = client.newBuilder()
                    .sslSocketFactory(socketFactory, trustManager)
                    .build();
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response;
        int retry = 0;
        while (true) {
            // Each attempt restarts from the chain's request, so rewrites from an earlier attempt
            // are not applied twice.
            Request request = chain.request();
            if (requestInterceptor != null) {
                request = requestInterceptor.process(request);
            }
            response = chain.proceed(request);
            if (response.isSuccessful() && requestInterceptor != null) {
                // peekBody copies at most 2048 bytes without consuming the body, so the returned
                // response still holds it all; longer bodies reach needRetry truncated.
                String body = response.peekBody(2048L).string();
                //根据响应内容判断是否需要重做
                if (requestInterceptor.needRetry(body, retry)) {
                    // The response is closed before resending to release its connection; non-2xx
                    // responses are never resent.
                    response.close();
                    retry++;
                    continue;
                }
            }
            break;
        }
        return response;
    }

    @Override
    public Call newCall(Request request) {
        OkHttpClient currentClient;
        synchronized (this) {
            currentClient = this.client;
        }
        // The snapshot is taken under the lock, and the call is built outside it.
        return currentClient.newCall(request);
    }
}
