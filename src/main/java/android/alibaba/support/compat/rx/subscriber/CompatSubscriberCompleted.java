/*
 * Subscriber for callers that care only about completion: emitted values and errors are ignored,
 * leaving onCompleted to subclasses.
 */
package android.alibaba.support.compat.rx.subscriber;

import android.alibaba.support.compat.rx.RxCompatThrowable;

/**
 * 魔改版只需要监听完成的订阅者
 *
 * @param <T> 泛型T的类型
 */
public abstract class CompatSubscriberCompleted<T> extends AbstractCompatSubscriber<T> {

    @Override
    public void onNext(T t) {
        // nothing
    }

    @Override
    public void onErrorCompat(RxCompatThrowable error) {
        // nothing
    }
}
