/*
 * Receives attribute name/value pairs, such as those stored by AttrsProvider.onGetAttrs.
 */
package com.prirovio.appex.inspector.elements;

public interface AttributeAccumulator {

  void store(String name, String value);
}
