package android.nirvana.core.bus.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件总线: receivers register, posted events reach their {@link Subscribe} methods. Posting may
 * happen on any thread; dispatch happens on the main thread, and background methods are handed
 * to the shared {@link BackgroundDispatcher}.
 */
public class EventBus implements Bus {

    static final int CODE_POST = 1;
    static final int CODE_DISPATCH_TO_BACKGROUND = 11;

    private static BackgroundDispatcher sBackgroundDispatcher;

    private final Map<Object, ObjectMeta> mReceivers = new LinkedHashMap<Object, ObjectMeta>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Registering a receiver twice has no further effect.
     */
    @Override
    public void register(Object receiver) {
        if (receiver == null) {
            throw new NullPointerException("receiver must not be null");
        }
        ObjectMeta meta = ObjectMeta.of(receiver.getClass());
        synchronized (mReceivers) {
            mReceivers.put(receiver, meta);
        }
    }

    @Override
    public void unregister(Object receiver) {
        synchronized (mReceivers) {
            mReceivers.remove(receiver);
        }
    }

    /**
     * Dispatches at once on the main thread, otherwise through the main looper. Receivers
     * registered when the dispatch runs get the event.
     */
    @Override
    public void post(Object eventObj) {
        if (eventObj == null) {
            throw new NullPointerException("event must not be null");
        }
        final Task task = Task.obtainTask(this, CODE_POST).setupPostHandler(eventObj);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mMainHandler.post(task);
        }
    }

    void dispatch(Object event) {
        List<Map.Entry<Object, ObjectMeta>> receivers;
        synchronized (mReceivers) {
            receivers = new ArrayList<Map.Entry<Object, ObjectMeta>>(mReceivers.entrySet());
        }
        for (Map.Entry<Object, ObjectMeta> entry : receivers) {
            for (ObjectMeta.EventCallback callback : entry.getValue().getCallbacks(event)) {
                try {
                    if (callback.mBackground) {
                        getBackgroundDispatcher().dispatchEvent(callback, entry.getKey(), event);
                    } else {
                        callback.dispatch(entry.getKey(), event);
                    }
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private static synchronized BackgroundDispatcher getBackgroundDispatcher() {
        if (sBackgroundDispatcher == null) {
            sBackgroundDispatcher = new BackgroundDispatcher();
        }
        return sBackgroundDispatcher;
    }

    /**
     * A unit of bus work, pooled: a post to dispatch on the main thread, or one receiver call to
     * make on the background thread.
     */
    static class Task implements Runnable {
        private static final int POOL_SIZE = 20;
        private static final ArrayDeque<Task> sPool = new ArrayDeque<Task>();

        private EventBus mBus;
        private int mCode;
        private ObjectMeta.EventCallback mCallback;
        private Object mSubscriber;
        private Object mEvent;

        private Task() {
        }

        static Task obtainTask(EventBus bus, int code) {
            Task task;
            synchronized (sPool) {
                task = sPool.poll();
            }
            if (task == null) {
                task = new Task();
            }
            task.mBus = bus;
            task.mCode = code;
            return task;
        }

        Task setupPostHandler(Object event) {
            mEvent = event;
            return this;
        }

        Task setupDispatchEventHandler(ObjectMeta.EventCallback callback, Object subscriber, Object event) {
            mCallback = callback;
            mSubscriber = subscriber;
            mEvent = event;
            return this;
        }

        @Override
        public void run() {
            if (mCode != CODE_POST) {
                throw new IllegalStateException("not a post task: " + mCode);
            }
            try {
                mBus.dispatch(mEvent);
            } finally {
                recycle();
            }
        }

        void dispatchInBackground() throws Exception {
            if (mCode != CODE_DISPATCH_TO_BACKGROUND) {
                throw new IllegalStateException("not a background task: " + mCode);
            }
            mCallback.dispatch(mSubscriber, mEvent);
        }

        void recycle() {
            mBus = null;
            mCode = 0;
            mCallback = null;
            mSubscriber = null;
            mEvent = null;
            synchronized (sPool) {
                if (sPool.size() < POOL_SIZE) {
                    sPool.offer(this);
                }
            }
        }
    }

    /**
     * Tasks in offer order; the background thread waits on it while it is empty.
     */
    static class TaskQueue extends ArrayDeque<Task> {
    }
}
