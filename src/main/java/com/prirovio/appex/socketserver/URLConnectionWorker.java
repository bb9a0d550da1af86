package com.prirovio.appex.socketserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends HTTP requests one after another on a background thread and hands each answer (any
 * status) or I/O error to its callback on that thread.
 */
public class URLConnectionWorker {

    public enum HttpMethod {
        GET
    }

    public static class HttpRequest {
        final HttpMethod method;
        final String url;

        private HttpRequest(Builder builder) {
            method = builder.method;
            url = builder.url;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private HttpMethod method = HttpMethod.GET;
            private String url;

            public Builder method(HttpMethod method) {
                this.method = method;
                return this;
            }

            public Builder url(String url) {
                this.url = url;
                return this;
            }

            public HttpRequest build() {
                return new HttpRequest(this);
            }
        }
    }

    public static class HttpResponse {
        public final int code;
        public final byte[] body;

        HttpResponse(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }
    }

    public interface Callback {
        void onResponse(HttpResponse result);

        void onFailure(IOException e);
    }

    private static final int TIMEOUT = 10000;

    private static final URLConnectionWorker sInstance = new URLConnectionWorker();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "AppExHttp");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static URLConnectionWorker get() {
        return sInstance;
    }

    public void submit(final HttpRequest request, final Callback callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response;
                try {
                    response = execute(request);
                } catch (IOException e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onResponse(response);
            }
        });
    }

    private static HttpResponse execute(HttpRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(request.method.name());
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            return new HttpResponse(code, body.toByteArray());
        } finally {
            connection.disconnect();
        }
    }
}
