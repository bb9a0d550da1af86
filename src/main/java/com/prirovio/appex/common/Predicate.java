/*
 * Single-method test that reports whether an input matches.
 */
package com.prirovio.appex.common;

public interface Predicate<T> {
    boolean apply(T input);
}
