/*
 * Forwards each value, error and completion to a wrapped CompatSubscriberNext until clean drops
 * the reference. After that every callback becomes a no-op and the proxy no longer holds the
 * target.
 */
package android.alibaba.support.compat.rx.subscriber;

import android.alibaba.support.compat.rx.RxCompatThrowable;

/**
 * 魔改版只需要监听获取泛型T数据的订阅者代理类
 *
 * @param <T> 泛型T的类型
 */
public class SubscriberProxyNext<T> extends CompatSubscriberNext<T> {
    /**
     * Held as a raw type, so values are forwarded with no check against T; null after clean.
     */
    private CompatSubscriberNext mCompatSubscriberNext;

    public SubscriberProxyNext(CompatSubscriberNext compatSubscriberNext) {
        mCompatSubscriberNext = compatSubscriberNext;
    }

    @Override
    public void onNext(T t) {
        if (mCompatSubscriberNext != null) {
            mCompatSubscriberNext.onNext(t);
        }
    }

    @Override
    public void onErrorCompat(RxCompatThrowable error) {
        super.onErrorCompat(error);
        if (mCompatSubscriberNext != null) {
            mCompatSubscriberNext.onErrorCompat(error);
        }
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
        if (mCompatSubscriberNext != null) {
            mCompatSubscriberNext.onCompleted();
        }
    }

    public void clean() {
        mCompatSubscriberNext = null;
    }
}
