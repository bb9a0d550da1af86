/*
 * Connects a NetworkEngine to business code: buildCall fills in the request URL from the base URL,
 * lets the engine preprocess the request, and then has the engine build the call. When a callback
 * executor was set, the call is wrapped so that enqueue results arrive on that executor, for
 * example MainThreadExecutor, which posts them to the Android main looper. Instances are created
 * only through Builder.
 */
package com.obravex.alilang.login.network.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.Executor;

/**
 * <p>
 * 搭建引擎与业务方的桥梁 连接二者
 *
 */

public class Network {

    private Executor callbackExecutor;

    private NetworkEngine engine;

    private String baseUrl;


    private Network(NetworkEngine engine, Executor callbackExecutor,
                    String baseUrl) {
        this.engine = engine;
        this.callbackExecutor = callbackExecutor;
        this.baseUrl = baseUrl;
    }


    /**
     * 返回 对应请求 请求完后更像得到响应
     *
     * @param request 对应的请求
     * @return 对应的响应调用
     */
    public NetworkCall buildCall(NetworkRequest request) {

        // The URL is resolved before prepareRequest runs, so the engine already sees the final
        // URL.
        prepareURL(baseUrl, request);

        engine.prepareRequest(request);

        return callbackExecutor != null ? new ExecutorNetworkCall(callbackExecutor, engine.buildCall(request))
                : engine.buildCall(request);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public Executor getCallbackExecutor() {
        return callbackExecutor;
    }

    /**
     * A non-empty URL is left unchanged. Otherwise baseUrl and path are joined with exactly one
     * slash, using flag to count the slashes at the join: baseUrl "api/" with path "/login" gives
     * flag 2 and "api/login", and "api" with "login" gives flag 0 and "api/login". Without a
     * baseUrl, the path itself becomes the URL.
     */
    private static void prepareURL(String baseUrl, NetworkRequest request) {

        String url = request.getUrl();
        if (TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(baseUrl)) {
                request.setUrl(request.getPath());
            } else {
                int flag = 0;
                String path = request.getPath();
                if (baseUrl.charAt(baseUrl.length() - 1) == '/') {
                    flag++;
                }
                if (path.startsWith("/")) {
                    flag++;
                }
                if (flag == 2) {
                    request.setUrl(baseUrl + path.substring(1));
                } else if (flag == 1) {
                    request.setUrl(baseUrl + path);
                } else {
                    request.setUrl(baseUrl + "/" + path);
                }
            }
        }
    }


    public static class Builder {

        private NetworkEngine engine;
        private Executor callbackExecutor;
        private String baseUrl;


        public Builder networkEngine(NetworkEngine engine) {
            this.engine = engine;
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }


        public Builder callbackExecutor(Executor executor) {
            this.callbackExecutor = executor;
            return this;
        }


        /**
         * No field is checked, so a missing engine only shows up when buildCall is used.
         */
        public Network build() {
            return new Network(engine, callbackExecutor, baseUrl);
        }
    }


    /**
     * 切换主线程的执行器
     */
    public static class MainThreadExecutor implements Executor {

        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    }

}
