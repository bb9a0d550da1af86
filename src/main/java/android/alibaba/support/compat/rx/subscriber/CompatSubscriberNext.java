/*
 * Subscriber for callers that want only emitted values: errors and completion are ignored, so
 * subclasses implement just onNext.
 */
package android.alibaba.support.compat.rx.subscriber;

import android.alibaba.support.compat.rx.RxCompatThrowable;

/**
 * 魔改版只需要监听获取泛型T数据的订阅者
 *
 * @param <T> 泛型T的类型
 */
public abstract class CompatSubscriberNext<T> extends AbstractCompatSubscriber<T> {

    @Override
    public void onErrorCompat(RxCompatThrowable error) {
        // nothing
    }

    @Override
    public void onCompleted() {
        // nothing
    }
}
