package com.ali.crm.base.plugin.util;

import android.os.Bundle;

/**
 * 路由的上下文: 路由结果(网页插件为最终的URL)和跳转用的bundle.
 * realRoute 为 false 时只解析, 不跳转
 */
public class RouteContext {

    private String result;
    private boolean success;
    private Bundle bundle;
    private boolean realRoute = true;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public boolean isRealRoute() {
        return realRoute;
    }

    public void setRealRoute(boolean realRoute) {
        this.realRoute = realRoute;
    }
}
