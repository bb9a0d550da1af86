// Stand-in for the Weex SDK, which no registry serves: the HTTP adapter, which
// sends each request with OkHttp on a background thread (with the engine's User-Agent, see
// WXHttpUtil) and reports to the listener there.
package com.taobao.weex.adapter;

import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.taobao.weex.http.WXHttpUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;

public class DefaultWXHttpAdapter implements IWXHttpAdapter {
    private static final OkHttpClient client = new OkHttpClient();

    @Override
    public void sendRequest(final WXRequest request, final OnHttpListener listener) {
        if (listener != null) {
            listener.onHttpStart();
        }
        Request httpRequest;
        try {
            httpRequest = build(request);
        } catch (RuntimeException e) {
            finish(listener, failure("-1", String.valueOf(e.getMessage())));
            return;
        }
        OkHttpClient timed = client.newBuilder()
                .callTimeout(request.timeoutMs > 0 ? request.timeoutMs : 0, TimeUnit.MILLISECONDS).build();
        timed.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(listener, failure("-1", String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (listener != null) {
                        listener.onHeadersReceived(response.code(), response.headers().toMultimap());
                    }
                    byte[] bytes = response.body() == null ? new byte[0] : response.body().bytes();
                    if (listener != null) {
                        listener.onHttpResponseProgress(bytes.length);
                    }
                    WXResponse wxResponse = new WXResponse();
                    wxResponse.statusCode = String.valueOf(response.code());
                    wxResponse.originalData = bytes;
                    if (!response.isSuccessful()) {
                        wxResponse.errorCode = wxResponse.statusCode;
                        wxResponse.errorMsg = response.message();
                    }
                    finish(listener, wxResponse);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static Request build(WXRequest request) {
        String method = request.method == null ? "GET" : request.method.toUpperCase();
        Request.Builder builder = new Request.Builder().url(request.url);
        String contentType = null;
        if (request.paramMap != null) {
            for (Map.Entry<String, String> header : request.paramMap.entrySet()) {
                if (header.getKey() == null || header.getValue() == null) {
                    continue;
                }
                if ("content-type".equalsIgnoreCase(header.getKey())) {
                    contentType = header.getValue();
                }
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (!hasHeader(request, "User-Agent")) {
            String ua = WXHttpUtil.assembleUserAgent();
            if (ua != null && ua.length() > 0) {
                builder.header("User-Agent", ua);
            }
        }
        RequestBody body = null;
        if (HttpMethod.requiresRequestBody(method) || (request.body != null && HttpMethod.permitsRequestBody(method))) {
            body = RequestBody.create(contentType == null ? null : MediaType.parse(contentType),
                    request.body == null ? "" : request.body);
        }
        return builder.method(method, body).build();
    }

    private static boolean hasHeader(WXRequest request, String name) {
        if (request.paramMap != null) {
            for (String key : request.paramMap.keySet()) {
                if (name.equalsIgnoreCase(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static WXResponse failure(String code, String message) {
        WXResponse response = new WXResponse();
        response.statusCode = code;
        response.errorCode = code;
        response.errorMsg = message;
        return response;
    }

    private static void finish(OnHttpListener listener, WXResponse response) {
        if (listener != null) {
            listener.onHttpFinish(response);
        }
    }
}
