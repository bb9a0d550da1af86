/*
 * A hook that InterceptorCenter calls on each request so it can change it in place.
 */
package com.alibaba.intl.android.network.core;

public interface RequestInterceptor {
    void intercept(Request request);
}
