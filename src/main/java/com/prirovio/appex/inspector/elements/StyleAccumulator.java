/*
 * Receives style name/value pairs, with an isAttrs flag for each pair.
 */
package com.prirovio.appex.inspector.elements;

public interface StyleAccumulator {

  void store(String name, String value, boolean isAttrs);
}
