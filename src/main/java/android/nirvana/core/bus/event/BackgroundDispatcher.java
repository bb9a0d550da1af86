/*
 * Delivers events on one background thread, started in the constructor, in the order they were
 * queued. dispatchEvent wraps each event in a pooled EventBus.Task and wakes the thread; run()
 * loops forever, waiting when the queue is empty and recycling each task after dispatch.
 */
package android.nirvana.core.bus.event;

/**
 * 在后台线程按顺序依次分发事件。
 */
class BackgroundDispatcher implements Runnable {

    private EventBus.TaskQueue mTaskQueue = new EventBus.TaskQueue();
    private Thread mBackgroundThread;

    public BackgroundDispatcher() {
        mBackgroundThread = new Thread(this, "tinybus-background");
        mBackgroundThread.start();
    }

    public void dispatchEvent(ObjectMeta.EventCallback callback, Object subscriber, Object event)
            throws Exception {
        EventBus.Task task = EventBus.Task.obtainTask(null, 11)
                .setupDispatchEventHandler(callback, subscriber, event);
        // Offer and notifyAll hold the lock run() waits on, so a wakeup cannot fall between its
        // empty check and wait().
        synchronized (mTaskQueue) {
            mTaskQueue.offer(task);
            mTaskQueue.notifyAll();
        }
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            EventBus.Task task = null;
            synchronized (mTaskQueue) {
                task = mTaskQueue.poll();
            }
            if (task == null) {
                // Re-polls under the lock before waiting, so an event queued after the first poll
                // is not slept through.
                synchronized (mTaskQueue) {
                    task = mTaskQueue.poll();
                    if (task == null) {
                        try {
                            mTaskQueue.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                }
            }
            try {
                task.dispatchInBackground();
            } catch (Exception e) {
                // A failing handler ends the loop and this thread; finally still recycles the
                // task.
                throw new RuntimeException(e);
            } finally {
                task.recycle();
            }
        }
    }
}
