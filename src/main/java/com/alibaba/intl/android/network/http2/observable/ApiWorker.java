package com.alibaba.intl.android.network.http2.observable;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;

/**
 * Hooks around a request: one after it is built and one after its response arrives. In
 * BaseApiWorker both delegate to InterceptorCenter.
 */
public interface ApiWorker {


    /**
     * after the request build succeed, InterceptorCenter will
     * handle request interceptor {@link com.alibaba.intl.android.network.core.RequestInterceptor}。
     *
     * @param request
     * @throws Exception throw an exception if has a handled exception, that will be caught by the retry counter.
     */
    void doOnRequestBuildSucceed(Request request) throws Exception ;

    /**
     * after response receive succeed, InterceptorCenter will handle its
     * response handler {@link com.alibaba.intl.android.network.core.ResponseHandler }。
     * @param request
     * @param response
     * @return modified response. return original response as default.
     * @throws Exception throw an exception if has a handled exception, that will be caught by the retry counter.
     */
    Response doOnResponseReceiveSucceed(Request request, Response response) throws Exception;
}
