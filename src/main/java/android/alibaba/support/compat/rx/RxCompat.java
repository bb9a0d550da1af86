package android.alibaba.support.compat.rx;

import android.alibaba.support.func.AFunc;
import android.nirvana.core.async.Queues;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 常用的线程切换与回调组合
 */
public class RxCompat {

    /**
     * 结果回到主线程
     */
    public static <T> Observable.Transformer<T, T> observeOnMain() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 在网络线程池执行
     */
    public static <T> Observable.Transformer<T, T> subscribeOnNet() {
        return subscribeOn(Queues.getNetworkExecutor());
    }

    /**
     * 在数据库线程池执行
     */
    public static <T> Observable.Transformer<T, T> subscribeOnDb() {
        return subscribeOn(Queues.getDatabaseExecutor());
    }

    /**
     * 收到数据或出错时都调用一次 func(如关闭 loading)
     */
    public static <T> Observable.Transformer<T, T> doOnNextOrError(final AFunc func) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.doOnNext(new Action1<T>() {
                    @Override
                    public void call(T t) {
                        func.call();
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        func.call();
                    }
                });
            }
        };
    }

    private static <T> Observable.Transformer<T, T> subscribeOn(final Executor executor) {
        // 线程池按优先级排队，只接受 submit 包装后的任务
        final Scheduler scheduler = Schedulers.from(new Executor() {
            @Override
            public void execute(Runnable command) {
                if (executor instanceof ExecutorService) {
                    ((ExecutorService) executor).submit(command);
                } else {
                    executor.execute(command);
                }
            }
        });
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(scheduler);
            }
        };
    }
}
