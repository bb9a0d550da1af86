package com.prirovio.appex.common;

/**
 * Receives items one at a time through store; what happens to them is up to the implementer.
 */
public interface Accumulator<E> {
    /**
     * Stores the given item.
     *
     * @param item the item to store
     */
    void store(E item);
}
