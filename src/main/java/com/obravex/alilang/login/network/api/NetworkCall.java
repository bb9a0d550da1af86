package com.obravex.alilang.login.network.api;

/**
 * 网络请求
 */
public interface NetworkCall extends Cloneable {

    /**
     * 同步执行
     */
    NetworkResponse execute();

    /**
     * 异步执行
     */
    void enqueue(Callback callback);

    /**
     * 取消执行
     */
    void cancel();

    /**
     * clone
     */
    NetworkCall clone();
}
