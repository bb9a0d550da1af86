/*
 * Wraps one API call as a cold RxJava 1 Observable, so nothing runs until subscription. A first
 * stage turns the subscriber into a Request. flatMap then runs the executor on that request with a
 * ten-minute timeout and retries on failure while InterceptorCenter accepts the error. Every
 * emitted result resets the shared downgrade strategy's failure count.
 */
package com.alibaba.intl.android.network.http2.observable;

import android.util.Log;

import com.alibaba.intl.android.network.core.InterceptorCenter;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.http2.func.ALFunc1RE;
import com.alibaba.intl.android.network.http2.mechanism.Http2MechanismCenter;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public class ApiObservableDelegate<T> {


    private static final String TAG = ApiObservableDelegate.class.getSimpleName();

    private static final int RETRY_MAX_COUNT = 3;
    private static final int TIME_OUT_MINUTES = 10;

    /**
     * Overwritten by every call to observable; the method returns that same object.
     */
    private Observable<T> mTObservable;

    public Observable<T> observable(final ALFunc1RE<Subscriber,Request> parseRequestFunc, final ALFunc1RE<Request,?> doExecuteFunc){

        mTObservable = Observable.create(new Observable.OnSubscribe<Request>() {
            @Override
            public void call(Subscriber<? super Request> subscriber) {
                try {
                    // Errors from building the request are passed straight on without any retry,
                    // since retry wraps only the inner execution.
                    subscriber.onNext(parseRequestFunc.call(subscriber));
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    String exceptionTag = TAG;
                    Log.e(exceptionTag, "", e);
                    subscriber.onError(e);
                }
            }
        }).flatMap(new Func1<Request, Observable<T>>() {
            @Override
            public Observable<T> call(final Request request) {

                return Observable.create(new Observable.OnSubscribe<T>() {
                    @Override
                    public void call(Subscriber<? super T> subscriber) {
                        try {
                            subscriber.onNext((T) doExecuteFunc.call(request));
                            subscriber.onCompleted();
                        } catch (Throwable e) {
                            String exceptionTag = TAG;
                            Log.e(exceptionTag, "", e);
                            subscriber.onError(e);
                        }

                    }
                }).timeout(TIME_OUT_MINUTES, TimeUnit.MINUTES)
                        .retry(new Func2<Integer, Throwable, Boolean>() {
                            @Override
                            public Boolean call(Integer integer, Throwable throwable) {
                                // RxJava passes the number of attempts made so far, starting at 1,
                                // so the request runs at most three times. Each retry reuses the
                                // same Request, and retrying stops early when the interceptor
                                // center returns false.
                                return integer!=null&&integer < RETRY_MAX_COUNT
                                        &&InterceptorCenter.getInstance().handleRequestThrowable(request,throwable);
                            }
                        })
                        .doOnNext(new Action1<T>() {
                            @Override
                            public void call(T t) {
                                // Resets the downgrade strategy's failure count, if a strategy is
                                // set, so a later failure starts again from the shortest delay.
                                Http2MechanismCenter.get().getDowngradeMechanism().resetFactor();
                            }
                        });
            }
        });

        return mTObservable;
    }

}
