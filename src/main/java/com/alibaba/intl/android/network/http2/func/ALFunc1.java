package com.alibaba.intl.android.network.http2.func;

/**
 * 单参数回调
 */
public interface ALFunc1<T> {

    void call(T t);
}
