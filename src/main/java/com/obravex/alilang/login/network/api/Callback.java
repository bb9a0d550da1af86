package com.obravex.alilang.login.network.api;

/**
 * 将异步的请求抽象为回调的形式
 */
public interface Callback {

    /**
     * 发生响应的时候 使用该回调
     *
     * @param response 响应结果
     */
    void onResponse(NetworkResponse response);
}
