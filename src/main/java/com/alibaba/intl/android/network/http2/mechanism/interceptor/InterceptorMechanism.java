/*
 * Thin forwarding layer: each method hands its argument to the shared InterceptorCenter instance.
 * Handlers added here are therefore the ones ApiObservableDelegate and BaseApiWorker later run
 * through that center.
 */
package com.alibaba.intl.android.network.http2.mechanism.interceptor;

import com.alibaba.intl.android.network.core.InterceptorCenter;
import com.alibaba.intl.android.network.core.RequestInterceptor;
import com.alibaba.intl.android.network.core.ResponseHandler;
import com.alibaba.intl.android.network.core.ThrowableHandler;

@Deprecated
public class InterceptorMechanism {
    /**
     * register request interceptor
     *
     * @param requestInterceptor
     */
    public void addRequestInterceptor(RequestInterceptor requestInterceptor) {
        // Ordering and duplicate handling are left to InterceptorCenter; this method adds no
        // checks of its own.
        InterceptorCenter.getInstance().registerRequestInterceptor(requestInterceptor);
    }

    /**
     * register response handler
     * @param responseHandler
     */
    public void addResponseHandler(ResponseHandler responseHandler) {
        InterceptorCenter.getInstance().registerResponseHandler(responseHandler);
    }


    /**
     * register throwable handler
     * @param throwableHandler
     */
    public void addThrowablehandlers(ThrowableHandler throwableHandler) {
        InterceptorCenter.getInstance().registerThrowableHandler(throwableHandler);
    }

}
