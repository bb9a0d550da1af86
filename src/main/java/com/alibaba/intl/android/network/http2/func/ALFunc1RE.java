package com.alibaba.intl.android.network.http2.func;

/**
 * 单参数、有返回值、可抛出异常的函数
 */
public interface ALFunc1RE<T, R> {

    R call(T t) throws Throwable;
}
