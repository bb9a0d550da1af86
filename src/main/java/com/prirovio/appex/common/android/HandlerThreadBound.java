package com.prirovio.appex.common.android;

import android.os.Handler;
import android.os.Looper;

import com.prirovio.appex.common.ThreadBound;
import com.prirovio.appex.common.UncheckedCallable;

import java.util.concurrent.CountDownLatch;

/**
 * Work bound to the thread of a handler (the main thread by default): run there at once when
 * already on it, else posted and waited for.
 */
public class HandlerThreadBound implements ThreadBound {
    private final Handler mHandler;

    public HandlerThreadBound() {
        this(new Handler(Looper.getMainLooper()));
    }

    public HandlerThreadBound(Handler handler) {
        mHandler = handler;
    }

    @Override
    public boolean checkThreadAccess() {
        return Looper.myLooper() == mHandler.getLooper();
    }

    @Override
    public void verifyThreadAccess() {
        if (!checkThreadAccess()) {
            throw new IllegalStateException("Not on the thread of " + mHandler.getLooper());
        }
    }

    @Override
    public void postAndWait(final Runnable runnable) {
        postAndWait(new UncheckedCallable<Void>() {
            @Override
            public Void call() {
                runnable.run();
                return null;
            }
        });
    }

    @Override
    public <V> V postAndWait(final UncheckedCallable<V> callable) {
        if (checkThreadAccess()) {
            return callable.call();
        }
        final Object[] result = new Object[1];
        final RuntimeException[] failure = new RuntimeException[1];
        final CountDownLatch done = new CountDownLatch(1);
        if (!mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = callable.call();
                } catch (RuntimeException e) {
                    failure[0] = e;
                } finally {
                    done.countDown();
                }
            }
        })) {
            throw new IllegalStateException("The thread of " + mHandler.getLooper() + " has ended");
        }
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
        if (failure[0] != null) {
            throw failure[0];
        }
        @SuppressWarnings("unchecked")
        V value = (V) result[0];
        return value;
    }

    @Override
    public void removeCallbacks(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }

    @Override
    public void postDelayed(Runnable runnable, long delay) {
        mHandler.postDelayed(runnable, delay);
    }
}
