/*
 * Base RxJava subscriber whose final onError turns every error into an RxCompatThrowable before
 * passing it to the abstract onErrorCompat, so subclasses handle one error type.
 */
package android.alibaba.support.compat.rx.subscriber;

import android.alibaba.support.compat.rx.RxCompatThrowable;
import android.util.Log;

import com.pnf.dex2jar2;

import rx.Subscriber;

/**
 * 魔改版订阅者基本类
 *
 * @param <T> 泛型T的类型
 */
public abstract class AbstractCompatSubscriber<T> extends Subscriber<T> {
    private static final String TAG = AbstractCompatSubscriber.class.getSimpleName();

    @Override
    public final void onError(Throwable throwable) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        RxCompatThrowable rxCompatThrowable;
        // Other errors are logged at error level and wrapped with the original kept as cause; an
        // RxCompatThrowable is logged as a warning and passed on unchanged.
        if (!(throwable instanceof RxCompatThrowable)) {
            Log.e(TAG, "onError Exception: ", throwable);
            rxCompatThrowable = new RxCompatThrowable("System error", throwable);
        } else {
            Log.w(TAG, "onError failed: ", throwable);
            rxCompatThrowable = (RxCompatThrowable) throwable;
        }
        onErrorCompat(rxCompatThrowable);
    }

    /**
     * 替换onError重写此方法
     */
    public abstract void onErrorCompat(RxCompatThrowable error);
}
