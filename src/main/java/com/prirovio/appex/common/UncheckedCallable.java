/*
 * Value-returning task whose call method declares no checked exceptions.
 */
package com.prirovio.appex.common;

public interface UncheckedCallable<V> {
    V call();
}
