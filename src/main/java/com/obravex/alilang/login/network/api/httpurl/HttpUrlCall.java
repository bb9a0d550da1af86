/*
 * Runs one HTTP request over HttpURLConnection and turns the outcome into a NetworkResponse,
 * either on the caller's thread through execute or on the supplied executor through enqueue. Both
 * entry points check and set the shared executed flag under the object's lock, so an instance runs
 * at most once, and clone yields a fresh instance for another run. doRequest builds a new request
 * from the stored one on each attempt, lets the optional interceptor rewrite it, and opens a
 * connection through the factory. It then reads the status and body and loops while the
 * interceptor asks to retry a 2xx response.
 */
package com.obravex.alilang.login.network.api.httpurl;

import com.obravex.alilang.login.network.api.Callback;
import com.obravex.alilang.login.network.api.NetworkCall;
import com.obravex.alilang.login.network.api.NetworkRequest;
import com.obravex.alilang.login.network.api.NetworkResponse;
import com.obravex.alilang.login.network.api.RequestInterceptor;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.Executor;

public class HttpUrlCall implements NetworkCall {
    /**
     * Set by cancel and read only after connect, both under the object's lock.
     */
    private boolean isCanceled = false;
    /**
     * Shared by execute and enqueue; once true, any further call to either throws.
     */
    private boolean executed = false;

    private final Executor executor;

    private final NetworkRequest request;

    private final HttpUrlEngine.ConnectionFactory connectionFactory;

    private final RequestInterceptor<NetworkRequest, NetworkResponse> interceptor;

    /**
     * The interceptor may be null, in which case requests go out unchanged and are never retried.
     */
    HttpUrlCall(NetworkRequest request, Executor executor, HttpUrlEngine.ConnectionFactory connectionFactory, RequestInterceptor<NetworkRequest, NetworkResponse> interceptor) {
        this.executor = executor;

        this.request = request;
        this.connectionFactory = connectionFactory;

        this.interceptor = interceptor;
    }

    @Override
    public NetworkResponse execute() {
        // The check and set happen under one lock, so two threads cannot both pass; the loser gets
        // IllegalStateException.
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already executed");
            }

            executed = true;
        }

        return doRequest();
    }

    private NetworkResponse doRequest() {
        // Number of attempts already redone, handed to needRetry so the interceptor can stop the
        // loop; the first attempt sees 0.
        int retry = 0;
        while (true) {
            // A new request is built from the stored one on each attempt, so the stored request is
            // never the object handed to the interceptor.
            NetworkRequest operation = new NetworkRequest(request);
            if (interceptor != null) {
                operation = interceptor.process(operation);
            }

            HttpURLConnection connection;
            try {
                connection = connectionFactory.createConnection(operation);
            } catch (IOException e) {
                // A connection that cannot be created ends the call at once with ConnectionError
                // and is never retried.
                return NetworkResponse.error("ConnectionError", e);
            }

            NetworkResponse response;

            try {
                connection.connect();

                // Cancellation is seen only here, after connect and before the status is read; the
                // finally block still disconnects.
                synchronized (this) {
                    if (isCanceled) {
                        return NetworkResponse.error("RequestCanceled", new IOException("Canceled"));
                    }
                }

                int code = connection.getResponseCode();

                // ResponseCode is -1 if no valid code can be read from the response,
                // so the error has to be reported here.
                if (code == -1) {
                    return NetworkResponse.error("NetworkError", new IOException("Could not retrieve response code " + "from HttpUrlConnection."));
                }

                // 204 and 205 carry no body, so the body is not read, it is reported as null, and
                // the interceptor is not asked about a retry.
                if ((code == 204) || (code == 205)) {
                    return NetworkResponse.success(code, null);
                }

                String body = readBody(connection);

                if (code >= 200 && code < 300) {
                    response = NetworkResponse.success(code, body);

                    // Example: needRetry returns true for the first 200, so retry becomes 1 and
                    // the loop restarts; finally disconnects this connection before the next
                    // attempt.
                    if (interceptor != null && interceptor.needRetry(response, retry)) {
                        retry++;
                        continue;
                    }
                } else {
                    // Non-2xx statuses are also returned through success with their code and body,
                    // so callers must check the code.
                    response = NetworkResponse.success(code, body);
                }
            } catch (IOException e) {
                // Any IOException from connect, getResponseCode or readBody ends the call with
                // NetworkError and no retry.
                return NetworkResponse.error("NetworkError", e);
            } finally {
                connection.disconnect();
            }

            return response;
        }
    }

    @Override
    public void enqueue(final Callback callback) {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already executed");
            }

            executed = true;
        }

        // doRequest and the callback both run on an executor thread, not the caller's.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                NetworkResponse response = doRequest();
                callback.onResponse(response);
            }
        });
    }

    @Override
    public void cancel() {
        synchronized (this) {
            isCanceled = true;
        }
    }

    @Override
    public NetworkCall clone() {
        // The clone shares the request, executor, factory and interceptor but starts with cleared
        // flags.
        return new HttpUrlCall(request, executor, connectionFactory, interceptor);
    }

    /**
     * Returns the stream content as a string in the platform default charset.
     *
     * @throws java.io.IOException
     */
    private String readBody(HttpURLConnection connection) throws IOException {
        InputStream inputStream;
        try {
            inputStream = connection.getInputStream();
        } catch (IOException e) {
            // HttpURLConnection throws from getInputStream for error statuses, so the body of a
            // 4xx or 5xx is read from the error stream instead.
            inputStream = connection.getErrorStream();
        }
        BufferedInputStream stream = new BufferedInputStream(inputStream);
        // Content length only sizes the output buffer; it is -1 when unknown, which falls back to
        // 512.
        int length = connection.getContentLength();
        if (length <= 0) {
            //自行设置响应内容buffer的大小
            length = 512;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream(length);
        try {
            //自行设置缓存和下载大小
            int bufSize = 512;
            byte[] buf = new byte[bufSize];
            while (true) {
                // read returns -1 at end of stream, which ends the loop.
                int rawSize = stream.read(buf, 0, bufSize);
                if (rawSize <= 0)
                    break;
                output.write(buf, 0, rawSize);
            }
            return new String(output.toByteArray());
        } finally {
            // Close failures are swallowed so they neither replace the returned body nor mask an
            // exception thrown while reading.
            try {
                stream.close();
                output.close();
            } catch (IOException e) {
            }
        }
    }

}
