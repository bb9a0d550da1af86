package com.prirovio.appex.common;

/**
 * Small checks and waits used by the servers.
 */
public class Util {

    public static <T> T throwIfNull(T item) {
        if (item == null) {
            throw new NullPointerException();
        }
        return item;
    }

    /**
     * Sleeps the whole time even when interrupted, then restores the interrupt flag.
     */
    public static void sleepUninterruptibly(long millis) {
        long end = System.currentTimeMillis() + millis;
        boolean interrupted = false;
        long left = millis;
        while (left > 0) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
                interrupted = true;
            }
            left = end - System.currentTimeMillis();
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
