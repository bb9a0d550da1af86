/*
 * A single shared registry that holds the hooks applied around every request. Request interceptors
 * and default headers prepare an outgoing request. Response handlers may swap the response that
 * comes back. Throwable handlers together decide whether a failed request is retried. They cast
 * their votes on one RetryOrStuff object, and a retry that isn't retry-only also asks the HTTP/2
 * mechanism to downgrade. Each hook list runs in registration order. Register methods ignore null
 * and anything already present by equals, so a hook registered twice still runs once.
 */
package com.alibaba.intl.android.network.core;

import android.util.Log;

import com.alibaba.intl.android.network.http2.exception.RetryOnlyException;
import com.alibaba.intl.android.network.http2.mechanism.Http2MechanismCenter;
import com.alibaba.intl.android.network.http2.stuff.RetryOrStuff;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterceptorCenter {
    private static final String TAG = "InterceptorCenter";
    private final List<RequestInterceptor> mRequestInterceptors;
    private final List<ResponseHandler> mResponseHandlers;
    private final List<ThrowableHandler> mThrowableHandlers;
    private final Map<String, String> mDefaultHeaders;


    private InterceptorCenter() {
        mRequestInterceptors = new ArrayList<>();
        mResponseHandlers = new ArrayList<>();
        mThrowableHandlers = new ArrayList<>();
        mDefaultHeaders = new HashMap<>();
    }

    /**
     * Lazy holder idiom: the JVM creates the instance when InstanceHolder is first loaded, which
     * is on the first call here, and class initialization ensures it is built once.
     */
    public final static InterceptorCenter getInstance() {
        return InstanceHolder.sInstance;
    }


    public void registerRequestInterceptor(RequestInterceptor requestInterceptor) {
        if (requestInterceptor != null) {
            if (!mRequestInterceptors.contains(requestInterceptor)) {
                mRequestInterceptors.add(requestInterceptor);
            }
        }
    }

    public void unregisterRequestInterceptor(RequestInterceptor requestInterceptor) {
        if (requestInterceptor != null) {
            mRequestInterceptors.remove(requestInterceptor);
        }
    }

    /**
     * Interceptors change the request in place, and each one sees the changes made by those before
     * it.
     */
    public void handleRequestInterceptor(Request request) {
        if (request != null && mRequestInterceptors != null) {
            for (RequestInterceptor requestInterceptor : mRequestInterceptors) {
                requestInterceptor.intercept(request);
            }
        }
    }

    public void registerResponseHandler(ResponseHandler responseHandler) {
        if (responseHandler != null) {
            if (!mResponseHandlers.contains(responseHandler)) {
                mResponseHandlers.add(responseHandler);
            }
        }
    }

    public void unregisterResponseHandler(ResponseHandler responseHandler) {
        if (responseHandler != null) {
            mResponseHandlers.remove(responseHandler);
        }
    }

    /**
     * Every matching handler is given the original response, not the previous handler's result, so
     * the last handler whose intercept returns true decides the result. For example, if A returns
     * R1 and B then returns null, the null falls back to the original response and R1 is lost. An
     * exception from handle is logged and rethrown as an IOException that does not carry the
     * cause.
     */
    public Response handleRequestResponse(Request request, Response response) throws IOException {
        Response result = response;
        if (mRequestInterceptors != null && request != null && response != null) {
            for (ResponseHandler responseHandler : mResponseHandlers) {
                if (responseHandler.intercept(request, response)) {
                    try {
                        Response stuff = responseHandler.handle(request, response);
                        result = stuff;
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                        throw new IOException("handle response error");
                    }
                }
            }
        }

        if (result == null) result = response;

        return result;
    }

    public void registerThrowableHandler(ThrowableHandler throwableHandler) {
        if (throwableHandler != null) {
            if (!mThrowableHandlers.contains(throwableHandler)) {
                mThrowableHandlers.add(throwableHandler);
            }
        }
    }

    public void unregisterThrowableHandler(ThrowableHandler throwableHandler) {
        if (throwableHandler != null) {
            mThrowableHandlers.remove(throwableHandler);
        }
    }

    /**
     * A new RetryOrStuff is created for each failure and passed to every handler, and the retry
     * decision is read only after all of them have run. An IOException that some handler marks for
     * retry returns true and triggers tryToDowngrade. A RetryOnlyException marked the same way
     * returns true without a downgrade.
     */
    public boolean handleRequestThrowable(Request request, Throwable throwable) {
        if (mThrowableHandlers == null) {
            return false;
        }


        RetryOrStuff retryOrStuff = new RetryOrStuff();
        for (ThrowableHandler throwableHandler : mThrowableHandlers) {
            throwableHandler.handle(request, throwable, retryOrStuff);
        }
        boolean shouldRetry = retryOrStuff.shouldRetry();
        // a retry-only failure is retried without downgrading the protocol
        boolean shouldDowngrade = shouldRetry;
        if (throwable instanceof RetryOnlyException) {
            shouldDowngrade = false;
        }
        if (shouldDowngrade) {
            Http2MechanismCenter.get().getDowngradeMechanism().tryToDowngrade();
        }
        return shouldRetry;
    }

    /**
     * A null key or value is ignored, and adding an existing key replaces its value.
     */
    public void addDefaultRequestHeader(String key, String value) {
        if (key != null && value != null && mDefaultHeaders != null) {
            mDefaultHeaders.put(key, value);
        }
    }

    public void removeDefaultRequestHeader(String key) {
        if (key != null && mDefaultHeaders != null) {
            mDefaultHeaders.remove(key);
        }
    }

    /**
     * Headers already on the request win over defaults. With defaults {A:1,B:2} and request
     * headers {A:9}, the result is {A:9,B:2}. When defaults are non-empty the request must be
     * non-null, and a missing header map is created and set on the request.
     */
    public void addRequestDefaultHeaders(Request request) {
        int size = mDefaultHeaders == null ? 0 : mDefaultHeaders.size();
        if (size != 0) {
            HashMap<String, String> itemHeaders = request.getHeaders();
            if (itemHeaders == null) {
                itemHeaders = new HashMap<>(size);
                request.setHeaders(itemHeaders);
            }
            for (Map.Entry<String, String> entry : mDefaultHeaders.entrySet()) {
                String key = entry.getKey();
                if (!itemHeaders.containsKey(key)) {
                    itemHeaders.put(key, entry.getValue());
                }
            }
        }
    }

    private static final class InstanceHolder {
        static InterceptorCenter sInstance = new InterceptorCenter();
    }
}
