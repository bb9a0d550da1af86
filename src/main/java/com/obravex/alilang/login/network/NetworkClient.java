/*
 * Sends requests and turns their responses into typed callbacks. The constructor picks an OkHttp
 * engine when OkHttp is on the classpath, else an HttpUrlEngine, each set up from the
 * SSLConnectionProvider with request interceptors from RequestInterceptorBuilder. It then builds a
 * Network on that engine and a TokenChecker from the session factory. execute wraps each caller
 * Callback in a CallbackWrapper. The wrapper unwraps the ResponseEntity envelope, parses its data
 * with fastjson into the type captured by Callback, and routes every failure through
 * MessageHandler before calling onError.
 */
package com.obravex.alilang.login.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obravex.alilang.login.network.api.Network;
import com.obravex.alilang.login.network.api.NetworkCall;
import com.obravex.alilang.login.network.api.NetworkEngine;
import com.obravex.alilang.login.network.api.NetworkRequest;
import com.obravex.alilang.login.network.api.NetworkResponse;
import com.obravex.alilang.login.network.api.httpurl.HttpUrlEngine;
import com.obravex.alilang.login.network.api.okhttp.OkHttpEngine;
import com.obravex.alilang.login.network.ssl.SSLConnectionProvider;
import com.obravex.alilang.login.utils.LogUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class NetworkClient {
    private static final String LOG_TAG = LogUtils.makeLogTag(NetworkClient.class);

    private final Network mNetwork;
    private final NetworkEngine mEngine;
    private final TokenChecker mTokenChecker;

    private final SSLConnectionProvider mContextProvider;
    private final MessageHandler mMsgHandler;

    public NetworkClient(String baseUrl, PlatformInfo param, ExecutorService executor,
                         MessageHandler msgHandler, SSLConnectionProvider contextProvider,
                         SessionController.Factory sessionFactory) {
        mMsgHandler = msgHandler;
        mContextProvider = contextProvider;

        // The interceptors are created before the Network and TokenChecker exist, because the
        // engine needs them and the Network needs the engine. The builder receives the network and
        // checker through the two setters at the end.
        RequestInterceptorBuilder requestInterceptorBuilder = new RequestInterceptorBuilder(param, 1);
        mEngine = initHttpEngine(executor, requestInterceptorBuilder);

        Network.Builder networkBuilder = new Network.Builder();
        mNetwork = networkBuilder.baseUrl(baseUrl).networkEngine(mEngine).build();

        SessionController sessionController = sessionFactory.createController(mNetwork);
        mTokenChecker = new TokenChecker(sessionController);

        requestInterceptorBuilder.setNetwork(mNetwork);
        requestInterceptorBuilder.setChecker(mTokenChecker);
    }

    private NetworkEngine initHttpEngine(ExecutorService executor, RequestInterceptorBuilder builder) {
        NetworkEngine engine;
        if (hasOkHttp()) {
            engine = newOkHttpEngine(executor, builder);
        } else {
            engine = newHttpUrlEngine(executor, builder);
        }
        return engine;
    }

    private boolean hasOkHttp() {
        boolean result = false;
        try {
            // Checks at runtime whether OkHttp is on the classpath; a ClassNotFoundException
            // selects the fallback engine.
            Class.forName("okhttp3.OkHttpClient");
            result = true;
        } catch (ClassNotFoundException e) {}

        return result;
    }

    private NetworkEngine newHttpUrlEngine(ExecutorService executor, RequestInterceptorBuilder builder) {
        HttpUrlEngine.Builder engineBuilder = new HttpUrlEngine.Builder();
        engineBuilder
                .executor(executor)
                .hostnameVerifier(mContextProvider.getHostnameVerifier())
                .sslSocketFactory(mContextProvider.getSSLSocketFactory())
                .interceptor(builder.getHttpUrlRequestInterceptor());

        return engineBuilder.build();
    }

    private NetworkEngine newOkHttpEngine(ExecutorService executor, RequestInterceptorBuilder builder) {
        OkHttpClient.Builder engineBuilder = new OkHttpClient.Builder();
        // OkHttp's dispatcher runs calls on the executor passed to the constructor.
        engineBuilder.dispatcher(new Dispatcher(executor));
        SSLSocketFactory socketFactory = mContextProvider.getSSLSocketFactory();
        // When the provider gives null for the factory or the verifier, OkHttp keeps its own
        // default for that setting.
        if (socketFactory != null) {
            engineBuilder.sslSocketFactory(socketFactory, mContextProvider.getTrustManager());
        }

        HostnameVerifier hostnameVerifier = mContextProvider.getHostnameVerifier();
        if (hostnameVerifier != null) {
            engineBuilder.hostnameVerifier(hostnameVerifier);
        }
        return new OkHttpEngine(engineBuilder, builder.getOkHttpReqeustInterceptor());
    }

    public NetworkEngine getEngine() {
        return mEngine;
    }

    public <T> NetworkCall execute(NetworkRequest request, Callback<T> callback) {
        NetworkCall call = mNetwork.buildCall(request);
        // The wrapper receives the outcome of the enqueued call and keeps the URL only for
        // logging.
        CallbackWrapper<T> callbackWrap = new CallbackWrapper<T>(request.getUrl(), callback, mMsgHandler);
        call.enqueue(callbackWrap);
        return call;
    }

    public void resetEngine() {
        // Reads the factory and trust manager from the provider again, so values that changed
        // after construction are handed to the existing engine.
        mEngine.resetSSLSocketFactory(mContextProvider.getSSLSocketFactory(), mContextProvider.getTrustManager());
    }

    public TokenChecker getTokenChecker() {
        return mTokenChecker;
    }

    private static class CallbackWrapper<T> implements com.obravex.alilang.login.network.api.Callback {
        private final String mRequestUrl;
        private final Callback<T> mCallback;
        private final MessageHandler mMsgHandler;

        CallbackWrapper(String mRequestUrl, Callback<T> mCallback, MessageHandler msgHandler) {
            this.mRequestUrl = mRequestUrl;
            this.mCallback = mCallback;
            this.mMsgHandler = msgHandler;
        }

        @Override
        public void onResponse(NetworkResponse response) {
            if (response.isSuccess()) {
                LogUtils.d(LOG_TAG, "response " + mRequestUrl + ": " + response.getBody());
                ResponseEntity data = response.getBody(ResponseEntity.class);
                // A null entity means the body had no content to parse. An entity with success
                // false reports the server's own code and reason.
                if (data != null) {
                    if (data.success) {
                        Type requireType = mCallback.getType();
                        // A String target gets the raw data text without parsing; any other type
                        // is parsed with fastjson.
                        if (requireType == String.class) {
                            mCallback.onResult((T) data.data);
                        } else {
                            // onResult is inside the try, so an exception thrown by the callback
                            // itself is also reported as ERROR_DATA_FORMAT.
                            try {
                                mCallback.onResult(JSON.parseObject(data.data, requireType));
                            } catch (Exception e) {
                                onError(MessageHandler.ERROR_DATA_FORMAT, "The response has wrong data format");
                            }
                        }
                    } else {
                        onError(data.code, data.reason);
                    }
                } else {
                    onError(MessageHandler.ERROR_NO_CONTENT, "The response has no content");
                }
            } else {
                logResponseError(response);

                String code = response.getReturnCode();
                // A cancelled request reports nothing: neither onResult nor onError runs.
                if (!"RequestCanceled".equals(code)) {
                    if ("ConnectionError".equals(code)) {
                        onError(MessageHandler.ERROR_FAILDED_TO_CONNECT, "Failed to create connection");
                    } else if ("NetworkError".equals(code)) {
                        onError(MessageHandler.ERROR_NETWORK, "Network error");
                    } else {
                        try {
                            // Other numeric return codes are negated, so "500" reaches onError as
                            // -500 with the body as its message. A non-numeric code becomes
                            // ERROR_UNKOWN.
                            onError(-Integer.valueOf(response.getReturnCode()), response.getBody());
                        } catch (NumberFormatException e) {
                            onError(MessageHandler.ERROR_UNKOWN, response.getBody());
                        }
                    }
                }
            }
        }

        private void logResponseError(NetworkResponse response) {
            String body = response.getBody();
            if (!TextUtils.isEmpty(body)) {
                LogUtils.d(LOG_TAG, "response " + mRequestUrl + ": code " + response.getReturnCode() + ": msg " + body);
            } else {
                LogUtils.d(LOG_TAG, "response " + mRequestUrl + ": code " + response.getReturnCode(), response.getException());
            }
        }

        private void onError(int errCode, String errMsg) {
            // Every error path goes through here, so MessageHandler decides the final text for
            // both server and local codes.
            mCallback.onError(errCode, mMsgHandler.getErrorMsg(errCode, errMsg));
        }
    }

    public static abstract class Callback<T> {
        private Type mType;

        /**
         * Reads T from the generic superclass, so a subclass must directly extend Callback with a
         * concrete type argument, e.g. new Callback<String>() {}. A raw subclass gives no
         * ParameterizedType, and the cast throws ClassCastException.
         */
        public Callback() {
            Type genericSuperclass = getClass().getGenericSuperclass();
            mType = ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
        }

        public Type getType() {
            return mType;
        }

        public abstract void onResult(final T result);

        public abstract void onError(int errCode, String errMsg);
    }
}
