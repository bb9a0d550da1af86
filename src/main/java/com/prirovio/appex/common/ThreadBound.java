/*
 * Contract for code tied to one thread: it checks the caller's thread and runs, schedules or
 * cancels work on that thread.
 */
package com.prirovio.appex.common;

public interface ThreadBound {
    boolean checkThreadAccess();

    void verifyThreadAccess();

    void postAndWait(Runnable runnable);

    <V> V postAndWait(UncheckedCallable<V> runnable);

    void removeCallbacks(Runnable runnable);

    void postDelayed(Runnable runnable, long delay);
}
