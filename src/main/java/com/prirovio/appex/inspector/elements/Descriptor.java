package com.prirovio.appex.inspector.elements;

/**
 * A node descriptor that belongs to a host, which finds the descriptor of any element.
 */
public abstract class Descriptor implements NodeDescriptor {

    /** Finds the descriptor of an element. */
    public interface Host {
        Descriptor getDescriptor(Object element);
    }
}
