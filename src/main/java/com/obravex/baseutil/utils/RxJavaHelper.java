/*
 * Installs one process-wide RxJava error handler that logs errors RxJava cannot deliver to a
 * subscriber, instead of leaving them to the default handler. Call init before streams start; a
 * later call replaces the handler.
 */
package com.obravex.baseutil.utils;

import com.obravex.common.log.LiteLogger;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * RxJava 的 扩展工具类
 */
public class RxJavaHelper {

    private static final String LOG_TAG = "RxJavaUtils";

    // 初始化错误句柄，避免 因为 onError 事件异常 而导致app 崩溃
    public static void init(){
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                LiteLogger.e(LOG_TAG, "Has an exception when onError", throwable);
            }
        });
    }

    private RxJavaHelper(){}
}
