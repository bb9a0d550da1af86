/*
 * Supplies an Iterable of AttrsProvider instances through its single get method.
 */
package com.prirovio.appex.inspector.elements.android.provider;

public interface ViewAttrsProvider {
    Iterable<AttrsProvider> get();
}
