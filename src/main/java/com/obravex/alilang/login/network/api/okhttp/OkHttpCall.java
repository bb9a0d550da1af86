/*
 * Adapts a NetworkRequest to a single OkHttp call. createRawCall builds the okhttp3 Request:
 * filtered headers, then a multipart or form body for POST or query parameters for other methods,
 * plus Session and Encode marker headers, with the NetworkRequest attached as the tag. execute and
 * enqueue share the executed flag under the object's lock so the instance runs once, build the raw
 * call, then map every HTTP status to success and every IOException to NetworkError. cancel sets a
 * volatile flag and forwards to the raw call once it exists.
 */
package com.obravex.alilang.login.network.api.okhttp;

import android.net.Uri;
import android.text.TextUtils;

import com.obravex.alilang.login.network.api.Callback;
import com.obravex.alilang.login.network.api.NetworkCall;
import com.obravex.alilang.login.network.api.NetworkRequest;
import com.obravex.alilang.login.network.api.NetworkResponse;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

class OkHttpCall implements NetworkCall {
    private final OkHttpClient httpClient;
    private final NetworkRequest request;
    /**
     * Null until execute or enqueue builds it, so a cancel before then only sets the flag, which
     * both methods check after building.
     */
    private Call call;

    /**
     * Volatile so a cancel from another thread is seen by execute and enqueue.
     */
    private volatile boolean isCanceled = false;
    private volatile boolean executed = false;

    OkHttpCall(NetworkRequest request, OkHttpClient httpClient) {
        this.request = request;
        this.httpClient = httpClient;
    }

    @Override
    public void cancel() {
        isCanceled = true;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public NetworkResponse execute() {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already executed");
            }
            executed = true;
        }

        call = createRawCall();

        NetworkResponse response;
        // A call canceled before it started returns RequestCanceled without touching the network.
        if (isCanceled) {
            isCanceled = true;
            response = NetworkResponse.error("RequestCanceled", new IOException("Canceled by user"));
        } else {
            try {
                // Blocks the caller's thread; a cancel while in flight makes OkHttp throw an
                // IOException, which becomes NetworkError.
                okhttp3.Response okResponse = call.execute();
                response = parseResponse(okResponse);
            } catch (IOException e) {
                response = getNetworkError(e);
            }
        }
        return response;
    }

    private NetworkResponse getNetworkError(IOException e) {
        return NetworkResponse.error("NetworkError", e);
    }

    /**
     * Any status code counts as success here; only reading the body can fail.
     */
    private NetworkResponse parseResponse(okhttp3.Response rawResponse) throws IOException {
        NetworkResponse response;
        int code = rawResponse.code();

        if ((code == 204) || (code == 205)) {
            // 204 and 205 are reported with an empty string rather than by reading the body.
            response = NetworkResponse.success(code, "");
        } else {
            // string() reads the whole body into memory and closes it.
            response = NetworkResponse.success(code, rawResponse.body().string());
        }

        return response;
    }

    @Override
    public void enqueue(final Callback callback) {
        // A null callback returns without marking the call executed, so it can still be run later.
        if (callback == null) {
            return;
        }
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already executed");
            }
            executed = true;
        }
        call = createRawCall();
        // Canceling before enqueue makes OkHttp report the call through onFailure, so the callback
        // still receives a NetworkError.
        if (isCanceled) {
            call.cancel();
        }
        // Both callbacks run on OkHttp's dispatcher threads, not the caller's.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResponse(getNetworkError(e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) throws IOException {
                try {
                    NetworkResponse response = parseResponse(rawResponse);
                    callback.onResponse(response);
                } catch (IOException e) {
                    callback.onResponse(getNetworkError(e));
                }
            }
        });
    }

    @Override
    public NetworkCall clone() {
        // The clone shares the request and client but has cleared flags and no raw call.
        return new OkHttpCall(request, httpClient);
    }

    private okhttp3.Call createRawCall() {
        Request.Builder builder = new Request.Builder();

        // Headers with an empty name or a null value are skipped instead of passed to the builder.
        for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(name) && value != null) {
                builder.addHeader(name, value);
            }
        }

        if (NetworkRequest.Method.POST.equals(request.getMethod())) {
            // A POST with files becomes a multipart form; parameters with a null key or value are
            // dropped.
            if (request.hasFile()) {
                builder.url(request.getUrl());
                MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
                bodyBuilder.setType(MultipartBody.FORM);
                for (Map.Entry<String, String> paramEntry : request.getParams().entrySet()) {
                    if (paramEntry.getKey() != null && paramEntry.getValue() != null) {
                        bodyBuilder.addFormDataPart(paramEntry.getKey(), paramEntry.getValue());
                    }
                }

                for (Map.Entry<String, NetworkRequest.FileField> entry : request.getFiles().entrySet()) {
                    NetworkRequest.FileField fileField = entry.getValue();
                    // Each file part takes its filename and parsed media type from the FileField
                    // and streams the file as its content.
                    bodyBuilder.addFormDataPart(entry.getKey(), fileField.filename, RequestBody.create(MediaType.parse(fileField.mediaType), fileField.file));
                }
                builder.post(bodyBuilder.build());
            } else {
                builder.url(request.getUrl());
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                for (Map.Entry<String, String> paramEntry : request.getParams().entrySet()) {
                    if (paramEntry.getKey() != null && paramEntry.getValue() != null) {
                        bodyBuilder.add(paramEntry.getKey(), paramEntry.getValue());
                    }
                }
                builder.post(bodyBuilder.build());
            }
        } else {
            // Other methods send their parameters as query parameters appended to the URL; no null
            // filtering happens on this path.
            Uri.Builder urlBuilder = Uri.parse(request.getUrl()).buildUpon();

            for (Map.Entry<String, String> paramEntry : request.getParams().entrySet()) {
                urlBuilder.appendQueryParameter(paramEntry.getKey(), paramEntry.getValue());
            }

            builder.url(urlBuilder.build().toString());
        }

        // Marker headers are added only when the request does not need a session or encoding.
        if (!request.isNeedSession()) {
            builder.addHeader("Session", "no");
        }

        if (!request.isNeedEncode()) {
            builder.addHeader("Encode", "no");
        }
        // The tag lets code in the OkHttp chain get the originating NetworkRequest back from the
        // Request.
        builder.tag(request);
        return httpClient.newCall(builder.build());
    }
}
